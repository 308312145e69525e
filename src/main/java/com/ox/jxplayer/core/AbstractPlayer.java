/*
 * Declares the contract a playback engine fulfils for VideoView: setup, playback control, queries,
 * output and audio settings, and the events it raises back through one listener.
 */
package com.ox.jxplayer.core;

import android.view.Surface;

/**
 * A playback engine behind VideoView. Its events go to the one PlayerEventListener set on it.
 */
public abstract class AbstractPlayer {

    /**
     * Sent through onInfo when buffering starts and ends once playback has been prepared.
     */
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    /**
     * Setting a listener replaces the previous one; ExoMediaPlayer drops events while it is null.
     */
    protected PlayerEventListener mPlayerEventListener;

    public interface PlayerEventListener {
        void onPrepared();

        void onCompletion();

        void onError();

        void onInfo(int what);

        void onVideoSizeChanged(int width, int height);
    }

    public void setPlayerEventListener(PlayerEventListener listener) {
        mPlayerEventListener = listener;
    }

    /**
     * For ExoMediaPlayer, initPlayer must come first and setDataSource before prepareAsync.
     */
    public abstract void initPlayer();

    public abstract void setDataSource(String path);

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract int getBufferedPercentage();

    public abstract void setSurface(Surface surface);

    public abstract void setLooping(boolean looping);

    public abstract void setVolume(float left, float right);

    public abstract void setSpeed(float speed);

    public abstract float getSpeed();
}
