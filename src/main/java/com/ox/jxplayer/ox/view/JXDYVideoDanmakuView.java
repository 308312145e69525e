package com.ox.jxplayer.ox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;

import com.ox.jxplayer.core.ControlWrapper;
import com.ox.jxplayer.core.IControlComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent layer of danmaku: each comment enters at the right edge at its time and crosses
 * the layer in DURATION ms, on one of the rows the height holds. Its clock follows the player:
 * it runs while playing, stops on pause, buffering and completion, and starts over for a new
 * video.
 */
public class JXDYVideoDanmakuView extends View implements IControlComponent {

    private static final long DURATION = 6000;
    private static final long FRAME = 16;

    private static class Danmaku {
        final long time;
        final String text;
        final int color;
        final float textSize;
        final int row;

        Danmaku(long time, String text, int color, float textSize, int row) {
            this.time = time;
            this.text = text;
            this.color = color;
            this.textSize = textSize;
            this.row = row;
        }
    }

    private final List<Danmaku> mDanmakus = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ControlWrapper mControlWrapper;
    private long mClockBase;
    private long mClockStart;
    private boolean mRunning;
    private int mAdded;

    public JXDYVideoDanmakuView(Context context) {
        this(context, null);
    }

    public JXDYVideoDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The danmaku time in ms: about where the player is.
     */
    public long getCurrentTime() {
        return mRunning ? mClockBase + SystemClock.uptimeMillis() - mClockStart : mClockBase;
    }

    private void setClock(long time, boolean running) {
        mClockBase = time;
        mClockStart = SystemClock.uptimeMillis();
        mRunning = running;
        invalidate();
    }

    /**
     * Schedules a comment at timeMs, in the colour "#RRGGBB" (white when it cannot be read), with
     * its text size in sp.
     */
    public void addDanmaku(long timeMs, String text, String color, int size) {
        int parsed;
        try {
            parsed = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            parsed = Color.WHITE;
        }
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        mDanmakus.add(new Danmaku(timeMs, text, parsed, textSize, mAdded++));
        invalidate();
    }

    public void seekTo(long ms) {
        setClock(ms, mRunning);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void removeAllDanmakus(boolean isClearDrawingCache) {
        mDanmakus.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = getCurrentTime();
        float lineHeight = 0;
        for (Danmaku danmaku : mDanmakus) {
            lineHeight = Math.max(lineHeight, danmaku.textSize * 1.4f);
        }
        int rows = lineHeight > 0 ? Math.max(1, (int) (getHeight() / lineHeight)) : 1;
        for (Danmaku danmaku : mDanmakus) {
            long age = now - danmaku.time;
            if (age < 0 || age > DURATION) {
                continue;
            }
            mPaint.setColor(danmaku.color);
            mPaint.setTextSize(danmaku.textSize);
            float textWidth = mPaint.measureText(danmaku.text);
            float x = getWidth() - (getWidth() + textWidth) * age / DURATION;
            float y = (danmaku.row % rows) * lineHeight + danmaku.textSize;
            canvas.drawText(danmaku.text, x, y, mPaint);
        }
        if (mRunning && !mDanmakus.isEmpty()) {
            postInvalidateDelayed(FRAME);
        }
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case 0:
                // A new video: its comments start over.
                mDanmakus.clear();
                setClock(0, false);
                break;
            case 1:
            case 2:
                setClock(0, false);
                break;
            case 3:
                setClock(mControlWrapper.getCurrentPosition(), true);
                break;
            case 7:
                if (mControlWrapper.isPlaying()) {
                    setClock(mControlWrapper.getCurrentPosition(), true);
                }
                break;
            case 4:
            case 5:
            case 6:
                setClock(getCurrentTime(), false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    /**
     * Catches the clock up with the player on every tick while it runs.
     */
    @Override
    public void setProgress(int duration, int position) {
        if (mRunning) {
            setClock(position, true);
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
