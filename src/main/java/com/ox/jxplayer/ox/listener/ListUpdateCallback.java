/*
 * Reports list changes by start position and count; onMoved gives two positions instead, and
 * onChanged adds a payload.
 */
package com.ox.jxplayer.ox.listener;

public interface ListUpdateCallback {
    void onInserted(int position, int count);

    void onRemoved(int position, int count);

    void onMoved(int fromPosition, int toPosition);

    void onChanged(int position, int count, Object payload);
}
