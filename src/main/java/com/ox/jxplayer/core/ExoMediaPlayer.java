/*
 * Adapts ExoPlayer to AbstractPlayer. initPlayer builds the player and registers this object as
 * its listener, setDataSource fetches a MediaSource from ExoMediaSourceHelper, and prepareAsync
 * applies the seek mode and prepares. ExoPlayer's state changes become prepared, buffering and
 * completion events through the flags mPrepared and mBuffering. initPlayer must run before any
 * call that touches mPlayer. setCacheEnabled takes effect at the next setDataSource, and
 * setAccurateSeek at the next prepareAsync.
 */
package com.ox.jxplayer.core;

import android.content.Context;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoSize;

/**
 * The engine of the Exo core, on ExoPlayer.
 */
public class ExoMediaPlayer extends AbstractPlayer implements Player.Listener {

    private final Context mContext;
    private ExoPlayer mPlayer;
    private MediaSource mMediaSource;
    private boolean mCacheEnabled;
    private boolean mAccurateSeek = true;
    private boolean mPrepared;
    private boolean mBuffering;

    public ExoMediaPlayer(Context context) {
        // Keeps only the application context.
        mContext = context.getApplicationContext();
    }

    /**
     * Reads the media through ExoMediaSourceHelper's cache.
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        mCacheEnabled = cacheEnabled;
    }

    /**
     * Seeks to the exact position, or only to the key frame before it.
     */
    public void setAccurateSeek(boolean accurateSeek) {
        mAccurateSeek = accurateSeek;
    }

    @Override
    public void initPlayer() {
        mPlayer = new ExoPlayer.Builder(mContext).build();
        mPlayer.addListener(this);
    }

    @Override
    public void setDataSource(String path) {
        // The cache flag is read here, so changing it later needs a new setDataSource.
        mMediaSource = ExoMediaSourceHelper.getInstance(mContext).getMediaSource(path, mCacheEnabled);
    }

    @Override
    public void prepareAsync() {
        // Reset so that the first READY after this prepare reports onPrepared again.
        mPrepared = false;
        // EXACT lands on the requested time; CLOSEST_SYNC lands on the nearest key frame.
        mPlayer.setSeekParameters(mAccurateSeek ? SeekParameters.EXACT : SeekParameters.CLOSEST_SYNC);
        mPlayer.setMediaSource(mMediaSource);
        mPlayer.prepare();
    }

    @Override
    public void start() {
        // Only sets the intent to play; ExoPlayer starts once it is ready.
        mPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        mPlayer.setPlayWhenReady(false);
    }

    @Override
    public boolean isPlaying() {
        int state = mPlayer.getPlaybackState();
        // Buffering counts as playing while playWhenReady is set; IDLE and ENDED never count.
        return mPlayer.getPlayWhenReady() && (state == Player.STATE_READY || state == Player.STATE_BUFFERING);
    }

    @Override
    public void seekTo(long time) {
        mPlayer.seekTo(time);
    }

    @Override
    public void release() {
        // The listener is removed first, so release raises no further events here.
        mPlayer.removeListener(this);
        mPlayer.release();
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        long duration = mPlayer.getDuration();
        // ExoPlayer reports C.TIME_UNSET while the length is unknown, and this returns 0 for it;
        // BaseVideoController skips progress ticks while the duration is not above 0.
        return duration == C.TIME_UNSET ? 0 : duration;
    }

    @Override
    public int getBufferedPercentage() {
        return mPlayer.getBufferedPercentage();
    }

    @Override
    public void setSurface(Surface surface) {
        mPlayer.setVideoSurface(surface);
    }

    @Override
    public void setLooping(boolean looping) {
        // REPEAT_MODE_ONE repeats the current item.
        mPlayer.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
    }

    @Override
    public void setVolume(float left, float right) {
        // ExoPlayer has a single volume, so the two channels are averaged: left 1.0 and right 0.0
        // give 0.5.
        mPlayer.setVolume((left + right) / 2);
    }

    @Override
    public void setSpeed(float speed) {
        // Sets only the speed; the one-argument PlaybackParameters leaves pitch at 1.
        mPlayer.setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public float getSpeed() {
        return mPlayer.getPlaybackParameters().speed;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // With no listener, changes are ignored and mPrepared stays false, so a listener set later
        // still gets onPrepared on the next READY.
        if (mPlayerEventListener == null) {
            return;
        }
        // Trace: prepare, then BUFFERING (not yet prepared, so nothing is sent), then READY sends
        // onPrepared. A later BUFFERING sends onInfo(701) and sets mBuffering, and the next READY
        // sends onInfo(702). ENDED sends onCompletion.
        if (state == Player.STATE_READY && !mPrepared) {
            mPrepared = true;
            mPlayerEventListener.onPrepared();
        } else if (state == Player.STATE_READY && mBuffering) {
            mBuffering = false;
            mPlayerEventListener.onInfo(MEDIA_INFO_BUFFERING_END);
        } else if (state == Player.STATE_BUFFERING && mPrepared) {
            mBuffering = true;
            mPlayerEventListener.onInfo(MEDIA_INFO_BUFFERING_START);
        } else if (state == Player.STATE_ENDED) {
            mPlayerEventListener.onCompletion();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Every playback error becomes onError without its details.
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onError();
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        if (mPlayerEventListener != null) {
            // The size is passed as ExoPlayer's VideoSize gives it.
            mPlayerEventListener.onVideoSizeChanged(videoSize.width, videoSize.height);
        }
    }
}
