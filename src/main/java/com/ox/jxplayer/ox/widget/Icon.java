/*
 * Immutable holder that pairs an IconType with the resource ids drawn in the on and off states; it
 * only stores and returns the three values given to its constructor.
 */
package com.ox.jxplayer.ox.widget;

/**
 * The two drawables of a like-style button: on (liked) and off (unliked).
 */
public class Icon {
    private final IconType iconType;
    private final int onIconResourceId;
    private final int offIconResourceId;

    public Icon(IconType iconType, int onIconResourceId, int offIconResourceId) {
        this.iconType = iconType;
        this.onIconResourceId = onIconResourceId;
        this.offIconResourceId = offIconResourceId;
    }

    public IconType getIconType() {
        return iconType;
    }

    public int getOnIconResourceId() {
        return onIconResourceId;
    }

    public int getOffIconResourceId() {
        return offIconResourceId;
    }
}
