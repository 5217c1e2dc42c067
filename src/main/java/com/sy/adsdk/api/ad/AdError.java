package com.sy.adsdk.api.ad;

import kotlin.Pair;

/** An error handed to the host: a code and its message. The ERROR_* pairs are the codes the SDK reports. */
public class AdError {
    /** Codes the ad server answers with are reported offset from this base. */
    public static final int ERROR_ADREQUEST = 420000;

    public static final Pair<Integer, String> ERROR_INIT_PARAMS_EMPTY = new Pair<>(100001, "初始化参数为空");
    public static final Pair<Integer, String> ERROR_INIT_PROCESSING = new Pair<>(100002, "正在初始化");
    public static final Pair<Integer, String> ERROR_START_FAIL_NOINIT = new Pair<>(100003, "请先调用SYAdSdk.init()");
    public static final Pair<Integer, String> ERROR_START_FAIL_UNKNOWN = new Pair<>(100004, "启动失败");
    public static final Pair<Integer, String> ERROR_NO_INIT = new Pair<>(100005, "SDK未初始化");
    public static final Pair<Integer, String> ERROR_NO_START = new Pair<>(100006, "SDK未启动");

    public static final Pair<Integer, String> ERROR_CONFIG_EMPTY = new Pair<>(200001, "配置为空");
    public static final Pair<Integer, String> ERROR_CONFIG_DECRYPT = new Pair<>(200002, "配置解密失败");
    public static final Pair<Integer, String> ERROR_CONFIG_JSON_EXCEPTION = new Pair<>(200003, "配置解析失败");
    public static final Pair<Integer, String> ERROR_CONFIG_EXCEPTION = new Pair<>(200004, "配置请求异常");
    public static final Pair<Integer, String> ERROR_CONFIG_RETRY = new Pair<>(200005, "配置请求重试中");
    public static final Pair<Integer, String> ERROR_CONFIG_UNKNOWN = new Pair<>(200006, "配置请求未知错误");

    public static final Pair<Integer, String> ERROR_REQUEST_UNKNOWN = new Pair<>(300001, "广告请求未知错误");
    public static final Pair<Integer, String> ERROR_REQUEST_AD_EMPTY = new Pair<>(300002, "无广告返回");
    public static final Pair<Integer, String> ERROR_REQUEST_AD_DECRYPT = new Pair<>(300003, "广告解密失败");
    public static final Pair<Integer, String> ERROR_REQUEST_AD_JSON_EXCEPTION = new Pair<>(300004, "广告解析失败");
    public static final Pair<Integer, String> ERROR_REQUEST_AD_HAP_BLOCK = new Pair<>(300005, "快应用广告被屏蔽");
    public static final Pair<Integer, String> ERROR_REQUEST_CONFIG_EMPTY = new Pair<>(300006, "广告位配置为空");
    public static final Pair<Integer, String> ERROR_REQUEST_FC = new Pair<>(300007, "广告请求超过频次");
    public static final Pair<Integer, String> ERROR_REQUEST_NO_NETWORK = new Pair<>(300008, "无网络");

    public static final Pair<Integer, String> ERROR_SPLASH_CONTAINER_NULL = new Pair<>(500001, "开屏容器为空");
    public static final Pair<Integer, String> ERROR_SPLASH_RENDER_UNKNOWN = new Pair<>(500002, "开屏渲染失败");
    public static final Pair<Integer, String> ERROR_INTERSTITIAL_RENDER_TEMP_IMAGE_DLD_FAIL = new Pair<>(500003, "插屏图片下载失败");
    public static final Pair<Integer, String> ERROR_VIDEO_PLAYER_ERROR = new Pair<>(500004, "视频播放失败");

    public static final Pair<Integer, String> ERROR_PLUGIN_URL_EMPTY = new Pair<>(600001, "插件地址为空");

    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public AdError(int code) {
        this(code, "");
    }

    public AdError(Pair<Integer, String> error) {
        this(error.getFirst(), error.getSecond());
    }

    public int getCode() { return code; }
    public String getMsg() { return msg; }

    @Override
    public String toString() {
        return "AdError(code=" + code + ", msg=" + msg + ")";
    }
}
