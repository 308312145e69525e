/*
 * Binds a server socket to a free loopback port and runs an acceptor thread that hands each
 * connection to the given executor. Each connection carries one HTTP request. serve parses the
 * request line and any Range header. respond then chooses a source: a cached local playlist, a
 * complete cached video, or the cached prefix spliced with the origin's remainder. The static
 * helpers write the headers and copy the bytes. The cache folder and file names come from the MD5
 * of the raw URL, and every response ends by closing the connection.
 */
package com.ox.videocache;

import com.ox.videocache.utils.ProxyCacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

/**
 * The local HTTP proxy on 127.0.0.1. A GET of a proxy URL (see ProxyCacheUtils.getProxyUrl) is
 * answered from the cached prefix of the raw URL, and what lies past it is fetched from the origin
 * as it is sent, so a partly cached video plays whole. Range requests are answered with 206.
 */
class VideoProxyServer {

    /**
     * One 16 KiB buffer is allocated per copy call, shared by neither helper nor thread.
     */
    private static final int BUFFER_SIZE = 16 * 1024;

    private final ServerSocket serverSocket;
    private final ExecutorService executor;

    VideoProxyServer(ExecutorService executor) throws IOException {
        this.executor = executor;
        // Port 0 lets the system pick a free port, so callers must read getPort after
        // construction. The backlog is 50, and the socket is bound only to the loopback address.
        this.serverSocket = new ServerSocket(0, 50, InetAddress.getByName(ProxyCacheUtils.LOCAL_HOST));
        // The accept loop runs on its own thread, so the constructor returns at once.
        Thread acceptor = VideoProxyCacheManager.daemonThreads("video-proxy").newThread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        });
        acceptor.start();
    }

    int getPort() {
        return serverSocket.getLocalPort();
    }

    private void accept() {
        // Any IOException from accept ends the loop, including the one thrown once the socket is
        // closed.
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                // Each connection is served on the executor, so a long stream does not hold up
                // accepting the next player request.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            // A request line looks like "GET /<md5>/a.mp4?url=... HTTP/1.1". The header loop stops
            // at the blank line or at end of stream, keeps only Range, and a later Range replaces
            // an earlier one.
            String requestLine = readLine(in);
            String range = null;
            String header;
            while ((header = readLine(in)) != null && !header.isEmpty()) {
                if (header.toLowerCase(Locale.US).startsWith("range:")) {
                    // substring(6) drops the six characters of "range:", so "Range: bytes=100-"
                    // gives "bytes=100-".
                    range = header.substring(6).trim();
                }
            }
            // A missing request line gives no parts, so url is null and the check below stops
            // before reading parts[0].
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            String url = parts.length > 1 ? rawUrl(parts[1]) : null;
            if (url == null || !(parts[0].equals("GET") || parts[0].equals("HEAD"))) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            // HEAD gets the same status and headers as GET but no body.
            respond(url, range, parts[0].equals("HEAD"), out);
            out.flush();
        } catch (IOException e) {
            // The player went away, or the origin failed while sending: the connection just ends.
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void respond(String url, String range, boolean head, OutputStream out) throws IOException {
        VideoCacheConfig config = ProxyCacheUtils.getConfig();
        String md5 = ProxyCacheUtils.computeMD5(url);
        File dir = new File(config.getFilePath(), md5);
        long start = 0;
        long end = -1;
        // split with limit -1 keeps the trailing empty field: "bytes=100-199" gives start 100, end
        // 199, and "bytes=100-" gives start 100, end -1, which means up to the last byte.
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            start = bounds[0].isEmpty() ? 0 : Long.parseLong(bounds[0].trim());
            end = bounds.length < 2 || bounds[1].trim().isEmpty() ? -1 : Long.parseLong(bounds[1].trim());
        }

        // A local playlist takes precedence over the plain video file of the same URL.
        File playlist = new File(dir, md5 + "_local.m3u8");
        if (playlist.exists()) {
            sendFile(playlist, "application/vnd.apple.mpegurl", range != null, start, end, head, out);
            return;
        }
        File file = new File(dir, md5 + ".video");
        // File.length is 0 for a missing file, so prefix 0 means nothing is cached yet.
        long prefix = file.length();
        long total = VideoCacheTask.readTotal(dir, md5);
        // The cached file is served alone only when a positive recorded total is known and the
        // prefix has reached it.
        if (total > 0 && prefix >= total) {
            sendFile(file, "video/mp4", range != null, start, end, head, out);
            return;
        }

        // The origin sends what lies past the cached prefix.
        long from = Math.max(start, prefix);
        // Example: with 1000 bytes cached, "bytes=200-" asks the origin from 1000, while
        // "bytes=5000-" asks it from 5000 and uses no cached bytes.
        HttpURLConnection conn = VideoCacheTask.openConnection(url, from, config);
        try {
            int code = conn.getResponseCode();
            // Origin status codes of 400 and above are passed to the player with an empty body.
            if (code >= 400) {
                out.write(("HTTP/1.1 " + code + " Origin Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                return;
            }
            // A 206 means the origin body already starts at from. Otherwise it starts at byte 0,
            // and the first from bytes are skipped below.
            boolean partial = code == HttpURLConnection.HTTP_PARTIAL;
            total = VideoCacheTask.totalLength(conn, partial ? from : 0);
            String type = conn.getContentType() == null ? "video/mp4" : conn.getContentType();
            InputStream origin = conn.getInputStream();
            if (!partial) {
                skipFully(origin, from);
            }
            if (total < 0) {
                // An endless stream: no length, sent as it comes.
                writeHeaders(out, 200, type, -1, null);
                if (!head) {
                    copy(origin, out, Long.MAX_VALUE);
                }
                return;
            }
            // Example: total 10000 and "bytes=200-" give end 9999, Content-Length 9800 and
            // Content-Range "bytes 200-9999/10000".
            if (end < 0 || end >= total) {
                end = total - 1;
            }
            writeHeaders(out, range != null ? 206 : 200, type, end - start + 1,
                    range != null ? "bytes " + start + "-" + end + "/" + total : null);
            if (head) {
                return;
            }
            // With prefix 1000, start 200 and end 9999, the file sends bytes 200 to 999 (800
            // bytes) and the origin sends 1000 to 9999. With end 499, the file sends 300 bytes and
            // the origin part below is skipped, because 500 is not past from.
            if (start < prefix) {
                copyFile(file, start, Math.min(prefix, end + 1) - start, out);
            }
            if (end + 1 > from) {
                copy(origin, out, end + 1 - from);
            }
        } finally {
            // The connection is released on every path, including the origin-error return and
            // exceptions.
            conn.disconnect();
        }
    }

    /**
     * Serves a finished file. end is clamped to the file's last byte, and a request without a
     * range gets 200 with the whole file from start.
     */
    private static void sendFile(File file, String type, boolean ranged, long start, long end, boolean head,
                                 OutputStream out) throws IOException {
        long total = file.length();
        if (end < 0 || end >= total) {
            end = total - 1;
        }
        writeHeaders(out, ranged ? 206 : 200, type, end - start + 1,
                ranged ? "bytes " + start + "-" + end + "/" + total : null);
        if (!head) {
            copyFile(file, start, end - start + 1, out);
        }
    }

    /**
     * Only 206 and 200 texts are produced. A negative length omits Content-Length, so the player
     * reads until the connection closes, and every response is marked Connection: close.
     */
    private static void writeHeaders(OutputStream out, int code, String type, long length, String contentRange) throws IOException {
        StringBuilder headers = new StringBuilder("HTTP/1.1 ").append(code)
                .append(code == 206 ? " Partial Content" : " OK").append("\r\n");
        headers.append("Content-Type: ").append(type).append("\r\n");
        headers.append("Accept-Ranges: bytes\r\n");
        if (length >= 0) {
            headers.append("Content-Length: ").append(length).append("\r\n");
        }
        if (contentRange != null) {
            headers.append("Content-Range: ").append(contentRange).append("\r\n");
        }
        headers.append("Connection: close\r\n\r\n");
        out.write(headers.toString().getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Unlike copy, this throws if the file ends early, because the headers have already promised
     * those bytes.
     */
    private static void copyFile(File file, long offset, long count, OutputStream out) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            raf.seek(offset);
            byte[] buffer = new byte[BUFFER_SIZE];
            while (count > 0) {
                // The read size never exceeds the buffer length, so the int cast cannot lose
                // digits.
                int n = raf.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (n < 0) {
                    throw new IOException("the cache file is shorter than its prefix");
                }
                out.write(buffer, 0, n);
                count -= n;
            }
        } finally {
            raf.close();
        }
    }

    /**
     * A count of Long.MAX_VALUE means until end of stream. An early end returns quietly with fewer
     * bytes than announced.
     */
    private static void copy(InputStream in, OutputStream out, long count) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        while (count > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
            if (n < 0) {
                return;
            }
            out.write(buffer, 0, n);
            count -= n;
        }
    }

    /**
     * skip may return 0 before the end of the stream, so one byte is read to tell the two cases
     * apart. At end of stream the method returns early.
     */
    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    return;
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

    /**
     * The raw URL in the "url" parameter of a request target, or null.
     */
    private static String rawUrl(String target) throws IOException {
        int query = target.indexOf('?');
        if (query < 0) {
            return null;
        }
        for (String param : target.substring(query + 1).split("&")) {
            if (param.startsWith(ProxyCacheUtils.URL_PARAM + "=")) {
                return URLDecoder.decode(param.substring(ProxyCacheUtils.URL_PARAM.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    /**
     * Reads one byte at a time, so nothing past the header block is consumed. CR bytes are dropped
     * and LF ends the line. ISO-8859-1 maps each byte to one char, and null is returned only when
     * the stream ends before any byte.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
