/*
 * Single-method callback that passes one boolean flag to onEnable.
 */
package com.ox.jxplayer.ox.listener;

public interface OnScrollEnableListener {
    void onEnable(boolean enable);
}
