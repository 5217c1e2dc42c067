package com.engine.turbo.tbad;

import static org.junit.Assert.assertEquals;

import com.windmill.sdk.WindMillAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TbAdInitializerTest {

    @Test
    public void startsWindMillWithTheAppIdAndFailsWithout() {
        List<String> results = new ArrayList<>();
        TbAdInitializer.InitCallback callback = new TbAdInitializer.InitCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFail(String error) {
                results.add("fail");
            }
        };
        Map<String, Object> extras = new HashMap<>();
        extras.put("app_id", "w100");
        TbAdInitializer.getInstance().initialize(RuntimeEnvironment.getApplication(), extras, callback);
        TbAdInitializer.getInstance().initialize(RuntimeEnvironment.getApplication(), new HashMap<>(), callback);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("success", "fail"), results);
        assertEquals("w100", WindMillAd.sharedAds().appId);
    }
}
