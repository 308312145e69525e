/*
 * A SeekBar for playback position whose dragging can be turned off, with small and large styles
 * whose track height and thumb change together. A custom thumb bitmap, when set, is used in place
 * of the resource thumbs: as is for small and doubled for large. A preview flag is only stored and
 * read back here.
 */
package com.ox.jxplayer.ox.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.ox.jxplayer.R;

public class VodSeekBar extends SeekBar {
    private boolean isDrag = true;
    /**
     * When non-null, it replaces the resource thumbs in both slider styles.
     */
    private Bitmap thumbBitmap;
    //是否支持进度条快进快退预览功能
    private boolean isShowPreview = false;

    public VodSeekBar(Context context) {
        super(context);
    }

    public VodSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VodSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrag(boolean drag) {
        isDrag = drag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When dragging is off, returning false lets the event pass on unhandled.
        if (isDrag) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    /**
     * Only stores the flag; it changes nothing in this class.
     */
    public void setShowPreview(boolean showPreview) {
        isShowPreview = showPreview;
    }

    public boolean isShowPreview() {
        return isShowPreview;
    }

    public void showSmallSlider() {
        // setMaxHeight exists only from Android Q, so on older releases only the thumb changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setMaxHeight(2);
        }
        if (null != thumbBitmap) {
            setThumb(new BitmapDrawable(thumbBitmap));
        } else {
            setThumb(ContextCompat.getDrawable(getContext(), R.drawable.jx_seekbar_thumb));
        }
    }

    public void showLargeSlider() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setMaxHeight(6);
        }
        if (null != thumbBitmap) {
            // Creates a new doubled bitmap on every call rather than reusing one.
            Bitmap scaledThumbBitmap = scaledBitmap(thumbBitmap);
            setThumb(new BitmapDrawable(scaledThumbBitmap));
        } else {
            setThumb(ContextCompat.getDrawable(getContext(), R.drawable.jx_seekbar_thumb_big));
        }
    }

    public Bitmap getThumbBitmap() {
        return thumbBitmap;
    }

    /**
     * Takes effect only at the next showSmallSlider or showLargeSlider call.
     */
    public void setThumbBitmap(Bitmap thumbBitmap) {
        this.thumbBitmap = thumbBitmap;
    }

    /**
     * 根据比例放大Bitmap
     *
     * @param bitmap bitmap
     * @return bitmap
     */
    private Bitmap scaledBitmap(Bitmap bitmap) {
        // Doubles both sides with filtering, so a 20×20 thumb becomes 40×40.
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2, true);
    }
}
