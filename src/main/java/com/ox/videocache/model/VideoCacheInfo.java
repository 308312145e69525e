package com.ox.videocache.model;

/**
 * The cache state of one URL. Its files sit in the folder getSavePath(): a plain video as
 * "<md5>.video", an HLS playlist as "<md5>_local.m3u8" beside its segments.
 */
public class VideoCacheInfo {

    public static final int TYPE_HLS = 1;
    public static final int TYPE_PLAIN = 2;

    private final String videoUrl;
    private final String md5;
    private final String savePath;
    private volatile int videoType;
    private volatile long cachedSize;

    public VideoCacheInfo(String videoUrl, String md5, String savePath, int videoType) {
        this.videoUrl = videoUrl;
        this.md5 = md5;
        this.savePath = savePath;
        this.videoType = videoType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * Bytes cached so far: the prefix of a plain video, or the segments of a playlist.
     */
    public long getCachedSize() {
        return cachedSize;
    }

    public void setCachedSize(long cachedSize) {
        this.cachedSize = cachedSize;
    }
}
