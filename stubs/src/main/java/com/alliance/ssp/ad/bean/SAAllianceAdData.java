// Stand-in for the Alliance ad SDK (com.alliance.ssp.ad.bean.SAAllianceAdData): one loaded ad's data.
package com.alliance.ssp.ad.bean;

public class SAAllianceAdData {
}
