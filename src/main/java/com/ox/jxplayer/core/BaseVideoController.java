package com.ox.jxplayer.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.ox.jxplayer.core.player.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The controller a VideoView shows its state through. It passes every play state, player state,
 * visibility change and progress tick on to its control components. The components are views of
 * their own layouts, so they are registered here but never moved into this view. When the player
 * is released, they get state 0 and are let go, so a page that no longer has the player hears
 * nothing more.
 */
public abstract class BaseVideoController extends FrameLayout {

    private static final long FADE_OUT_DELAY = 4000;
    private static final long PROGRESS_INTERVAL = 1000;
    private static final long ANIMATION_DURATION = 300;

    protected ControlWrapper mControlWrapper;

    private final List<IControlComponent> mComponents = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mProgressRunning;

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (!mProgressRunning || mControlWrapper == null) {
                return;
            }
            int duration = (int) mControlWrapper.getDuration();
            if (duration > 0) {
                int position = (int) mControlWrapper.getCurrentPosition();
                setProgress(duration, position);
                for (IControlComponent component : new ArrayList<>(mComponents)) {
                    component.setProgress(duration, position);
                }
            }
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        }
        initView();
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    /**
     * Called by the VideoView this controller is set on.
     */
    public void setMediaPlayer(VideoView videoView) {
        mControlWrapper = new ControlWrapper(videoView, this);
        for (IControlComponent component : mComponents) {
            component.attach(mControlWrapper);
        }
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) {
            if (!mComponents.contains(component)) {
                mComponents.add(component);
            }
            component.attach(mControlWrapper);
        }
    }

    /**
     * A mobile network asks the user before playing when this answers true.
     */
    public boolean showNetWarning() {
        return false;
    }

    public void show() {
        dispatchVisibility(true);
        startFadeOut();
    }

    public void hide() {
        stopFadeOut();
        dispatchVisibility(false);
    }

    private void dispatchVisibility(boolean visible) {
        Animation animation = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        animation.setDuration(ANIMATION_DURATION);
        for (IControlComponent component : new ArrayList<>(mComponents)) {
            component.onVisibilityChanged(visible, animation);
        }
    }

    public void startFadeOut() {
        mHandler.removeCallbacks(mFadeOut);
        mHandler.postDelayed(mFadeOut, FADE_OUT_DELAY);
    }

    public void stopFadeOut() {
        mHandler.removeCallbacks(mFadeOut);
    }

    public void startProgress() {
        if (mProgressRunning) {
            return;
        }
        mProgressRunning = true;
        mHandler.post(mProgress);
    }

    public void stopProgress() {
        mProgressRunning = false;
        mHandler.removeCallbacks(mProgress);
    }

    protected void setProgress(int duration, int position) {
    }

    public void onPlayStateChanged(int playState) {
        for (IControlComponent component : new ArrayList<>(mComponents)) {
            component.onPlayStateChanged(playState);
        }
        if (playState == VideoView.STATE_IDLE) {
            stopProgress();
            mComponents.clear();
        }
    }

    public void onPlayerStateChanged(int playerState) {
        for (IControlComponent component : new ArrayList<>(mComponents)) {
            component.onPlayerStateChanged(playerState);
        }
    }
}
