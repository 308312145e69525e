/*
 * A seek bar for the portrait player that sits in portrait_video_slider beside a loading bar and
 * forwards drags to a ControlWrapper. During playback setProgress(duration, position) maps the
 * position onto the bar's scale and the buffered percentage onto the secondary track, except while
 * a drag is in progress. A drag enlarges the slider, pauses progress updates and control fade-out,
 * and can show a time preview; release seeks, restarts both, shrinks the slider and restores the
 * normal size after five seconds through the handler. setControlWrapper must be called before any
 * progress update or drag, since both paths use it.
 */
package com.ox.jxplayer.ox.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ox.jxplayer.R;
import com.ox.jxplayer.core.ControlWrapper;
import com.ox.jxplayer.core.player.PlayerUtils;

public class PortraitVideoSlider extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    private VideoLoadingBar mLoadingProgress;
    private VideoLoadingSeekBar mVideoProgress;
    private boolean isShowPreview = false;
    private TextView previewCurTime;
    private TextView previewTotalTime;
    private RelativeLayout previewLayout;
    private ControlWrapper mControlWrapper;
    private boolean mIsDragging;

    /**
     * Handles only message 0, which restores the normal-size slider; the no-argument Handler binds
     * to the looper of the thread creating this view.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mVideoProgress.showNormalSlider();
                    break;
            }
        }
    };

    /**
     * Posted 5000 ms after a drag ends and removed when a new drag starts, so a pending restore
     * cannot shrink the slider mid-drag.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
        }
    };

    public PortraitVideoSlider(@NonNull Context context) {
        this(context,null);
    }

    public PortraitVideoSlider(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }


    public PortraitVideoSlider(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.portrait_video_slider,this,true);
        /*设置组件的样式*/
        mLoadingProgress = findViewById(R.id.loading);
        mVideoProgress = findViewById(R.id.seekBar);
        mVideoProgress.setOnSeekBarChangeListener(this);
        // On API 22 and below the seek bar's height is changed to wrap_content in place, before
        // the first layout.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            ViewGroup.LayoutParams lp = mVideoProgress.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * 停止loading
     */
    public void stopLoading() {
        mLoadingProgress.setVisibility(INVISIBLE);
        mVideoProgress.setVisibility(VISIBLE);
        mLoadingProgress.stopLoading();
    }

    /**
     * 开始loading
     */
    public void startLoading() {
        mVideoProgress.setVisibility(INVISIBLE);
        mLoadingProgress.setVisibility(VISIBLE);
        mLoadingProgress.startLoading();
    }

    public void showSmallSlider() {
        mVideoProgress.showSmallSlider();
    }

    public void showNormalSlider() {
        mVideoProgress.showNormalSlider();
    }

    public void setProgress(int progress) {
        mVideoProgress.setProgress(progress);
    }

    public void setSecondaryProgress(int progress) {
        mVideoProgress.setSecondaryProgress(progress);
    }

    /**
     * Example: duration 200000, position 50000 and a max of 1000 give 0.25 * 1000 = 250, computed
     * in double. A duration of 0 or less skips the main track but still updates the buffer track.
     */
    public void setProgress(int duration,int position) {
        if (mIsDragging) {
            return;
        }
        if (duration > 0) {
            int pos = (int) (position * 1.0 / duration * mVideoProgress.getMax());
            if (mVideoProgress != null) {
                mVideoProgress.setProgress(pos);
            }
        }
            // Percent times 10 fills the track exactly when the max is 1000; at 95 or above the
            // track is set to max, so 96 gives max rather than 960.
            int percent = mControlWrapper.getBufferedPercentage();
        if (percent >= 95) { //解决缓冲进度不能100%问题
            mVideoProgress.setSecondaryProgress(mVideoProgress.getMax());
        } else {
            mVideoProgress.setSecondaryProgress(percent * 10);
        }
    }

    public void setControlWrapper(ControlWrapper controlWrapper){
        this.mControlWrapper = controlWrapper;
    }

    /**
     * When true, the preview time views and layout must also be set, because the listeners use
     * them whenever the player is not full screen.
     */
    public void setShowPreview(boolean isShowPreview) {
        this.isShowPreview = isShowPreview;
    }

    public void setPreviewCurTime(TextView previewCurTime) {
        this.previewCurTime = previewCurTime;
    }

    public void setPreviewTotalTime(TextView previewTotalTime) {
        this.previewTotalTime = previewTotalTime;
    }

    public void setPreviewLayout(RelativeLayout previewLayout) {
        this.previewLayout = previewLayout;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for programmatic updates as well as drags since fromUser is not checked; duration
        // 60000, progress 500 and max 1000 give 30000.
        if (isShowPreview && !mControlWrapper.isFullScreen()) {
            long duration = mControlWrapper.getDuration();
            long newPosition = (duration * progress) / seekBar.getMax();
            previewCurTime.setText(PlayerUtils.stringForTime((int) newPosition));
            previewTotalTime.setText(PlayerUtils.stringForTime((int) duration));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // mIsDragging makes setProgress ignore playback updates until the drag ends.
        mHandler.removeCallbacks(runnable);
        mVideoProgress.showLargeSlider();
        mIsDragging = true;
        mControlWrapper.stopProgress();
        mControlWrapper.stopFadeOut();
        if (isShowPreview && !mControlWrapper.isFullScreen()) {
            previewLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mVideoProgress.showSmallSlider();
        long duration = mControlWrapper.getDuration();
        // Same scaling as the preview, done in long so duration * progress cannot overflow before
        // the division, then narrowed to int for seekTo.
        long newPosition = (duration * seekBar.getProgress()) / seekBar.getMax();
        mControlWrapper.seekTo((int) newPosition);
        mIsDragging = false;
        mControlWrapper.startProgress();
        mControlWrapper.startFadeOut();
        if (isShowPreview && !mControlWrapper.isFullScreen()) {
            previewLayout.setVisibility(GONE);
        }
        mHandler.postDelayed(runnable, 5000);
    }
}
