package com.ox.jxplayer.core.player;

import android.util.Log;

/**
 * The player's log, under one tag.
 */
public final class L {

    private static final String TAG = "JXPlayer";

    private L() {
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
