/*
 * A FrameLayout that draws a rounded vertical bar whose fill height shows a 0–100 progress, and
 * uses that progress to set either the music stream volume or the brightness of an Activity
 * window. The first touch calls show, which enlarges the view, reads the current volume or
 * brightness into progress, and waits 500 ms on the handler before drags are accepted. Each drag
 * goes through setProgress, which rebuilds the fill rect, redraws, and posts handler message 1 to
 * apply the value to the system. hide shrinks the view back to a square and turns the listener's
 * scrolling back on. show and hide rely on the layout params and width captured in onSizeChanged,
 * so they must only run after the first layout.
 */
package com.ox.jxplayer.ox.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.ox.jxplayer.R;
import com.ox.jxplayer.core.player.PlayerUtils;
import com.ox.jxplayer.ox.listener.OnScrollEnableListener;
import com.ox.widget.SmartImageView;

public class VerticalSeekBar extends FrameLayout {

    public static final int BRIGHT_TYPE = 100;

    public static final int VOLUME_TYPE = 200;

    /**
     * Selects what show reads and updateProgress writes: BRIGHT_TYPE uses window brightness,
     * VOLUME_TYPE the music stream, and any other value touches neither.
     */
    private int type = BRIGHT_TYPE;

    // 进度条宽度
    private int mSeekBarWidth;

    // 进度条左右边的弧形的半径
    private int mBackGroundRadius;

    // 进度条颜色
    private int seekBarBackGroundColor;

    private int seekBarProgressColor;

    // 进度条最大值
    private static final int MAX_PROGRESS = 100;

    // 当前进度
    private int progress;

    private Paint paintBackGround;

    private Paint paintSeekBarProgress;

    /**
     * Width captured at size change; show keeps it as the width and hide also uses it as the
     * height, making the collapsed view square.
     */
    private float originalWidth;

    /**
     * Covers the whole view and is drawn with rounded corners as the track.
     */
    private final RectF backgroundRect = new RectF();

    /**
     * Vertical span of the fill, rebuilt by updateRects; only its top is read when drawing.
     */
    private final RectF progressRect = new RectF();

    private final Path progressPath = new Path();

    /**
     * Scratch rect reused on every draw so that onDraw allocates nothing.
     */
    private final RectF mProgressRect1 = new RectF();

    /**
     * Set to the full view height, so the baseline is the bottom edge and the fill grows upward
     * from there.
     */
    private float mCenterY;//中心Y

    /**
     * Captured in onSizeChanged and changed in place by show and hide; it is null before the first
     * layout.
     */
    private FrameLayout.LayoutParams layoutParams;

    /**
     * Collapsed top margin given by setTopMargin; show offsets it and hide restores it.
     */
    private int topMargin;

    private SmartImageView iv_logo;

    /**
     * Scale shared by the fill geometry and the touch mapping; it equals MAX_PROGRESS.
     */
    private int mMaxProgress = MAX_PROGRESS;

    /**
     * Window whose brightness changeBrightness sets; while it is null, brightness changes are
     * ignored.
     */
    private Activity mActivity;

    /**
     * Window brightness read in show and clamped to 0..1 before it becomes progress.
     */
    private float mBrightness;

    private int mStreamVolume;

    private AudioManager mAudioManager;

    // 进度条是否显示
    private boolean isVisible = false;

    // 是否允许进度条滑动
    private boolean isMoveEnable = false;

    /**
     * Gets onEnable(false) on show and onEnable(true) on hide, so outer scrolling can pause while
     * the bar is open.
     */
    private OnScrollEnableListener onScrollEnableListener;

