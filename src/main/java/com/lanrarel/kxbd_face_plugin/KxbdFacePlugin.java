/*
 * Flutter plugin exposing a face-collection SDK over the method channel kxbd_face_plugin. Init
 * starts the face service with the licence values from Config and replies with its code. Collect
 * pushes quality and liveness thresholds into FaceLiveManager, then starts a collect whose
 * callback replies with the code, the data as a JSON string and a message. UnInit releases the
 * service. The current Activity comes from the activity lifecycle callbacks and is needed by Init
 * and Collect, while a pending reply is also kept in a field that an activity-result listener
 * answers and that lifecycle changes clear.
 */
package com.lanrarel.kxbd_face_plugin;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.idl.face.api.manager.FaceInitCallback;
import com.baidu.idl.face.api.manager.FaceServiceCallbck;
import com.baidu.idl.face.api.manager.FaceServiceManager;
import com.baidu.idl.facelive.api.FaceLiveManager;
import com.baidu.idl.facelive.api.entity.FaceLiveConfig;
import com.baidu.idl.facelive.api.entity.FaceLivenessType;
import com.baidu.idl.facelive.api.entity.LivenessValueModel;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KxbdFacePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    private MethodChannel channel;
    private Activity activity;
    /**
     * Reply read by the activity-result listener; set by collect and unInit, cleared after the
     * listener sees COLLECT_REQ_CODE and on every detach or reattach.
     */
    private MethodChannel.Result result;
    private ConsoleConfig consoleConfig;
    /**
     * Only activity results carrying this request code are handled by the listener registered in
     * onAttachedToActivity.
     */
    private static final int COLLECT_REQ_CODE = 19491001;
    /**
     * Result code the listener accepts as a completed collect.
     */
    public static final int COLLECT_OK_CODE = 10011949;
    /**
     * Static values the listener reports as code and resultJson when a COLLECT_REQ_CODE result
     * arrives with COLLECT_OK_CODE.
     */
    static int faceResultCode;
    static Map<String,Object> faceResultMap;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The name must equal the one the Dart side uses, or its calls never reach onMethodCall.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "kxbd_face_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Method names are matched exactly, case included; any other name is answered with
        // notImplemented.
        switch (call.method) {
            case "GetPlatformVersion":
                result.success("Android " + Build.VERSION.RELEASE);
                break;
            case "Init":
                init(call.arguments,result);
                break;
            case "Collect":
                collect(call.arguments,result);
                break;
            case "UnInit":
                unInit(result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    /**
     * Needs an attached activity: activity is null before onAttachedToActivity and after
     * detaching, and then getApplicationContext throws NullPointerException.
     */
    private void init(@Nullable Object arguments,MethodChannel.Result result){
        FaceServiceManager.getInstance().init(activity.getApplicationContext(), Config.licenseID
                , Config.licenseFileName, Config.keyName, new FaceInitCallback() {
                    @Override
                    public void onCallback(int errCode, String msg) {
                        Log.d("init callback","resultCode:"+errCode+",resultMsg:"+msg);
                        Map<String,Object> resultValue = new HashMap<>();
                        resultValue.put("code",errCode);
                        // The reply waits for the SDK callback, so the Dart future completes only
                        // when the service reports; the map holds just the code, and the message
                        // is only logged.
                        result.success(resultValue);
                    }
                });
    }

    private void collect(@Nullable Object arguments,MethodChannel.Result result){
        // Stored in the field and also captured by the callback below, so both the SDK callback
        // and the activity-result listener can reply to this call.
        this.result = result;
        // Thresholds are registered with FaceLiveManager before startFaceCollect so this collect
        // runs with the current console settings.
        setFaceQualityConfig();
        FaceServiceManager.getInstance().startFaceCollect(activity, new FaceServiceCallbck() {
            @Override
            public void onCallback(int code, Map<String, Object> data) {
                Map<String,Object> resultMap = new HashMap<>();
                resultMap.put("code",code);
                // Dart receives the SDK data as one JSON string under resultJson rather than as a
                // map.
                JSONObject jsonObject = new JSONObject(data);
                resultMap.put("resultJson",jsonObject.toString());
                // Code 0 gets the success message and any other code the failure message; the code
                // itself is passed through unchanged.
                resultMap.put("errorMsg",code==0?"人脸采集成功":"人脸采集失败");
                Log.i("======>Hcl",resultMap.toString());
                // This uses the captured parameter, not the field, so it still replies after
                // lifecycle callbacks have set the field to null.
                result.success(resultMap);
            }
        });
    }

    private void unInit(MethodChannel.Result result){
        this.result = result;
        // The release is a static call, so unlike init and collect it needs no attached activity.
        FaceServiceManager.release();
        result.success(null);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
        // The lambda reads the result field when a result arrives, not when it is registered.
        binding.addActivityResultListener((requestCode, resultCode, data) -> {
            if (requestCode == COLLECT_REQ_CODE){
                // A matching request code with any other result code sends no reply, but the field
                // is still cleared below.
                if (result != null && resultCode == COLLECT_OK_CODE){
                    Map<String,Object> resultMap = new HashMap<>();
                    resultMap.put("code",faceResultCode);
                    JSONObject jsonObject = new JSONObject(faceResultMap);
                    resultMap.put("resultJson",jsonObject.toString());
                    resultMap.put("errorMsg",faceResultCode==0?"人脸采集成功":"人脸采集失败");
                    Log.i("======>Hcl",resultMap.toString());
                    result.success(resultMap);
                }
                result = null;
                // Returning false even after replying leaves the result unhandled, so other
                // listeners on the binding still receive it.
                return false;
            }else {
                return false;
            }
        });
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Clearing result here drops any pending listener reply; replies from the SDK callbacks in
        // init and collect are unaffected because they hold their own reference.
        activity = null;
        result = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
        result = null;
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
        result = null;
    }


    /**
     * 设置检测分值
     *
     * @param config 采集配置
     */
    private void setFaceLivenessConfig(FaceLiveConfig config) {
        try {
            LivenessValueModel livenessValueModel = null;
            // Same mode mapping as in FaceDetectActivity: 0 enables colour and action checks, 1
            // action only, 2 neither with only the score applied, 3 colour only with the model
            // untouched.
            if (consoleConfig.getFaceLiveType() == 0) { // 颜色活体
                FaceLivenessType livenessType = FaceLivenessType.COLORLIVENESS;
                config.setIsOpenColorLive(true);
                config.setIsOpenActionLive(true);
                livenessValueModel = config.getLivenessValueModel();
                // addAll appends to the model's existing action list rather than replacing it.
                livenessValueModel.actionList.addAll(consoleConfig.getActions());
                livenessValueModel.actionRandomNumber = consoleConfig.getFaceActionNum();
                livenessValueModel.livenessScore = consoleConfig.getLiveScore();
            } else if (consoleConfig.getFaceLiveType() == 1) { // 动作活体
                FaceLivenessType livenessType = FaceLivenessType.ACTIONLIVENESS;
                config.setIsOpenColorLive(false);
                config.setIsOpenActionLive(true);
                livenessValueModel = config.getLivenessValueModel();
                livenessValueModel.actionList.addAll(consoleConfig.getActions());
                livenessValueModel.actionRandomNumber = consoleConfig.getFaceActionNum();
                livenessValueModel.livenessScore = consoleConfig.getLiveScore();
            } else if (consoleConfig.getFaceLiveType() == 2) { // 静默活体
                FaceLivenessType livenessType = FaceLivenessType.SILENTLIVENESS;
                config.setIsOpenColorLive(false);
                config.setIsOpenActionLive(false);
                livenessValueModel = config.getLivenessValueModel();
                livenessValueModel.livenessScore = consoleConfig.getLiveScore();
            } else if (consoleConfig.getFaceLiveType() == 3) { // 仅颜色活体
                config.setIsOpenColorLive(true);
                config.setIsOpenActionLive(false);
                livenessValueModel = config.getLivenessValueModel();
            }
            // Any type outside 0 to 3 leaves the model null, and null is what gets set.
            config.setLivenessValueModel(livenessValueModel);

            FaceLiveManager.getInstance().setFaceConfig(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置采集参数
     */
    private void setFaceQualityConfig() {
        // Runs outside the try, so with no attached activity the NullPointerException escapes into
        // collect before startFaceCollect is reached.
        consoleConfig = ConsoleConfigManager.getInstance(activity.getApplicationContext()).getConfig();
        try {
            //设置活体检测参数
            FaceLiveConfig faceLiveConfig = new FaceLiveConfig();
            faceLiveConfig.setShowResultView(false); //不显示结果界面
            // 人脸过远比例
            faceLiveConfig.setFaceFarRatio(0.3f);
            // 人脸过近比例
            faceLiveConfig.setFaceClosedRatio(0.8f);
            // 非人脸阈值
            faceLiveConfig.setNotFaceValue(0.6f);
            // 闭眼阈值
            faceLiveConfig.setEyeClosedValue(0.7f);
            // 模糊
            faceLiveConfig.setBlurnessValue(consoleConfig.getBlur());
            // 最小光照阈值
            faceLiveConfig.setBrightnessValue(consoleConfig.getIllumination());
            // 最大光照阈值
            faceLiveConfig.setBrightnessMaxValue(consoleConfig.getMaxIllumination());
            // 左眼遮挡
            faceLiveConfig.setOcclusionLeftEyeValue(consoleConfig.getLeftEyeOcclu());
            // 右眼遮挡
            faceLiveConfig.setOcclusionRightEyeValue(consoleConfig.getRightEyeOcclu());
            // 鼻子遮挡
            faceLiveConfig.setOcclusionNoseValue(consoleConfig.getNoseOcclu());
            // 嘴巴遮挡
            faceLiveConfig.setOcclusionMouthValue(consoleConfig.getMouthOcclu());
            // 左脸遮挡
            faceLiveConfig.setOcclusionLeftContourValue(consoleConfig.getLeftCheekOcclu());
            // 右脸遮挡
            faceLiveConfig.setOcclusionRightContourValue(consoleConfig.getRightCheekOcclu());
            // 下巴遮挡
            faceLiveConfig.setOcclusionChinValue(consoleConfig.getChinOcclu());
            // 俯仰角阈值
            faceLiveConfig.setHeadPitchValue(consoleConfig.getPitch());
            // 偏航角阈值
            faceLiveConfig.setHeadYawValue(consoleConfig.getYaw());
            // 翻滚角阈值
            faceLiveConfig.setHeadRollValue(consoleConfig.getRoll());
            // 关闭视频录制
            faceLiveConfig.setOpenRecord(false);
            // 显示超时弹框
            faceLiveConfig.setIsShowTimeoutDialog(true);
            // 输出图片类型
            faceLiveConfig.setOutputImageType(0);
            // 开启录屏时可以检测
            faceLiveConfig.setIgnoreRecordError(true);
            // 开启严格模式
            faceLiveConfig.setActiveStrict(true);
            // Called last because setFaceLivenessConfig ends by passing this config to
            // FaceLiveManager; any exception is printed and collect still goes on to start the
            // collect.
            setFaceLivenessConfig(faceLiveConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
