// Stand-in for the Alliance ad SDK (com.alliance.ssp.ad.compat.SDKKeepAll): a keep annotation for shrinkers.
package com.alliance.ssp.ad.compat;

public @interface SDKKeepAll {
}
