package com.lanrarel.kxbd_face_plugin;

/**
 * License ID and the license and key file names that KxbdFacePlugin passes to
 * FaceServiceManager.init.
 */
public class Config {

    public static String licenseID = "kx-face-face-android"; // 授权 ID
    public static String licenseFileName = "idl-license.face-android";// 授权文件名
    public static String keyName = "idl-key.face-android"; // 授权 key 文件名
}
