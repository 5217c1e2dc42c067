// Stand-in for AnyThink's Baidu init manager (com.anythink.network.baidu.BaiduATInitManager): keeps the
// config builder it is given for the network's start.
package com.anythink.network.baidu;

import com.baidu.mobads.sdk.api.BDAdConfig;

public class BaiduATInitManager {
    private static final BaiduATInitManager instance = new BaiduATInitManager();
    public BDAdConfig.Builder configBuilder;

    public static BaiduATInitManager getInstance() {
        return instance;
    }

    public void setBDAdConfigBuilder(BDAdConfig.Builder builder) {
        configBuilder = builder;
    }
}
