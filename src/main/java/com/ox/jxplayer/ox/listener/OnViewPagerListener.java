/*
 * Pager events: initialisation done, a vertical-scroll query, and the release, scroll and
 * selection of pages, each with direction or edge flags.
 */
package com.ox.jxplayer.ox.listener;

public interface OnViewPagerListener {
    void onInitComplete();
    boolean canScrollVertically();
    void onPageRelease(boolean isNext, int position);
    void onPageScroll(int position, boolean isNext);
    void onPageSelected(int position, boolean isBottom);
}
