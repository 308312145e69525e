/*
 * Counts vertical scroll in the direction that would change the visible state and calls onHide or
 * onShow once the count passes the threshold. It then resets the count.
 */
package com.ox.jxplayer.ox.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells a list's scroll direction (down hides, up shows) and, with loadMore set, that the last
 * item has come into view.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    private static final int HIDE_THRESHOLD = 20;

    protected boolean loadMore;
    private final RecyclerView.LayoutManager layoutManager;
    /**
     * Only movement towards a state change is added. While visible, upward steps are ignored
     * rather than subtracted.
     */
    private int scrolled;
    private boolean visible = true;

    public HidingScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The threshold is checked before this step's dy is added, so the switch happens on the
        // event after the total passes 20. For example, dy 15 then 10 gives 25, and the third
        // event hides.
        if (visible && scrolled > HIDE_THRESHOLD) {
            onHide();
            visible = false;
            scrolled = 0;
        } else if (!visible && scrolled < -HIDE_THRESHOLD) {
            onShow();
            visible = true;
            scrolled = 0;
        }
        if ((visible && dy > 0) || (!visible && dy < 0)) {
            scrolled += dy;
        }
        // This fires on every downward step while the last item is visible, so onLoadMore can be
        // called many times. It never fires for layout managers other than LinearLayoutManager.
        if (loadMore && dy > 0 && layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
            onLoadMore();
        }
    }

    public abstract void onHide();

    public abstract void onShow();

    public abstract void onLoadMore();
}
