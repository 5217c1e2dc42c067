// Stand-in for the JL ad SDK (cn.jl.ad.sdk.jlapi.JlInterstitial): showing it plays the user's whole pass,
// reporting shown (c), clicked (a) and closed (b).
package cn.jl.ad.sdk.jlapi;

import android.app.Activity;

public class JlInterstitial extends JlAd {
    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        listener.c();
        listener.a();
        listener.b();
    }

    public interface AdInteractionListener {
        void a();

        void b();

        void c();
    }
}
