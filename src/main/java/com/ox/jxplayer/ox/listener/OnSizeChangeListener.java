/*
 * Callback that reports a new width and height as two ints.
 */
package com.ox.jxplayer.ox.listener;

public interface OnSizeChangeListener {
    void onSizeChange(int width, int height);
}
