// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api.KsSplashScreenAd): its view is a placeholder; once the view
// is on screen it plays the user's whole pass (shown, clicked, show ended).
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class KsSplashScreenAd {
    private final double ecpm = KsAdSDK.ecpm;

    public double getECPM() {
        return ecpm;
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        View view = new View(context);
        view.setBackgroundColor(Color.rgb(255, 87, 34));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShowStart();
                listener.onAdClicked();
                listener.onAdShowEnd();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdShowStart();

        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogCancel();

        void onDownloadTipsDialogDismiss();

        void onAdShowEnd();

        void onSkippedAd();
    }
}
