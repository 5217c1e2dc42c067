package com.sy.adsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Ad images: ImageLoader fetches over HTTP through PicFlowLoader, RequestQueue and the caches.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private String base;

    @Before
    public void setUp() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366ff);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] body = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img.png", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        SdkEntry.instance = null;
    }

    @After
    public void tearDown() {
        server.stop(0);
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
        ImageLoader.loadInto(view, base + "/img.png", into(box));
        assertEquals("ok", await(box));
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(6, shown.getWidth());
        assertEquals(4, shown.getHeight());

        // the second load of the URL comes from the memory cache, the disk cache holds a copy
        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        Object[] box2 = new Object[1];
        ImageLoader.loadInto(second, base + "/img.png", into(box2));
        assertEquals("ok", await(box2));
        assertNotNull(second.getDrawable());
        assertEquals(1, hits.get());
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
