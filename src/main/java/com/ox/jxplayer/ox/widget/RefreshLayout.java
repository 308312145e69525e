/*
 * onInterceptTouchEvent decides whether a vertical drag belongs to the child or to the refresh.
 * onTouchEvent then moves a ProgressBar with the finger and fires the listener on a release past
 * the trigger distance. The spinner is itself a child added in the constructor, so the scrolling
 * content is whichever other child comes first. mRefreshing, set by a successful release, blocks
 * interception until it is cleared, and mPulling records the edge of the pull, steering both the
 * spinner's position and the reported direction.
 */
package com.ox.jxplayer.ox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull to refresh around one scrolling child. A pull down while the child is at its top reports
 * TOP, a pull up while it is at its end reports BOTTOM, each where the direction allows it. The
 * spinner stays until setRefreshing(false). A disabled layout lets every touch through.
 */
public class RefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(RefreshLayoutDirection direction);
    }

    /**
     * Pull distance in dp that triggers a refresh; at density 3 it is 192 px, and the spinner can
     * follow the finger up to 1.5 times that.
     */
    private static final int TRIGGER_DP = 64;
    private static final int SPINNER_DP = 36;

    private final ProgressBar mSpinner;
    /**
     * Minimum drag in pixels before a move counts as a pull, so small jitters still reach the
     * child.
     */
    private final int mTouchSlop;
    private final int mTriggerDistance;
    /**
     * The edges that may start a refresh; BOTH allows either.
     */
    private RefreshLayoutDirection mDirection = RefreshLayoutDirection.TOP;
    private OnRefreshListener mListener;
    /**
     * Whether the spinner grows with the pull.
     */
    protected boolean mScaleSpinner;
    private boolean mRefreshing;
    private boolean mDragging;
    /**
     * Edge of the pull in progress or last finished; it only has meaning after a move has set
     * mDragging.
     */
    private RefreshLayoutDirection mPulling;
    /**
     * Y of the down event in this layout's coordinates; both the slop test and the pulled distance
     * are measured from it.
     */
    private float mDownY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (TRIGGER_DP * density);
        int size = (int) (SPINNER_DP * density);
        mSpinner = new ProgressBar(context);
        mSpinner.setVisibility(GONE);
        addView(mSpinner, new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setDirection(RefreshLayoutDirection direction) {
        mDirection = direction;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        // Clearing hides the spinner and resets its offset; passing true only marks the layout
        // busy and shows nothing by itself.
        if (!refreshing) {
            mSpinner.setVisibility(GONE);
            mSpinner.setTranslationY(0);
        }
    }

    /**
     * The scrolling child: the first one that is not the spinner.
     */
    private View content() {
        // bringToFront moves the spinner within the child list, so it is skipped by identity
        // rather than by index.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mSpinner) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean allows(RefreshLayoutDirection pull) {
        // For example, a BOTTOM direction rejects a TOP pull, and BOTH accepts either.
        return mDirection == RefreshLayoutDirection.BOTH || mDirection == pull;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        // While disabled, refreshing or without content, nothing is intercepted and touches go
        // straight to the children.
        if (!isEnabled() || mRefreshing || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // canScrollVertically(-1) being false means the child is at its top, so a downward
                // drag past the slop there starts a TOP pull. A drag still within the slop leaves
                // mDragging unchanged and the child keeps the events.
                if (dy > mTouchSlop && allows(RefreshLayoutDirection.TOP) && !content.canScrollVertically(-1)) {
                    mPulling = RefreshLayoutDirection.TOP;
                    mDragging = true;
                } else if (dy < -mTouchSlop && allows(RefreshLayoutDirection.BOTTOM) && !content.canScrollVertically(1)) {
                    mPulling = RefreshLayoutDirection.BOTTOM;
                    mDragging = true;
                }
                break;
            default:
                // Up, cancel and other actions end any pull that had not been taken over.
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch this layout did not take over is handled as a plain FrameLayout would handle it.
        if (!isEnabled() || !mDragging) {
            return super.onTouchEvent(ev);
        }
        // The distance is absolute, so the same thresholds serve pulls in both directions.
        float pulled = Math.abs(ev.getY() - mDownY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Capping at 1.5 times the trigger stops the spinner following a long pull; with a
                // 192 px trigger it stops at 288 px.
                showSpinner(Math.min(pulled, mTriggerDistance * 1.5f));
                return true;
            case MotionEvent.ACTION_UP:
                mDragging = false;
                // Released past the trigger, the spinner parks at the trigger distance and stays
                // until setRefreshing(false); a shorter pull removes it at once.
                if (pulled >= mTriggerDistance) {
                    mRefreshing = true;
                    showSpinner(mTriggerDistance);
                    if (mListener != null) {
                        mListener.onRefresh(mPulling);
                    }
                } else {
                    setRefreshing(false);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                setRefreshing(false);
                return true;
            default:
                return true;
        }
    }

    private void showSpinner(float distance) {
        mSpinner.setVisibility(VISIBLE);
        mSpinner.bringToFront();
        float progress = distance / mTriggerDistance;
        if (mPulling == RefreshLayoutDirection.TOP) {
            // From the top, the spinner's bottom edge sits at the pulled distance; from the
            // bottom, its top edge sits that distance above the layout's bottom.
            mSpinner.setTranslationY(distance - mSpinner.getHeight());
        } else {
            mSpinner.setTranslationY(getHeight() - distance);
        }
        // With scaling on, the spinner grows linearly until the trigger is reached; half the
        // trigger distance gives scale 0.5.
        float scale = mScaleSpinner ? Math.min(1f, progress) : 1f;
        mSpinner.setScaleX(scale);
        mSpinner.setScaleY(scale);
    }
}
