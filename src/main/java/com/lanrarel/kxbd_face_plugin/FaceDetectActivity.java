/*
 * Activity that, as soon as it is created, loads the console settings and turns them into a
 * face-capture configuration registered with the FaceLiveManager singleton. setFaceQualityConfig
 * reads the settings into the consoleConfig field and fills a new FaceLiveConfig with blur, light,
 * occlusion and head-angle thresholds plus fixed capture options. It then hands the config to
 * setFaceLivenessConfig, which picks the liveness mode from the same field, adjusts the config's
 * liveness model and registers the config. Failures inside either step are printed and swallowed,
 * so the activity still finishes creating.
 */
package com.lanrarel.kxbd_face_plugin;

import android.os.Bundle;

import com.baidu.idl.facelive.api.FaceLiveManager;
import com.baidu.idl.facelive.api.entity.FaceLiveConfig;
import com.baidu.idl.facelive.api.entity.FaceLivenessType;
import com.baidu.idl.facelive.api.entity.LivenessValueModel;

public class FaceDetectActivity extends BaseActivity{

    public static final String TAG = "FaceDetectActivity";

    /**
     * Set by setFaceQualityConfig before setFaceLivenessConfig reads it, so it stays null until
     * onCreate has run.
     */
    private ConsoleConfig consoleConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, so a recreated activity re-reads the settings and registers a
        // fresh config.
        setFaceQualityConfig();
    }

    /**
     * 设置检测分值
     *
     * @param config 采集配置
     */
    private void setFaceLivenessConfig(FaceLiveConfig config) {
        try {
            LivenessValueModel livenessValueModel = null;
            // Type 0 turns on both colour and action checks, 1 action checks only, 2 neither
            // (silent), and 3 colour only; the two flags together with the model decide the mode.
            if (consoleConfig.getFaceLiveType() == 0) { // 颜色活体
                FaceLivenessType livenessType = FaceLivenessType.COLORLIVENESS;
                config.setIsOpenColorLive(true);
                config.setIsOpenActionLive(true);
                livenessValueModel = config.getLivenessValueModel();
                // addAll appends the configured actions to whatever list the model already holds,
                // while actionRandomNumber and livenessScore are overwritten.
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
                // Silent mode sets only the score and leaves the model's action fields as they
                // were.
                livenessValueModel.livenessScore = consoleConfig.getLiveScore();
            } else if (consoleConfig.getFaceLiveType() == 3) { // 仅颜色活体
                config.setIsOpenColorLive(true);
                config.setIsOpenActionLive(false);
                // Colour-only mode takes the model unchanged, so no action list, count or score
                // from the console settings is applied.
                livenessValueModel = config.getLivenessValueModel();
            }
            // For a type other than 0 to 3 no branch runs, and the model set here is null.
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
        // Loaded outside the try, so an exception here propagates out of onCreate instead of being
        // printed.
        consoleConfig = ConsoleConfigManager.getInstance(this).getConfig();
        try {
            //设置活体检测参数
            FaceLiveConfig faceLiveConfig = new FaceLiveConfig();
            faceLiveConfig.setShowResultView(false); //不显示结果界面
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
            // 系统录屏开启时也可以检测
            faceLiveConfig.setIgnoreRecordError(true);
            // 开启严格模式
            faceLiveConfig.setActiveStrict(true);
            // Called last because setFaceLivenessConfig ends by registering the config with
            // FaceLiveManager, so every threshold above must already be in place.
            setFaceLivenessConfig(faceLiveConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
