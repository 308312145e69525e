/*
 * Each download runs on the shared executor under a lock, so only one download for the URL writes
 * at a time. Stopping uses a generation counter instead of interruption: start and stop bump it,
 * and each read loop checks it between buffers. Every report (start, progress, finish, error,
 * forbidden) goes to the listener the manager holds for the URL, looked up again at each report. A
 * plain download keeps the expected total in a ".length" file beside the data, so a later run can
 * tell a complete file from a partial one.
 */
package com.ox.videocache;

import com.ox.videocache.listener.IVideoCacheListener;
import com.ox.videocache.model.VideoCacheInfo;
import com.ox.videocache.utils.ProxyCacheUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Downloads one URL into its cache folder. A plain video is kept as one file that grows as a
 * contiguous prefix, so a stopped task goes on later with a Range request from its size. An HLS
 * playlist is cached segment by segment, and "<md5>_local.m3u8" pointing at them is written when
 * all are there.
 */
class VideoCacheTask {

    /**
     * Bytes read per step. The generation is checked between steps, so a stop takes effect once
     * the read in progress returns.
     */
    private static final int BUFFER_SIZE = 16 * 1024;

    private final VideoCacheInfo info;
    private final VideoCacheConfig config;
    private final VideoProxyCacheManager manager;
    private final ExecutorService executor;
    private final File dir;
    private final Object downloadLock = new Object();
    /**
     * Each start and stop moves the generation on; a download runs while its generation is current.
     */
    private volatile int generation = 0;
    /**
     * Guarded by the task's monitor. It is true from start until the download it launched ends, or
     * until a stop.
     */
    private boolean running = false;

    VideoCacheTask(String url, VideoCacheConfig config, VideoProxyCacheManager manager, ExecutorService executor) {
        String md5 = ProxyCacheUtils.computeMD5(url);
        this.dir = new File(config.getFilePath(), md5);
        this.info = new VideoCacheInfo(url, md5, dir.getAbsolutePath(),
                isPlaylist(url) ? VideoCacheInfo.TYPE_HLS : VideoCacheInfo.TYPE_PLAIN);
        this.config = config;
        this.manager = manager;
        this.executor = executor;
    }

