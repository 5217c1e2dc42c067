package com.sy.adsdk.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bid answer in its protobuf form: code, ad lifetime in seconds and the ads. The message
 * types below are read with ProtoReader; the JSON answer carries the same ads under the
 * snake_case names of their fields.
 */
public final class ProtoApiResponse {
    public int code;
    public long expireSeconds;
    public List<AdResponse> ads = new ArrayList<>();

    public static ProtoApiResponse parseFrom(byte[] data) throws IOException {
        ProtoApiResponse response = new ProtoApiResponse();
        ProtoReader reader = new ProtoReader(data);
        while (reader.hasMore()) {
            int tag = (int) reader.readVarint();
            switch (tag >>> 3) {
                case 1: response.code = (int) reader.readVarint(); break;
                case 2: response.expireSeconds = reader.readVarint(); break;
                case 3: response.ads.add(AdResponse.read(reader.readBytes())); break;
                default: reader.skipField(tag & 7);
            }
        }
        return response;
    }

    static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}

final class AdResponse {
    String id;
    String title;
    String adName;
    int adStyleType;
    AdSpecInfo spec;
    NativeAdResponse nativeInfo;
    AdSlotInfo slot;
    AdStyleInfo styleInfo;
    String extraJson;
    String token;
    int clickable;
    int source;
    int enabled;

    static AdResponse read(byte[] data) throws IOException {
        AdResponse ad = new AdResponse();
        ProtoReader reader = new ProtoReader(data);
        while (reader.hasMore()) {
            int tag = (int) reader.readVarint();
            switch (tag >>> 3) {
                case 1: ad.id = reader.readString(); break;
                case 2: ad.title = reader.readString(); break;
                case 3: ad.adName = reader.readString(); break;
                case 4: ad.adStyleType = (int) reader.readVarint(); break;
                case 5: ad.spec = AdSpecInfo.read(reader.readBytes()); break;
                case 6: ad.nativeInfo = NativeAdResponse.read(reader.readBytes()); break;
                case 7: ad.slot = AdSlotInfo.read(reader.readBytes()); break;
                case 8: ad.styleInfo = AdStyleInfo.read(reader.readBytes()); break;
                case 9: ad.extraJson = reader.readString(); break;
                case 10: ad.token = reader.readString(); break;
                case 11: ad.clickable = (int) reader.readVarint(); break;
                case 12: ad.source = (int) reader.readVarint(); break;
                case 13: ad.enabled = (int) reader.readVarint(); break;
                default: reader.skipField(tag & 7);
            }
        }
        return ad;
    }

    static AdResponse of(JSONObject json) {
        AdResponse ad = new AdResponse();
        ad.id = json.optString("id");
        ad.title = json.optString("title");
        ad.adName = json.optString("ad_name");
        ad.adStyleType = json.optInt("ad_style_type");
        ad.spec = json.has("spec") ? AdSpecInfo.of(json.optJSONObject("spec")) : null;
        ad.nativeInfo = json.has("native") ? NativeAdResponse.of(json.optJSONObject("native")) : null;
        ad.slot = json.has("slot") ? AdSlotInfo.of(json.optJSONObject("slot")) : null;
        ad.styleInfo = json.has("style") ? AdStyleInfo.of(json.optJSONObject("style")) : null;
        JSONObject extra = json.optJSONObject("extra");
        ad.extraJson = extra != null ? extra.toString() : null;
        ad.token = json.optString("token");
        ad.clickable = json.optInt("clickable");
        ad.source = json.optInt("source");
        ad.enabled = json.optInt("enabled");
        return ad;
    }
}

final class AdSpecInfo {
    List<String> deepLinkUrls = new ArrayList<>();
    List<String> deepLinkFailUrls = new ArrayList<>();
    List<String> showUrls = new ArrayList<>();
    List<String> clickUrls = new ArrayList<>();
    List<String> startUrls = new ArrayList<>();
    List<String> completeUrls = new ArrayList<>();
    List<String> closeUrls = new ArrayList<>();
    List<String> skipUrls = new ArrayList<>();
    List<String> downloadStartUrls = new ArrayList<>();
    List<String> downloadFinishUrls = new ArrayList<>();
    List<String> winUrls = new ArrayList<>();
    List<String> lossUrls = new ArrayList<>();
    List<SpecItem> items = new ArrayList<>();

    private List<List<String>> lists() {
        return List.of(deepLinkUrls, deepLinkFailUrls, showUrls, clickUrls, startUrls, completeUrls, closeUrls,
                skipUrls, downloadStartUrls, downloadFinishUrls, winUrls, lossUrls);
    }

    private static final String[] NAMES = {"deep_link_urls", "deep_link_fail_urls", "show_urls", "click_urls",
            "start_urls", "complete_urls", "close_urls", "skip_urls", "download_start_urls", "download_finish_urls",
            "win_urls", "loss_urls"};

