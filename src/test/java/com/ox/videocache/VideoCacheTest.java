/*
 * Tests the video cache end to end against a loopback HttpServer that acts as the origin for a
 * fixed 2 MB video. The server honours open-ended Range headers and logs each one, so tests can
 * check where the cache resumed and whether it contacted the origin at all. Preloads go through
 * PreloadManager, playback goes through its proxy URL, and pause, resume and errors go through
 * VideoProxyCacheManager listeners. Cache files are found by the MD5 of the full URL, and each
 * test uses its own query tag so that tests never share files or task state.
 */
package com.ox.videocache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ox.videocache.listener.IVideoCacheListener;
import com.ox.videocache.model.VideoCacheInfo;
import com.ox.videocache.utils.ProxyCacheUtils;
import com.ox.videocache.utils.StorageUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** The cache and its proxy against an origin on loopback that the test runs. */
@RunWith(RobolectricTestRunner.class)
public class VideoCacheTest {

    /**
     * At 2 MiB, the video is well past the 512 KB where a preload stops, so both the cached prefix
     * and the remaining tail are non-empty.
     */
    private static final int SIZE = 2 * 1024 * 1024;

    private final byte[] video = new byte[SIZE];
    /**
     * Holds the Range header of each origin request in arrival order, with a missing header stored
     * as the text "null". A copy-on-write list is used because the server thread adds entries
     * while the test thread reads them.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer origin;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The fixed seed gives the same bytes in every run, so a failed array comparison points at
        // the cache, not at the data.
        new Random(7).nextBytes(video);
        origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.incrementAndGet();
                String path = exchange.getRequestURI().getPath();
                String range = exchange.getRequestHeaders().getFirst("Range");
                ranges.add(String.valueOf(range));
                try (OutputStream body = exchange.getResponseBody()) {
                    if (path.equals("/live.mp4")) {
                        // A length of 0 makes HttpServer send a chunked body with no
                        // Content-Length, and the test expects the cache to report this stream as
                        // forbidden.
                        exchange.sendResponseHeaders(200, 0);
                        body.write(video, 0, 1024);
                    } else if (!path.equals("/video.mp4")) {
                        exchange.sendResponseHeaders(404, -1);
                    } else if (range != null) {
                        // Only the start of the range is parsed, and index 6 is just past
                        // "bytes=". For example, "bytes=524288-" gives 524288, and the reply is a
                        // 206 with "bytes 524288-2097151/2097152" and the whole tail from that
                        // point.
                        int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (SIZE - 1) + "/" + SIZE);
                        exchange.sendResponseHeaders(206, SIZE - from);
                        body.write(video, from, SIZE - from);
                    } else {
                        exchange.sendResponseHeaders(200, SIZE);
                        body.write(video);
                    }
                } catch (IOException clientLeft) {
                    // The cache stopped reading.
                }
            }
        });
        origin.start();
        context = RuntimeEnvironment.getApplication();
        PreloadManager.getInstance().initProxy(context);
    }

    @After
    public void tearDown() {
        origin.stop(0);
    }

    private String url(String path, String tag) {
        // The t tag makes each test's URL distinct, and with it the MD5-named cache folder.
        return "http://127.0.0.1:" + origin.getAddress().getPort() + path + "?t=" + tag;
    }

    private File cacheFile(String url) {
        String md5 = ProxyCacheUtils.computeMD5(url);
        // A cached video lives in a folder named by the MD5 of the whole URL, query included,
        // under the configured path, in a file named by that MD5 plus ".video".
        return new File(new File(ProxyCacheUtils.getConfig().getFilePath(), md5), md5 + ".video");
    }

    private static void waitFor(String what, Check check) throws Exception {
        // Polls every 20 ms for up to 10 seconds and then fails with an AssertionError that names
        // what it was waiting for.
        long deadline = System.currentTimeMillis() + 10000;
        while (!check.done()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Caches the whole video of url, as the playing item is. */
    private File cacheWhole(String url) throws Exception {
        PreloadManager.getInstance().startPreloadTask(url, 0);
        final File file = cacheFile(url);
        waitFor("the whole file", new Check() {
            @Override
            public boolean done() {
                return file.length() == SIZE;
            }
        });
        return file;
    }

    private interface Check {
        boolean done() throws Exception;
    }

