// Stand-in for Baidu's face-liveness SDK (com.baidu.idl.face.api.manager.FaceServiceManager), a device SDK.
// init checks a licence (ID and licence files): that check always refuses here, with an error code in the
// callback, and a face collect behind it answers with that error, as the SDK does when it isn't initialised.
package com.baidu.idl.face.api.manager;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FaceServiceManager {
    public static final int ERROR_NOT_INIT = -1;
    public static final int ERROR_LICENSE = -2;

    private static FaceServiceManager instance;
    private int initCode = ERROR_NOT_INIT;

    public static synchronized FaceServiceManager getInstance() {
        if (instance == null) {
            instance = new FaceServiceManager();
        }
        return instance;
    }

    public void init(Context context, String licenseID, String licenseFileName, String keyName,
            FaceInitCallback callback) {
        initCode = ERROR_LICENSE;
        callback.onCallback(initCode, "license " + licenseID + " refused");
    }

    public void startFaceCollect(Context context, FaceServiceCallbck callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("errCode", initCode);
        data.put("errMsg", initCode == ERROR_LICENSE ? "license refused" : "not initialised");
        callback.onCallback(initCode, data);
    }

    public static synchronized void release() {
        instance = null;
    }
}
