// Stand-in for the JL ad SDK (cn.jl.ad.sdk.jlapi.JlSplash): showing it puts a placeholder view into the container
// and plays the user's whole pass, reporting shown (d), clicked (a) and closed (b).
package cn.jl.ad.sdk.jlapi;

import android.view.ViewGroup;

public class JlSplash extends JlAd {
    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(ViewGroup container) {
        addAdView(container);
        listener.d();
        listener.a();
        listener.b();
    }

    public interface AdInteractionListener {
        void a();

        void b();

        void c();

        void d();
    }
}
