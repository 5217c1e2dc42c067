// Stand-in for the JL ad SDK (cn.jl.ad.sdk.jlapi.JlNativeExpress): showing it puts a placeholder view into the
// container and plays the user's whole pass, reporting shown (c), clicked (a) and closed (b).
package cn.jl.ad.sdk.jlapi;

import android.app.Activity;
import android.view.ViewGroup;

public class JlNativeExpress extends JlAd {
    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity, ViewGroup container) {
        addAdView(container);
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
