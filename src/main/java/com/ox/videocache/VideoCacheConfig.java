package com.ox.videocache;

/**
 * The settings of the video cache, built by VideoProxyCacheManager.Builder.
 */
public class VideoCacheConfig {

    private final String filePath;
    private final int connTimeOut;
    private final int readTimeOut;
    private final long expireTime;
    private final long maxCacheSize;

    VideoCacheConfig(String filePath, int connTimeOut, int readTimeOut, long expireTime, long maxCacheSize) {
        this.filePath = filePath;
        this.connTimeOut = connTimeOut;
        this.readTimeOut = readTimeOut;
        this.expireTime = expireTime;
        this.maxCacheSize = maxCacheSize;
    }

    /**
     * The folder that holds one sub-folder per cached URL, named by the URL's MD5.
     */
    public String getFilePath() {
        return filePath;
    }

    int getConnTimeOut() {
        return connTimeOut;
    }

    int getReadTimeOut() {
        return readTimeOut;
    }

    long getExpireTime() {
        return expireTime;
    }

    long getMaxCacheSize() {
        return maxCacheSize;
    }
}
