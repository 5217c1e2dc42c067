/*
 * Holds a context, name and id so that a toast can be shown later, when run is invoked, through
 * ToastHelper.showToastSafely.
 */
package com.sy.adsdk.core;

import android.content.Context;

public final class ToastRunnable implements Runnable {
    public final Context context;
    public final String name;
    public final int id;

    @Override
    public final void run() {
        ToastHelper.instance.showToastSafely(this.context, this.name, this.id);
    }

    public ToastRunnable(Context context, String name, int id) {
        this.context = context;
        this.name = name;
        this.id = id;
    }
}
