/*
 * Checks JXDYVideoDanmakuView under Robolectric with native graphics. setUp attaches the view to a
 * player wrapper and lays it out at 400 by 120, which is the size of the bitmap that showsRed
 * draws into. One test drives the view's clock with play-state codes and seeks. The other adds a
 * red comment and judges whether it is visible only by whether any red pixel is drawn.
 */
package com.ox.jxplayer.ox.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ox.jxplayer.core.BaseVideoController;
import com.ox.jxplayer.core.ControlWrapper;
import com.ox.jxplayer.core.player.ExoVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JXDYVideoDanmakuViewTest {

    private JXDYVideoDanmakuView danmaku;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        danmaku = new JXDYVideoDanmakuView(activity);
        BaseVideoController controller = new BaseVideoController(activity, null, 0) {
            @Override
            protected int getLayoutId() {
                return 0;
            }
        };
        // The wrapper holds a bare ExoVideoView and a controller whose layout id is 0, and nothing
        // in these tests plays media through them.
        danmaku.attach(new ControlWrapper(new ExoVideoView(activity), controller));
        danmaku.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        danmaku.layout(0, 0, 400, 120);
    }

    private void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private boolean showsRed() {
        Bitmap bitmap = Bitmap.createBitmap(400, 120, Bitmap.Config.ARGB_8888);
        danmaku.draw(new Canvas(bitmap));
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 120; y++) {
                int pixel = bitmap.getPixel(x, y);
                // A pixel counts as red when its red channel is above 200, green is below 60 and
                // alpha is above 200, and blue is ignored. The opaque #FF0000 gives 0xFFFF0000,
                // which is alpha 255, red 255 and green 0, so it passes.
                if (((pixel >> 16) & 0xff) > 200 && ((pixel >> 8) & 0xff) < 60 && (pixel >>> 24) > 200) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theClockFollowsPlayAndPauseAndSeeks() {
        // As the asserts expect, code 3 runs the clock, 4 holds it and 0 resets it. A seek to 5000
        // followed by 500 ms reads 5500, so a seek sets the time instead of adding to it.
        danmaku.onPlayStateChanged(3);
        advance(1000);
        assertEquals(1000, danmaku.getCurrentTime());
        danmaku.seekTo(5000);
        advance(500);
        assertEquals(5500, danmaku.getCurrentTime());
        danmaku.onPlayStateChanged(4);
        advance(1000);
        assertEquals(5500, danmaku.getCurrentTime());
        danmaku.onPlayStateChanged(0);
        assertEquals(0, danmaku.getCurrentTime());
    }

    @Test
    public void aCommentShowsFromItsTimeForItsCrossing() {
        // The comment is due at 2000 ms, so it is hidden at 1000, drawn at 3000 and gone by 9000.
        // Seeking back to 3000 would show it again, which leaves removeAllDanmakus(true) as the
        // only thing that can hide it.
        danmaku.addDanmaku(2000, "WWWWWW", "#FF0000", 20);
        danmaku.seekTo(1000);
        assertFalse(showsRed());
        danmaku.seekTo(3000);
        assertTrue(showsRed());
        danmaku.seekTo(9000);
        assertFalse(showsRed());
        danmaku.seekTo(3000);
        danmaku.removeAllDanmakus(true);
        assertFalse(showsRed());
    }
}
