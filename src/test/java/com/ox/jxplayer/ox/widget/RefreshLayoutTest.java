/*
 * Puts a RecyclerView with three items inside a BothSwipeRefresh, drags across it and records the
 * direction each refresh reports. A pull counts only when the list is at the matching end, the
 * layout is enabled and the set direction allows that pull. pull() resets refreshing after each
 * drag so the next pull starts from rest.
 */
package com.ox.jxplayer.ox.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ox.jxplayer.ox.util.ViewPagerLayoutManagerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutTest {

    private final List<RefreshLayoutDirection> pulls = new ArrayList<>();
    private BothSwipeRefresh refresh;
    private RecyclerView list;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        refresh = new BothSwipeRefresh(activity);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ViewPagerLayoutManagerTest.Pages(3));
        refresh.addView(list);
        refresh.setProgressViewOffset(true);
        refresh.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayoutDirection direction) {
                pulls.add(direction);
            }
        });
        activity.setContentView(refresh);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drawn down (or up) the view from fromY to toY. */
    public static void drag(View view, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        // There are four points: the start, a tenth of the way, halfway and the end. For 100 to
        // 400 these are 100, 130, 250 and 400, with each move 20 ms after the last.
        float[] path = {fromY, fromY + (toY - fromY) / 10, fromY + (toY - fromY) / 2, toY};
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, path[0], 0));
        for (int i = 1; i < path.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, 100, path[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private void pull(float fromY, float toY) {
        drag(refresh, fromY, toY);
        // Clearing the refreshing state and idling the looper lets the layout settle before the
        // next drag.
        refresh.setRefreshing(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullsAtEitherEndReportTheirDirection() {
        refresh.setDirection(RefreshLayoutDirection.BOTH);
        // At the first item, a downward pull reports TOP and an upward pull reports nothing. Only
        // after scrolling to the last item does an upward pull report BOTTOM.
        pull(100, 400);
        pull(400, 100);
        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        pull(400, 100);
        assertEquals(Arrays.asList(RefreshLayoutDirection.TOP, RefreshLayoutDirection.BOTTOM), pulls);
    }

    @Test
    public void aDirectionOrADisabledLayoutHoldsPullsBack() {
        refresh.setDirection(RefreshLayoutDirection.BOTTOM);
        // With only BOTTOM allowed, a downward pull reports nothing. A disabled layout ignores a
        // TOP pull, and a 20 px drag is too short to report anything.
        pull(100, 400);
        refresh.setDirection(RefreshLayoutDirection.TOP);
        refresh.setEnabled(false);
        pull(100, 400);
        refresh.setEnabled(true);
        pull(100, 120);
        assertEquals(new ArrayList<RefreshLayoutDirection>(), pulls);
    }
}
