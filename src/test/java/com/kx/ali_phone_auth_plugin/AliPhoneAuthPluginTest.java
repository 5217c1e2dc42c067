package com.kx.ali_phone_auth_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.turbo.MainActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AliPhoneAuthPluginTest {
    private DartExecutor dart;
    private List<Object> events;

    @Before
    public void start() {
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
        events = dart.listen(AliEventPlugin.CHANNEL_NAME, null);
    }

    private static HashMap<String, Object> args(Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private DartExecutor.Answer call(String method, Object arguments) {
        return dart.invokeMethod("ali_phone_auth_plugin", method, arguments);
    }

    private static String code(Object json) throws Exception {
        return new JSONObject((String) json).getString("code");
    }

    private void getTokens() {
        HashMap<String, Object> theme = args("navBgColor", "#FFFFFF");
        assertFalse(call("getToken", args("timeout", 5, "uiTheme", theme)).answered);
        assertFalse(call("getSignUpToken", args("timeout", 5, "uiTheme", theme)).answered);
    }

    @Test
    public void withSecretKeyEveryStepSucceeds() throws Exception {
        assertEquals("600024", code(call("init", args("secretKey", "key", "enableLog", true)).value));
        assertEquals("600024", code(call("checkEnv", args("authType", 2)).value));
        assertTrue(call("preLogin", args("timeout", 5)).answered);

        getTokens();
        assertEquals(2, events.size());
        for (Object event : events) {
            assertEquals("600000", code(event));
            assertFalse(new JSONObject((String) event).getString("token").isEmpty());
        }

        assertEquals(0, call("queryCheckBoxIsChecked", null).value);
        assertTrue(call("dismissLogin", null).answered);
    }

    @Test
    public void withoutSecretKeyEveryStepFails() throws Exception {
        assertEquals("600017", code(call("init", args("secretKey", null, "enableLog", false)).value));
        assertEquals("600017", code(call("checkEnv", args("authType", 2)).value));
        assertTrue(call("preLogin", args("timeout", 5)).answered);

        getTokens();
        assertEquals(2, events.size());
        for (Object event : events) {
            assertEquals("600017", code(event));
        }
    }
}
