// Stand-in for AnyThink's Pangle init manager (com.anythink.network.toutiao.TTATInitManager): keeps the
// privacy controller it is given for the network's start.
package com.anythink.network.toutiao;

import com.bytedance.sdk.openadsdk.TTCustomController;

public class TTATInitManager {
    private static final TTATInitManager instance = new TTATInitManager();
    public TTCustomController customController;

    public static TTATInitManager getInstance() {
        return instance;
    }

    public void setTtCustomController(TTCustomController controller) {
        customController = controller;
    }
}
