/*
 * A SeekBar whose touch handling can be turned off and whose track height and thumb drawable
 * switch between three size presets.
 */
package com.ox.jxplayer.ox.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.ox.jxplayer.R;

public class VideoLoadingSeekBar extends SeekBar {
    /**
     * Touch is on by default; setDrag(false) makes the bar ignore touches.
     */
    private boolean isDrag = true;

    public VideoLoadingSeekBar(Context context) {
        super(context);
    }

    public VideoLoadingSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VideoLoadingSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrag(boolean drag) {
        isDrag = drag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when off lets the event pass on without moving the bar.
        if (isDrag) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    public void showNormalSlider() {
        // setMaxHeight exists only from Android Q, so on older releases only the thumb changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setMaxHeight(4);
        }
        setThumb(ContextCompat.getDrawable(getContext(), R.drawable.jx_load_seekbar_thumb));
    }

    public void showSmallSlider() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setMaxHeight(10);
        }
        setThumb(ContextCompat.getDrawable(getContext(), R.drawable.jx_load_seekbar_thumb_small));
    }

    public void showLargeSlider() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setMaxHeight(30);
        }
        setThumb(ContextCompat.getDrawable(getContext(), R.drawable.jx_load_seekbar_thumb_big));
    }
}
