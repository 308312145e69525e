package com.ox.videocache.utils;

import com.ox.videocache.VideoCacheConfig;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class ProxyCacheUtils {

    public static final String LOCAL_HOST = "127.0.0.1";
    /**
     * The query parameter of a proxy URL that carries the raw URL.
     */
    public static final String URL_PARAM = "url";

    private static volatile VideoCacheConfig sConfig;
    private static volatile int sLocalPort = 0;

    /**
     * The config of the running cache; null before VideoProxyCacheManager.initProxyConfig.
     */
    public static VideoCacheConfig getConfig() {
        return sConfig;
    }

    public static void setConfig(VideoCacheConfig config) {
        sConfig = config;
    }

    public static void setLocalPort(int port) {
        sLocalPort = port;
    }

    public static boolean isServerAlive() {
        return sLocalPort > 0;
    }

    /**
     * The address on the local proxy that serves rawUrl. Its path ends with the raw URL's last
     * path segment, so a player can still tell the format by the extension. The proxy fetches
     * with no extra headers or parameters.
     */
    public static String getProxyUrl(String videoUrl, Map<String, String> headers, Map<String, Object> cacheParams) {
        String path = videoUrl;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            return "http://" + LOCAL_HOST + ":" + sLocalPort + "/" + computeMD5(videoUrl) + "/"
                    + URLEncoder.encode(name, "UTF-8") + "?" + URL_PARAM + "=" + URLEncoder.encode(videoUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The MD5 of the text, as 32 lower-case hex digits.
     */
    public static String computeMD5(String string) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
