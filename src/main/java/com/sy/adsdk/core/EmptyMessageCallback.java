/*
 * Handler callback that consumes nothing: returning false passes each message on to the Handler's
 * own handleMessage.
 */
package com.sy.adsdk.core;

import android.os.Handler;
import android.os.Message;

import org.jetbrains.annotations.NotNull;

public final class EmptyMessageCallback implements Handler.Callback {
    public static final EmptyMessageCallback INSTANCE = new EmptyMessageCallback();

    @Override
    public final boolean handleMessage(@NotNull Message it) {
        return false;
    }
}
