package com.sy.adsdk.api.internal;

import android.content.Intent;

/** Told when the app goes to the foreground and to the background. */
public interface IAppLifecycle {
    void onAppForeground(int activityCount);

    void onAppBackground(int activityCount, long lastActiveTime);

    /** A WeChat entry activity was created with this intent (a mini-program answer). */
    default void onMiniProgramResp(Intent intent) {
    }

    /** Does nothing on either change; listeners override what they need. */
    class Wrapper implements IAppLifecycle {
        @Override
        public void onAppForeground(int activityCount) {
        }

        @Override
        public void onAppBackground(int activityCount, long lastActiveTime) {
        }
    }
}
