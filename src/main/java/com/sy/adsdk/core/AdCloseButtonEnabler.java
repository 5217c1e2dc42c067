package com.sy.adsdk.core;

import android.view.View;

/**
 * Enables the close button once its delay has passed.
 */
public final class AdCloseButtonEnabler implements Runnable {
    public final View closeView;

    public AdCloseButtonEnabler(View closeView) {
        this.closeView = closeView;
    }

    @Override
    public void run() {
        closeView.setEnabled(true);
    }
}