    /** Fields 1 to 12 are the URL lists in NAMES order, 13 the key/value items. */
    static AdSpecInfo read(byte[] data) throws IOException {
        AdSpecInfo spec = new AdSpecInfo();
        List<List<String>> lists = spec.lists();
        ProtoReader reader = new ProtoReader(data);
        while (reader.hasMore()) {
            int tag = (int) reader.readVarint();
            int field = tag >>> 3;
            if (field >= 1 && field <= lists.size()) {
                lists.get(field - 1).add(reader.readString());
            } else if (field == 13) {
                spec.items.add(SpecItem.read(reader.readBytes()));
            } else {
                reader.skipField(tag & 7);
            }
        }
        return spec;
    }

    static AdSpecInfo of(JSONObject json) {
        AdSpecInfo spec = new AdSpecInfo();
        List<List<String>> lists = spec.lists();
        for (int i = 0; i < NAMES.length; i++) {
            lists.get(i).addAll(ProtoApiResponse.strings(json.optJSONArray(NAMES[i])));
        }
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            SpecItem item = new SpecItem();
            item.key = items.optJSONObject(i).optString("key");
            item.value = items.optJSONObject(i).optString("value");
            spec.items.add(item);
        }
        return spec;
    }
}

final class SpecItem {
    String key;
    String value;

    static SpecItem read(byte[] data) throws IOException {
        SpecItem item = new SpecItem();
        ProtoReader reader = new ProtoReader(data);
        while (reader.hasMore()) {
            int tag = (int) reader.readVarint();
            switch (tag >>> 3) {
                case 1: item.key = reader.readString(); break;
                case 2: item.value = reader.readString(); break;
                default: reader.skipField(tag & 7);
            }
        }
        return item;
    }
}

final class NativeAdResponse {
    int nativeType;
    int renderType;
    AdMaterial material;
    int activeFlag;

    static NativeAdResponse read(byte[] data) throws IOException {
        NativeAdResponse info = new NativeAdResponse();
        ProtoReader reader = new ProtoReader(data);
        while (reader.hasMore()) {
            int tag = (int) reader.readVarint();
            switch (tag >>> 3) {
                case 1: info.nativeType = (int) reader.readVarint(); break;
                case 2: info.renderType = (int) reader.readVarint(); break;
                case 3: info.material = AdMaterial.read(reader.readBytes()); break;
                case 4: info.activeFlag = (int) reader.readVarint(); break;
                default: reader.skipField(tag & 7);
            }
        }
        return info;
    }

    static NativeAdResponse of(JSONObject json) {
        NativeAdResponse info = new NativeAdResponse();
        info.nativeType = json.optInt("native_type");
        info.renderType = json.optInt("render_type");
        info.material = json.has("material") ? AdMaterial.of(json.optJSONObject("material")) : null;
        info.activeFlag = json.optInt("active_flag");
        return info;
    }
}

final class AdMaterial {
    int materialType;
    List<MaterialImage> images = new ArrayList<>();
    List<MaterialText> texts = new ArrayList<>();
    MaterialLabel label;
    MaterialLabel subLabel;
    MaterialImage icon;

    static AdMaterial read(byte[] data) throws IOException {
        AdMaterial material = new AdMaterial();
        ProtoReader reader = new ProtoReader(data);
        while (reader.hasMore()) {
            int tag = (int) reader.readVarint();
            switch (tag >>> 3) {
                case 1: material.materialType = (int) reader.readVarint(); break;
                case 2: material.images.add(MaterialImage.read(reader.readBytes())); break;
                case 3: material.texts.add(MaterialText.read(reader.readBytes())); break;
                case 4: material.label = MaterialLabel.of(reader.readString()); break;
                case 5: material.subLabel = MaterialLabel.of(reader.readString()); break;
                case 6: material.icon = MaterialImage.read(reader.readBytes()); break;
                default: reader.skipField(tag & 7);
            }
        }
        return material;
    }

    static AdMaterial of(JSONObject json) {
        AdMaterial material = new AdMaterial();
        material.materialType = json.optInt("material_type");
        JSONArray images = json.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            material.images.add(MaterialImage.of(images.optJSONObject(i)));
        }
        JSONArray texts = json.optJSONArray("texts");
        for (int i = 0; texts != null && i < texts.length(); i++) {
            MaterialText text = new MaterialText();
            text.id = texts.optJSONObject(i).optInt("id");
            text.text = texts.optJSONObject(i).optString("text");
            material.texts.add(text);
        }
        material.label = json.has("label") ? MaterialLabel.of(json.optString("label")) : null;
        material.subLabel = json.has("sub_label") ? MaterialLabel.of(json.optString("sub_label")) : null;
        material.icon = json.has("icon") ? MaterialImage.of(json.optJSONObject("icon")) : null;
        return material;
    }
}

final class MaterialImage {
    String url;
    int width;
    int height;

    static MaterialImage read(byte[] data) throws IOException {
        MaterialImage image = new MaterialImage();
        ProtoReader reader = new ProtoReader(data);
        while (reader.hasMore()) {
            int tag = (int) reader.readVarint();
            switch (tag >>> 3) {
                case 1: image.url = reader.readString(); break;
                case 2: image.width = (int) reader.readVarint(); break;
                case 3: image.height = (int) reader.readVarint(); break;
                default: reader.skipField(tag & 7);
            }
        }
        return image;
    }

