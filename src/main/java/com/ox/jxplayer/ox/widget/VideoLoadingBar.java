/*
 * Draws a centred white bar whose width follows a fraction animated from 0 to 1 on each cycle and
 * then restarted, with opacity falling as the width grows. The animator exists only between
 * startLoading and stopLoading, and onDraw draws nothing without it. Detaching from the window
 * stops it as well.
 */
package com.ox.jxplayer.ox.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The loading line under a portrait video: it grows from the middle and fades, over and over.
 */
public class VideoLoadingBar extends View {

    /**
     * Milliseconds per grow-and-fade cycle.
     */
    private static final long CYCLE = 800;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mFraction;

    public VideoLoadingBar(Context context) {
        this(context, null);
    }

    public VideoLoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    public void startLoading() {
        // A second start while running is ignored, so only one animator ever drives the bar.
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(CYCLE);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopLoading() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // Resetting the fraction and redrawing clears the bar at once, since onDraw now returns
        // early.
        mFraction = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoading();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAnimator == null) {
            return;
        }
        // At fraction 0.5 on a 400 px wide view, the bar spans 100 to 300 px at alpha 127.
        float half = getWidth() * mFraction / 2f;
        float center = getWidth() / 2f;
        mPaint.setAlpha((int) (255 * (1f - mFraction)));
        canvas.drawRect(center - half, 0, center + half, getHeight(), mPaint);
    }
}
