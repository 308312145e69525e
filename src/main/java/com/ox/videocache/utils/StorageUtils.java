package com.ox.videocache.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    private static final String VIDEO_CACHE_DIR = "video-cache";

    /**
     * The folder the video cache lives in: the external cache dir when there is one, else the
     * internal one.
     */
    public static File getVideoFileDir(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, VIDEO_CACHE_DIR);
    }
}
