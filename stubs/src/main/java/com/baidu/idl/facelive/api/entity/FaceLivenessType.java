// Stand-in for Baidu's face-liveness SDK (com.baidu.idl.facelive.api.entity.FaceLivenessType).
package com.baidu.idl.facelive.api.entity;

public enum FaceLivenessType {
    COLORLIVENESS, ACTIONLIVENESS, SILENTLIVENESS
}
