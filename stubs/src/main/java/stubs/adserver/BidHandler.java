// Stand-in for the ad server's bid endpoint (/bid), part of AdServer: it reads the decrypted bid
// request, takes the ad for the requested slot from the "ads" of the data file and answers it
// encrypted with the app secret, as JSON or, when the request asks for protobuf, in that form. A
// slot with no ad gets an answer with no ads. Image, video, download and track URLs point back at
// the server, which keeps each track request it gets.
package stubs.adserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ads: {"slot id": {"type", "ecpm", "title", "desc", "image", "video", "icon", "action_type",
 * "landing_url", "land_header", "deep_link", "app": {"name", "package", "version", "developer", "download", "intro",
 * "permission", "privacy"}}}, and
 * "expire_seconds" for all; a path that starts with "/" is one this server serves.
 */
final class BidHandler {
    private static final String[] TRACKS = {"deep_link_urls", "deep_link_fail_urls", "show_urls", "click_urls",
            "start_urls", "complete_urls", "close_urls", "skip_urls", "download_start_urls", "download_finish_urls",
            "win_urls", "loss_urls"};

    private final JSONObject ads;
    private final AdServer server;

    BidHandler(String ads, AdServer server) throws Exception {
        this.ads = new JSONObject(ads);
        this.server = server;
        for (String track : TRACKS) {
            server.handlers.put("/track/" + track.substring(0, track.length() - 5), body -> "");
        }
    }

    /** The encrypted answer to one decrypted bid request, in Base64. */
    String answer(String body, boolean protobuf, String base) throws Exception {
        JSONObject request = new JSONObject(body);
        String slot = String.valueOf(request.getJSONArray("imp").getJSONObject(0).getInt("slot"));
        JSONObject entry = ads.optJSONObject(slot);
        JSONArray list = new JSONArray();
        if (entry != null) {
            list.put(ad(slot, entry, base));
        }
        if (!protobuf) {
            JSONObject answer = new JSONObject().put("code", 0).put("expire_seconds", ads.optLong("expire_seconds")).put("ads", list);
            return Base64.getEncoder().encodeToString(server.encrypt(answer.toString()));
        }
        Proto answer = new Proto().varint(1, 0).varint(2, ads.optLong("expire_seconds"));
        for (int i = 0; i < list.length(); i++) {
            answer.bytes(3, adProto(list.getJSONObject(i)));
        }
        return Base64.getEncoder().encodeToString(server.encrypt(answer.toByteArray()));
    }

    /** One ad in the JSON form the SDK reads. */
    private static JSONObject ad(String slot, JSONObject e, String base) throws Exception {
        String id = "ad-" + slot;
        JSONObject spec = new JSONObject();
        for (String track : TRACKS) {
            String event = track.substring(0, track.length() - 5);
            spec.put(track, new JSONArray().put(base + "/track/" + event + "?slot=" + slot
                    + (track.equals("win_urls") ? "&price=__X_WP__" : track.equals("loss_urls") ? "&price=__X_WP__&reason=__X_LR__" : "")));
        }
        JSONObject app = e.optJSONObject("app");
        JSONObject slotInfo = app == null ? null : new JSONObject().put("app_name", app.optString("name"))
                .put("package_name", app.optString("package")).put("version_name", app.optString("version"))
                .put("developer", app.optString("developer")).put("icon_url", url(base, e.optString("icon")))
                .put("download_url", url(base, app.optString("download"))).put("intro_url", url(base, app.optString("intro")))
                .put("permission_url", url(base, app.optString("permission"))).put("privacy_url", url(base, app.optString("privacy")));
        JSONObject style = new JSONObject().put("image_url", url(base, e.optString("image")))
                .put("video_url", url(base, e.optString("video"))).put("title", e.optString("title"))
                .put("description", e.optString("desc")).put("icon_url", url(base, e.optString("icon")))
                .put("button_text", e.optString("button", "查看详情")).put("duration", e.optInt("duration"));
        JSONObject image = new JSONObject().put("url", url(base, e.optString("image"))).put("width", 720).put("height", 1280);
        JSONObject material = new JSONObject().put("material_type", e.optInt("type")).put("images", new JSONArray().put(image))
                .put("texts", new JSONArray().put(new JSONObject().put("id", 1).put("text", e.optString("desc"))));
        JSONObject extra = new JSONObject().put("ecpm", e.optInt("ecpm")).put("ad_id", id)
                .put("action_type", e.optInt("action_type")).put("landing_url", url(base, e.optString("landing_url")))
                .put("deep_link", e.optString("deep_link")).putOpt("land_header", e.optJSONObject("land_header"));
        return new JSONObject().put("id", id).put("title", e.optString("title")).put("ad_style_type", e.optInt("type"))
                .put("spec", spec).put("style", style).put("native", new JSONObject().put("native_type", e.optInt("type")).put("material", material))
                .putOpt("slot", slotInfo).put("extra", extra).put("clickable", 1).put("enabled", 1);
    }

