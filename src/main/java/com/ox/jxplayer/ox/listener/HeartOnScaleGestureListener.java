/*
 * Receives a float scale factor while scaling, and the final factor when scaling ends.
 */
package com.ox.jxplayer.ox.listener;

public interface HeartOnScaleGestureListener {
    void onScale(float scale);
    void onScaleEnd(float scale);
}
