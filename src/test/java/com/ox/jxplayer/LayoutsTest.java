/*
 * Robolectric tests run with native graphics that check the plug-in's layouts. They check that
 * every layout resource of the package inflates, that each id the code looks up exists with the
 * expected view type, and that a playing feed draws the expected colours. Each test gets a freshly
 * set-up PageActivity from setUp.
 */
package com.ox.jxplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ox.example.PageActivity;
import com.ox.jxplayer.ox.adapter.SlideFullAdapter;
import com.ox.jxplayer.ox.adapter.SpeedAdapter;
import com.ox.jxplayer.ox.controller.SlideFullController;
import com.ox.jxplayer.ox.edit.FloatingInputBoxDialog;
import com.ox.jxplayer.ox.edit.callback.DefaultEditorCallback;
import com.ox.jxplayer.ox.model.JXSpeedModel;
import com.ox.jxplayer.ox.model.JXVideoModel;
import com.ox.jxplayer.ox.view.JXDYVideoDanmakuView;
import com.ox.jxplayer.ox.view.JXDYVideoLandscapeView;
import com.ox.jxplayer.ox.view.JXDYVideoPortraitView;
import com.ox.jxplayer.ox.widget.BothSwipeRefresh;
import com.ox.jxplayer.ox.widget.ExpandableTextView;
import com.ox.jxplayer.ox.widget.HeartLayout;
import com.ox.jxplayer.ox.widget.JXComponent;
import com.ox.jxplayer.ox.widget.LandscapeAvatarButton;
import com.ox.jxplayer.ox.widget.LandscapeDefinitionView;
import com.ox.jxplayer.ox.widget.LandscapeItemButton;
import com.ox.jxplayer.ox.widget.LandscapeLikeButton;
import com.ox.jxplayer.ox.widget.LandscapeSelectionsView;
import com.ox.jxplayer.ox.widget.LandscapeSpeedView;
import com.ox.jxplayer.ox.widget.LandscapeTmButton;
import com.ox.jxplayer.ox.widget.LandscapeTuckButton;
import com.ox.jxplayer.ox.widget.PortraitAvatarButton;
import com.ox.jxplayer.ox.widget.PortraitBackButton;
import com.ox.jxplayer.ox.widget.PortraitItemButton;
import com.ox.jxplayer.ox.widget.PortraitLikeButton;
import com.ox.jxplayer.ox.widget.PortraitMusicButton;
import com.ox.jxplayer.ox.widget.PortraitTuckButton;
import com.ox.jxplayer.ox.widget.PortraitVideoSlider;
import com.ox.jxplayer.ox.widget.VerticalSeekBar;
import com.ox.jxplayer.ox.widget.VodSeekBar;
import com.ox.widget.SmartImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutsTest {

    /**
     * A new activity built and set up before each test, used as the context for inflation.
     */
    private PageActivity activity;

    @Before
    public void setUp() {
        // setup() moves the activity through create, start and resume, so views added to it get
        // measured and laid out.
        activity = Robolectric.buildActivity(PageActivity.class).setup().get();
    }

    /**
     * The varargs alternate an id and the Class its view must be an instance of; an odd count or a
     * wrong type in either position throws rather than failing an assertion.
     */
    private static void assertIds(View root, Object... idsAndTypes) {
        for (int i = 0; i < idsAndTypes.length; i += 2) {
            View view = root.findViewById((Integer) idsAndTypes[i]);
            // The id's resource name labels failures, so a message names the missing id rather
            // than a number.
            String name = root.getResources().getResourceEntryName((Integer) idsAndTypes[i]);
            assertNotNull(name, view);
            // Reached only after the null check passes, so view.getClass() in the message is never
            // null here.
            assertTrue(name + " is a " + view.getClass().getName(), ((Class<?>) idsAndTypes[i + 1]).isInstance(view));
        }
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        int inflated = 0;
        // Reflection over the generated R.layout fields gives each layout id without listing them
        // by hand.
        for (Field field : R.layout.class.getFields()) {
            int id = field.getInt(null);
            // Fields whose name doesn't resolve as a layout of com.ox.jxplayer are skipped and not
            // counted.
            if (activity.getResources().getIdentifier(field.getName(), "layout", "com.ox.jxplayer") == 0) {
                continue;
            }
            // Inflating into a parent with attachToRoot true applies the root's layout params and
            // lets merge layouts inflate.
            LayoutInflater.from(activity).inflate(id, new FrameLayout(activity), true);
            inflated++;
        }
        // The count must stay at 27, so adding or removing a layout means updating this number.
        assertEquals(27, inflated);
    }

    @Test
    public void everyLookedUpIdIsThereWithItsType() {
        // Ids looked up in the full-screen feed view.
        assertIds(new JXFullModuleView(activity),
                R.id.iv_back_ground_holder, SmartImageView.class, R.id.scroll_container, FrameLayout.class,
                R.id.loading, ProgressBar.class, R.id.iv_loading, ImageView.class,
                R.id.vv_back_icon, PortraitBackButton.class, R.id.vv_search_icon, SmartImageView.class,
                R.id.vv_record_icon, SmartImageView.class, R.id.layout_swipe_refresh, BothSwipeRefresh.class,
                R.id.vvp, RecyclerView.class);

        // A view holder made from an empty list with null collaborators, enough to inflate one
        // feed page.
        SlideFullAdapter.ViewHolder holder = new SlideFullAdapter(new ArrayList<JXVideoModel>(), null, null)
                .onCreateViewHolder(new FrameLayout(activity), 0);
        assertIds(holder.itemView, R.id.video_container, FrameLayout.class, R.id.blur_container, FrameLayout.class,
                R.id.iv_blur_top, SmartImageView.class, R.id.iv_blur_bottom, SmartImageView.class,
                R.id.container, FrameLayout.class, R.id.video_portrait_View, JXDYVideoPortraitView.class,
                R.id.video_landscape_View, JXDYVideoLandscapeView.class, R.id.video_dm_view, JXDYVideoDanmakuView.class);

        // Ids of a page's portrait overlay.
        assertIds(holder.jxdyVideoPortraitView, R.id.iv_thumb, SmartImageView.class, R.id.play_btn, SmartImageView.class,
                R.id.slider, PortraitVideoSlider.class, R.id.fl_controller_container, FrameLayout.class,
                R.id.tv_avatar, PortraitAvatarButton.class, R.id.tv_share, PortraitItemButton.class,
                R.id.tv_comment, PortraitItemButton.class, R.id.tv_like, PortraitLikeButton.class,
                R.id.tv_tuck, PortraitTuckButton.class, R.id.tv_music, PortraitMusicButton.class,
                R.id.tv_title, TextView.class, R.id.tv_desc, ExpandableTextView.class, R.id.iv_love, HeartLayout.class,
                R.id.top_container, FrameLayout.class, R.id.bottom_container, FrameLayout.class,
                R.id.portrait_back, SmartImageView.class, R.id.portrait_more, SmartImageView.class,
                R.id.portrait_iv_play, SmartImageView.class, R.id.portrait_curr_time, TextView.class,
                R.id.portrait_total_time, TextView.class, R.id.portrait_seekBar, VodSeekBar.class,
                R.id.fullscreen, SmartImageView.class, R.id.rl_port_seek_preview, RelativeLayout.class,
                R.id.tv_port_seek_cur_time, TextView.class, R.id.tv_port_seek_total_time, TextView.class,
                R.id.btn_full, Button.class);

        // Ids of a page's landscape overlay, including its speed, definition and episode panels.
        assertIds(holder.jxdyVideoLandscapeView, R.id.full_iv_thumb, SmartImageView.class,
                R.id.top_container, FrameLayout.class, R.id.bottom_container, FrameLayout.class,
                R.id.full_bottom_normal, LinearLayout.class, R.id.full_sys_time, TextView.class,
                R.id.full_sys_net, TextView.class, R.id.full_iv_battery, ImageView.class,
                R.id.full_iv_back, SmartImageView.class, R.id.full_tv_desc, TextView.class,
                R.id.tv_avatar, LandscapeAvatarButton.class, R.id.full_iv_share, SmartImageView.class,
                R.id.full_iv_more, SmartImageView.class, R.id.full_total_time, TextView.class,
                R.id.full_curr_time, TextView.class, R.id.full_seekBar, VodSeekBar.class,
                R.id.full_iv_play, SmartImageView.class, R.id.full_tv_like, LandscapeLikeButton.class,
                R.id.full_tv_comment, LandscapeItemButton.class, R.id.full_tv_tuck, LandscapeTuckButton.class,
                R.id.full_tv_tm, LandscapeTmButton.class, R.id.full_tm_input, Button.class,
                R.id.full_bt_speed, Button.class, R.id.full_bt_definition, Button.class,
                R.id.full_bt_selections, Button.class, R.id.full_iv_bright, VerticalSeekBar.class,
                R.id.full_iv_sound, VerticalSeekBar.class, R.id.full_iv_camera, SmartImageView.class,
                R.id.full_iv_lock, SmartImageView.class, R.id.full_iv_love, HeartLayout.class,
                R.id.full_selections_view, LandscapeSelectionsView.class, R.id.full_speed_view, LandscapeSpeedView.class,
                R.id.full_definition_view, LandscapeDefinitionView.class, R.id.iv_shot_image, ImageView.class,
                R.id.rl_land_seek_preview, RelativeLayout.class, R.id.iv_land_seek_image, ImageView.class,
                R.id.tv_land_seek_cur_time, TextView.class, R.id.tv_land_seek_total_time, TextView.class);
        // The lock moves by its own FrameLayout params and shows alone while locked.
        View lock = holder.jxdyVideoLandscapeView.findViewById(R.id.full_iv_lock);
        assertTrue(lock.getLayoutParams() instanceof FrameLayout.LayoutParams);
        assertTrue(((View) lock.getParent()).findViewById(R.id.top_container) != null);

        // These constructors only need to finish without throwing.
        new SlideFullController(activity);
        new JXComponent(activity);
        SpeedAdapter speeds = new SpeedAdapter(activity);
        // convertToModels(null) must give at least one model, since the first row is inflated
        // next.
        speeds.setModels(JXSpeedModel.convertToModels(null));
        assertIds(speeds.getView(0, null, new FrameLayout(activity)), R.id.tv_title, TextView.class);

        // The empty callback lets the default input box open; the dialog is then read back through
        // Robolectric's latest-dialog record.
        FloatingInputBoxDialog.openDefaultInputBox(activity, new DefaultEditorCallback() {
            @Override
            public void onSubmit(String msg) {
            }

            @Override
            public void onCancel() {
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertIds(dialog.getWindow().getDecorView(), R.id.et_write, EditText.class, R.id.tv_send, TextView.class);
    }

    @Test
    public void theFeedRendersInAnActivity() throws Exception {
        File dir = activity.getCacheDir();
        // A 3-second clip is enough to start playback.
        String wav = Media.wav(dir, "a.wav", 3000).toURI().toString();
        // The first item fills the title, description and counters; the second reuses the clip
        // under a different url.
        JSONObject data = new JSONObject()
                .put("openCache", false)
                .put("list", new org.json.JSONArray()
                        .put(new JSONObject().put("url", wav).put("title", "@oxVideo").put("desc", "A page of the feed")
                                .put("likeNum", "12").put("commentNum", "3").put("shareNum", "1"))
                        .put(new JSONObject().put("url", wav + "?2")));
        final JXFullModuleView feed = new JXFullModuleView(activity);
        activity.setContentView(feed);
        // The feed is set as the activity's content before its data is given.
        feed.setVideoData(data);
        // Playback starts asynchronously, so the test polls until the feed's player exists and
        // plays.
        Media.runUntil("the first page to play", new Media.Condition() {
            @Override
            public boolean holds() {
                return feed.mVideoView != null && feed.mVideoView.isPlaying();
            }
        });

        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The PNG under target/screenshots is written for people to look at; no assertion reads
        // it.
        File out = new File("target/screenshots/feed.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // The grey of the unliked like button and the teal of the comment button show.
        assertTrue(hasColor(bitmap, 0xFF616161));
        assertTrue(hasColor(bitmap, 0xFF00897B));
    }

    private static boolean hasColor(Bitmap bitmap, int color) {
        // Compares full ARGB values exactly and returns at the first pixel found, so a colour
        // counts only where it is drawn unblended.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }
}
