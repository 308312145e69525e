/*
 * Runs ViewPagerLayoutManager inside a real RecyclerView of five full-height pages and records the
 * page listener's callbacks as strings. After each scroll, settle advances the main looper by 1.6
 * s of fake time so smooth scrolling and snapping finish before the calls are checked. One test
 * follows init, release and selection through a swipe forward, a swipe back and a jump to the last
 * page; the other checks that vertical scrolling needs both the manager's switch and the
 * listener's answer.
 */
package com.ox.jxplayer.ox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ox.jxplayer.ox.listener.OnViewPagerListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerLayoutManagerTest {

    private final List<String> calls = new ArrayList<>();
    private RecyclerView recyclerView;
    private ViewPagerLayoutManager pager;
    /**
     * Read by the listener on every canScrollVertically call, so a test can flip it after setUp.
     */
    private boolean listenerAllowsScroll = true;

    /** Five pages, each as high as the list. */
    public static class Pages extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        public Pages(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View page = new View(parent.getContext());
            // MATCH_PARENT in both directions makes each page fill the list, so scrolling by one
            // list height moves exactly one page.
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the page.
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        // Vertical orientation, so paging follows canScrollVertically.
        pager = new ViewPagerLayoutManager(activity, OrientationHelper.VERTICAL);
        pager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                calls.add("init");
            }

            @Override
            public boolean canScrollVertically() {
                return listenerAllowsScroll;
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                calls.add("release " + isNext + " " + position);
            }

            @Override
            public void onPageScroll(int position, boolean isNext) {
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                calls.add("selected " + position + " " + isBottom);
            }
        });
        recyclerView.setLayoutManager(pager);
        recyclerView.setAdapter(new Pages(5));
        activity.setContentView(recyclerView);
        // The manager and adapter are in place before the list is shown; settling then lays out
        // the first page, which fires init.
        settle();
    }

    private void settle() {
        // 100 steps of 16 ms, about one frame each, give 1.6 s of looper time for smooth scrolls
        // and snap animations.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void aSwipeReleasesThenSelectsAndAJumpInitsAgain() {
        // Laying out the first page reports exactly one init and nothing else.
        assertEquals(Arrays.asList("init"), calls);

        calls.clear();
        recyclerView.smoothScrollBy(0, recyclerView.getHeight());
        settle();
        // Scrolling forward by one list height releases page 0 as moving to the next and selects
        // page 1, which is not the last of five.
        assertEquals(Arrays.asList("release true 0", "selected 1 false"), calls);

        calls.clear();
        recyclerView.smoothScrollBy(0, -recyclerView.getHeight());
        settle();
        // Scrolling back by one height releases page 1 with isNext false and selects page 0.
        assertEquals(Arrays.asList("release false 1", "selected 0 false"), calls);

        calls.clear();
        recyclerView.scrollToPosition(4);
        settle();
        // A jump to position 4 reports init again, then releases page 0 as next, and reports no
        // selected call.
        assertEquals(Arrays.asList("init", "release true 0"), calls);
    }

    @Test
    public void scrollingNeedsBothTheSwitchAndTheListener() {
        assertTrue(pager.canScrollVertically());
        pager.setScrollEnabled(false);
        assertFalse(pager.canScrollVertically());
        pager.setScrollEnabled(true);
        listenerAllowsScroll = false;
        // canScrollVertically is true only when setScrollEnabled is on and the listener also
        // returns true; either one alone being false blocks it.
        assertFalse(pager.canScrollVertically());
    }
}
