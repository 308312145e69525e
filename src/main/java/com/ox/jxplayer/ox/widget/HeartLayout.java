/*
 * Turns raw touches on this layer into like-style gestures. onTouchEvent feeds every event to a
 * ScaleGestureDetector first and passes it to the GestureDetector only while no pinch is in
 * progress, so a two-finger zoom is not also read as a tap or fling. The pinch keeps a running
 * product of scale factors in mScale, which is reset when each pinch starts and reported on every
 * step and at the end. A double tap, when enabled, adds a temporary image child that grows, fades
 * and then removes itself.
 */
package com.ox.jxplayer.ox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.ox.jxplayer.R;
import com.ox.jxplayer.core.ControlWrapper;
import com.ox.jxplayer.ox.listener.HeartOnScaleGestureListener;
import com.ox.widget.SmartImageView;

/**
 * The gesture layer of a page. Taps, double taps, long presses and sideways flings go to the
 * OnLikeListener with the layer's code, pinches to the HeartOnScaleGestureListener. A double tap
 * shows a heart where the finger is (or in the middle, where the position may not change). Its
 * children keep their own clicks: the layer only takes touches that none of them handled.
 */
public class HeartLayout extends FrameLayout {

    /**
     * Receives the gestures. The three click callbacks carry the code set with setCode, while
     * onVelocityX gets the absolute horizontal fling speed in pixels per second.
     */
    public interface OnLikeListener {
        void onClick(int code);

        void onDoubleClick(int code);

        void onLongClick(int code);

        void onVelocityX(float velocityX);
    }

    /**
     * Heart side in dp, turned into pixels by the screen density on each double tap; at density 3
     * it is 288 px.
     */
    private static final int HEART_DP = 96;
    /**
     * Milliseconds of the grow-and-fade animation, after which the heart view is removed.
     */
    private static final long HEART_DURATION = 600;

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private OnLikeListener mListener;
    private HeartOnScaleGestureListener mScaleListener;
    /**
     * These switches are read on each gesture, so changing them affects the next tap or press
     * without rebuilding the detectors.
     */
    private boolean mDoubleClick = true;
    private boolean mLongClick = true;
    private boolean mCanChangePosition = true;
    private int mCode;
    /**
     * Null or empty selects the bundled red heart drawable instead of loading a picture.
     */
    private String mHeartUrl = "";
    /**
     * Running product of pinch scale factors since the current pinch began; 1 means no zoom.
     */
    private float mScale = 1f;

    public HeartLayout(Context context) {
        this(context, null);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) {
                    mListener.onClick(mCode);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When double taps are off, the second tap is still swallowed: no heart, no
                // onDoubleClick and no onClick either.
                if (mDoubleClick) {
                    showHeart(e.getX(), e.getY());
                    if (mListener != null) {
                        mListener.onDoubleClick(mCode);
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mLongClick && mListener != null) {
                    mListener.onLongClick(mCode);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A sideways fling in either direction counts, by its speed.
                if (Math.abs(velocityX) > Math.abs(velocityY) && mListener != null) {
                    // For example, velocityX -1200 with velocityY 300 reports 1200; with velocityY
                    // 1500 nothing is reported.
                    mListener.onVelocityX(Math.abs(velocityX));
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Each pinch starts again from 1, so the values passed on are relative to this
                // pinch, not to earlier zooms.
                mScale = 1f;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Factors multiply: two steps of 1.1 and 1.2 give 1.32.
                mScale *= detector.getScaleFactor();
                if (mScaleListener != null) {
                    mScaleListener.onScale(mScale);
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (mScaleListener != null) {
                    mScaleListener.onScaleEnd(mScale);
                }
            }
        });
        // A double tap is a like here, not the start of a one-finger zoom.
        mScaleDetector.setQuickScaleEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first. While a pinch is in progress the gesture
        // detector gets nothing, so two fingers moving apart do not also count as a fling or long
        // press. Returning true keeps this view receiving the rest of the gesture.
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private void showHeart(float x, float y) {
        // At density 2.75, 96 dp gives 264 px after truncation.
        int size = (int) (HEART_DP * getResources().getDisplayMetrics().density);
        final SmartImageView heart = new SmartImageView(getContext());
        if (mHeartUrl == null || mHeartUrl.isEmpty()) {
            heart.setImageResource(R.drawable.jx_heart_red);
        } else {
            heart.setImageUrl(mHeartUrl);
        }
        LayoutParams params = new LayoutParams(size, size);
        // When the position is fixed, the touch point is replaced by the centre of the layer's
        // current size.
        if (!mCanChangePosition) {
            x = getWidth() / 2f;
            y = getHeight() / 2f;
        }
        // The margins put the heart's centre on the point: a 264 px heart tapped at (500, 800)
        // gets margins 368 and 668. Near an edge they can be negative.
        params.leftMargin = (int) (x - size / 2f);
        params.topMargin = (int) (y - size / 2f);
        addView(heart, params);
        // Scale and fade run together, then the view removes itself. Each double tap adds its own
        // view, so quick taps stack several hearts.
        heart.animate().scaleX(1.5f).scaleY(1.5f).alpha(0f).setDuration(HEART_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeView(heart);
            }
        }).start();
    }

    public void setOnLikeListener(OnLikeListener listener) {
        mListener = listener;
    }

    public void setHeartOnScaleGestureListener(HeartOnScaleGestureListener listener) {
        mScaleListener = listener;
    }

    public void setDoubleClick(boolean enable) {
        mDoubleClick = enable;
    }

    public void setLongClick(boolean enable) {
        mLongClick = enable;
        mGestureDetector.setIsLongpressEnabled(enable);
    }

    public void setCanChangePosition(boolean canChangePosition) {
        mCanChangePosition = canChangePosition;
    }

    public void setCode(int code) {
        mCode = code;
    }

    /**
     * The picture of the heart; empty keeps the default.
     */
    public void setHeartUrl(String url) {
        mHeartUrl = url;
    }

    /**
     * The layer reports gestures only and drives no player, so it keeps nothing of the wrapper.
     */
    public void setControlWrapper(ControlWrapper controlWrapper) {
    }
}
