/*
 * Lists refresh directions with codes 0, 1 and 2; getFromInt maps a code back to its constant and
 * returns BOTH for unknown codes.
 */
package com.ox.jxplayer.ox.widget;

public enum RefreshLayoutDirection {
    TOP(0), BOTTOM(1), BOTH(2);

    private int mValue;

    RefreshLayoutDirection(int value) {
        mValue = value;
    }

    public static RefreshLayoutDirection getFromInt(int value) {
        for (RefreshLayoutDirection enumEntry : RefreshLayoutDirection.values()) {
            if (enumEntry.mValue == value) {
                return enumEntry;
            }
        }

        return BOTH;
    }
}
