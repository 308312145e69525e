/*
 * Drives one playback lifecycle over a replaceable engine: start creates and prepares an
 * AbstractPlayer, the engine's callbacks move mPlayState through the STATE_ constants, and pause,
 * replay and release save the position into an optional ProgressManagerImpl that onPrepared reads
 * back. Looping, speed, volume, mute and the Surface live in fields and are applied to each new
 * engine, so they outlast release and replay. mPlayState decides which calls reach the engine and
 * changes only in setPlayState. Full screen only flips a flag and reports a player state.
 */
package com.ox.jxplayer.core.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ox.jxplayer.core.AbstractPlayer;
import com.ox.jxplayer.core.BaseVideoController;
import com.ox.jxplayer.core.PlayerFactory;
import com.ox.videocache.PreloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A player view: the picture on a TextureView, the controller over it. The engine comes from the
 * factory of VideoViewManager's config and is made on the first start after each release. Every
 * play state and player state goes to the controller (and through it to its components) and to
 * the state listener.
 */
public class VideoView extends FrameLayout implements AbstractPlayer.PlayerEventListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;
    /**
     * Set when start or replay finds no URL; start treats it like IDLE and tries again.
     */
    public static final int STATE_START_ABORT = 8;

    /**
     * Player states, sent only by startFullScreen and stopFullScreen.
     */
    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    /**
     * Read by RenderView.onMeasure; DEFAULT fits the video's own ratio inside the view.
     */
    public static final int SCREEN_SCALE_DEFAULT = 0;
    public static final int SCREEN_SCALE_16_9 = 1;
    public static final int SCREEN_SCALE_4_3 = 2;
    public static final int SCREEN_SCALE_MATCH_PARENT = 3;
    public static final int SCREEN_SCALE_ORIGINAL = 4;
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    /**
     * An Ijk option: its category (1 format, 2 codec, 3 sws, 4 player), name and value.
     */
    protected static class Option {
        public final int category;
        public final String name;
        /**
         * A String or a boxed Long, according to the overload that added it; IjkPlayer.setOption
         * chooses its own overload by that type.
         */
        public final Object value;

        Option(int category, String name, Object value) {
            this.category = category;
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Null before the first start and after each release or replay; callers check it directly or
     * through isInPlaybackState and hasMedia.
     */
    protected AbstractPlayer mMediaPlayer;
    protected boolean mCacheEnabled;
    protected boolean mEnableMediaCodec;
    protected boolean mEnableSoundtouch;
    protected boolean mEnableAccurateSeek;
    /**
     * Nothing in this class clears the list, so each new engine gets every option added so far, in
     * the order added.
     */
    protected final List<Option> mOptions = new ArrayList<>();

    private final PlayerFactory mPlayerFactory;
    private final RenderView mRenderView;
    private BaseVideoController mVideoController;
    private OnStateChangeListener mOnStateChangeListener;
    private ProgressManagerImpl mProgressManager;
    private String mUrl;
    private int mPlayState = STATE_IDLE;
    private boolean mIsFullScreen;
    /**
     * Records a pause that arrived during PREPARING, so onPrepared stops at PAUSED instead of
     * starting.
     */
    private boolean mPausedWhilePreparing;
    private boolean mLooping;
    private boolean mMute;
    private float mLeftVolume = 1f;
    private float mRightVolume = 1f;
    private float mSpeed = 1f;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Kept so an engine made after the texture appeared still gets the surface in startPlay.
     */
    private Surface mSurface;

    public VideoView(Context context) {
        super(context);
        // The factory is read once, so a later change to the global config affects only views made
        // afterwards.
        mPlayerFactory = VideoViewManager.getConfig().getPlayerFactory();
        mRenderView = new RenderView(context);
        // Index 0 keeps the picture beneath the controller that setVideoController adds later.
        addView(mRenderView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * The URL as it was set, never the proxy's.
     */
    public String getUrl() {
        return mUrl;
    }

    public void start() {
        // Dispatch by state: IDLE or START_ABORT builds a new engine, COMPLETED replays from zero,
        // an engine in a playback state but not playing resumes, and PREPARING only cancels an
        // earlier pause. In ERROR, or while already playing, nothing happens.
        if (mPlayState == STATE_IDLE || mPlayState == STATE_START_ABORT) {
            startPlay();
        } else if (mPlayState == STATE_PLAYBACK_COMPLETED) {
            replay(true);
        } else if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        } else if (mPlayState == STATE_PREPARING) {
            mPausedWhilePreparing = false;
        }
    }

    private void startPlay() {
        if (TextUtils.isEmpty(mUrl)) {
            setPlayState(STATE_START_ABORT);
            return;
        }
        // When the controller's showNetWarning returns true, no engine is made and the state stays
        // as it was, so a later start tries again.
        if (mVideoController != null && mVideoController.showNetWarning()) {
            return;
        }
        // The listener goes on before initPlayer, options after it, because IjkPlayer.setOption
        // needs the engine initPlayer creates, and all stored settings go on before prepareAsync.
        mMediaPlayer = mPlayerFactory.createPlayer(getContext());
        mMediaPlayer.setPlayerEventListener(this);
        mMediaPlayer.initPlayer();
        setOptions();
        mMediaPlayer.setLooping(mLooping);
        mMediaPlayer.setSpeed(mSpeed);
        applyVolume();
        // The texture may not exist yet; onSurfaceTextureAvailable hands the surface over once it
        // does.
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        // mUrl itself stays the original, so saved progress is keyed by the same URL with or
        // without the cache.
        mMediaPlayer.setDataSource(mCacheEnabled ? PreloadManager.getInstance().getPlayUrl(mUrl) : mUrl);
        // Cleared so a pause from an earlier preparation cannot carry over to this one.
        mPausedWhilePreparing = false;
        mMediaPlayer.prepareAsync();
        setPlayState(STATE_PREPARING);
    }

    /**
     * Hands the engine what a subclass configures, after it is made and before it prepares.
     */
    protected void setOptions() {
    }

    public void pause() {
        // A playing engine pauses and its position is saved; during PREPARING the pause is only
        // recorded for onPrepared to honour.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
            saveProgress();
        } else if (mPlayState == STATE_PREPARING) {
            mPausedWhilePreparing = true;
        }
    }

    public void resume() {
        // Unlike start, resume never builds or replays an engine, so from IDLE, COMPLETED or ERROR
        // it does nothing.
        if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    /**
     * Prepares the URL again and plays it, from the start or from where it was.
     */
    public void replay(boolean resetPosition) {
        if (TextUtils.isEmpty(mUrl)) {
            setPlayState(STATE_START_ABORT);
            return;
        }
        // Replaying from the start deletes the saved position so onPrepared does not seek back;
        // otherwise the current one is saved, e.g. 30,000 ms, and the new engine seeks to 30,000
        // once prepared.
        if (resetPosition && mProgressManager != null) {
            mProgressManager.saveProgress(mUrl, 0);
        } else {
            saveProgress();
        }
        // The old engine is thrown away rather than reset; startPlay builds a fresh one and
        // reports PREPARING.
        releasePlayer();
        startPlay();
    }

    /**
     * Saves the position, frees the engine, reports STATE_IDLE and forgets the URL.
     */
    public void release() {
        // saveProgress must come before releasePlayer, since it reads the position from the engine
        // that releasePlayer discards.
        if (mPlayState != STATE_IDLE) {
            saveProgress();
            releasePlayer();
            mVideoWidth = 0;
            mVideoHeight = 0;
            setPlayState(STATE_IDLE);
        }
        // Cleared even when already idle, so the next start gives START_ABORT until setUrl is
        // called again.
        mUrl = null;
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            // Detached first, so callbacks from the engine being released cannot change this
            // view's state.
            mMediaPlayer.setPlayerEventListener(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void saveProgress() {
        // Writes only while an engine is in a playback state; positions during PREPARING, ERROR or
        // COMPLETED are never saved.
        if (mProgressManager != null && mMediaPlayer != null && isInPlaybackState()) {
            mProgressManager.saveProgress(mUrl, mMediaPlayer.getCurrentPosition());
        }
    }

    /**
     * True for PREPARED, PLAYING, PAUSED, BUFFERING and BUFFERED, and only with an engine present.
     */
    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mPlayState != STATE_IDLE && mPlayState != STATE_PREPARING
                && mPlayState != STATE_ERROR && mPlayState != STATE_START_ABORT
                && mPlayState != STATE_PLAYBACK_COMPLETED;
    }

    private boolean hasMedia() {
        // Also accepts COMPLETED, so seeking, duration and position keep working on a finished
        // video, such as dragging the seek bar after the end.
        return isInPlaybackState() || (mMediaPlayer != null && mPlayState == STATE_PLAYBACK_COMPLETED);
    }

    public void seekTo(long pos) {
        if (hasMedia()) {
            mMediaPlayer.seekTo(pos);
        }
    }

    public long getDuration() {
        return hasMedia() ? mMediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return hasMedia() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public int getBufferedPercentage() {
        // Asks any engine that exists, even one still preparing or in error, unlike the position
        // getters.
        return mMediaPlayer != null ? mMediaPlayer.getBufferedPercentage() : 0;
    }

    public float getSpeed() {
        // The requested speed, not the engine's, so it is valid with no engine and reapplied in
        // startPlay.
        return mSpeed;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSpeed(speed);
        }
    }

    public void setVolume(float left, float right) {
        mLeftVolume = left;
        mRightVolume = right;
        applyVolume();
    }

    public void setMute(boolean mute) {
        mMute = mute;
        applyVolume();
    }

    private void applyVolume() {
        if (mMediaPlayer != null) {
            // Mute overrides the stored levels without overwriting them, so unmuting brings back
            // e.g. 0.5/0.5 instead of 0.
            mMediaPlayer.setVolume(mMute ? 0 : mLeftVolume, mMute ? 0 : mRightVolume);
        }
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    public int[] getVideoSize() {
        // 0x0 until the engine reports a size, and again after release.
        return new int[]{mVideoWidth, mVideoHeight};
    }

    /**
     * The frame on screen, or null when there is none.
     */
    public Bitmap doScreenShot() {
        return mRenderView.getBitmap();
    }

    public void setScreenScaleType(int screenScaleType) {
        mRenderView.setScaleType(screenScaleType);
    }

    /**
     * Keeps vmb dp free under the picture.
     */
    public void setVMB(int vmb) {
        LayoutParams params = (LayoutParams) mRenderView.getLayoutParams();
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5 px, stored as 28.
        params.bottomMargin = (int) (vmb * getResources().getDisplayMetrics().density + 0.5f);
        mRenderView.setLayoutParams(params);
    }

    public void setBackgroundColorT(int color) {
        setBackgroundColor(color);
    }

    public void setProgressManager(ProgressManagerImpl progressManager) {
        mProgressManager = progressManager;
    }

    public void clearAllSavedProgress() {
        if (mProgressManager != null) {
            mProgressManager.clearAllSavedProgress();
        }
    }

    /**
     * With the cache on, the engine opens the local proxy's address of the URL (when the video
     * cache has it) instead of the URL itself.
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        mCacheEnabled = cacheEnabled;
    }

    /**
     * Empties the engine's own media cache; the Exo core has one.
     */
    public void clearHelperCache() {
    }

    public void setEnableMediaCodec(boolean enable) {
        mEnableMediaCodec = enable;
    }

    public void setEnableSoundtouch(boolean enable) {
        mEnableSoundtouch = enable;
    }

    public void setEnableAccurateSeek(boolean enable) {
        mEnableAccurateSeek = enable;
    }

    public void addFormatOption(String key, String value) {
        mOptions.add(new Option(1, key, value));
    }

    public void addFormatOption(String key, long value) {
        mOptions.add(new Option(1, key, value));
    }

    public void addCodecOption(String key, String value) {
        mOptions.add(new Option(2, key, value));
    }

    public void addCodecOption(String key, long value) {
        mOptions.add(new Option(2, key, value));
    }

    public void addSwsOption(String key, String value) {
        mOptions.add(new Option(3, key, value));
    }

    public void addSwsOption(String key, long value) {
        mOptions.add(new Option(3, key, value));
    }

    public void addPlayerOption(String key, String value) {
        mOptions.add(new Option(4, key, value));
    }

    public void addPlayerOption(String key, long value) {
        mOptions.add(new Option(4, key, value));
    }

    public void setVideoController(BaseVideoController controller) {
        // The previous controller's view is removed first; passing null just detaches it.
        if (mVideoController != null) {
            removeView(mVideoController);
        }
        mVideoController = controller;
        if (controller != null) {
            // The controller gets this view before it is added, and it is added after the
            // RenderView, so it draws over the picture.
            controller.setMediaPlayer(this);
            addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /**
     * Reports PLAYER_FULL_SCREEN. The view stays where it is: the feed moves its whole container.
     */
    public void startFullScreen() {
        // The guard keeps repeated calls from reporting the same player state twice.
        if (!mIsFullScreen) {
            mIsFullScreen = true;
            setPlayerState(PLAYER_FULL_SCREEN);
        }
    }

    public void stopFullScreen() {
        if (mIsFullScreen) {
            mIsFullScreen = false;
            setPlayerState(PLAYER_NORMAL);
        }
    }

    private void setPlayState(int playState) {
        mPlayState = playState;
        if (mVideoController != null) {
            mVideoController.onPlayStateChanged(playState);
        }
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onPlayStateChanged(playState);
        }
    }

    private void setPlayerState(int playerState) {
        if (mVideoController != null) {
            mVideoController.onPlayerStateChanged(playerState);
        }
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onPlayerStateChanged(playerState);
        }
    }

    @Override
    public void onPrepared() {
        setPlayState(STATE_PREPARED);
        // PREPARED is reported first, then the engine seeks to the saved position, if any, before
        // it starts, so playback resumes there rather than at 0.
        long saved = mProgressManager != null ? mProgressManager.getSavedProgress(mUrl) : 0;
        if (saved > 0) {
            mMediaPlayer.seekTo(saved);
        }
        // A pause from PREPARING leaves the engine prepared but not started; a later start reaches
        // it through the playback-state branch.
        if (mPausedWhilePreparing) {
            setPlayState(STATE_PAUSED);
        } else {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    @Override
    public void onCompletion() {
        // Resets the saved position to 0, so the next preparation of this URL starts from the
        // beginning.
        if (mProgressManager != null) {
            mProgressManager.saveProgress(mUrl, 0);
        }
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public void onError() {
        // The engine is kept: start does nothing in ERROR, and only replay or release disposes of
        // it.
        setPlayState(STATE_ERROR);
    }

    @Override
    public void onInfo(int what) {
        // Only the buffering start and end codes change state; every other info code is ignored.
        if (what == AbstractPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlayState(STATE_BUFFERING);
        } else if (what == AbstractPlayer.MEDIA_INFO_BUFFERING_END) {
            setPlayState(STATE_BUFFERED);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        // Triggers a new layout, so onMeasure picks up the new aspect ratio.
        mRenderView.setVideoSize(width, height);
    }

    /**
     * The picture, measured by the scale type against the video's size.
     */
    private class RenderView extends TextureView implements TextureView.SurfaceTextureListener {

        private int mScaleType = SCREEN_SCALE_DEFAULT;
        /**
         * Video size in pixels; while either is 0 the view just fills the space offered.
         */
        private int mWidth;
        private int mHeight;

        RenderView(Context context) {
            super(context);
            // Before the first frame, and where the view is drawn in software, the page behind
            // shows through.
            setOpaque(false);
            setSurfaceTextureListener(this);
        }

        void setScaleType(int scaleType) {
            mScaleType = scaleType;
            requestLayout();
        }

        void setVideoSize(int width, int height) {
            mWidth = width;
            mHeight = height;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // With no video size yet, or with MATCH_PARENT, the view takes the whole space
            // offered, stretching the picture to it.
            if (mWidth <= 0 || mHeight <= 0 || mScaleType == SCREEN_SCALE_MATCH_PARENT) {
                setMeasuredDimension(width, height);
                return;
            }
            // The box the picture keeps the aspect ratio of.
            float boxWidth = mWidth;
            float boxHeight = mHeight;
            if (mScaleType == SCREEN_SCALE_16_9) {
                boxWidth = 16;
                boxHeight = 9;
            } else if (mScaleType == SCREEN_SCALE_4_3) {
                boxWidth = 4;
                boxHeight = 3;
            }
            // The video's pixel size is used as is, ignoring the space offered, e.g. 1920x1080
            // even in a 1080x607 slot.
            if (mScaleType == SCREEN_SCALE_ORIGINAL) {
                setMeasuredDimension(mWidth, mHeight);
                return;
            }
            // fit scales the box until it meets the nearer edge, fill until the farther one. A
            // 1920x1080 video in a 1080x1920 view gives 0.5625 and about 1.778, so fit measures
            // 1080x608 and center crop 3413x1920; 16:9 in a 1000x1000 view gives min(62.5, 111.1),
            // so 1000x563.
            float fit = Math.min(width / boxWidth, height / boxHeight);
            float fill = Math.max(width / boxWidth, height / boxHeight);
            float scale = mScaleType == SCREEN_SCALE_CENTER_CROP ? fill : fit;
            // The result may be larger than the parent; the Gravity.CENTER set in the constructor
            // centers it, so center crop overflows equally on both sides.
            setMeasuredDimension(Math.round(boxWidth * scale), Math.round(boxHeight * scale));
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // A new Surface each time the texture becomes available; a running engine switches to
            // it now, and later engines get it in startPlay.
            mSurface = new Surface(surfaceTexture);
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(mSurface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            if (mMediaPlayer != null) {
                // The engine is detached before the surface goes away, and returning true lets the
                // TextureView release its SurfaceTexture.
                mMediaPlayer.setSurface(null);
            }
            mSurface = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    }
}
