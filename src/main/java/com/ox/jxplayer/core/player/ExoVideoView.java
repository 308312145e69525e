/*
 * Passes the cache and accurate-seek switches to an ExoMediaPlayer after VideoView makes it and
 * before it prepares, and empties the shared Exo media cache on request.
 */
package com.ox.jxplayer.core.player;

import android.content.Context;

import com.ox.jxplayer.core.ExoMediaPlayer;
import com.ox.jxplayer.core.ExoMediaSourceHelper;

/**
 * The Exo core's view. Of the Ijk options only accurate seek applies here.
 */
public class ExoVideoView extends VideoView {

    public ExoVideoView(Context context) {
        super(context);
    }

    @Override
    protected void setOptions() {
        // The type check leaves these settings unapplied when the configured factory makes some
        // other engine.
        if (mMediaPlayer instanceof ExoMediaPlayer) {
            ExoMediaPlayer player = (ExoMediaPlayer) mMediaPlayer;
            player.setCacheEnabled(mCacheEnabled);
            player.setAccurateSeek(mEnableAccurateSeek);
        }
    }

    @Override
    public void clearHelperCache() {
        ExoMediaSourceHelper.getInstance(getContext()).clearCache();
    }
}
