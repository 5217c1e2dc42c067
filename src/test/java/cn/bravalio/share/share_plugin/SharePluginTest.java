package cn.bravalio.share.share_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Looper;

import app.turbo.MainActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {
    private DartExecutor dart;
    private Application app;

    @Before
    public void start() {
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
        app = RuntimeEnvironment.getApplication();
    }

    private DartExecutor.Answer shareAndChoose(Intent chosen) throws IntentSender.SendIntentException {
        DartExecutor.Answer answer = dart.invokeMethod("share_plugin", "share", Map.of("text", "hello", "title", "Share"));
        assertFalse(answer.answered);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
        IntentSender sender = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        sender.sendIntent(app, 0, chosen, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    @Test
    public void shareAnswersWithTheChosenApp() throws Exception {
        DartExecutor.Answer answer = shareAndChoose(new Intent()
                .putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("com.example.chat", "com.example.chat.Send")));
        assertEquals(Map.of("platform", "com.example.chat", "status", 1), answer.value);
    }

    @Test
    public void shareWithoutChosenComponentAnswersUnknown() throws Exception {
        assertEquals(Map.of("platform", "unknown", "status", 1), shareAndChoose(new Intent()).value);
    }
}
