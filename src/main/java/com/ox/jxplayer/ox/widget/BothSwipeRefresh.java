package com.ox.jxplayer.ox.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The feed's pull to refresh, at both ends.
 */
public class BothSwipeRefresh extends RefreshLayout {

    public BothSwipeRefresh(Context context) {
        super(context);
    }

    public BothSwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether the spinner grows with the pull, up to its full size at the refresh distance.
     */
    public void setProgressViewOffset(boolean scale) {
        mScaleSpinner = scale;
    }
}
