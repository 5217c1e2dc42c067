/*
 * Forwards each gesture callback from AdInteractionView to the host splash container. Each gesture
 * is logged and then passed to host.track with a fixed code: 1 slide start, 2 slide finished, 3
 * shake, 4 twist, 5 wipe.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.ui.view.AdInteractionView;

public class AdInteractionClickAdapter implements AdInteractionView.ActionListener {
    public final AdxSplashContainerView host;

    public AdInteractionClickAdapter(AdxSplashContainerView trackerSession) {
        host = trackerSession;
    }

    @Override
    public void onShake(ShakeInfo shakeInfo) {
        Logger.instance.log("\u5f00\u5c4f\u6447\u4e00\u6447\u70b9\u51fb");
        // The shake details go to the host before track(3), so they are already set when the host
        // handles that code.
        host.setShakeInfo(shakeInfo);
        host.track(3);
    }

    @Override
    public void onSlideStart() {
        Logger.instance.log("\u5f00\u5c4f\u70b9\u51fb");
        host.track(1);
    }

    @Override
    public void onTwistFinished() {
        Logger.instance.log("\u5f00\u5c4f\u626d\u4e00\u626d\u70b9\u51fb");
        host.track(4);
    }

    @Override
    public void onSlideFinished() {
        Logger.instance.log("\u5f00\u5c4f\u4e0a\u6ed1\u70b9\u51fb clickInfo=");
        host.track(2);
    }

    @Override
    public void onWipeFinished() {
        Logger.instance.log("\u5f00\u5c4f\u70b9\u51fb");
        host.track(5);
    }

}