    private int width, height;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default; without this the track and fill would never be
        // painted.
        setWillNotDraw(false);
        LayoutInflater.from(context).inflate(R.layout.landscape_vertical_seek_bar, this, true);
        iv_logo = findViewById(R.id.iv_logo);
        // 从attrs获取自定义属性的值
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar, defStyleAttr, 0);
        // The layout's icon is replaced only when the attribute is given.
        Drawable seekBarDrawable = getDrawableFromResource(array, R.styleable.VerticalSeekBar_seekBarDrawable);
        if (seekBarDrawable != null) {
            iv_logo.setImageDrawable(seekBarDrawable);
        }
        // Width and corner radius fall back to dimension resources, and the colors to black track
        // and white fill.
        mSeekBarWidth = array.getDimensionPixelSize(R.styleable.VerticalSeekBar_seekBarWidth, getContext().getResources().getDimensionPixelSize(R.dimen.jk_text_size_32px));
        mBackGroundRadius = array.getDimensionPixelSize(R.styleable.VerticalSeekBar_seekBarBackGroundRadius, getContext().getResources().getDimensionPixelSize(R.dimen.jk_text_size_48px));
        seekBarBackGroundColor = array.getColor(R.styleable.VerticalSeekBar_seekBarBackGroundColor, Color.BLACK);
        seekBarProgressColor = array.getColor(R.styleable.VerticalSeekBar_seekBarProgressColor, Color.WHITE);

        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        // Recycled only after the last attribute read, since the array cannot be used afterwards.
        array.recycle();
        initPaint();
    }

    /**
     * Returns null when the attribute is absent (the -1 default); otherwise the drawable is
     * resolved through ContextCompat.
     */
    private Drawable getDrawableFromResource(TypedArray array, int index) {
        int resourceId = array.getResourceId(index, -1);
        if (-1 != resourceId) {
            return ContextCompat.getDrawable(getContext(), resourceId);
        }
        return null;
    }

    /**
     * The two paints differ only in color; both fill their shapes with anti-aliasing.
     */
    private void initPaint() {
        paintBackGround = new Paint();
        paintBackGround.setColor(seekBarBackGroundColor);
        paintBackGround.setStyle(Paint.Style.FILL);
        paintBackGround.setStrokeCap(Paint.Cap.ROUND);
        paintBackGround.setStrokeWidth(mSeekBarWidth);
        paintBackGround.setAntiAlias(true);
        paintSeekBarProgress = new Paint();
        paintSeekBarProgress.setColor(seekBarProgressColor);
        paintSeekBarProgress.setStyle(Paint.Style.FILL);
        paintSeekBarProgress.setStrokeCap(Paint.Cap.ROUND);
        paintSeekBarProgress.setStrokeWidth(mSeekBarWidth);
        paintSeekBarProgress.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // getWidth equals w here; the value is kept for show and hide to resize against.
        originalWidth = getWidth();
        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        width = w;
        height = h;
        mCenterY = h;// 中心y
        updateRects();
    }

    /**
     * The copy of progress is raised to at least 14 so that any nonzero value still shows a
     * visible stub of fill.
     */
    private void updateRects() {
        int progress = this.progress;
        if (progress < 14) {
            progress = 14;
        }
        backgroundRect.set(0, 0, width, height);
        // 计算进度条区域
        if (Float.compare(this.progress, 0) == 0) {
            // Exactly zero collapses the rect to a line at the bottom, so no fill is drawn.
            progressRect.set(0, mCenterY, width, mCenterY);
        } else if (Float.compare(progress, 0) > 0) {
            // Top is the baseline minus the progress share of the height, rounded up; for height
            // 380 and progress 50 the top is 190, and progress 5 counts as 14, giving ceil(326.8)
            // = 327.
            progressRect.set(0, (float) Math.ceil(mCenterY - progress / (float) mMaxProgress * mCenterY), width, mCenterY);
        } else {
            progressRect.set(0, mCenterY, width, (float) Math.ceil(mCenterY + progress / (float) -mMaxProgress * mCenterY));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画seekbar背景，样式可自定义
        canvas.drawRoundRect(backgroundRect, mBackGroundRadius, mBackGroundRadius, paintBackGround);
        drawProgress(canvas);
    }

    /**
     * Fills from the rect's top down to the baseline with the track's corner radius; when the top
     * sits on the baseline, the fill has zero height.
     */
    private void drawProgress(Canvas canvas) {
        progressPath.reset();

        // 画进度条
        if (progressRect.top < mCenterY) {
            float top = Math.min(progressRect.top, mCenterY);
            mProgressRect1.set(0, top, width, mCenterY);
            canvas.drawRoundRect(mProgressRect1, mBackGroundRadius, mBackGroundRadius, paintSeekBarProgress);
        } else {
            float top = Math.min(mCenterY, progressRect.top);
            mProgressRect1.set(0, mCenterY, width, top);
            canvas.drawRoundRect(mProgressRect1, mBackGroundRadius, mBackGroundRadius, paintSeekBarProgress);
        }
    }

    // 设置进度
    public void setProgress(int progress) {
        // Clamps to 0..100, so negative values from touches below the baseline become 0.
        progress = progress > MAX_PROGRESS ? MAX_PROGRESS : progress;
        progress = progress < 0 ? 0 : progress;
        this.progress = Math.max(-mMaxProgress, Math.min(mMaxProgress, progress));
        updateRects();
        postInvalidate();
        // The volume or brightness change is applied through handler message 1, not inside this
        // call.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While enabled, asks the parent not to intercept, so vertical drags reach this view and
        // not an outer scroller.
        getParent().requestDisallowInterceptTouchEvent(isEnabled());
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the whole gesture keeps coming to this view.
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!isVisible) {
                    // The first touch opens the bar and then falls through to the move handling.
                    show();
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Stays false until handler message 2 fires 500 ms after show, so the opening
                // touch does not overwrite the value just read.
                if (isMoveEnable) {
                    /**
                     * 设置进度
                     */
                    float y = event.getY();
                    int percent;
                    // Above the baseline, percent = 100·(1 − y/height); for height 380 and y 95
                    // that is 75.
                    if (Float.compare(y, mCenterY) == 0) {
                        percent = 0;
                    } else if (Float.compare(y, mCenterY) < 0) {
                        percent = fixProgress(mMaxProgress * (1 - y / mCenterY));
                    } else {
                        percent = -fixProgress(mMaxProgress * ((y - mCenterY) / mCenterY));
                    }
                    setProgress(percent);
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    }

    public int getProgress() {
        return progress;
    }

    public void setImageUrl(String imageUrl) {
        iv_logo.setImageUrl(imageUrl);
    }

    // 修复精准度
    public int fixProgress(float progress) {
        // Values above 1 round up and the rest round to nearest, so 2.1 gives 3, 0.6 gives 1 and
        // 0.4 gives 0.
        return (int) (Float.compare(progress, 1.0f) > 0 ? Math.ceil(progress) : Math.round(progress));
    }

    /**
     * Progress is reset to 0 without posting message 1, so volume and brightness keep their
     * current values.
     */
    public void hide() {
        isVisible = false;
        layoutParams.width = (int) originalWidth;
        layoutParams.height = (int) originalWidth;
        layoutParams.topMargin = topMargin;
        setLayoutParams(layoutParams);
        progress = 0;
        postInvalidate();
        if (onScrollEnableListener != null) {
            onScrollEnableListener.onEnable(true);
        }
    }

    public void show() {
        isMoveEnable = false;
        isVisible = true;
        layoutParams.width = (int) originalWidth;
        // Expands to 380 px tall and moves up: for top margin 500 and width 60, the new margin is
        // 370.
        layoutParams.height = 380;
        layoutParams.topMargin = (topMargin - 190 + (int) originalWidth);
        setLayoutParams(layoutParams);
        if (type == VOLUME_TYPE) {
            mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int stream = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Integer percent of the stream maximum; 7 of 15 gives 700 / 15 = 46.
            progress = mStreamVolume * 100 / stream;
        } else if (type == BRIGHT_TYPE) {
            // Reads from the Activity found through the context, while changes are written through
            // mActivity.
            Activity activity = PlayerUtils.scanForActivity(getContext());
            if (activity == null) {
                mBrightness = 0;
            } else {
                mBrightness = activity.getWindow().getAttributes().screenBrightness;
            }
            // -1 means the window follows the system brightness; it is shown as 50%.
            if (mBrightness == -1.0f) mBrightness = 0.5f;
            if (mBrightness < 0) mBrightness = 0;
            if (mBrightness > 1.0f) mBrightness = 1.0f;
            progress = (int) (mBrightness * 100);
        }
        postInvalidate();
        if (onScrollEnableListener != null) {
            onScrollEnableListener.onEnable(false);
        }
        // Drags are accepted only after this delayed message sets isMoveEnable.
        mHandler.sendEmptyMessageDelayed(2, 500);
    }

    /**
     * Maps the 0..100 progress to a 0..1 fraction for the chosen target.
     */
    private void updateProgress() {
        if (type == VOLUME_TYPE) {
            changeVolume(progress / 100f);
        } else if (type == BRIGHT_TYPE) {
            changeBrightness(progress / 100f);
        }
    }

    /**
     * Uses the looper of the thread that builds the view; message 1 applies progress, and message
     * 2 allows drags.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateProgress();
                    break;

                case 2:
                    isMoveEnable = true;
                    break;
            }
        }
    };

    /**
     * Must be set before show or hide, since both write this margin into the layout params.
     */
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Needed for brightness changes; without it changeBrightness returns at once.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    //更改音量
    private void changeVolume(float percent) {
        // The fraction is scaled to the stream maximum and truncated; with maximum 15 and fraction
        // 0.46, 6.9 becomes 6. Flags are 0, so no system volume UI appears.
        float max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = max * percent;
        volume = volume > max ? max : volume;
        volume = volume < 0 ? 0 : volume;
        System.out.println("------------------------------PP" + volume);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, 0);
    }

    /**
     * Sets only this window's brightness override, leaving the system setting as it is.
     */
    private void changeBrightness(float percent) {
        if (mActivity == null) {
            return;
        }
        Window window = mActivity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wmLayoutParams = window.getAttributes();
            wmLayoutParams.screenBrightness = percent;
            window.setAttributes(wmLayoutParams);
        }
    }

    public void setOnScrollEnableListener(OnScrollEnableListener onScrollEnableListener) {
        this.onScrollEnableListener = onScrollEnableListener;
    }

}