    synchronized void start() {
        // A start while a download is pending or running does nothing, so repeated starts do not
        // queue extra downloads.
        if (running) {
            return;
        }
        running = true;
        // The new generation is captured before submitting, so the queued run can tell whether a
        // later stop or start has replaced it.
        final int current = ++generation;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(current);
            }
        });
    }

    synchronized void stop() {
        // Bumping the generation makes the running loop see a mismatch at its next buffer and
        // leave; files already written are kept.
        generation++;
        running = false;
    }

    private boolean isCurrent(int gen) {
        return gen == generation;
    }

    private void download(int gen) {
        // A download that was stopped and started again waits here until the older one has left.
        synchronized (downloadLock) {
            try {
                // A run superseded while queued or while waiting for the lock returns without
                // touching files or listeners.
                if (!isCurrent(gen)) {
                    return;
                }
                dir.mkdirs();
                // Touching the folder marks it as recently used, which the manager's cache
                // trimming reads through lastModified.
                dir.setLastModified(System.currentTimeMillis());
                IVideoCacheListener listener = manager.listenerFor(info.getVideoUrl());
                if (listener != null) {
                    listener.onCacheStart(info);
                }
                if (!info.getVideoUrl().startsWith("http")) {
                    // A local file plays as it is; there is nothing to cache.
                    if (listener != null) {
                        listener.onCacheForbidden(info);
                    }
                } else if (info.getVideoType() == VideoCacheInfo.TYPE_HLS) {
                    downloadPlaylist(gen);
                } else {
                    downloadFile(gen);
                }
            } catch (IOException e) {
                // An error from a stopped run is not reported, since the stop ended that run.
                if (isCurrent(gen)) {
                    IVideoCacheListener listener = manager.listenerFor(info.getVideoUrl());
                    if (listener != null) {
                        listener.onCacheError(info, String.valueOf(e), -1);
                    }
                }
            } finally {
                synchronized (this) {
                    // Only the current run clears running, so a superseded run cannot clear the
                    // flag a newer start has set.
                    if (isCurrent(gen)) {
                        running = false;
                    }
                }
            }
        }
    }

    private void downloadFile(int gen) throws IOException {
        File file = new File(dir, info.getMd5() + ".video");
        // The data file's size is the cached prefix, because bytes are only ever appended in
        // order.
        long prefix = file.length();
        long total = readTotal(dir, info.getMd5());
        info.setCachedSize(prefix);
        // The file is complete when a total was recorded earlier and the prefix has reached it.
        // For example, with a total of 5000000 and a prefix of 5000000, finished is reported
        // without any request.
        if (total > 0 && prefix >= total) {
            finished();
            return;
        }
        HttpURLConnection conn = openConnection(info.getVideoUrl(), prefix, config);
        try {
            int code = conn.getResponseCode();
            if (code >= 400) {
                error("HTTP " + code, code);
                return;
            }
            if (code != HttpURLConnection.HTTP_PARTIAL && prefix > 0) {
                // The origin ignored the Range: the whole file comes again.
                prefix = 0;
                // Opening without append truncates the data file to zero length.
                new FileOutputStream(file).close();
            }
            // A 206 answer to "bytes=1000-" with Content-Range "bytes 1000-4999/5000" gives a
            // total of 5000; a 200 answer gives its Content-Length.
            total = totalLength(conn, prefix);
            // An unknown or zero length cannot be checked for completion, so the URL is reported
            // as not cacheable.
            if (total <= 0) {
                IVideoCacheListener listener = manager.listenerFor(info.getVideoUrl());
                if (listener != null) {
                    listener.onCacheForbidden(info);
                }
                return;
            }
            writeTotal(dir, info.getMd5(), total);
            long cached = prefix;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, true);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                // The generation is checked before each read, so a stop ends the loop without
                // reading further and leaves a valid prefix on disk.
                while (isCurrent(gen) && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    cached += n;
                    info.setCachedSize(cached);
                    IVideoCacheListener listener = manager.listenerFor(info.getVideoUrl());
                    if (listener != null) {
                        listener.onCacheProgress(info);
                    }
                }
            } finally {
                out.close();
            }
            // A stopped run ends silently, and the next start picks up from the file's size.
            if (!isCurrent(gen)) {
                return;
            }
            if (cached >= total) {
                finished();
            } else {
                error("the origin closed the connection after " + cached + " of " + total + " bytes", -1);
            }
        } finally {
            conn.disconnect();
        }
    }

    private void downloadPlaylist(int gen) throws IOException {
        String playlistUrl = info.getVideoUrl();
        // A master playlist is read first, then replaced by its first listed stream, resolved
        // against the master's URL.
        List<String> lines = readLines(playlistUrl);
        String variant = firstVariant(lines);
        if (variant != null) {
            playlistUrl = URI.create(playlistUrl).resolve(variant).toString();
            lines = readLines(playlistUrl);
        }
        if (!lines.contains("#EXT-X-ENDLIST")) {
            // A live playlist never ends, so it cannot be cached.
            IVideoCacheListener listener = manager.listenerFor(info.getVideoUrl());
            if (listener != null) {
                listener.onCacheForbidden(info);
            }
            return;
        }
        StringBuilder local = new StringBuilder();
        long cached = 0;
        int index = 0;
        for (String line : lines) {
            // Tags and blank lines are copied unchanged into the local playlist; any other line is
            // a segment URI.
            if (line.isEmpty() || line.startsWith("#")) {
                local.append(line).append('\n');
                continue;
            }
            // Segments are named by their order in the playlist (0.ts, 1.ts and so on), so a rerun
            // finds the ones already fetched by position.
            File segment = new File(dir, (index++) + ".ts");
            // An existing .ts file is complete, because a segment is written under a .part name
            // and only renamed after the copy loop ends.
            if (!segment.exists()) {
                File part = new File(dir, segment.getName() + ".part");
                HttpURLConnection conn = openConnection(URI.create(playlistUrl).resolve(line).toString(), 0, config);
                try {
                    int code = conn.getResponseCode();
                    if (code >= 400) {
                        error("HTTP " + code, code);
                        return;
                    }
                    copy(conn.getInputStream(), part, gen);
                } finally {
                    conn.disconnect();
                }
                // A stop during the copy leaves the .part file and ends the run, to be rewritten
                // from the start next time; a failed rename also ends the run.
                if (!isCurrent(gen) || !part.renameTo(segment)) {
                    return;
                }
            }
            // The cached size counts segments up to and including this one, whether fetched now or
            // earlier.
            cached += segment.length();
            info.setCachedSize(cached);
            IVideoCacheListener listener = manager.listenerFor(info.getVideoUrl());
            if (listener != null) {
                listener.onCacheProgress(info);
            }
            // Each segment line becomes a file URI pointing at the local copy.
            local.append(segment.toURI()).append('\n');
        }
        // The local playlist is written only after the loop has passed every segment.
        OutputStream out = new FileOutputStream(new File(dir, info.getMd5() + "_local.m3u8"));
        try {
            out.write(local.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
        finished();
    }

    private void copy(InputStream in, File file, int gen) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while (isCurrent(gen) && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    private List<String> readLines(String url) throws IOException {
        HttpURLConnection conn = openConnection(url, 0, config);
        try {
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            List<String> lines = new ArrayList<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are trimmed, so the ENDLIST check and the tag tests see them without
                // surrounding whitespace.
                lines.add(line.trim());
            }
            return lines;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * The first stream of a master playlist, or null for a media playlist.
     */
    private static String firstVariant(List<String> lines) {
        // The stream URI follows its tag line, so the last line is never examined as a tag.
        for (int i = 0; i < lines.size() - 1; i++) {
            if (lines.get(i).startsWith("#EXT-X-STREAM-INF")) {
                return lines.get(i + 1);
            }
        }
        return null;
    }

    private void finished() {
        IVideoCacheListener listener = manager.listenerFor(info.getVideoUrl());
        if (listener != null) {
            listener.onCacheFinished(info);
        }
    }

    private void error(String message, int code) {
        IVideoCacheListener listener = manager.listenerFor(info.getVideoUrl());
        if (listener != null) {
            listener.onCacheError(info, message, code);
        }
    }

    static boolean isPlaylist(String url) {
        // Only the path is tested, so a query string does not hide the extension: a path ending in
        // "/a/index.M3U8" followed by "?t=1" still counts as a playlist.
        String path = URI.create(url).getPath();
        return path != null && path.toLowerCase().endsWith(".m3u8");
    }

    /**
     * A GET of url from byte `from` on, with the config's timeouts.
     */
    static HttpURLConnection openConnection(String url, long from, VideoCacheConfig config) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(config.getConnTimeOut());
        conn.setReadTimeout(config.getReadTimeOut());
        // An offset of 0 sends no Range header and asks for the whole resource.
        if (from > 0) {
            conn.setRequestProperty("Range", "bytes=" + from + "-");
        }
        return conn;
    }

    /**
     * The whole length of the resource, from a 206's Content-Range or a 200's Content-Length;
     * -1 when the response does not say.
     */
    static long totalLength(HttpURLConnection conn, long from) throws IOException {
        if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
            String range = conn.getHeaderField("Content-Range");
            int slash = range == null ? -1 : range.lastIndexOf('/');
            if (slash < 0 || range.endsWith("*")) {
                return -1;
            }
            return Long.parseLong(range.substring(slash + 1).trim());
        }
        // getContentLengthLong returns -1 when the header is missing.
        return conn.getContentLengthLong();
    }

    static long readTotal(File dir, String md5) {
        File file = new File(dir, md5 + ".length");
        // -1 means no total was recorded; unreadable or non-numeric contents give -1 as well.
        if (!file.exists()) {
            return -1;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            try {
                return Long.parseLong(reader.readLine().trim());
            } finally {
                reader.close();
            }
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    private static void writeTotal(File dir, String md5, long total) throws IOException {
        // The total is stored as decimal text, the form readTotal parses back.
        OutputStream out = new FileOutputStream(new File(dir, md5 + ".length"));
        try {
            out.write(String.valueOf(total).getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }
}
