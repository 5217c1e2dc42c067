// Stand-in for Baidu's face-liveness SDK (com.baidu.idl.face.api.manager.FaceInitCallback).
package com.baidu.idl.face.api.manager;

public interface FaceInitCallback {
    void onCallback(int errCode, String msg);
}