    private static String url(String base, String path) {
        return path.startsWith("/") ? base + path : path;
    }

    /** The same ad in protobuf form, field numbers as ProtoApiResponse reads them. */
    private static byte[] adProto(JSONObject ad) throws Exception {
        Proto spec = new Proto();
        JSONObject s = ad.getJSONObject("spec");
        for (int i = 0; i < TRACKS.length; i++) {
            JSONArray urls = s.getJSONArray(TRACKS[i]);
            for (int j = 0; j < urls.length(); j++) {
                spec.string(i + 1, urls.getString(j));
            }
        }
        JSONObject st = ad.getJSONObject("style");
        Proto style = new Proto().string(1, st.optString("image_url")).string(2, st.optString("title"))
                .string(3, st.optString("description")).string(4, st.optString("button_text"))
                .string(5, st.optString("icon_url")).string(6, st.optString("video_url")).varint(7, st.optInt("duration"));
        JSONObject m = ad.getJSONObject("native").getJSONObject("material");
        JSONObject img = m.getJSONArray("images").getJSONObject(0);
        Proto material = new Proto().varint(1, m.optInt("material_type"))
                .bytes(2, new Proto().string(1, img.optString("url")).varint(2, img.optInt("width")).varint(3, img.optInt("height")).toByteArray())
                .bytes(3, new Proto().varint(1, 1).string(2, m.getJSONArray("texts").getJSONObject(0).optString("text")).toByteArray());
        Proto proto = new Proto().string(1, ad.optString("id")).string(2, ad.optString("title")).varint(4, ad.optInt("ad_style_type"))
                .bytes(5, spec.toByteArray()).bytes(6, new Proto().varint(1, ad.getJSONObject("native").optInt("native_type")).bytes(3, material.toByteArray()).toByteArray())
                .bytes(8, style.toByteArray()).string(9, ad.getJSONObject("extra").toString()).varint(11, 1).varint(13, 1);
        JSONObject app = ad.optJSONObject("slot");
        if (app != null) {
            proto.bytes(7, new Proto().string(1, app.optString("app_name")).string(2, app.optString("package_name"))
                    .string(3, app.optString("version_name")).string(6, app.optString("developer"))
                    .string(8, app.optString("privacy_url")).string(9, app.optString("permission_url"))
                    .string(10, app.optString("icon_url")).string(13, app.optString("intro_url"))
                    .string(15, app.optString("download_url")).toByteArray());
        }
        return proto.toByteArray();
    }

    /** Protobuf writer for the few wire types the answer uses. */
    private static final class Proto {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        private void raw(long value) {
            while ((value & ~0x7FL) != 0) {
                out.write((int) ((value & 0x7F) | 0x80));
                value >>>= 7;
            }
            out.write((int) value);
        }

        Proto varint(int field, long value) {
            raw(field << 3);
            raw(value);
            return this;
        }

        Proto bytes(int field, byte[] value) {
            raw(field << 3 | 2);
            raw(value.length);
            out.write(value, 0, value.length);
            return this;
        }

        Proto string(int field, String value) {
            return bytes(field, value.getBytes(StandardCharsets.UTF_8));
        }

        byte[] toByteArray() {
            return out.toByteArray();
        }
    }
}
