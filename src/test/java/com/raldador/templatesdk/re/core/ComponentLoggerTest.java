package com.raldador.templatesdk.re.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import debug.DebugSwitch;

@RunWith(RobolectricTestRunner.class)
public class ComponentLoggerTest {

    @After
    public void off() {
        ComponentLogger.level = ComponentLogger.LogLevel.OFF;
    }

    @Test
    public void logsAtAndAboveItsLevelWithTheCallersName() {
        ComponentLogger.logError("hidden");
        ComponentLogger.setLevel(ComponentLogger.LogLevel.INFO);
        ComponentLogger.logError("e");
        ComponentLogger.logInfo(null);
        ComponentLogger.logDebug("d");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("YTNativeEvolution");
        assertEquals(2, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("ComponentLoggerTest: e", logs.get(0).msg);
        assertEquals("ComponentLoggerTest: <null>", logs.get(1).msg);
        assertTrue(DebugSwitch.enabled);
    }
}
