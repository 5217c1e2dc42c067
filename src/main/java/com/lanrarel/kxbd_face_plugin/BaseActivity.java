/*
 * Base Activity that asks for camera and external-storage read and write access at runtime.
 * requestPermissions(int) checks each of the three with checkSelfPermission, gathers only those
 * not yet granted, and asks for them in a single system request tagged with the caller's code. The
 * grant results come back through onRequestPermissionsResult.
 */
package com.lanrarel.kxbd_face_plugin;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

public class BaseActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    /**
     * 回调权限结果
     *
     * @param requestCode
     *            请求码
     * @param permissions
     *            权限列表
     * @param grantResults
     *            授权结果
     * */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            int grantResult = grantResults[i];
        }
    }

    /**
     * 动态授权
     */
    public void requestPermissions(int permissionRequestCode) {
        // Any exception from the checks or the request is printed and swallowed, so the caller
        // gets no signal either way.
        try {
            ArrayList<String> requestList = new ArrayList<String>();
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestList.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission
                    .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // When all three are already granted nothing is requested, and the system then sends
            // no onRequestPermissionsResult callback for this code.
            if (requestList.size() >= 1) {
                String[] permissions = new String[requestList.size()];
                for (int i = 0; i < requestList.size(); i++) {
                    permissions[i] = requestList.get(i);
                }
                // This calls the platform's two-argument overload taking an array, not this
                // one-argument method, so it does not recurse.
                requestPermissions(permissions, permissionRequestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showCustomToast(String toast) {

    }

}
