// Stand-in for the WindMill mediation SDK (com.windmill.sdk.custom.WMCustomInterstitialAdapter).
package com.windmill.sdk.custom;

public abstract class WMCustomInterstitialAdapter extends WMCustomVideoAdapter {
}
