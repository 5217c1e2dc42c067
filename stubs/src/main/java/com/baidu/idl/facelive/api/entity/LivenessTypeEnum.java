// Stand-in for Baidu's face-liveness SDK (com.baidu.idl.facelive.api.entity.LivenessTypeEnum): the actions
// an action-liveness check asks for.
package com.baidu.idl.facelive.api.entity;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadRight, HeadLeft, HeadUp, HeadDown
}
