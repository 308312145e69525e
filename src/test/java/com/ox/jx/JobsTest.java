/*
 * Robolectric tests that drive the video-feed plug-in through a UniPage harness, the way a uni-app
 * page does. They call component (OX) and module (MODULE) methods by name and read the JSON
 * callbacks the page records. Each test mounts a feed of generated WAV clips and registers a
 * callback. It then uses mark() and waitFor() to wait for event codes that arrive after a chosen
 * point in the callback list, stepping the page with page.run between checks. The page and mark
 * fields are shared by the helpers: mount sets page, and mark() records the callback count that
 * waitFor and codesSinceMark scan from.
 */
package com.ox.jx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ox.example.UniPage;
import com.ox.jxplayer.JXVideoComponent;
import com.ox.jxplayer.JXVideoView;
import com.ox.jxplayer.Media;
import com.ox.jxplayer.R;
import com.ox.jxplayer.ox.view.JXDYVideoDanmakuView;
import com.ox.jxplayer.ox.widget.JXComponent;
import com.ox.jxplayer.ox.widget.RefreshLayoutTest;
import com.ox.videocache.utils.ProxyCacheUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;

/** One test for each job of the plug-in, run as a uni-app page runs them. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * OX and MODULE come from UniPage and are passed as the first argument of page.call to choose
     * whether the component or the module receives the call; CALLBACK is passed wherever a method
     * takes a callback name.
     */
    private static final String OX = UniPage.COMPONENT;
    private static final String MODULE = UniPage.MODULE;
    private static final String CALLBACK = "callback";

    /**
     * Generated clips and the copied cover image are written to the application's cache directory.
     */
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();
    private UniPage page;
    /**
     * Index into page.callbacks() from which waitFor and codesSinceMark start scanning; JUnit
     * builds a new instance per test, so it starts at 0 and covers every callback until the first
     * mark().
     */
    private int mark;

    @After
    public void tearDown() throws Exception {
        // page is null when a test fails before mounting, so the stop call is skipped then.
        if (page != null) {
            page.call(OX, "stop");
        }
    }

    private String wav(String name, int millis) throws IOException {
        // Returns the clip as a file URI string, the form the feed takes as an item url.
        return Media.clip(dir, name, millis).toURI().toString();
    }

    private static JSONObject item(String url, String title) {
        // fastjson's JSONObject(true) keeps keys in insertion order.
        return new JSONObject(true).fluentPut("url", url).fluentPut("title", title);
    }

    /** A feed of videos of the given lengths, titled v0, v1, ... */
    private JSONObject feed(int... millis) throws IOException {
        // Each file name carries the index and the length, so clips of equal length at different
        // positions are distinct files; feed(1500, 60000) yields v0_1500.wav titled v0 and
        // v1_60000.wav titled v1.
        JSONArray list = new JSONArray();
        for (int i = 0; i < millis.length; i++) {
            list.add(item(wav("v" + i + "_" + millis[i] + ".wav", millis[i]), "v" + i));
        }
        // openCache is false so clips play straight from their files; the cache test turns it on
        // explicitly.
        return new JSONObject(true).fluentPut("openCache", false).fluentPut("list", list);
    }

    private UniPage mount(JSONObject data) throws Exception {
        Map<String, Object> attrs = new HashMap<>();
        // The feed goes in as a JSON string under the "data" attribute, as a page passes it.
        attrs.put("data", data.toJSONString());
        // Storing the page here lets tearDown and every helper reach it.
        page = new UniPage(attrs, null);
        return page;
    }

    /**
     * The component's host view, which holds the feed while it is not full screen.
     */
    private View host() {
        return page.component.getHostView();
    }

    /**
     * Feed views are looked up from the window's decor view rather than the host, because full
     * screen moves the feed under the decor.
     */
    private View decor() {
        return page.activity.getWindow().getDecorView();
    }

    private JSONObject last() {
        // With no callbacks yet, get(-1) throws, so callers only use this after a call that
        // answers at once.
        List<JSONObject> callbacks = page.callbacks();
        return callbacks.get(callbacks.size() - 1);
    }

    private List<Integer> codesSinceMark() {
        List<Integer> codes = new ArrayList<>();
        List<JSONObject> callbacks = page.callbacks();
        for (JSONObject data : callbacks.subList(mark, callbacks.size())) {
            // Entries with code 0, such as the progress ticks read in the mount test, are left
            // out, so the list holds only events.
            if (data.getIntValue("code") != 0) {
                codes.add(data.getIntValue("code"));
            }
        }
        return codes;
    }

    private void mark() {
        mark = page.callbacks().size();
    }

    /** Runs the page until a callback since the mark has the code (and index, unless -1). */
    private JSONObject waitFor(int code, int currentIndex) throws Exception {
        // The deadline is wall-clock time, 20 seconds, while page.run advances the page's own loop
        // between scans.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            List<JSONObject> callbacks = page.callbacks();
            // Each pass rescans from the mark, so the first matching callback in arrival order is
            // returned even if it came before the wait began.
            for (JSONObject data : callbacks.subList(mark, callbacks.size())) {
                // A currentIndex of -1 matches any index; waitFor(2, -1) in the swipe test then
                // reads the index from the returned callback.
                if (data.getIntValue("code") == code && (currentIndex < 0 || data.getIntValue("currentIndex") == currentIndex)) {
                    return data;
                }
            }
            page.run(20);
        }
        // The failure message lists every callback, not just those since the mark, to show what
        // did arrive.
        throw new AssertionError("no code " + code + " at " + currentIndex + " in " + page.callbacks());
    }

    private RecyclerView pager() {
        // The feed's vertical pager.
        return decor().findViewById(R.id.vvp);
    }

    /** The resource that the icon of a like-style button was loaded from. */
    private static int icon(View parent, int button) {
        ImageView icon = parent.findViewById(button).findViewById(R.id.icon);
        // Robolectric's drawable shadow records which resource the drawable was created from,
        // which tells the before and after icons of a toggle apart.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private String cover() throws IOException {
        File cover = new File(dir, "bg.png");
        // The source path is relative to the working directory; REPLACE_EXISTING lets a test call
        // cover() more than once.
        Files.copy(new File("example/background.png").toPath(), cover.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return cover.toURI().toString();
    }

    private JSONObject info() throws Exception {
        // getInfo is expected to answer synchronously, since its callback is read back with last()
        // straight after the call.
        page.call(OX, "getInfo", CALLBACK);
        return last();
    }

    @Test
    public void mountRegistersBuildsTheFeedAndPlaysTheIndexItem() throws Exception {
        String cover = cover();
        Map<String, Object> attrs = new HashMap<>();
        JSONObject data = feed(60000, 60000, 60000).fluentPut("index", 1);
        // A size of 1 x 1 leaves no half size to scale the cover to.
        data.getJSONArray("list").getJSONObject(1).fluentPut("thumb", cover).fluentPut("width", 1).fluentPut("height", 1);
        attrs.put("data", data.toJSONString());
        attrs.put("bgImg", cover);
        attrs.put("loadIcon", "");
        page = new UniPage(attrs, null);
        // Mounting registers the module with the Weex engine.
        assertNotNull(WXSDKEngine.getModule(MODULE));
        page.call(OX, "setCallback", CALLBACK);

        // mark is still 0, so both this wait and codesSinceMark cover everything since mounting.
        waitFor(3, 1);
        List<Integer> codes = codesSinceMark();
        // The first four events, in order, are 19, 1, 6 and 3.
        assertEquals("[19, 1, 6, 3]", codes.subList(0, 4).toString());
        // The very first callback already carries the starting index 1 given in the data.
        assertEquals(1, page.callbacks().get(0).getIntValue("currentIndex"));
        JSONObject tick = null;
        // Ticks report duration 0 until the clip's length is known; the loop runs the page in
        // steps of 100 until the latest callback shows a duration.
        while (tick == null || tick.getIntValue("duration") == 0) {
            page.run(100);
            tick = last();
        }
        // last() could be a non-tick event, so the code is checked to be 0.
        assertEquals(0, tick.getIntValue("code"));
        assertEquals(60000, tick.getIntValue("duration"));
        ImageView background = host().findViewById(R.id.iv_back_ground_holder);
        // bgImg is decoded into a bitmap on the host's background holder.
        assertTrue(background.getDrawable() instanceof BitmapDrawable);
        final ImageView thumb = decor().findViewById(R.id.iv_thumb);
        // The cover loads asynchronously, so the test polls until the thumbnail holds a bitmap.
        Media.runUntil("the cover", new Media.Condition() {
            @Override
            public boolean holds() {
                return thumb.getDrawable() instanceof BitmapDrawable;
            }
        });
    }

    @Test
    public void theFeedMovesBySwipeJumpAndByItselfAtTheEnd() throws Exception {
        // The first clip lasts only 1.5 seconds and looping is off, so it ends and the feed moves
        // on without any call.
        mount(feed(1500, 60000, 60000).fluentPut("isLoop", false));
        page.call(OX, "setCallback", CALLBACK);
        // Code 8 for item 0 followed by code 1 for item 1 marks the move made by the feed itself.
        waitFor(8, 0);
        waitFor(1, 1);

        mark();
        // Scrolling by exactly one pager height moves one page down.
        pager().smoothScrollBy(0, pager().getHeight());
        waitFor(1, 2);
        // The code 2 that follows a swipe carries the index of the page that was left, 1, while
        // the new page reports 2.
        assertEquals(1, waitFor(2, -1).getIntValue("currentIndex"));
        waitFor(19, 2);

        mark();
        // prev with true goes back to index 1, and playIndex jumps straight to 0.
        page.call(OX, "prev", true);
        waitFor(1, 1);
        page.call(OX, "playIndex", 0);
        waitFor(1, 0);
        page.call(OX, "setScrollEnabled", false);
        // setScrollEnabled(false) turns off vertical scrolling in the pager's layout manager.
        assertFalse(pager().getLayoutManager().canScrollVertically());
    }

    @Test
    public void playbackAnswersTheComponentAndTheModule() throws Exception {
        mount(feed(60000, 60000));
        View firstHost = host();
        page.call(OX, "setCallback", CALLBACK);
        waitFor(3, 0);

        mark();
        // pause reports code 4 and resume reports code 3 again.
        page.call(OX, "pause");
        waitFor(4, 0);
        page.call(OX, "resume");
        waitFor(3, 0);
        // These setters are called only to check that they don't throw; nothing is asserted about
        // them.
        page.call(OX, "setVolume", 0.5);
        page.call(OX, "setMuted", true);
        page.call(OX, "setScaleType", 2);
        page.call(OX, "duration", CALLBACK);
        // duration answers with the clip length of 60000.
        assertEquals(60000, last().getIntValue("duration"));
        page.call(OX, "seekTo", 30000);
        // The module's position reflects a seek made through the component, so both act on the
        // same player.
        page.call(MODULE, "position", CALLBACK);
        assertTrue(last().toString(), last().getLongValue("position") >= 30000);
        page.call(MODULE, "setSpeed", 2);
        page.call(MODULE, "getSpeed", CALLBACK);
        assertEquals(2.0, last().getDoubleValue("speed"), 0);
        // A screenshot answers with code 0 and a base64 field.
        page.call(OX, "screenShot", CALLBACK);
        assertEquals(0, last().getIntValue("code"));
        assertTrue(last().containsKey("base64"));

        mark();
        // replay restarts from the beginning, so the position drops below the earlier seek to
        // 30000.
        page.call(OX, "replay");
        waitFor(3, 0);
        page.call(MODULE, "position", CALLBACK);
        assertTrue(last().toString(), last().getLongValue("position") < 30000);

        // After stop, duration reads 0 and the shared component has no screenshot to give.
        page.call(OX, "stop");
        page.call(MODULE, "duration", CALLBACK);
        assertEquals(0, last().getIntValue("duration"));
        assertNull(JXVideoComponent.shared().screenShot());
        page = null;
        // A second mount builds a new host view rather than reusing the first.
        mount(feed(60000));
        assertNotSame(firstHost, host());
    }

    @Test
    public void fullScreenTurnsTheWholeFeedAndComesBack() throws Exception {
        mount(feed(60000));
        page.call(OX, "setCallback", CALLBACK);
        waitFor(3, 0);

        mark();
        // rotate reports code 13 with isFullscreen true and asks the activity for landscape
        // orientation.
        page.call(OX, "rotate");
        assertTrue(waitFor(13, -1).getBooleanValue("isFullscreen"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.activity.getRequestedOrientation());
        View feed = decor().findViewById(R.id.scroll_container);
        // In full screen the feed container is moved out of the host and placed directly under the
        // decor view.
        assertSame(decor(), feed.getParent());
        // Only the landscape overlay shows in full screen.
        assertEquals(View.VISIBLE, decor().findViewById(R.id.video_landscape_View).getVisibility());
        assertEquals(View.GONE, decor().findViewById(R.id.video_portrait_View).getVisibility());
        page.call(OX, "isFullScreen", CALLBACK);
        assertTrue(last().getBooleanValue("isFullScreen"));

        mark();
        // The landscape back button leaves full screen, returns the feed container to the host and
        // restores portrait orientation.
        decor().findViewById(R.id.full_iv_back).performClick();
        assertFalse(waitFor(13, -1).getBooleanValue("isFullscreen"));
        assertSame(host(), feed.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.activity.getRequestedOrientation());

        mark();
        // The portrait full-screen button enters full screen again.
        decor().findViewById(R.id.btn_full).performClick();
        assertTrue(waitFor(13, -1).getBooleanValue("isFullscreen"));
    }

    @Test
    public void listDataChangesReachTheFeedAndGetInfo() throws Exception {
        // Both items use the same file, while the query suffixes make their urls distinct.
        String url = wav("long.wav", 60000);
        mount(new JSONObject().fluentPut("openCache", false).fluentPut("list", new JSONArray()
                .fluentAdd(item(url, "A")).fluentAdd(item(url + "?b", "B"))));
        page.call(OX, "setCallback", CALLBACK);
        waitFor(3, 0);
        assertEquals("A", info().getString("title"));

        page.call(OX, "addDataAfter", new JSONObject().fluentPut("list", new JSONArray().fluentAdd(item(url + "?c", "C"))));
        // addDataAfter appends at the end, growing the pager from 2 to 3 items.
        assertEquals(3, pager().getAdapter().getItemCount());
        page.call(OX, "addDataBefore", new JSONObject().fluentPut("list", new JSONArray().fluentAdd(item(url + "?z", "Z"))));
        // After addDataBefore and a run of 200, getInfo reports the prepended item Z as current.
        page.run(200);
        assertEquals("Z", info().getString("title"));
        page.call(OX, "insertDataBefore", new JSONObject().fluentPut("index", 1)
                .fluentPut("list", new JSONArray().fluentAdd(item(url + "?y", "Y"))));
        // Inserting at index 1 and then removing index 0 leaves the reported current item at Z.
        assertEquals("Z", info().getString("title"));
        page.call(OX, "removeDataIndex", 0);
        assertEquals("Z", info().getString("title"));
        page.run(200);
        // updateCurrentModel replaces the current item's fields, here adding the vid z2.
        page.call(OX, "updateCurrentModel", item(url + "?z", "Z2").fluentPut("vid", "z2"));
        assertEquals("z2", info().getString("vid"));
        page.call(OX, "updateVideoModelAtIndex", item(url + "?c", "C2").fluentPut("index", 3));
        // After index 3 is updated to C2, playing it reports the new title.
        page.call(OX, "playIndex", 3);
        assertEquals("C2", info().getString("title"));
        page.run(200);
        // Updating the item that is on screen redraws its title in the portrait overlay once the
        // page runs.
        page.call(OX, "updateVideoModelAtIndex", item(url + "?c", "C3").fluentPut("index", 3));
        page.run(100);
        TextView title = decor().findViewById(R.id.video_portrait_View).findViewById(R.id.tv_title);
        assertEquals("C3", title.getText().toString());

        // A new list starts over from its first page, wherever the old one was.
        mark();
        page.call(OX, "updateDataAll", feed(60000, 60000, 60000, 60000));
        waitFor(1, 0);
        assertEquals("v0", info().getString("title"));
        assertEquals(4, pager().getAdapter().getItemCount());
    }

    @Test
    public void stylesPlaceHideAndResizeTheControls() throws Exception {
        // The styles show a back button with code 600, hide the portrait like button, give the
        // full-screen button a picture and hide the landscape speed button.
        mount(feed(60000)
                .fluentPut("portraitTopStyles", new JSONObject().fluentPut("back",
                        new JSONObject().fluentPut("hidden", false).fluentPut("text", "Back").fluentPut("code", 600)))
                .fluentPut("portraitStyles", new JSONObject().fluentPut("like", new JSONObject().fluentPut("hidden", true))
                        .fluentPut("fullLook", new JSONObject().fluentPut("pic", cover())))
                .fluentPut("landscapeStyles", new JSONObject().fluentPut("speed", new JSONObject().fluentPut("hidden", true))));
        page.call(OX, "setCallback", CALLBACK);
        waitFor(3, 0);
        page.run(100);

        View back = decor().findViewById(R.id.vv_back_icon);
        assertEquals(View.VISIBLE, back.getVisibility());
        mark();
        back.performClick();
        // The back button reports its style code 600, with the plug-in's own fixed text rather
        // than the style's "Back".
        assertEquals("首页返回按钮", waitFor(600, 0).getString("text"));
        assertEquals(View.GONE, decor().findViewById(R.id.tv_like).getVisibility());
        // The progress line sits 60 dp above the bottom and spans the width less 20 dp.
        View portrait = decor().findViewById(R.id.video_portrait_View);
        FrameLayout.LayoutParams slider = (FrameLayout.LayoutParams) portrait.findViewById(R.id.slider).getLayoutParams();
        assertEquals(portrait.getHeight() - 60, slider.topMargin);
        assertEquals(portrait.getWidth() - 20, slider.width);
        assertEquals(View.GONE, decor().findViewById(R.id.full_bt_speed).getVisibility());
        final Button full = decor().findViewById(R.id.btn_full);
        // The full-screen picture loads asynchronously into the button's left compound drawable,
        // so the test polls until it has a non-zero width.
        Media.runUntil("the full-screen picture", new Media.Condition() {
            @Override
            public boolean holds() {
                Drawable picture = full.getCompoundDrawables()[0];
                return picture != null && picture.getBounds().width() > 0;
            }
        });

        // The search icon stays hidden until a later top-style update shows it.
        assertEquals(View.GONE, decor().findViewById(R.id.vv_search_icon).getVisibility());
        page.call(OX, "updatePortraitTopStyles", new JSONObject().fluentPut("search",
                new JSONObject().fluentPut("hidden", false).fluentPut("code", 708)));
        assertEquals(View.VISIBLE, decor().findViewById(R.id.vv_search_icon).getVisibility());

        page.call(OX, "updatePortraitHeight", 200);
        // The height change is animated, so the page runs 700 before the host's layout height is
        // read.
        page.run(700);
        assertEquals(200, host().getLayoutParams().height);

        // The feed's own spinner, not the "loading" views inside its pages.
        ViewGroup feed = decor().findViewById(R.id.scroll_container);
        View spinner = feed.getChildAt(feed.getChildCount() - 2);
        assertEquals(R.id.loading, spinner.getId());
        page.call(OX, "startLoading");
        // stopLoading makes the spinner INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        page.call(OX, "stopLoading");
        assertEquals(View.INVISIBLE, spinner.getVisibility());

        // A stop while both height animations run leaves them nothing to resize.
        page.call(OX, "updatePortraitHeight", 300);
        page.call(MODULE, "updatePortraitHeight", 300);
        page.call(OX, "stop");
        page.run(100);
    }

    @Test
    public void customComponentsComeGoAndReportTaps() throws Exception {
        // The first item carries its own portraitStyles array: a bottom component with code 904
        // and a size of 60 by 20.
        JSONObject data = feed(60000);
        data.getJSONArray("list").getJSONObject(0).put("portraitStyles", new JSONArray().fluentAdd(new JSONObject()
                .fluentPut("type", "bottom").fluentPut("code", 904).fluentPut("hidden", false).fluentPut("w", 60).fluentPut("h", 20)));
        // JXVideoComponent.shared() returns the same object to every test; it is handed null as
        // its success listener before mounting.
        JXVideoComponent.shared().addOnSuccessListener(null);
        mount(data);
        // The test waits for playback directly, because no callback is registered yet to report
        // code 3.
        Media.runUntil("the feed to play", new Media.Condition() {
            @Override
            public boolean holds() {
                return ((JXVideoView) host()).mVideoView.isPlaying();
            }
        });
        // A callback set after the feed is built still hears the page's components.
        page.call(OX, "setCallback", CALLBACK);
        // Custom components are tagged with their code, so findViewWithTag(904) finds the bottom
        // one.
        assertNotNull(decor().findViewById(R.id.bottom_container).findViewWithTag(904));

        // A middle component at 10,10 sized 100 by 40, with extra data that a tap should return.
        JSONObject component = new JSONObject().fluentPut("type", "middle").fluentPut("code", 901).fluentPut("hidden", false)
                .fluentPut("x", 10).fluentPut("y", 10).fluentPut("w", 100).fluentPut("h", 40)
                .fluentPut("data", new JSONObject().fluentPut("k", 1));
        // Middle components go into the portrait overlay's controller container.
        page.call(OX, "addPortraitComponent", component);
        ViewGroup middle = decor().findViewById(R.id.fl_controller_container);
        mark();
        middle.findViewWithTag(901).performClick();
        JSONObject tap = waitFor(901, -1);
        // A tap reports the component's code with the plug-in's fixed text and the data given when
        // it was added.
        assertEquals("自定义控件点击事件", tap.getString("text"));
        assertEquals(1, tap.getJSONObject("data").getIntValue("k"));
        // Every image of an HTML text loads, not only the last one asked for.
        JXComponent tapped = (JXComponent) middle.findViewWithTag(901);
        final Drawable first = tapped.imageGetter.getDrawable(cover());
        final Drawable second = tapped.imageGetter.getDrawable(cover());
        Media.runUntil("both images", new Media.Condition() {
            @Override
            public boolean holds() {
                return first.getBounds().width() > 0 && second.getBounds().width() > 0;
            }
        });
        page.call(OX, "updatePortraitComponent", component.fluentPut("x", 50));
        // Updating by code moves the same component, so a view tagged 901 remains; removing by
        // code deletes it.
        assertNotNull(middle.findViewWithTag(901));
        page.call(OX, "removePortraitComponent", component);
        assertNull(middle.findViewWithTag(901));

        // Landscape top components go into the landscape overlay's top container.
        page.call(OX, "addLandscapeComponent", new JSONObject().fluentPut("type", "top").fluentPut("code", 903).fluentPut("hidden", false));
        ViewGroup top = decor().findViewById(R.id.video_landscape_View).findViewById(R.id.top_container);
        assertNotNull(top.findViewWithTag(903));
        page.call(OX, "removeLandscapeComponent", new JSONObject().fluentPut("type", "top").fluentPut("code", 903));
        assertNull(top.findViewWithTag(903));
    }

    /**
     * Registers the callback through the module's addOnSuccessListener instead of setCallback,
     * then waits for item 0 to start playing.
     */
    private void waitForPlaying() throws Exception {
        page.call(MODULE, "addOnSuccessListener", CALLBACK);
        waitFor(3, 0);
    }

    @Test
    public void danmakuOpensTakesCommentsSeeksAndCloses() throws Exception {
        mount(feed(60000));
        waitForPlaying();
        JXDYVideoDanmakuView danmaku = decor().findViewById(R.id.video_dm_view);

        // openDanmaku shows the danmaku view; addDanmaku takes one comment and addDanmakus a list
        // of timed ones.
        page.call(OX, "openDanmaku");
        assertEquals(View.VISIBLE, danmaku.getVisibility());
        page.call(OX, "addDanmaku", new JSONObject().fluentPut("text", "hi").fluentPut("color", "#FF0000"));
        page.call(OX, "addDanmakus", new JSONObject().fluentPut("ts", new JSONArray()
                .fluentAdd(new JSONObject().fluentPut("time", 1000).fluentPut("text", "a"))
                .fluentAdd(new JSONObject().fluentPut("time", 2000).fluentPut("text", "b"))));
        // The player is paused first, so after the seek and a run of 1500 the danmaku clock still
        // reads exactly 5000.
        page.call(OX, "pause");
        page.run(100);
        page.call(OX, "danmakusSeekTo", 5000);
        page.run(1500);
        assertEquals(5000, danmaku.getCurrentTime());
        page.call(OX, "clearDanmaku");
        // closeDanmaku hides the view with GONE.
        page.call(OX, "closeDanmaku");
        assertEquals(View.GONE, danmaku.getVisibility());
    }

    @Test
    public void landscapePanelsPickSpeedDefinitionEpisodeLockAndSendDanmaku() throws Exception {
        mount(feed(60000, 60000, 60000));
        page.call(OX, "setCallback", CALLBACK);
        waitFor(3, 0);
        // The landscape panels are only reached in full screen, so the feed is rotated first.
        page.call(OX, "rotate");
        page.run(100);
        View landscape = decor().findViewById(R.id.video_landscape_View);

        // Like and collect toggle their icons to the "after" drawables in the landscape overlay
        // too.
        landscape.findViewById(R.id.full_tv_like).performClick();
        assertEquals(R.drawable.jx_btn_like_after, icon(landscape, R.id.full_tv_like));
        landscape.findViewById(R.id.full_tv_tuck).performClick();
        assertEquals(R.drawable.jx_btn_tuck_after, icon(landscape, R.id.full_tv_tuck));

        mark();
        // The speed panel opens on click; its first grid cell picks speed 2.0, reported with code
        // 809 and read back through the module.
        landscape.findViewById(R.id.full_bt_speed).performClick();
        page.run(100);
        ((GridView) landscape.findViewById(R.id.speed_gridView)).getChildAt(0).performClick();
        assertEquals(2.0, waitFor(809, -1).getDoubleValue("speed"), 0);
        page.call(MODULE, "getSpeed", CALLBACK);
        assertEquals(2.0, last().getDoubleValue("speed"), 0);

        mark();
        // The third cell of the definition grid reports code 809 with type 2.
        landscape.findViewById(R.id.full_bt_definition).performClick();
        page.run(100);
        ((GridView) landscape.findViewById(R.id.definition_gridView)).getChildAt(2).performClick();
        assertEquals(2, waitFor(809, -1).getIntValue("type"));

        mark();
        landscape.findViewById(R.id.full_bt_selections).performClick();
        // The episode panel needs a run of 700 before its grid cells can be clicked; cell 1 plays
        // item 1.
        page.run(700);
        ((GridView) landscape.findViewById(R.id.selections_gridView)).getChildAt(1).performClick();
        waitFor(1, 1);

        View lock = landscape.findViewById(R.id.full_iv_lock);
        // Locking selects the lock icon, hides the landscape top container and stops vertical
        // paging; a second click unlocks.
        lock.performClick();
        assertTrue(lock.isSelected());
        assertEquals(View.GONE, landscape.findViewById(R.id.top_container).getVisibility());
        assertFalse(pager().getLayoutManager().canScrollVertically());
        lock.performClick();
        assertTrue(pager().getLayoutManager().canScrollVertically());

        mark();
        // The danmaku button reports code 804 with action 1.
        landscape.findViewById(R.id.full_tv_tm).performClick();
        assertEquals(1, waitFor(804, -1).getIntValue("action"));
        landscape.findViewById(R.id.full_tm_input).performClick();
        // The input button opens a dialog; sending its text reports it as content.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_write)).setText("hello");
        input.findViewById(R.id.tv_send).performClick();
        assertEquals("hello", last().getString("content"));
    }

    @Test
    public void pullsAtBothEndsAskForMoreAndStopFreshEndsThem() throws Exception {
        // freshDown and freshUp enable pulling at both ends of the feed.
        mount(feed(60000).fluentPut("freshDown", true).fluentPut("freshUp", true));
        page.call(OX, "setCallback", CALLBACK);
        waitFor(3, 0);
        View refresh = decor().findViewById(R.id.layout_swipe_refresh);

        mark();
        // Dragging from y 100 to 400 pulls down and reports code 14.
        RefreshLayoutTest.drag(refresh, 100, 400);
        waitFor(14, 0);
        // stopFresh ends the pending refresh, so the opposite drag from 400 to 100 can report code
        // 15.
        page.call(OX, "stopFresh");
        RefreshLayoutTest.drag(refresh, 400, 100);
        waitFor(15, 0);
        // Exactly these two events arrive, with no other non-zero code in between.
        assertEquals("[14, 15]", codesSinceMark().toString());
    }

    @Test
    public void cachedVideosPlayThroughTheLocalProxyAndClearCacheEmptiesIt() throws Exception {
        // The origin serves a 40-second clip while the feed's first item is a 60-second local
        // clip.
        final byte[] video = Files.readAllBytes(Media.wav(dir, "remote.wav", 40000).toPath());
        // Records each request's Range header, or "null" when absent; a copy-on-write list because
        // the server handles requests on its own threads.
        final List<String> ranges = new CopyOnWriteArrayList<>();
        // Port 0 binds to any free port on the loopback address.
        HttpServer origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String range = exchange.getRequestHeaders().getFirst("Range");
                ranges.add(String.valueOf(range));
                // The start offset sits between the six-character prefix and the dash:
                // "bytes=1024-" gives 1024, and the reply is a 206 with length minus 1024 bytes.
                int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.indexOf('-')));
                exchange.getResponseHeaders().set("Content-Type", "audio/wav");
                if (range != null) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (video.length - 1) + "/" + video.length);
                }
                // A request without a Range gets the whole file with status 200.
                exchange.sendResponseHeaders(range == null ? 200 : 206, video.length - from);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(video, from, video.length - from);
                } catch (IOException reader) {
                    // The cache or the proxy stopped reading.
                }
            }
        });
        origin.start();
        try {
            // The server's actual port is read back after binding.
            String remote = "http://127.0.0.1:" + origin.getAddress().getPort() + "/remote.wav";
            JSONObject data = feed(60000).fluentPut("openCache", true);
            data.getJSONArray("list").add(item(remote, "remote"));
            mount(data);
            page.call(OX, "setCallback", CALLBACK);
            waitFor(3, 0);

            // addCaches preloads the remote item into the cache before it is played.
            page.call(OX, "addCaches", new JSONObject().fluentPut("list", new JSONArray().fluentAdd(item(remote, "remote"))));
            String md5 = ProxyCacheUtils.computeMD5(remote);
            // The cached file lives in a directory named by the url's MD5 under the cache root, as
            // <md5>/<md5>.video.
            final File cached = new File(new File(ProxyCacheUtils.getConfig().getFilePath(), md5), md5 + ".video");
            // The test waits until more than 512 KiB of the file is cached.
            Media.runUntil("a cached prefix", new Media.Condition() {
                @Override
                public boolean holds() {
                    return cached.length() > 512 * 1024;
                }
            });

            mark();
            // next moves to the remote item, which must start playing.
            page.call(OX, "next", true);
            waitFor(3, 1);
            // Only the preload read the origin from its start; the player went through the proxy,
            // which asks the origin for what lies past the cached prefix.
            assertEquals(ranges.toString(), 1, java.util.Collections.frequency(ranges, "null"));

            page.call(OX, "clearCache");
            // clearCache leaves the cache root, two levels above the cached file, empty.
            assertEquals(0, cached.getParentFile().getParentFile().list().length);
        } finally {
            // The origin is stopped even when an assertion fails.
            origin.stop(0);
        }
    }

    @Test
    public void everyEventReachesTheLiveCallback() throws Exception {
        mount(feed(60000));
        // Events reach a callback set through the module just as they do through setCallback: the
        // first four are again 19, 1, 6 and 3.
        waitForPlaying();
        assertEquals("[19, 1, 6, 3]", codesSinceMark().subList(0, 4).toString());

        // setCallback is called after playback starts; later taps must still reach it.
        page.call(OX, "setCallback", CALLBACK);
        mark();
        View portrait = decor().findViewById(R.id.video_portrait_View);
        portrait.findViewById(R.id.tv_like).performClick();
        // Like and collect answer with their new state and switch their icons.
        assertTrue(last().getBooleanValue("isLike"));
        assertEquals(R.drawable.jx_btn_like_after, icon(portrait, R.id.tv_like));
        portrait.findViewById(R.id.tv_tuck).performClick();
        assertTrue(last().getBooleanValue("isCollect"));
        assertEquals(R.drawable.jx_btn_tuck_after, icon(portrait, R.id.tv_tuck));
        portrait.findViewById(R.id.tv_comment).performClick();
        portrait.findViewById(R.id.tv_share).performClick();
        portrait.findViewById(R.id.tv_music).performClick();
        portrait.findViewById(R.id.tv_title).performClick();
        portrait.findViewById(R.id.tv_avatar).findViewById(R.id.imageView).performClick();
        portrait.findViewById(R.id.tv_avatar).findViewById(R.id.textView).performClick();
        // Each tap adds one code, in click order: like, collect, comment, share, music, title,
        // avatar image and avatar name.
        assertEquals("[708, 706, 707, 707, 704, 707, 708, 709]", codesSinceMark().toString());

        mark();
        View heart = portrait.findViewById(R.id.iv_love);
        long down = SystemClock.uptimeMillis();
        // A single tap with 50 between down and up, followed by a run of 400, reports code 700
        // with action 1.
        heart.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 200, 0));
        heart.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 100, 200, 0));
        page.run(400);
        assertEquals(1, waitFor(700, 0).getIntValue("action"));
        down = SystemClock.uptimeMillis();
        // A leftward swipe from x 250 to 10 across the heart layout reports code 16.
        heart.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 250, 200, 0));
        heart.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 150, 201, 0));
        heart.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 50, 202, 0));
        heart.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, 10, 203, 0));
        waitFor(16, -1);
    }

    @Test
    public void theModuleIsTheFacadeOfTheMountedView() throws Exception {
        // Every name the module must offer to JavaScript.
        String[] facade = {"addOnSuccessListener", "next", "prev", "playIndex", "isFullScreen", "setVolume", "setMuted",
                "setSpeed", "getSpeed", "rotate", "start", "resume", "pause", "stop", "replay", "setScrollEnabled",
                "duration", "seekTo", "position", "screenShot", "removeDataIndex", "updateDataAll", "addDataAfter",
                "addDataBefore", "insertDataBefore", "addLandscapeComponent", "removeLandscapeComponent",
                "updateLandscapeComponent", "addPortraitComponent", "removePortraitComponent", "updatePortraitComponent",
                "updatePortraitTopStyles", "updatePortraitStyles", "updateLandscapeStyles", "getCurrentItem",
                "setScreenScaleType", "updateVideoModelAtIndex", "updateCurrentModel", "closeDanmaku", "openDanmaku",
                "clearDanmaku", "addDanmaku", "addDanmakus", "danmakusSeekTo", "stopFresh", "updatePortraitHeight",
                "showLoadAnimation", "hideLoadAnimation"};
        for (String name : facade) {
            boolean found = false;
            for (Method method : JXModule.class.getMethods()) {
                // Any method of that name carrying @UniJSMethod counts, so overloads are fine;
                // getMethods also covers inherited public methods.
                found |= method.getName().equals(name) && method.getAnnotation(UniJSMethod.class) != null;
            }
            assertTrue(name, found);
            boolean inFacade = false;
            for (Method method : JXVideoComponent.class.getMethods()) {
                // The shared component must have a public method of the same name for the module
                // to forward to.
                inFacade |= method.getName().equals(name);
            }
            assertTrue(name, inFacade);
        }

        mount(feed(60000, 60000));
        page.call(OX, "setCallback", CALLBACK);
        waitFor(3, 0);
        mark();
        // Module calls act on the mounted feed: pause reports code 4, getCurrentItem answers v0,
        // and next moves to item 1.
        page.call(MODULE, "pause");
        waitFor(4, 0);
        page.call(MODULE, "getCurrentItem", CALLBACK);
        assertEquals("v0", last().getString("title"));
        page.call(MODULE, "next", true);
        waitFor(1, 1);
    }
}
