// Stand-in for the WindMill mediation SDK (com.windmill.sdk.custom.WMCustomRewardAdapter).
package com.windmill.sdk.custom;

public abstract class WMCustomRewardAdapter extends WMCustomVideoAdapter {
}
