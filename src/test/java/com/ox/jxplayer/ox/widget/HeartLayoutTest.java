/*
 * Feeds synthetic MotionEvents to HeartLayout and records each OnLikeListener callback as a string
 * tagged with the code 700, so a single list assertion checks both the kind of each event and
 * their order. Idling the main looper between gestures lets pending tap and long-press timers
 * fire. The second test turns off double tap and long press, then adds a child view to check that
 * a click on it stays with the child.
 */
package com.ox.jxplayer.ox.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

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
public class HeartLayoutTest {

    private final List<String> events = new ArrayList<>();
    private HeartLayout heart;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        heart = new HeartLayout(activity);
        heart.setCode(700);
        heart.setHeartUrl("");
        heart.setControlWrapper(null);
        heart.setOnLikeListener(new HeartLayout.OnLikeListener() {
            @Override
            public void onClick(int code) {
                events.add("tap " + code);
            }

            @Override
            public void onDoubleClick(int code) {
                events.add("double " + code);
            }

            @Override
            public void onLongClick(int code) {
                events.add("long " + code);
            }

            @Override
            public void onVelocityX(float velocityX) {
                // Only whether the velocity exceeds 1000 is recorded, so the exact value of the
                // synthetic swipe does not matter.
                events.add("fling " + (velocityX > 1000));
            }
        });
        activity.setContentView(heart);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, long downTime, long offset, float x, float y) {
        // Both times come from one down time, so offset is the number of milliseconds from the
        // start of the gesture to this event.
        heart.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + offset, action, x, y, 0));
    }

    private void tap(float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, 0, x, y);
        touch(MotionEvent.ACTION_UP, down, 50, x, y);
        // A second tap counts as a double tap only from 40 ms after this one is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void waitGestures() {
        // One second of looper time lets a tap that is still waiting for a possible second tap be
        // reported, and it is long enough for a held finger to count as a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void tapsDoubleTapsLongPressesAndFlingsAreReported() {
        tap(50, 50);
        waitGestures();

        tap(50, 50);
        long second = SystemClock.uptimeMillis();
        // The second down lands 2 px from the first, inside the double-tap window, and the heart
        // child must already be added on this down, before the finger lifts.
        touch(MotionEvent.ACTION_DOWN, second, 0, 52, 52);
        assertEquals("a heart shows", 1, heart.getChildCount());
        touch(MotionEvent.ACTION_UP, second, 50, 52, 52);
        waitGestures();

        long down = SystemClock.uptimeMillis();
        // The finger is held for one second of looper time before the up, and that hold produces
        // the long press.
        touch(MotionEvent.ACTION_DOWN, down, 0, 50, 50);
        waitGestures();
        touch(MotionEvent.ACTION_UP, down, 1000, 50, 50);

        down = SystemClock.uptimeMillis();
        // The finger moves 150 px to the left in 30 ms along a nearly flat line, and this must be
        // reported as a fling faster than 1000.
        touch(MotionEvent.ACTION_DOWN, down, 0, 250, 100);
        touch(MotionEvent.ACTION_MOVE, down, 10, 200, 101);
        touch(MotionEvent.ACTION_MOVE, down, 20, 150, 102);
        touch(MotionEvent.ACTION_UP, down, 30, 100, 103);
        waitGestures();

        assertEquals(Arrays.asList("tap 700", "double 700", "long 700", "fling true"), events);
    }

    @Test
    public void switchedOffGesturesAndChildClicksAreNotReported() {
        heart.setDoubleClick(false);
        heart.setLongClick(false);
        tap(50, 50);
        tap(50, 50);
        waitGestures();
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, 0, 50, 50);
        waitGestures();
        touch(MotionEvent.ACTION_UP, down, 1000, 50, 50);

        final List<String> clicks = new ArrayList<>();
        View button = new View(heart.getContext());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("button");
            }
        });
        // Layout is run by hand so the 40 by 40 button has bounds at the top left before the tap
        // at (10,10) is hit-tested.
        heart.addView(button, new FrameLayout.LayoutParams(40, 40));
        heart.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        heart.layout(0, 0, 320, 480);
        tap(10, 10);
        waitGestures();

        // The double tap reports nothing; the hold, with long press off, is a plain tap.
        assertEquals(Arrays.asList("button"), clicks);
        assertEquals(Arrays.asList("tap 700"), events);
    }
}
