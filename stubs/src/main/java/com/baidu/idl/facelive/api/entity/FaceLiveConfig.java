// Stand-in for Baidu's face-liveness SDK (com.baidu.idl.facelive.api.entity.FaceLiveConfig): a collect's
// settings. The stand-in collects nothing, so it keeps only the liveness mode and values.
package com.baidu.idl.facelive.api.entity;

public class FaceLiveConfig {
    private boolean openColorLive;
    private boolean openActionLive;
    private LivenessValueModel livenessValueModel = new LivenessValueModel();

    public void setShowResultView(boolean value) { }
    public void setFaceFarRatio(float value) { }
    public void setFaceClosedRatio(float value) { }
    public void setNotFaceValue(float value) { }
    public void setEyeClosedValue(float value) { }
    public void setBlurnessValue(float value) { }
    public void setBrightnessValue(float value) { }
    public void setBrightnessMaxValue(float value) { }
    public void setOcclusionLeftEyeValue(float value) { }
    public void setOcclusionRightEyeValue(float value) { }
    public void setOcclusionNoseValue(float value) { }
    public void setOcclusionMouthValue(float value) { }
    public void setOcclusionLeftContourValue(float value) { }
    public void setOcclusionRightContourValue(float value) { }
    public void setOcclusionChinValue(float value) { }
    public void setHeadPitchValue(int value) { }
    public void setHeadYawValue(int value) { }
    public void setHeadRollValue(int value) { }
    public void setOpenRecord(boolean value) { }
    public void setIsShowTimeoutDialog(boolean value) { }
    public void setOutputImageType(int value) { }
    public void setIgnoreRecordError(boolean value) { }
    public void setActiveStrict(boolean value) { }

    public void setIsOpenColorLive(boolean open) {
        openColorLive = open;
    }

    public void setIsOpenActionLive(boolean open) {
        openActionLive = open;
    }

    public LivenessValueModel getLivenessValueModel() {
        return livenessValueModel;
    }

    public void setLivenessValueModel(LivenessValueModel model) {
        livenessValueModel = model;
    }
}
