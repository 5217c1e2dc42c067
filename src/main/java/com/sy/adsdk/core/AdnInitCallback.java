/*
 * Receives the result of the ad SDK's initialisation and only writes it to the Logger: a failure
 * logs its code and message, a success logs a fixed word.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.SYAdSdkInitCallback;

import org.jetbrains.annotations.NotNull;

public final class AdnInitCallback implements SYAdSdkInitCallback {

    @Override
    public void onFail(int i, @NotNull String message) {
        String xx = "code=" + i + ", message=" + message;
        Logger.instance.log("adn adx init fail " + xx);
    }

    @Override
    public void onSuccess() {
        String info = "success";
        Logger.instance.log("adn adx init " + info);
    }
}
