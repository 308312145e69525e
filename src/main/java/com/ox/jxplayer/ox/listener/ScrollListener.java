/*
 * Subclass of HidingScrollListener that sets the inherited loadMore flag to true and leaves onHide
 * and onShow empty. Subclasses must supply onLoadMore.
 */
package com.ox.jxplayer.ox.listener;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollListener extends HidingScrollListener {
    public ScrollListener(RecyclerView.LayoutManager layoutManager) {
        super(layoutManager);
        loadMore = true;
    }

    @Override
    public void onHide() {

    }

    @Override
    public abstract void onLoadMore();

    @Override
    public void onShow() {

    }
}
