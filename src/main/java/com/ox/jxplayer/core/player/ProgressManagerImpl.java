/*
 * VideoView writes positions here on pause, replay and release, and reads one back once the engine
 * is prepared, seeking there when it is above zero. Entries live only in memory.
 */
package com.ox.jxplayer.core.player;

import android.util.LruCache;

/**
 * Remembers where each URL stopped playing, for the last 100 URLs, in memory.
 */
public class ProgressManagerImpl {

    private static final int MAX_URLS = 100;

    private final LruCache<String, Long> mProgress = new LruCache<>(MAX_URLS);

    public void saveProgress(String url, long progress) {
        if (url == null || url.isEmpty()) {
            return;
        }
        // A position of zero or less removes the entry; completion and replay from the start use
        // this to reset a URL.
        if (progress <= 0) {
            mProgress.remove(url);
        } else {
            mProgress.put(url, progress);
        }
    }

    public long getSavedProgress(String url) {
        Long progress = url == null ? null : mProgress.get(url);
        // An unknown or null URL reads as 0, meaning play from the beginning.
        return progress == null ? 0 : progress;
    }

    public void clearAllSavedProgress() {
        mProgress.evictAll();
    }
}