    static MaterialImage of(JSONObject json) {
        MaterialImage image = new MaterialImage();
        image.url = json.optString("url");
        image.width = json.optInt("width");
        image.height = json.optInt("height");
        return image;
    }
}

final class MaterialText {
    int id;
    String text;

    static MaterialText read(byte[] data) throws IOException {
        MaterialText text = new MaterialText();
        ProtoReader reader = new ProtoReader(data);
        while (reader.hasMore()) {
            int tag = (int) reader.readVarint();
            switch (tag >>> 3) {
                case 1: text.id = (int) reader.readVarint(); break;
                case 2: text.text = reader.readString(); break;
                default: reader.skipField(tag & 7);
            }
        }
        return text;
    }
}

final class MaterialLabel {
    String text;

    static MaterialLabel of(String text) {
        MaterialLabel label = new MaterialLabel();
        label.text = text;
        return label;
    }
}

final class AdSlotInfo {
    String appName;
    String packageName;
    String versionName;
    int versionCode;
    String updateTime;
    String developer;
    double score;
    String privacyUrl;
    String permissionUrl;
    String iconUrl;
    long appSize;
    String description;
    String introUrl;
    String recordNumber;
    String downloadUrl;

    static AdSlotInfo read(byte[] data) throws IOException {
        AdSlotInfo slot = new AdSlotInfo();
        ProtoReader reader = new ProtoReader(data);
        while (reader.hasMore()) {
            int tag = (int) reader.readVarint();
            switch (tag >>> 3) {
                case 1: slot.appName = reader.readString(); break;
                case 2: slot.packageName = reader.readString(); break;
                case 3: slot.versionName = reader.readString(); break;
                case 4: slot.versionCode = (int) reader.readVarint(); break;
                case 5: slot.updateTime = reader.readString(); break;
                case 6: slot.developer = reader.readString(); break;
                case 7: slot.score = reader.readDouble(); break;
                case 8: slot.privacyUrl = reader.readString(); break;
                case 9: slot.permissionUrl = reader.readString(); break;
                case 10: slot.iconUrl = reader.readString(); break;
                case 11: slot.appSize = reader.readVarint(); break;
                case 12: slot.description = reader.readString(); break;
                case 13: slot.introUrl = reader.readString(); break;
                case 14: slot.recordNumber = reader.readString(); break;
                case 15: slot.downloadUrl = reader.readString(); break;
                default: reader.skipField(tag & 7);
            }
        }
        return slot;
    }

    static AdSlotInfo of(JSONObject json) {
        AdSlotInfo slot = new AdSlotInfo();
        slot.appName = json.optString("app_name");
        slot.packageName = json.optString("package_name");
        slot.versionName = json.optString("version_name");
        slot.versionCode = json.optInt("version_code");
        slot.updateTime = json.optString("update_time");
        slot.developer = json.optString("developer");
        slot.score = json.optDouble("score", 0);
        slot.privacyUrl = json.optString("privacy_url");
        slot.permissionUrl = json.optString("permission_url");
        slot.iconUrl = json.optString("icon_url");
        slot.appSize = json.optLong("app_size");
        slot.description = json.optString("description");
        slot.introUrl = json.optString("intro_url");
        slot.recordNumber = json.optString("record_number");
        slot.downloadUrl = json.optString("download_url");
        return slot;
    }
}

final class AdStyleInfo {
    String imageUrl;
    String title;
    String description;
    String buttonText;
    String iconUrl;
    String videoUrl;
    long duration;
    long width;
    long height;
    int orientation;
    int templateId;

    static AdStyleInfo read(byte[] data) throws IOException {
        AdStyleInfo style = new AdStyleInfo();
        ProtoReader reader = new ProtoReader(data);
        while (reader.hasMore()) {
            int tag = (int) reader.readVarint();
            switch (tag >>> 3) {
                case 1: style.imageUrl = reader.readString(); break;
                case 2: style.title = reader.readString(); break;
                case 3: style.description = reader.readString(); break;
                case 4: style.buttonText = reader.readString(); break;
                case 5: style.iconUrl = reader.readString(); break;
                case 6: style.videoUrl = reader.readString(); break;
                case 7: style.duration = reader.readVarint(); break;
                case 8: style.width = reader.readVarint(); break;
                case 9: style.height = reader.readVarint(); break;
                case 10: style.orientation = (int) reader.readVarint(); break;
                case 11: style.templateId = (int) reader.readVarint(); break;
                default: reader.skipField(tag & 7);
            }
        }
        return style;
    }

    static AdStyleInfo of(JSONObject json) {
        AdStyleInfo style = new AdStyleInfo();
        style.imageUrl = json.optString("image_url");
        style.title = json.optString("title");
        style.description = json.optString("description");
        style.buttonText = json.optString("button_text");
        style.iconUrl = json.optString("icon_url");
        style.videoUrl = json.optString("video_url");
        style.duration = json.optLong("duration");
        style.width = json.optLong("width");
        style.height = json.optLong("height");
        style.orientation = json.optInt("orientation");
        style.templateId = json.optInt("template_id");
        return style;
    }
}
