// Stand-in for the JL ad SDK (cn.jl.ad.sdk.jlapi.JlRewardVideo): showing it plays the user's whole pass,
// reporting shown (c), clicked (a), reward (d), played to the end (e) and closed (b).
package cn.jl.ad.sdk.jlapi;

import android.app.Activity;

public class JlRewardVideo extends JlAd {
    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        listener.c();
        listener.a();
        listener.d("reward");
        listener.e();
        listener.b();
    }

    public interface AdInteractionListener {
        void a();

        void b();

        void c();

        void d(String s);

        void e();
    }
}
