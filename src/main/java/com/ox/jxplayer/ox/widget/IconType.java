package com.ox.jxplayer.ox.widget;

/**
 * The icon sets a like-style button can show; the icon_type attribute names one, in any case.
 */
public enum IconType {
    Heart
}
