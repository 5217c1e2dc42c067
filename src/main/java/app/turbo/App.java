package app.turbo;

import android.app.Application;

/** The app's Application: starts what the app starts. */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
