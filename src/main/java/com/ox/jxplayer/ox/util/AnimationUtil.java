package com.ox.jxplayer.ox.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Vertical slides of a whole view, relative to its own height.
 */
public class AnimationUtil {

    private static final long DURATION = 300;

    /**
     * Slides in from below its place.
     */
    public static Animation moveToViewBottom() {
        return slide(1f);
    }

    /**
     * Slides in from above its place.
     */
    public static Animation moveToViewTop() {
        return slide(-1f);
    }

    private static Animation slide(float fromYDelta) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION);
        return animation;
    }
}
