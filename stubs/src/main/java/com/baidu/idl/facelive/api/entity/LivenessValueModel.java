// Stand-in for Baidu's face-liveness SDK (com.baidu.idl.facelive.api.entity.LivenessValueModel).
package com.baidu.idl.facelive.api.entity;

import java.util.ArrayList;
import java.util.List;

public class LivenessValueModel {
    public List<LivenessTypeEnum> actionList = new ArrayList<>();
    public int actionRandomNumber;
    public float livenessScore;
}