    private static byte[] get(String url, String range, int expectedCode) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            conn.setRequestProperty("Range", range);
        }
        // The status is asserted before reading, because getInputStream throws on error codes. The
        // body is then read to its end in 8 KB chunks.
        assertEquals(expectedCode, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void aPreloadStopsPast512KbAndTheProxyFetchesTheRest() throws Exception {
        final String url = url("/video.mp4", "preload");
        PreloadManager.getInstance().addCache(url, 0);
        final File file = cacheFile(url);
        waitFor("512 KB", new Check() {
            @Override
            public boolean done() {
                return file.length() > 512 * 1024;
            }
        });
        // The pause lets any write still in flight land. A settled size under 600 KB then shows
        // that the preload stopped soon after 512 KB.
        Thread.sleep(300);
        long prefix = file.length();
        assertTrue("cached " + prefix, prefix < 600 * 1024);

        // The proxy must still return all 2 MB. The last origin request must start exactly at the
        // cached prefix, and the file must not grow during this playback.
        assertArrayEquals(video, get(PreloadManager.getInstance().getPlayUrl(url), null, 200));
        assertEquals("bytes=" + prefix + "-", ranges.get(ranges.size() - 1));
        assertEquals(prefix, file.length());
    }

    @Test
    public void aFullCacheIsServedByTheProxyAlone() throws Exception {
        final String url = url("/video.mp4", "full");
        final File file = cacheWhole(url);
        // The origin request count must be unchanged after the three proxy reads, so all three
        // must be served from the file.
        int before = requests.get();
        String proxyUrl = PreloadManager.getInstance().getPlayUrl(url);
        assertTrue(proxyUrl, proxyUrl.startsWith("http://127.0.0.1:"));

        assertArrayEquals(video, get(proxyUrl, null, 200));
        // A closed range returns exactly bytes 1000 to 1999, and an open range starting at SIZE
        // minus 10 returns the last 10 bytes.
        assertArrayEquals(Arrays.copyOfRange(video, 1000, 2000), get(proxyUrl, "bytes=1000-1999", 206));
        assertArrayEquals(Arrays.copyOfRange(video, SIZE - 10, SIZE), get(proxyUrl, "bytes=" + (SIZE - 10) + "-", 206));
        assertEquals(before, requests.get());
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void commandsQueuedTogetherEachRunAsGiven() throws Exception {
        String url = url("/video.mp4", "queued");
        // One thread runs tasks in submission order. The first task blocks on the latch, so
        // startProxy and seekTo are both queued before either of them runs.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        final CountDownLatch gate = new CountDownLatch(1);
        executor.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                gate.await();
                return null;
            }
        });
        PreloadTask task = new PreloadTask();
        task.mRawUrl = url;
        task.startProxy(executor);
        task.seekTo(executor, 0.5f);
        // Opening the gate runs the two queued commands back to back, and together they must still
        // cache the whole file.
        gate.countDown();
        final File file = cacheFile(url);
        waitFor("the whole file", new Check() {
            @Override
            public boolean done() {
                return file.length() == SIZE;
            }
        });
        executor.shutdown();
    }

    @Test
    public void aPausedTaskResumesFromItsPrefix() throws Exception {
        final String url = url("/video.mp4", "pause");
        final VideoProxyCacheManager manager = VideoProxyCacheManager.getInstance();
        final AtomicInteger finished = new AtomicInteger();
        // The array and the atomic counter let listener callbacks, which run off the test thread,
        // record values that the test thread reads afterwards.
        final long[] pausedAt = {0};
        manager.addCacheListener(url, new Listener() {
            @Override
            public void onCacheProgress(VideoCacheInfo info) {
                if (pausedAt[0] == 0 && info.getCachedSize() > 256 * 1024) {
                    pausedAt[0] = info.getCachedSize();
                    // Only the first progress past 256 KB pauses the task and records its size,
                    // because pausedAt is no longer 0 after that.
                    manager.pauseCacheTask(url);
                }
            }

            @Override
            public void onCacheFinished(VideoCacheInfo info) {
                finished.incrementAndGet();
            }
        });
        manager.startRequestVideoInfo(url);
        waitFor("the pause", new Check() {
            @Override
            public boolean done() {
                return pausedAt[0] > 0;
            }
        });
        // After the settle time, the file must hold exactly the size seen at the pause and no
        // finish may have been reported.
        Thread.sleep(300);
        File file = cacheFile(url);
        assertEquals(pausedAt[0], file.length());
        assertEquals(0, finished.get());

        manager.resumeCacheTask(url);
        waitFor("the end", new Check() {
            @Override
            public boolean done() {
                return finished.get() == 1;
            }
        });
        // Resuming must ask the origin for the range starting at the paused size and must end with
        // the exact video bytes, which shows the prefix was kept and appended to.
        assertEquals("bytes=" + pausedAt[0] + "-", ranges.get(ranges.size() - 1));
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        manager.releaseProxyReleases(url);
    }

    @Test
    public void originErrorsAndEndlessStreamsReachTheListener() throws Exception {
        final String missing = url("/missing.mp4", "error");
        final String live = url("/live.mp4", "live");
        final List<String> events = new CopyOnWriteArrayList<>();
        VideoProxyCacheManager manager = VideoProxyCacheManager.getInstance();
        manager.addCacheListener(missing, new Listener() {
            @Override
            public void onCacheError(VideoCacheInfo info, String error, int errorCode) {
                events.add("error " + errorCode);
            }
        });
        manager.addCacheListener(live, new Listener() {
            @Override
            public void onCacheForbidden(VideoCacheInfo info) {
                events.add("forbidden");
            }
        });
        // The 404 must reach onCacheError with code 404 and the chunked stream must reach
        // onCacheForbidden. File.length is 0 whether the live file is empty or was never created.
        manager.startRequestVideoInfo(missing);
        manager.startRequestVideoInfo(live);
        waitFor("both events", new Check() {
            @Override
            public boolean done() {
                return events.size() == 2;
            }
        });
        assertTrue(events.toString(), events.contains("error 404") && events.contains("forbidden"));
        assertEquals(0, cacheFile(live).length());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        final String url = url("/video.mp4", "clear");
        final File file = cacheWhole(url);
        // The folder must remain but be empty, and getPlayUrl then returns the raw URL, whereas a
        // full cache gave a proxy URL.
        PreloadManager.getInstance().clearCache();
        File folder = StorageUtils.getVideoFileDir(context);
        assertTrue(folder.isDirectory());
        assertEquals(0, folder.list().length);
        assertEquals(url, PreloadManager.getInstance().getPlayUrl(url));
    }

    /** Listens to nothing unless a test overrides it. */
    private static class Listener implements IVideoCacheListener {
        @Override
        public void onCacheStart(VideoCacheInfo info) {
        }

        @Override
        public void onCacheProgress(VideoCacheInfo info) {
        }

        @Override
        public void onCacheError(VideoCacheInfo info, String error, int errorCode) {
        }

        @Override
        public void onCacheForbidden(VideoCacheInfo info) {
        }

        @Override
        public void onCacheFinished(VideoCacheInfo info) {
        }
    }
}
