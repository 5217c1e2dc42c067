package app.turbo;

import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import ads.wrappers.ThreadUtils;

/**
 * Reports to the app server and config fetches. Reports are JSON POSTs sent in the background; a
 * failure is only logged. The config fetches store the answer's "data" values in the given prefs.
 */
public class HttpHelper {

    public static void postJson(final String url, Map<String, Object> params) {
        final String body = new JSONObject(params).toString();
        ThreadUtils.runInBackground(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection httpConn = (HttpURLConnection) new URL(url).openConnection();
                    httpConn.setRequestMethod("POST");
                    httpConn.setConnectTimeout(5000);
                    httpConn.setReadTimeout(5000);
                    httpConn.setDoOutput(true);
                    httpConn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = httpConn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    readStream(httpConn.getInputStream());
                } catch (IOException e) {
                    TurboLog.e("post failed: " + url);
                }
            }
        });
    }

    /** Reports a request or show of the caller's placement, for this app and device. */
    public static void postPlacementInfo(String url, String placementId) {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", DeviceInfo.getInstance().getAdTag());
        params.put("placementId", placementId);
        params.put("deviceId", DeviceInfo.getInstance().getDeviceUuid());
        postJson(url, params);
    }

    /** Stores the permission flag that configureCustomControllers reads. */
    public static void fetchDataConfig(String url, final SharedPreferences prefs) {
        new HttpRequest().get(url, new ConfigCallback() {
            @Override
            void store(JSONObject data) throws Exception {
                prefs.edit().putInt(ApiConfig.cpPerKey, data.getInt(ApiConfig.cpPerKey)).commit();
            }
        });
    }

    /** Stores the interstitial gap and when it expires ("expire" is given in seconds). */
    public static void fetchGapConfig(String url, final SharedPreferences prefs) {
        new HttpRequest().get(url, new ConfigCallback() {
            @Override
            void store(JSONObject data) throws Exception {
                long expire = System.currentTimeMillis() + data.getLong(ApiConfig.cpExpireKey) * 1000;
                prefs.edit().putInt(ApiConfig.cpGapKey, data.getInt(ApiConfig.cpGapKey)).putLong(ApiConfig.cpExpireKey, expire).commit();
            }
        });
    }

    public static String readStream(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = input.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        input.close();
        return out.toString("UTF-8");
    }

    /** A malformed answer or a failed request leaves the stored values as they were. */
    abstract static class ConfigCallback implements HttpRequest.Callback {
        abstract void store(JSONObject data) throws Exception;

        @Override
        public void onSuccess(String body) {
            try {
                store(new JSONObject(body).getJSONObject("data"));
            } catch (Exception e) {
                TurboLog.e("configError");
            }
        }

        @Override
        public void onFailure(Exception e) {
            TurboLog.e("configError");
        }
    }
}
