package app.turbo;

import java.net.HttpURLConnection;
import java.net.URL;

import ads.wrappers.ThreadUtils;

/**
 * GETs a URL off the main thread and hands the body, or the failure, to the callback on the main
 * thread. Any answer but 200 is a failure.
 */
public class HttpRequest {

    public interface Callback {
        void onSuccess(String body);

        void onFailure(Exception e);
    }

    public void get(final String url, final Callback callback) {
        ThreadUtils.runInBackground(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection httpConn = (HttpURLConnection) new URL(url).openConnection();
                    httpConn.setConnectTimeout(5000);
                    httpConn.setReadTimeout(5000);
                    int code = httpConn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + code + " " + url);
                    }
                    final String body = HttpHelper.readStream(httpConn.getInputStream());
                    ThreadUtils.runOnMainThread(new Runnable() {
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (final Exception e) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }
}
