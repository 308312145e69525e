package com.ox.jxplayer.ox.util;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ox.jxplayer.ox.listener.OnViewPagerListener;

/**
 * A pager on a RecyclerView: one full page at a time, snapping after each swipe.
 * <ul>
 * <li>onInitComplete: a layout put up a single page, on the first layout and after a jump
 * (scrollToPosition) or a data set change.</li>
 * <li>onPageRelease(isNext, position): a page left the window; isNext tells the scroll went
 * towards higher positions.</li>
 * <li>onPageSelected(position, isBottom): a swipe settled on position.</li>
 * </ul>
 */
public class ViewPagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mListener;
    private boolean mScrollEnabled = true;
    /**
     * The direction of the last scroll step or jump: zero or more is towards higher positions.
     */
    private int mDrift;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mListener = listener;
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(this);
        mSnapHelper.attachToRecyclerView(null);
    }

    @Override
    public boolean canScrollVertically() {
        return mScrollEnabled && (mListener == null || mListener.canScrollVertically()) && super.canScrollVertically();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dy;
        if (mListener != null && getChildCount() > 0) {
            mListener.onPageScroll(getPosition(getChildAt(0)), dy >= 0);
        }
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public void scrollToPosition(int position) {
        if (getChildCount() > 0) {
            mDrift = position - getPosition(getChildAt(0));
        }
        super.scrollToPosition(position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && mListener != null) {
            View snapView = mSnapHelper.findSnapView(this);
            if (snapView != null) {
                int position = getPosition(snapView);
                mListener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // A swipe brings the next page in while the current one is still there; a fresh layout
        // puts up its page alone.
        if (mListener != null && getChildCount() == 1) {
            mListener.onInitComplete();
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        // A page whose data changed under it is rebound, not left.
        if (mListener != null && !((RecyclerView.LayoutParams) view.getLayoutParams()).isViewInvalid()) {
            mListener.onPageRelease(mDrift >= 0, getPosition(view));
        }
    }
}
