/*
 * Tests WebImage loading and its disk cache against a loopback server that serves one 8 by 6 PNG
 * and counts requests. One test loads the image from a file URI and over HTTP, then expects a
 * repeat HTTP load to come from the cache and a load after clear to fetch again. The other runs
 * SmartImageTask directly to see how failure and cancellation reach its handler.
 */
package com.ox.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WebImageCacheTest {

    private Context context;
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private byte[] png;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image encoded by ImageIO gives real PNG bytes that the Android decoder
        // reads, so the decoded width of 8 can be checked.
        ImageIO.write(image, "png", out);
        png = out.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cover.png", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.incrementAndGet();
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(png);
                }
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // The disk cache sits in the app cache directory and outlives each test, so it is emptied
        // here before the next test.
        new WebImageCache(context).clear();
    }

    @Test
    public void imagesLoadOnceFromFileAndHttpUntilCleared() throws Exception {
        File file = new File(context.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png);
        }
        Bitmap fromFile = new WebImage(file.toURI().toString()).getBitmap(context);
        assertNotNull(fromFile);
        assertEquals(8, fromFile.getWidth());

        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cover.png";
        assertNotNull(new WebImage(url).getBitmap(context));
        // The repeat load of the same URL must not reach the server, so the request count stays at
        // 1.
        assertNotNull(new WebImage(url).getBitmap(context));
        assertEquals(1, requests.get());

        File diskCache = new File(context.getCacheDir(), "web_image_cache");
        // Two entries exist after the file and HTTP loads. clear must delete every file but keep
        // the folder, because listFiles is read again straight after it.
        assertEquals(2, diskCache.listFiles().length);
        new WebImageCache(context).clear();
        assertEquals(0, diskCache.listFiles().length);
        assertNotNull(new WebImage(url).getBitmap(context));
        assertEquals(2, requests.get());
    }

    @Test
    public void aFailedLoadCompletesWithNullAndACancelledOneNotAtAll() {
        // The result is preset to a non-null bitmap, so the null assertion below proves the
        // handler was called with null rather than never called.
        final Bitmap[] result = {Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)};
        final AtomicInteger calls = new AtomicInteger();
        SmartImageTask.OnCompleteHandler handler = new SmartImageTask.OnCompleteHandler() {
            @Override
            public void onComplete(Bitmap bitmap) {
                calls.incrementAndGet();
                result[0] = bitmap;
            }
        };
        String missing = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png";

        SmartImageTask failed = new SmartImageTask(context, new WebImage(missing));
        failed.setOnCompleteHandler(handler);
        // run executes on the test thread, and idling the main looper lets any completion posted
        // there run before the count is checked.
        failed.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.get());
        assertNull(result[0]);

        SmartImageTask cancelled = new SmartImageTask(context, new WebImage(missing));
        cancelled.setOnCompleteHandler(handler);
        // Cancelling before run must suppress the handler, so the count stays at 1 from the failed
        // load.
        cancelled.cancel();
        cancelled.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.get());
    }
}
