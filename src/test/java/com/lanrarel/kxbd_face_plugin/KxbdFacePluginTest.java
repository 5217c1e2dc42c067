package com.lanrarel.kxbd_face_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import app.turbo.MainActivity;
import com.baidu.idl.face.api.manager.FaceServiceManager;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KxbdFacePluginTest {

    @Test
    public void initIsRefusedAndCollectAnswersItsError() {
        DartExecutor dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
        assertEquals("Android " + Build.VERSION.RELEASE, dart.invokeMethod("kxbd_face_plugin", "GetPlatformVersion", null).value);

        assertEquals(Map.of("code", FaceServiceManager.ERROR_LICENSE), dart.invokeMethod("kxbd_face_plugin", "Init", null).value);

        Map<String, Object> collected = (Map<String, Object>) dart.invokeMethod("kxbd_face_plugin", "Collect", null).value;
        assertEquals(FaceServiceManager.ERROR_LICENSE, collected.get("code"));
        assertEquals("人脸采集失败", collected.get("errorMsg"));
        assertTrue((String) collected.get("resultJson"), ((String) collected.get("resultJson")).contains("license refused"));

        DartExecutor.Answer unInit = dart.invokeMethod("kxbd_face_plugin", "UnInit", null);
        assertTrue(unInit.answered);
        assertEquals(null, unInit.value);
    }
}
