// Stand-in for Baidu's face-liveness SDK (com.baidu.idl.face.api.manager.FaceServiceCallbck): a collect's end.
package com.baidu.idl.face.api.manager;

import java.util.Map;

public interface FaceServiceCallbck {
    void onCallback(int code, Map<String, Object> data);
}
