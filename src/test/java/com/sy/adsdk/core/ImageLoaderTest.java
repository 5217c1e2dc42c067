package com.sy.adsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.adserver.AdServer;

/**
 * Ad images: ImageLoader fetches them from the ad server stand-in through PicFlowLoader, RequestQueue
 * and the caches.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private AdServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = AdServer.start(18660, new File("stubs/adserver.json"));
        base = "http://127.0.0.1:18660/files";
        SdkEntry.instance = null;
    }

    private static Object await(Object[] box) throws InterruptedException {
        for (int i = 0; i < 500 && box[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return box[0];
    }

    private static ImageLoader.ImageCallback into(Object[] box) {
        return new ImageLoader.ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                box[0] = "ok";
            }

            @Override
            public void onFailure(Throwable e) {
                box[0] = e;
            }
        };
    }

    @Test
    public void loadIntoShowsTheServedImageAndCachesIt() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        Object[] box = new Object[1];
        int fetched = server.bodies("/files/ad.png").size();
        ImageLoader.loadInto(view, base + "/ad.png", into(box));
        assertEquals("ok", await(box));
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        Bitmap served = BitmapFactory.decodeFile("stubs/adserver-files/ad.png");
        assertEquals(served.getWidth(), shown.getWidth());
        assertEquals(served.getHeight(), shown.getHeight());

        // the second load of the URL comes from the memory cache, the disk cache holds a copy
        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        Object[] box2 = new Object[1];
        ImageLoader.loadInto(second, base + "/ad.png", into(box2));
        assertEquals("ok", await(box2));
        assertNotNull(second.getDrawable());
        assertEquals(fetched + 1, server.bodies("/files/ad.png").size());
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "syad/image");
        assertEquals(1, dir.listFiles().length);
    }

    @Test
    public void missingImageReportsFailureAndShowsNothing() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        Object[] box = new Object[1];
        ImageLoader.loadInto(view, base + "/none.png", into(box));
        assertTrue(await(box) instanceof Throwable);
        assertNull(view.getDrawable());
    }

    @Test
    public void diskCacheDropsTheLeastRecentlyUsedPastItsSize() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lru");
        DiskCache cache = DiskCache.open(dir, 1, 1, 10);
        for (String key : new String[]{"a", "b", "c"}) {
            DiskCache.Editor editor = cache.edit(key);
            editor.newOutputStream(0).write(new byte[4]);
            DiskCache.completeEdit(cache, editor, true);
            if (key.equals("b")) {
                cache.get("a");
            }
        }
        assertNotNull(cache.get("a"));
        assertNull(cache.get("b"));
        assertNotNull(cache.get("c"));
        assertEquals(8, cache.size);
    }
}
