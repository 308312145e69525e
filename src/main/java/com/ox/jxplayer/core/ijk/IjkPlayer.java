/*
 * Adapts IjkMediaPlayer to AbstractPlayer: each control call goes straight to the wrapped engine,
 * and its prepared, completion, error, info and size callbacks are forwarded to the player event
 * listener when one is set. initPlayer must run first, because it creates the engine and registers
 * this object as all five listeners, and every other method dereferences mPlayer. VideoView drops
 * an IjkPlayer after release and makes a new one for the next start.
 */
package com.ox.jxplayer.core.ijk;

import android.content.Context;
import android.view.Surface;

import com.ox.jxplayer.core.AbstractPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The engine of the Ijk core, on IjkMediaPlayer.
 */
public class IjkPlayer extends AbstractPlayer implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnVideoSizeChangedListener {

    private final Context mContext;
    private IjkMediaPlayer mPlayer;

    public IjkPlayer(Context context) {
        // Application context, so the engine does not keep an Activity alive.
        mContext = context.getApplicationContext();
    }

    @Override
    public void initPlayer() {
        mPlayer = new IjkMediaPlayer(mContext);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
    }

    /**
     * Picks the overload by runtime type: a Long, e.g. 1L, goes to the numeric setOption, and
     * anything else, such as a String or an Integer, is passed as its String.valueOf text.
     * IjkVideoView calls it after initPlayer and before prepareAsync, since it needs the engine
     * that initPlayer creates.
     */
    public void setOption(int category, String name, Object value) {
        if (value instanceof Long) {
            mPlayer.setOption(category, name, (Long) value);
        } else {
            mPlayer.setOption(category, name, String.valueOf(value));
        }
    }

    @Override
    public void setDataSource(String path) {
        mPlayer.setDataSource(path);
    }

    @Override
    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        mPlayer.seekTo(time);
    }

    @Override
    public void release() {
        mPlayer.release();
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public int getBufferedPercentage() {
        return mPlayer.getBufferedPercentage();
    }

    @Override
    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    @Override
    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    @Override
    public void setVolume(float left, float right) {
        mPlayer.setVolume(left, right);
    }

    @Override
    public void setSpeed(float speed) {
        mPlayer.setSpeed(speed);
    }

    @Override
    public float getSpeed() {
        return mPlayer.getSpeed();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onPrepared();
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onCompletion();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onError();
        }
        // Returning true marks the error as handled, so IjkMediaPlayer does not go on to report a
        // completion as well.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (mPlayerEventListener != null) {
            // Only the what code is passed on; extra is dropped, and VideoView reacts to the
            // buffering start and end codes alone.
            mPlayerEventListener.onInfo(what);
        }
        return true;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
        if (mPlayerEventListener != null) {
            // The size feeds VideoView's RenderView, which measures the picture's aspect ratio
            // from it.
            mPlayerEventListener.onVideoSizeChanged(width, height);
        }
    }
}
