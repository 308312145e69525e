/*
 * Reads layout and style settings from JSON objects and applies them to the player's overlay
 * widgets in portrait and landscape. It also creates, updates and removes custom JXComponent views
 * inside a FrameLayout holder. Most style methods follow one path: read "hidden", read x, y, w and
 * h in dp with per-widget defaults, convert them to pixels, and place the widget through left and
 * top margins in FrameLayout.LayoutParams tagged with an integer "code". Remote thumb, icon and
 * play/pause images are downloaded with SmartImageTask on one shared single-thread executor.
 * Components are looked up again by that integer tag, so update and remove only affect codes
 * already present in the holder.
 */
package com.ox.jxplayer.ox.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ox.jxplayer.core.ControlWrapper;
import com.ox.jxplayer.ox.listener.OnActionListener;
import com.ox.jxplayer.ox.model.JXDefinitionModel;
import com.ox.jxplayer.ox.model.JXSpeedModel;
import com.ox.jxplayer.ox.widget.ExpandableTextView;
import com.ox.jxplayer.ox.widget.HeartLayout;
import com.ox.jxplayer.ox.widget.JXComponent;
import com.ox.jxplayer.ox.widget.LandscapeAvatarButton;
import com.ox.jxplayer.ox.widget.LandscapeDefinitionView;
import com.ox.jxplayer.ox.widget.LandscapeItemButton;
import com.ox.jxplayer.ox.widget.LandscapeLikeButton;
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
import com.ox.videocache.PreloadManager;
import com.ox.widget.SmartImageTask;
import com.ox.widget.SmartImageView;
import com.ox.widget.WebImage;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static state: the executor below. Settings are read with optX calls, so a missing key
 * falls back to the default written beside it and never throws, although a malformed colour or
 * alpha string can still throw when it is parsed.
 */
public class JXComponentUtils {

    /**
     * Every SmartImageTask started in this class shares this single worker thread. Downloads for
     * sliders, play buttons and the full-screen icon therefore run one after another in submission
     * order, and a slow download delays every later one. Nothing in this class ever shuts it down.
     */
    private static ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    /**
     * Passes the context to the PreloadManager singleton's proxy setup. No other method in this
     * class depends on this call having been made.
     */
    public static void initCache(Context context){
        PreloadManager.getInstance().initProxy(context);
    }

    /**
     * Here "hidden" defaults to true, so the back button stays hidden unless the JSON explicitly
     * sets "hidden" to false. Both branches set alpha and visibility, so a button hidden by an
     * earlier call becomes fully visible again when it is re-styled.
     */
    public static void setMainBackStyle(Context context, JSONObject jsonObject, PortraitBackButton backButton) {
        boolean isHidden = jsonObject.optBoolean("hidden", true);
        if(isHidden){
            // View alpha is a float from 0 to 1. Alpha 0 together with GONE means the view neither
            // draws nor takes up layout space.
            backButton.setAlpha(0);
            backButton.setVisibility(View.GONE);
        }else {
            // JSON values and defaults are in dp. The four dipToPix calls below convert them to
            // pixels before they reach the layout params.
            int x = jsonObject.optInt("x", 10);
            int y = jsonObject.optInt("y", 90);
            int w = jsonObject.optInt("w", 100);
            int h = jsonObject.optInt("h", 50);
            String pic = jsonObject.optString("pic", "");
            String text = jsonObject.optString("text", "");
            int code = jsonObject.optInt("code", 0);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            // Placement is absolute: w and h give the size, and the left and top margins give the
            // position. The params are FrameLayout params, so the button's parent is expected to
            // be a FrameLayout.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            backButton.setImage(pic);
            backButton.setText(text);
            backButton.setLayoutParams(layoutParams);
            // Receives the pixel height after conversion, not the dp value read from JSON.
            backButton.setImageParam(h);
            // The int is boxed to an Integer tag. findViewWithTag compares tags with equals, so a
            // later lookup with the same int value finds this view.
            backButton.setTag(code);
            backButton.setAlpha(1);
            backButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Uses the same "hidden" defaults to true rule as the back button. The default x is computed
     * from screenPortraitWidth before conversion, so that width must be in dp. For example, 360
     * gives x = 240 dp, which dipToPix then scales like any other dp value.
     */
    public static void setMainSearchStyle(Context context, JSONObject jsonObject, SmartImageView searchBtn, int screenPortraitWidth) {
        boolean isHidden = jsonObject.optBoolean("hidden", true);
        if(isHidden){
            // SmartImageView is hidden with setImageAlpha, which uses the 0 to 255 range rather
            // than View.setAlpha's 0 to 1. The visible branch restores it with 255.
            searchBtn.setImageAlpha(0);
            searchBtn.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", screenPortraitWidth - 120);
            int y = jsonObject.optInt("y", 90);
            int w = jsonObject.optInt("w", 50);
            int h = jsonObject.optInt("h", 699);
            String pic = jsonObject.optString("pic", "");
            int code = jsonObject.optInt("code", 708);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            // The URL string goes straight to setImageUrl, without the http/file prefix check used
            // for the SmartImageTask downloads further down.
            searchBtn.setImageUrl(pic);
            searchBtn.setLayoutParams(layoutParams);
            searchBtn.setTag(code);
            searchBtn.setImageAlpha(255);
            searchBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Has the same shape as setMainSearchStyle. The default x sits 60 dp further right (width
     * minus 60) and the default code is 709. "hidden" again defaults to true.
     */
    public static void setMainRecordStyle(Context context, JSONObject jsonObject, SmartImageView recordBtn, int screenPortraitWidth) {
        boolean isHidden = jsonObject.optBoolean("hidden", true);
        if(isHidden){
            recordBtn.setImageAlpha(0);
            recordBtn.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", screenPortraitWidth - 60);
            int y = jsonObject.optInt("y", 90);
            int w = jsonObject.optInt("w", 50);
            int h = jsonObject.optInt("h", 699);
            String pic = jsonObject.optString("pic", "");
            int code = jsonObject.optInt("code", 709);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            recordBtn.setImageUrl(pic);
            recordBtn.setLayoutParams(layoutParams);
            recordBtn.setTag(code);
            recordBtn.setImageAlpha(255);
            recordBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * From here on "hidden" defaults to false, so landscape widgets are shown unless the JSON
     * hides them. In this method the hidden branch only sets GONE and leaves alpha unchanged.
     */
    public static void setLandscapeSelectionsStyle(Context context, JSONObject jsonObject, Button selectionsBtn, int screenLandscapeWidth) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            selectionsBtn.setVisibility(View.GONE);
        }else {
            // The default x is the landscape width minus 90 dp. On a 780-dp-wide screen the 60-dp
            // button runs from 690 to 750 dp, ending 30 dp before the right edge.
            int x = jsonObject.optInt("x", screenLandscapeWidth - 90);
            int y = jsonObject.optInt("y", 40);
            int w = jsonObject.optInt("w", 60);
            int h = jsonObject.optInt("h", 40);
            int textSize = jsonObject.optInt("textSize", 16);
            String textColor = jsonObject.optString("textColor", "#FFFFFF");
            String text = jsonObject.optString("text", "选集");
            int code = jsonObject.optInt("code", 809);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            selectionsBtn.setText(text);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
            // textColor is passed to it unchecked.
            selectionsBtn.setTextColor(Color.parseColor(textColor));
            // setTextSize with a single numeric argument treats the value as scaled pixels (sp).
            // That is why textSize is applied as read and never goes through dipToPix.
            selectionsBtn.setTextSize(textSize);
            selectionsBtn.setLayoutParams(layoutParams);
            selectionsBtn.setTag(code);
            selectionsBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Styles the definition button and passes the parsed "list" models to the definition picker
     * view. The picker is updated only in the visible branch, so hiding the button leaves the
     * picker's previous models in place.
     */
    public static void setLandscapeDefinitionStyle(Context context, JSONObject jsonObject, Button definitionBtn, LandscapeDefinitionView definitionView, int screenLandscapeWidth) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            definitionBtn.setVisibility(View.GONE);
        }else {
            // The default offsets step left by 70 dp per button: selections at width minus 90,
            // definition at width minus 160, speed at width minus 230. Each button is 60 dp wide,
            // which leaves 10-dp gaps, e.g. 550 to 610, 620 to 680 and 690 to 750 on a 780-dp
            // screen.
            int x = jsonObject.optInt("x", screenLandscapeWidth - 160);
            int y = jsonObject.optInt("y", 40);
            int w = jsonObject.optInt("w", 60);
            int h = jsonObject.optInt("h", 40);
            int textSize = jsonObject.optInt("textSize", 16);
            String textColor = jsonObject.optString("textColor", "#FFFFFF");
            String text = jsonObject.optString("text", "清晰度");
            int code = jsonObject.optInt("code", 809);
            // optJSONArray returns null when "list" is missing or is not an array, so
            // convertToModels then receives null.
            List<JXDefinitionModel> list = JXDefinitionModel.convertToModels(jsonObject.optJSONArray("list"));

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            definitionBtn.setText(text);
            definitionBtn.setTextColor(Color.parseColor(textColor));
            definitionBtn.setTextSize(textSize);
            definitionBtn.setLayoutParams(layoutParams);
            definitionBtn.setTag(code);
            definitionBtn.setVisibility(View.VISIBLE);

            // Runs only after the button has been styled and only when it is visible.
            definitionView.setModels(list);
        }
    }

    /**
     * Follows the definition method for playback speed: the parsed JXSpeedModel entries go to the
     * speed view, and the button defaults to 230 dp in from the right edge.
     */
    public static void setLandscapeSpeedStyle(Context context, JSONObject jsonObject, Button speedBtn, LandscapeSpeedView speedView, int screenLandscapeWidth) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            speedBtn.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", screenLandscapeWidth - 230);
            int y = jsonObject.optInt("y", 40);
            int w = jsonObject.optInt("w", 60);
            int h = jsonObject.optInt("h", 40);
            int textSize = jsonObject.optInt("textSize", 16);
            String textColor = jsonObject.optString("textColor", "#FFFFFF");
            String text = jsonObject.optString("text", "倍速");
            int code = jsonObject.optInt("code", 809);
            // As with the definition list, a missing or non-array "list" key reaches
            // convertToModels as null.
            List<JXSpeedModel> list = JXSpeedModel.convertToModels(jsonObject.optJSONArray("list"));

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            speedBtn.setText(text);
            speedBtn.setTextColor(Color.parseColor(textColor));
            speedBtn.setTextSize(textSize);
            speedBtn.setLayoutParams(layoutParams);
            speedBtn.setTag(code);
            speedBtn.setVisibility(View.VISIBLE);

            speedView.setModels(list);
        }
    }

    /**
     * Does nothing when "hidden" is true; the seek bar keeps its current visibility, tints and
     * thumb. There is no else branch, so visibility is never changed by this method.
     */
    public static void setLandscapeSliderStyle(Context context, JSONObject jsonObject, VodSeekBar videoProgress) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(!isHidden){
            String pic = jsonObject.optString("pic", "");
            String progressBackground = jsonObject.optString("progressBackground", "#cccccc");
            String progressColor = jsonObject.optString("progressColor", "#50CDD4");
            String bufferColor = jsonObject.optString("bufferColor", "#FFFFFF");

            // The three tint-list setters exist on ProgressBar only from API 21, so older devices
            // keep the default look. The secondary progress tint colours the buffered portion.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                videoProgress.setProgressBackgroundTintList(ColorStateList.valueOf(Color.parseColor(progressBackground)));
                videoProgress.setProgressTintList(ColorStateList.valueOf(Color.parseColor(progressColor)));
                videoProgress.setSecondaryProgressTintList(ColorStateList.valueOf(Color.parseColor(bufferColor)));
            }

            // A string is downloaded only if it begins with "http" (which also covers "https") or
            // "file". An empty or other string leaves the current thumb unchanged.
            if (pic.startsWith("http") || pic.startsWith("file")) {
                SmartImageTask task = new SmartImageTask(context, new WebImage(pic));
                // A null bitmap is ignored and the old thumb stays. A non-null bitmap goes both to
                // the custom setThumbBitmap and, wrapped in a BitmapDrawable, to the standard
                // setThumb. invalidate then forces a redraw with the new thumb.
                task.setOnCompleteHandler(new SmartImageTask.OnCompleteHandler() {
                    @Override
                    public void onComplete(Bitmap bitmap) {
                        if (bitmap != null) {
                            videoProgress.setThumbBitmap(bitmap);
                            Drawable mDrawable = new BitmapDrawable(bitmap);
                            videoProgress.setThumb(mDrawable);
                            videoProgress.invalidate();
                        }
                    }
                });
                // Queued on the shared single-thread executor, so it waits behind any download
                // other methods here have already submitted.
                task.executeOn(mExecutorService);
            }
        }
    }

    /**
     * A two-icon button: pic goes to the unLike icon and pic1 to the like icon. A hidden button is
     * set GONE; a visible one is positioned, tagged with default code 804 and made VISIBLE.
     */
    public static void setLandscapeDanmakuStyle(Context context, JSONObject jsonObject, LandscapeTmButton danmakuButton, int screenLandscapeHeight) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            danmakuButton.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", 50);
            // Halves the landscape height with integer division. For example, a height of 411
            // gives 205 minus 10, so y = 195 dp.
            int y = jsonObject.optInt("y", (screenLandscapeHeight / 2 - 10));
            int w = jsonObject.optInt("w", 40);
            int h = jsonObject.optInt("h", 40);
            String pic = jsonObject.optString("pic", "");
            String pic1 = jsonObject.optString("pic1", "");
            int code = jsonObject.optInt("code", 804);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            danmakuButton.setTag(code);
            danmakuButton.setLayoutParams(layoutParams);
            danmakuButton.setUnLikeIconUrl(pic);
            danmakuButton.setLikeIconUrl(pic1);
            danmakuButton.setVisibility(View.VISIBLE);
        }
    }

    public static void setLandscapeBrightStyle(Context context, JSONObject jsonObject, VerticalSeekBar brightnessButton, int screenLandscapeHeight) {
        // Runs before the hidden check, so the slider's type is set even when it is hidden. The
        // volume slider uses VOLUME_TYPE instead.
        brightnessButton.setType(VerticalSeekBar.BRIGHT_TYPE);
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            brightnessButton.setAlpha(0);
            brightnessButton.setVisibility(View.GONE);
        }else {
            // The default geometry matches the danmaku button: 40 dp square at x = 50 dp and
            // mid-height minus 10 dp.
            int x = jsonObject.optInt("x", 50);
            int y = jsonObject.optInt("y", (screenLandscapeHeight / 2) - 10);
            int w = jsonObject.optInt("w", 40);
            int h = jsonObject.optInt("h", 40);
            String pic = jsonObject.optString("pic", "");
            int code = jsonObject.optInt("code", 804);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            brightnessButton.setLayoutParams(layoutParams);
            // The custom setTopMargin receives the converted pixel y, the same value stored in the
            // params' topMargin.
            brightnessButton.setTopMargin(y);
            brightnessButton.setTag(code);
            brightnessButton.setAlpha(1);
            // Alpha is restored to 1, but the slider is left GONE. This method prepares its size,
            // position and image without ever showing it.
            brightnessButton.setVisibility(View.GONE);

            brightnessButton.setImageUrl(pic);
        }
    }

    /**
     * Positions the lock button on the right side, 50 dp below mid-height by default. Both
     * branches leave it GONE; the visible branch only restores its image alpha and sets its
     * geometry, tag and image.
     */
    public static void setLandscapeLockStyle(Context context, JSONObject jsonObject, SmartImageView lockBtn, int screenLandscapeWidth, int screenLandscapeHeight) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            lockBtn.setImageAlpha(0);
            lockBtn.setVisibility(View.GONE);
        }else {
            // Lock, camera and volume share x = width minus 100 dp. Their default y values are
            // height/2 + 50, height/2 − 70 and height/2 − 10. With a 411-dp height that places the
            // camera at 135 dp, the volume slider at 195 dp and the lock at 255 dp, each 40 dp
            // tall.
            int x = jsonObject.optInt("x", screenLandscapeWidth - 100);
            int y = jsonObject.optInt("y", (screenLandscapeHeight / 2) + 50);
            int w = jsonObject.optInt("w", 40);
            int h = jsonObject.optInt("h", 40);
            String pic = jsonObject.optString("pic", "");
            int code = jsonObject.optInt("code", 803);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            lockBtn.setLayoutParams(layoutParams);
            lockBtn.setTag(code);
            lockBtn.setImageAlpha(255);
            lockBtn.setVisibility(View.GONE);

            lockBtn.setImageUrl(pic);
        }
    }

    /**
     * Has the same shape as the lock method and differs only in default y and code (802). The
     * camera button is likewise left GONE after styling.
     */
    public static void setLandscapeCameraStyle(Context context, JSONObject jsonObject, SmartImageView cameraBtn, int screenLandscapeWidth, int screenLandscapeHeight) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            cameraBtn.setImageAlpha(0);
            cameraBtn.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", screenLandscapeWidth - 100);
            int y = jsonObject.optInt("y", (screenLandscapeHeight / 2) - 70);
            int w = jsonObject.optInt("w", 40);
            int h = jsonObject.optInt("h", 40);
            String pic = jsonObject.optString("pic", "");
            int code = jsonObject.optInt("code", 802);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            cameraBtn.setLayoutParams(layoutParams);
            cameraBtn.setTag(code);
            cameraBtn.setImageAlpha(255);
            cameraBtn.setVisibility(View.GONE);

            cameraBtn.setImageUrl(pic);
        }

    }

    /**
     * The volume counterpart of the brightness slider. It sets VOLUME_TYPE before the hidden
     * check, uses the same right-edge x as the lock and camera buttons, writes the pixel y into
     * setTopMargin, and is left GONE after styling.
     */
    public static void setLandscapeSoundStyle(Context context, JSONObject jsonObject, VerticalSeekBar volumeButton, int screenLandscapeWidth, int screenLandscapeHeight) {
        volumeButton.setType(VerticalSeekBar.VOLUME_TYPE);
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            volumeButton.setAlpha(0);
            volumeButton.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", screenLandscapeWidth - 100);
            int y = jsonObject.optInt("y", (screenLandscapeHeight / 2) - 10);
            int w = jsonObject.optInt("w", 40);
            int h = jsonObject.optInt("h", 40);
            String pic = jsonObject.optString("pic", "");
            int code = jsonObject.optInt("code", 801);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            volumeButton.setLayoutParams(layoutParams);
            volumeButton.setTopMargin(y);
            volumeButton.setTag(code);
            volumeButton.setAlpha(1);
            volumeButton.setVisibility(View.GONE);

            volumeButton.setImageUrl(pic);
        }
    }

    /**
     * Configures the heart overlay. "hidden" only turns double-click off; long-click is always on.
     * Landscape passes true to setCanChangePosition, whereas the portrait variant passes false. No
     * size or position is applied, which is why no Context parameter is needed.
     */
    public static void setLandscapeDoubleLikeStyle(JSONObject jsonObject, HeartLayout heartLayout, ControlWrapper controlWrapper) {
        int code = jsonObject.optInt("code", 700);
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        String pic = jsonObject.optString("pic", "");

        heartLayout.setDoubleClick(!isHidden);
        heartLayout.setCanChangePosition(true);
        heartLayout.setLongClick(true);
        heartLayout.setCode(code);
        heartLayout.setHeartUrl(pic);
        heartLayout.setControlWrapper(controlWrapper);
    }

    /**
     * No "hidden" flag is read. The follow text and its code are always applied, even when
     * setLandscapeAvatarStyle has hidden the avatar button.
     */
    public static void setLandscapeFocusStyle(JSONObject jsonObject, LandscapeAvatarButton followBtn) {
        int code = jsonObject.optInt("code", 811);
        String text = jsonObject.optString("text", "关注");

        followBtn.setTextCode(code);
        followBtn.setFocusText(text);
    }

    /**
     * Passes the code to setImageCode rather than setTag, so this method gives the avatar no
     * Integer tag. Like the landscape sliders, the button ends GONE even when it is not hidden.
     */
    public static void setLandscapeAvatarStyle(Context context, JSONObject jsonObject, LandscapeAvatarButton avatarBtn) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            avatarBtn.setAlpha(0);
            avatarBtn.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", 60);
            int y = jsonObject.optInt("y", 80);
            int w = jsonObject.optInt("w", 200);
            int h = jsonObject.optInt("h", 40);
            int code = jsonObject.optInt("code", 814);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            avatarBtn.setLayoutParams(layoutParams);
            avatarBtn.setImageCode(code);
            avatarBtn.setAlpha(1);
            avatarBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The like, comment and tuck buttons sit in a row at y = 10 dp by default, each 60 dp wide:
     * like at x 210, comment at 275 and tuck at 340. That gives spans of 210–270, 275–335 and
     * 340–400 dp with 5-dp gaps. Their text size defaults to 10.
     */
    public static void setLandscapeTuckStyle(Context context, JSONObject jsonObject, LandscapeTuckButton tuckButton) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            tuckButton.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", 340);
            int y = jsonObject.optInt("y", 10);
            int w = jsonObject.optInt("w", 60);
            int h = jsonObject.optInt("h", 40);
            int textSize = jsonObject.optInt("textSize", 10);
            String pic = jsonObject.optString("pic", "");
            String pic1 = jsonObject.optString("pic1", "");
            int code = jsonObject.optInt("code", 814);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            tuckButton.setLayoutParams(layoutParams);
            tuckButton.setTag(code);
            tuckButton.setUnLikeIconUrl(pic);
            tuckButton.setLikeIconUrl(pic1);
            tuckButton.setTextSize(textSize);
            tuckButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Has the same layout shape as the tuck button but a single image; pic goes to setImage and
     * the default code is 815.
     */
    public static void setLandscapeCommentStyle(Context context, JSONObject jsonObject, LandscapeItemButton commentButton) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            commentButton.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", 275);
            int y = jsonObject.optInt("y", 10);
            int w = jsonObject.optInt("w", 60);
            int h = jsonObject.optInt("h", 40);
            int textSize = jsonObject.optInt("textSize", 10);
            String pic = jsonObject.optString("pic", "");
            int code = jsonObject.optInt("code", 815);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            commentButton.setLayoutParams(layoutParams);
            commentButton.setTag(code);
            commentButton.setImage(pic);
            commentButton.setTextSize(textSize);
            commentButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Landscape play/pause button at 30 dp from the left and 10 dp from the top by default.
     * Instead of passing the pic URLs to the view, it downloads both and builds a
     * StateListDrawable from them.
     */
    public static void setLandscapePlayPauseStyle(Context context, JSONObject jsonObject, SmartImageView mPlayBtn) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            mPlayBtn.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", 30);
            int y = jsonObject.optInt("y", 10);
            int w = jsonObject.optInt("w", 40);
            int h = jsonObject.optInt("h", 40);
            String pic = jsonObject.optString("pic", "");
            String pic1 = jsonObject.optString("pic1", "");
            int code = jsonObject.optInt("code", 852);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            mPlayBtn.setLayoutParams(layoutParams);
            mPlayBtn.setTag(code);
            mPlayBtn.setVisibility(View.VISIBLE);

            // Both URLs must pass the http/file prefix check before anything is downloaded. If
            // either fails, the button keeps its current drawable.
            if ((pic.startsWith("http") || pic.startsWith("file")) && (pic1.startsWith("http") || pic1.startsWith("file"))) {
                // The two downloads are chained: pic1 is requested only after pic has produced a
                // non-null bitmap, and the selector is built only when both bitmaps are non-null.
                // task2 is submitted from inside task1's callback, so it joins the executor queue
                // behind anything submitted in the meantime.
                SmartImageTask task1 = new SmartImageTask(context, new WebImage(pic));
                task1.setOnCompleteHandler(new SmartImageTask.OnCompleteHandler() {
                    @Override
                    public void onComplete(final Bitmap bitmap) {
                        if (bitmap != null) {
                            SmartImageTask task2 = new SmartImageTask(context, new WebImage(pic1));
                            task2.setOnCompleteHandler(new SmartImageTask.OnCompleteHandler() {
                                @Override
                                public void onComplete(Bitmap bitmap1) {
                                    if (bitmap1 != null) {
                                        // pic becomes the default image and pic1 the
                                        // selected-state image, so changing the button's selected
                                        // state switches between them.
                                        mPlayBtn.setImageDrawable(initSelector(bitmap, bitmap1));
                                    }
                                }
                            });
                            task2.executeOn(mExecutorService);
                        }
                    }
                });
                task1.executeOn(mExecutorService);
            }
        }
    }

    /**
     * Uses the like/unlike icon pair like the danmaku button and adds a text size. Default code is
     * 816.
     */
    public static void setLandscapeLikeStyle(Context context, JSONObject jsonObject, LandscapeLikeButton likeButton) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            likeButton.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", 210);
            int y = jsonObject.optInt("y", 10);
            int w = jsonObject.optInt("w", 60);
            int h = jsonObject.optInt("h", 40);
            String pic = jsonObject.optString("pic", "");
            String pic1 = jsonObject.optString("pic1", "");
            int code = jsonObject.optInt("code", 816);
            int textSize = jsonObject.optInt("textSize", 10);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            likeButton.setLayoutParams(layoutParams);
            likeButton.setTag(code);
            likeButton.setUnLikeIconUrl(pic);
            likeButton.setLikeIconUrl(pic1);
            likeButton.setTextSize(textSize);
            likeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Places the back button at the top left by default: 50 dp square, 30 dp from the left and 25
     * dp from the top, with code 810.
     */
    public static void setLandscapeBackStyle(Context context, JSONObject jsonObject, SmartImageView backBtn) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            backBtn.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", 30);
            int y = jsonObject.optInt("y", 25);
            int w = jsonObject.optInt("w", 50);
            int h = jsonObject.optInt("h", 50);
            String pic = jsonObject.optString("pic", "");
            int code = jsonObject.optInt("code", 810);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            backBtn.setLayoutParams(layoutParams);
            backBtn.setTag(code);
            backBtn.setImageUrl(pic);
            backBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only styles the text view; the text itself is not set here. The default width is the
     * landscape width minus 140 dp, starting at x = 80. On a 780-dp screen that gives 640 dp,
     * ending 60 dp short of the right edge.
     */
    public static void setLandscapeContentStyle(Context context, JSONObject jsonObject, TextView contentView, int screenLandscapeWidth) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            contentView.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", 80);
            int y = jsonObject.optInt("y", 35);
            int w = jsonObject.optInt("w", screenLandscapeWidth - 140);
            int h = jsonObject.optInt("h", 30);
            int textSize = jsonObject.optInt("textSize", 16);
            String textColor = jsonObject.optString("textColor", "#FFFFFF");
            int code = jsonObject.optInt("code", 800);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            contentView.setLayoutParams(layoutParams);
            contentView.setTag(code);
            contentView.setTextColor(Color.parseColor(textColor));
            contentView.setTextSize(textSize);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Share and more sit on the top row at y = 25 dp, defaulting to width minus 170 and width
     * minus 90. On a 780-dp screen they start at 610 and 690 dp, each 50 dp wide.
     */
    public static void setLandscapeShareStyle(Context context, JSONObject jsonObject, SmartImageView shareBtn, int screenLandscapeWidth) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            shareBtn.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", screenLandscapeWidth - 170);
            int y = jsonObject.optInt("y", 25);
            int w = jsonObject.optInt("w", 50);
            int h = jsonObject.optInt("h", 50);
            String pic = jsonObject.optString("pic", "");
            int code = jsonObject.optInt("code", 805);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            shareBtn.setLayoutParams(layoutParams);
            shareBtn.setTag(code);
            shareBtn.setImageUrl(pic);
            shareBtn.setVisibility(View.VISIBLE);
        }
    }

    public static void setLandscapeMoreStyle(Context context, JSONObject jsonObject, SmartImageView moreBtn, int screenLandscapeWidth) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            moreBtn.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", screenLandscapeWidth - 90);
            int y = jsonObject.optInt("y", 25);
            int w = jsonObject.optInt("w", 50);
            int h = jsonObject.optInt("h", 50);
            String pic = jsonObject.optString("pic", "");
            int code = jsonObject.optInt("code", 806);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            moreBtn.setLayoutParams(layoutParams);
            moreBtn.setTag(code);
            moreBtn.setImageUrl(pic);
            moreBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Places the avatar at the top of the portrait right-hand column. Each item in that column
     * defaults to x = width − 60 dp, with y measured up from the bottom by 500 (avatar), 440
     * (music), 420 (like), 350 (comment), 280 (tuck) and 210 (share).
     */
    public static void setPortraitAvatarStyle(Context context, JSONObject jsonObject, PortraitAvatarButton avatarBtn, int screenPortraitWidth, int screenPortraitHeight) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            avatarBtn.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", screenPortraitWidth - 60);
            // With an 800-dp portrait height this default puts the avatar at y = 300 dp; the share
            // button's default would then be 590 dp.
            int y = jsonObject.optInt("y", screenPortraitHeight - 500);
            int w = jsonObject.optInt("w", 50);
            int h = jsonObject.optInt("h", 70);
            // The "code" key goes to setImageCode, not setTag, so this view gets no Integer tag
            // from this method.
            int imageCode = jsonObject.optInt("code", 708);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            avatarBtn.setLayoutParams(layoutParams);
            avatarBtn.setImageCode(imageCode);
            avatarBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like the landscape focus method, this applies code, text and size without a hidden check. It
     * uses the portrait avatar's own setText and setTextSize.
     */
    public static void setPortraitFocusStyle(JSONObject jsonObject, PortraitAvatarButton avatarBtn) {
        int code = jsonObject.optInt("code", 709);
        String text = jsonObject.optString("text", "关注");
        int textSize = jsonObject.optInt("textSize", 14);

        avatarBtn.setTextCode(code);
        avatarBtn.setText(text);
        avatarBtn.setTextSize(textSize);
    }

    /**
     * Has the same structure as the landscape like button but uses portrait column defaults, a
     * text size default of 12, and default code 708.
     */
    public static void setPortraitLikeStyle(Context context, JSONObject jsonObject, PortraitLikeButton portraitLikeBtn, int screenPortraitWidth, int screenPortraitHeight) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            portraitLikeBtn.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", screenPortraitWidth - 60);
            int y = jsonObject.optInt("y", screenPortraitHeight - 420);
            int w = jsonObject.optInt("w", 50);
            int h = jsonObject.optInt("h", 60);
            String pic = jsonObject.optString("pic", "");
            String pic1 = jsonObject.optString("pic1", "");
            int code = jsonObject.optInt("code", 708);
            int textSize = jsonObject.optInt("textSize", 12);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            portraitLikeBtn.setLayoutParams(layoutParams);
            portraitLikeBtn.setTag(code);
            portraitLikeBtn.setUnLikeIconUrl(pic);
            portraitLikeBtn.setLikeIconUrl(pic1);
            portraitLikeBtn.setTextSize(textSize);
            portraitLikeBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets no layout params, so the button's size and position come from wherever the view was
     * already laid out. Only its tag (default 890), visibility and selector images are changed.
     */
    public static void setPortraitPlayPauseStyle(Context context, JSONObject jsonObject, SmartImageView mPlayBtn) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            mPlayBtn.setVisibility(View.GONE);
        }else {
            String pic = jsonObject.optString("pic", "");
            String pic1 = jsonObject.optString("pic1", "");
            int code = jsonObject.optInt("code", 890);

            mPlayBtn.setTag(code);
            mPlayBtn.setVisibility(View.VISIBLE);

            // Uses the same prefix check and chained pic then pic1 download as the landscape
            // play/pause method. Nothing changes unless both URLs qualify and both downloads
            // return bitmaps.
            if ((pic.startsWith("http") || pic.startsWith("file")) && (pic1.startsWith("http") || pic1.startsWith("file"))) {
                SmartImageTask task1 = new SmartImageTask(context, new WebImage(pic));
                task1.setOnCompleteHandler(new SmartImageTask.OnCompleteHandler() {
                    @Override
                    public void onComplete(final Bitmap bitmap) {
                        if (bitmap != null) {
                            SmartImageTask task2 = new SmartImageTask(context, new WebImage(pic1));
                            task2.setOnCompleteHandler(new SmartImageTask.OnCompleteHandler() {
                                @Override
                                public void onComplete(Bitmap bitmap1) {
                                    if (bitmap1 != null) {
                                        mPlayBtn.setImageDrawable(initSelector(bitmap, bitmap1));
                                    }
                                }
                            });
                            task2.executeOn(mExecutorService);
                        }
                    }
                });
                task1.executeOn(mExecutorService);
            }
        }
    }

    /**
     * Builds a two-state drawable: b2 for state_selected and b1 for every other state. Order
     * matters because StateListDrawable uses the first entry whose state set matches. The empty
     * state set matches any state, so adding it first would hide the selected image.
     */
    public static StateListDrawable initSelector(Bitmap b1, Bitmap b2) {
        StateListDrawable sd = new StateListDrawable();
        sd.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(b2));
        sd.addState(new int[]{}, new BitmapDrawable(b1));
        return sd;
    }

    public static void setPortraitCommentStyle(Context context, JSONObject jsonObject, PortraitItemButton commentButton, int screenPortraitWidth, int screenPortraitHeight) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            commentButton.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", screenPortraitWidth - 60);
            // Default y is the portrait height minus 350 dp, below the like button in the
            // right-hand column. For an 800-dp height that is 450 dp.
            int y = jsonObject.optInt("y", screenPortraitHeight - 350);
            int w = jsonObject.optInt("w", 50);
            int h = jsonObject.optInt("h", 60);
            String pic = jsonObject.optString("pic", "");
            int code = jsonObject.optInt("code", 707);
            int textSize = jsonObject.optInt("textSize", 12);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            commentButton.setLayoutParams(layoutParams);
            commentButton.setTag(code);
            commentButton.setImage(pic);
            commentButton.setTextSize(textSize);
            commentButton.setVisibility(View.VISIBLE);
        }
    }

    public static void setPortraitTuckStyle(Context context, JSONObject jsonObject, PortraitTuckButton tuckButton, int screenPortraitWidth, int screenPortraitHeight) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            tuckButton.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", screenPortraitWidth - 60);
            // Default y is the portrait height minus 280 dp, one 70-dp step below the comment
            // button's default.
            int y = jsonObject.optInt("y", screenPortraitHeight - 280);
            int w = jsonObject.optInt("w", 50);
            int h = jsonObject.optInt("h", 60);
            String pic = jsonObject.optString("pic", "");
            String pic1 = jsonObject.optString("pic1", "");
            int code = jsonObject.optInt("code", 706);
            int textSize = jsonObject.optInt("textSize", 12);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            tuckButton.setLayoutParams(layoutParams);
            tuckButton.setTag(code);
            tuckButton.setUnLikeIconUrl(pic);
            tuckButton.setLikeIconUrl(pic1);
            tuckButton.setTextSize(textSize);
            tuckButton.setVisibility(View.VISIBLE);
        }
    }

    public static void setPortraitShareStyle(Context context, JSONObject jsonObject, PortraitItemButton shareButton, int screenPortraitWidth, int screenPortraitHeight) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            shareButton.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", screenPortraitWidth - 60);
            int y = jsonObject.optInt("y", screenPortraitHeight - 210);
            int w = jsonObject.optInt("w", 50);
            int h = jsonObject.optInt("h", 60);
            String pic = jsonObject.optString("pic", "");
            // The default code 707 matches the comment button's default, so both share one tag
            // value unless the JSON supplies distinct codes.
            int code = jsonObject.optInt("code", 707);
            int textSize = jsonObject.optInt("textSize", 12);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            shareButton.setLayoutParams(layoutParams);
            shareButton.setTag(code);
            shareButton.setImage(pic);
            shareButton.setTextSize(textSize);
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets position, size and tag only; no image or text is applied here.
     */
    public static void setPortraitMusicStyle(Context context, JSONObject jsonObject, PortraitMusicButton portraitMusicBtn, int screenPortraitWidth, int screenPortraitHeight) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            portraitMusicBtn.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", screenPortraitWidth - 60);
            int y = jsonObject.optInt("y", screenPortraitHeight - 440);
            int w = jsonObject.optInt("w", 50);
            int h = jsonObject.optInt("h", 50);
            int code = jsonObject.optInt("code", 704);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            portraitMusicBtn.setLayoutParams(layoutParams);
            portraitMusicBtn.setTag(code);
            portraitMusicBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes screenPortraitHeight before screenPortraitWidth, the reverse of its sibling methods,
     * so callers must pass them in this order. The default bar spans the width less 10 dp on each
     * side, sits 60 dp above the bottom and is 10 dp tall. For example, a width of 360 gives w =
     * 340 dp at x = 10.
     */
    public static void setPortraitSliderStyle(Context context, JSONObject jsonObject, PortraitVideoSlider vodControlView, int screenPortraitHeight, int screenPortraitWidth) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            vodControlView.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", 10);
            int y = jsonObject.optInt("y", screenPortraitHeight - 60);
            int w = jsonObject.optInt("w", screenPortraitWidth - 20);
            int h = jsonObject.optInt("h", 10);
            boolean isShowPreview = jsonObject.optBoolean("isShowPreview", false);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            vodControlView.setLayoutParams(layoutParams);
            vodControlView.setVisibility(View.VISIBLE);
            vodControlView.setShowPreview(isShowPreview);
        }
    }

    /**
     * Centres the full-screen button horizontally by default: x = (width − 120) / 2 for a 120-dp
     * button, so on a 360-dp screen it spans 120 to 240 dp. The visible branch restores alpha to 1
     * but does not change visibility.
     */
    public static void setPortraitFullLookStyle(Context context, JSONObject jsonObject, Button fullScreenBtn, int screenPortraitWidth, int screenPortraitHeight) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            fullScreenBtn.setAlpha(0);
            fullScreenBtn.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", (screenPortraitWidth - 120) / 2);
            int y = jsonObject.optInt("y", screenPortraitHeight - 240);
            int w = jsonObject.optInt("w", 120);
            int h = jsonObject.optInt("h", 40);
            String pic = jsonObject.optString("pic", "");
            int textSize = jsonObject.optInt("textSize", 14);
            String text = jsonObject.optString("text", "全屏观看");
            int code = jsonObject.optInt("code", 703);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            fullScreenBtn.setText(text);
            fullScreenBtn.setTextSize(textSize);
            fullScreenBtn.setLayoutParams(layoutParams);
            fullScreenBtn.setTag(code);
            fullScreenBtn.setAlpha(1);

            // The downloaded image becomes the left compound drawable at its intrinsic size, next
            // to the text. A null bitmap or a pic without the http/file prefix leaves the current
            // icon.
            if (pic.startsWith("http") || pic.startsWith("file")) {
                SmartImageTask task = new SmartImageTask(context, new WebImage(pic));
                task.setOnCompleteHandler(new SmartImageTask.OnCompleteHandler() {
                    @Override
                    public void onComplete(Bitmap bitmap) {
                        if (bitmap != null) {
                            Drawable drawable = new BitmapDrawable(bitmap);
                            fullScreenBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        }
                    }
                });
                task.executeOn(mExecutorService);
            }
        }
    }

    /**
     * Matches the landscape heart overlay except that setCanChangePosition is false.
     */
    public static void setPortraitDoubleLikeStyle(JSONObject jsonObject, HeartLayout heartLayout, ControlWrapper controlWrapper) {
        int code = jsonObject.optInt("code", 700);
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        String pic = jsonObject.optString("pic", "");

        heartLayout.setDoubleClick(!isHidden);
        heartLayout.setCanChangePosition(false);
        heartLayout.setLongClick(true);
        heartLayout.setCode(code);
        heartLayout.setHeartUrl(pic);
        heartLayout.setControlWrapper(controlWrapper);
    }

    /**
     * Only styles the name view; the text itself is not set. The default textColor "#01000000" is
     * ARGB with alpha 0x01, so the text is almost invisible unless the JSON supplies a colour.
     */
    public static void setPortraitNameStyle(Context context, JSONObject jsonObject, TextView nameView, int screenPortraitWidth, int screenPortraitHeight) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            nameView.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", screenPortraitWidth - 60);
            int y = jsonObject.optInt("y", screenPortraitHeight - 350);
            int w = jsonObject.optInt("w", 50);
            int h = jsonObject.optInt("h", 60);
            int textSize = jsonObject.optInt("textSize", 16);
            String textColor = jsonObject.optString("textColor", "#01000000");
            int code = jsonObject.optInt("code", 707);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            nameView.setLayoutParams(layoutParams);
            nameView.setTag(code);
            nameView.setTextColor(Color.parseColor(textColor));
            nameView.setTextSize(textSize);
            nameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Styles the ExpandableTextView through its desc setters. maxLines defaults to 1 and the
     * expand label has its own default text. The default colour is the same near-transparent ARGB
     * value as the name view.
     */
    public static void setPortraitContentStyle(Context context, JSONObject jsonObject, ExpandableTextView contentView, int screenPortraitWidth, int screenPortraitHeight) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            contentView.setVisibility(View.GONE);
        }else {
            int x = jsonObject.optInt("x", screenPortraitWidth - 60);
            int y = jsonObject.optInt("y", screenPortraitHeight - 350);
            int w = jsonObject.optInt("w", 50);
            int h = jsonObject.optInt("h", 60);
            int textSize = jsonObject.optInt("textSize", 16);
            int maxLines = jsonObject.optInt("maxLines", 1);
            String textColor = jsonObject.optString("textColor", "#01000000");
            String expandText = jsonObject.optString("expandText", "展开");
            int code = jsonObject.optInt("code", 707);

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            contentView.setLayoutParams(layoutParams);
            contentView.setTag(code);
            contentView.setDescTextColor(Color.parseColor(textColor));
            contentView.setDescTextSize(textSize);
            contentView.setExpandText(expandText);
            contentView.setDescMaxLines(maxLines);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When "hidden" is true this only zeroes the container's alpha; its visibility and children
     * are left alone. When shown, a hidden back or more icon becomes INVISIBLE rather than GONE,
     * so it keeps its space in the bar.
     */
    public static void setPortraitTopStyle(Context context, JSONObject jsonObject, FrameLayout topContainer, SmartImageView topBack, SmartImageView topRight) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            topContainer.setAlpha(0);
        }else {
            topContainer.setAlpha(1);
            int h = jsonObject.optInt("h", 60);
            int backCode = jsonObject.optInt("backCode", 500);
            int moreCode = jsonObject.optInt("moreCode", 501);
            boolean isBackHidden = jsonObject.optBoolean("backHidden", false);
            boolean isMoreHidden = jsonObject.optBoolean("moreHidden", false);
            String backPic = jsonObject.optString("backPic", "");
            String morePic = jsonObject.optString("morePic", "");

            if(isBackHidden){
                topBack.setVisibility(View.INVISIBLE);
            }else {
                topBack.setVisibility(View.VISIBLE);
                topBack.setTag(backCode);
                topBack.setImageUrl(backPic);
            }

            if(isMoreHidden){
                topRight.setVisibility(View.INVISIBLE);
            }else {
                topRight.setVisibility(View.VISIBLE);
                topRight.setTag(moreCode);
                topRight.setImageUrl(morePic);
            }

            h = JXUtilities.dipToPix(context, h);

            // The height is written into the existing layout params object, so the container must
            // already have params; if getLayoutParams returned null this line would throw
            // NullPointerException. The container then ends GONE, so this method prepares the bar
            // without showing it.
            topContainer.getLayoutParams().height = h;
            topContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Bottom bar counterpart of setPortraitTopStyle. "hidden" only zeroes the container's alpha.
     * "progressHidden" switches the current time, total time and seek bar to INVISIBLE together,
     * so the row keeps its layout.
     */
    public static void setPortraitBottomStyle(Context context, JSONObject jsonObject, FrameLayout bottomContainer, TextView totalTime, TextView currentTime, VodSeekBar portraitSeekBar, SmartImageView fullScreen) {
        boolean isHidden = jsonObject.optBoolean("hidden", false);
        if(isHidden){
            bottomContainer.setAlpha(0);
        }else {
            bottomContainer.setAlpha(1);
            int h = jsonObject.optInt("h", 60);
            int fullCode = jsonObject.optInt("fullCode", 501);
            boolean isProgressHidden = jsonObject.optBoolean("progressHidden", false);
            String fullPic = jsonObject.optString("fullPic", "");
            String progressPic = jsonObject.optString("progressPic", "");
            boolean isShowPreview = jsonObject.optBoolean("isShowPreview", false);

            if (isProgressHidden) {
                currentTime.setVisibility(View.INVISIBLE);
                totalTime.setVisibility(View.INVISIBLE);
                portraitSeekBar.setVisibility(View.INVISIBLE);
            } else {
                currentTime.setVisibility(View.VISIBLE);
                totalTime.setVisibility(View.VISIBLE);
                portraitSeekBar.setVisibility(View.VISIBLE);
                // The preview flag, tints and thumb download follow setLandscapeSliderStyle. All
                // of them are skipped when the progress row is hidden.
                portraitSeekBar.setShowPreview(isShowPreview);

                String progressBackground = jsonObject.optString("progressBackground", "#cccccc");
                String progressColor = jsonObject.optString("progressColor", "#50CDD4");
                String bufferColor = jsonObject.optString("bufferColor", "#FFFFFF");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    portraitSeekBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.parseColor(progressBackground)));
                    portraitSeekBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(progressColor)));
                    portraitSeekBar.setSecondaryProgressTintList(ColorStateList.valueOf(Color.parseColor(bufferColor)));
                }

                if (progressPic.startsWith("http") || progressPic.startsWith("file")) {
                    SmartImageTask task = new SmartImageTask(context, new WebImage(progressPic));
                    task.setOnCompleteHandler(new SmartImageTask.OnCompleteHandler() {
                        @Override
                        public void onComplete(Bitmap bitmap) {
                            if (bitmap != null) {
                                portraitSeekBar.setThumbBitmap(bitmap);
                                Drawable mDrawable = new BitmapDrawable(bitmap);
                                portraitSeekBar.setThumb(mDrawable);
                                portraitSeekBar.invalidate();
                            }
                        }
                    });
                    task.executeOn(mExecutorService);
                }
            }

            // Applied whether or not the progress row is hidden.
            fullScreen.setTag(fullCode);
            fullScreen.setImageUrl(fullPic);

            h = JXUtilities.dipToPix(context, h);
            bottomContainer.getLayoutParams().height = h;
            // Ends INVISIBLE rather than the top bar's GONE, so the bottom bar keeps its layout
            // space while it is not drawn.
            bottomContainer.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Creates at most one JXComponent per code. "hidden" defaults to true, so the JSON must set it
     * to false. If any view in the holder's tree already carries the tag, nothing is created or
     * changed, so a repeated add with the same code is ignored and updateComponent must be used
     * instead.
     */
    public static void addComponent(JSONObject jsonObject, FrameLayout holder, Context context, OnActionListener onActionListener) {
        boolean isHidden = jsonObject.optBoolean("hidden", true);
        int animation = jsonObject.optInt("animation", 0);
        int code = jsonObject.optInt("code", 0);

        // findViewWithTag checks the holder itself and all of its descendants, matching the boxed
        // code by equals. It can therefore also find widgets tagged by the style methods above.
        View v = holder.findViewWithTag(code);
        if ((v == null) && !isHidden) {
            // Missing geometry defaults to 0, which produces a zero-size component at the holder's
            // top-left corner.
            int x = jsonObject.optInt("x", 0);
            int y = jsonObject.optInt("y", 0);
            int w = jsonObject.optInt("w", 0);
            int h = jsonObject.optInt("h", 0);
            // alpha is read as a string and later parsed with Float.parseFloat, which throws
            // NumberFormatException for non-numeric text.
            String alpha = jsonObject.optString("alpha", "1.0");
            int radius = jsonObject.optInt("radius", 0);
            int border = jsonObject.optInt("border", 0);
            String borderColor = jsonObject.optString("borderColor", "#01000000");
            String backgroundColor = jsonObject.optString("backgroundColor", "#01000000");
            // Captured by the click listener below, so clicks report the data given at creation
            // until updateComponent installs a new listener.
            JSONObject data = jsonObject.optJSONObject("data");

            // A colour not starting with "#" is replaced by the near-transparent default before
            // Color.parseColor sees it. A string that starts with "#" but is otherwise malformed
            // still reaches parseColor unchanged.
            if (!borderColor.startsWith("#")) {
                borderColor = "#01000000";
            }

            if (!backgroundColor.startsWith("#")) {
                backgroundColor = "#01000000";
            }

            JSONArray jsonArrayImageView = jsonObject.optJSONArray("pics");
            JSONArray jsonArrayTextView = jsonObject.optJSONArray("texts");

            JXComponent jxComponent = new JXComponent(context);
            jxComponent.setImageView(jsonArrayImageView);
            jxComponent.setTextView(jsonArrayTextView);
            // Resets the View background to transparent before the JXComponent overload
            // applies the configured colour and alpha.
            jxComponent.setBackgroundColor(Color.TRANSPARENT);
            jxComponent.setBackgroundColor(backgroundColor, Float.parseFloat(alpha), code);
            jxComponent.setRadius(radius);
            jxComponent.setStrokeWidth(border);
            jxComponent.setStrokeColor(Color.parseColor(borderColor));

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
            params.leftMargin = x;
            params.topMargin = y;

            // The tag is set before addView so that later add, update and remove calls with this
            // code find the component. It is added INVISIBLE and only shown by one of the
            // animation branches below.
            jxComponent.setTag(code);
            jxComponent.setVisibility(View.INVISIBLE);
            holder.addView(jxComponent, params);

            // On click, "data" (the JSON's data object, or an empty one) and a fixed "text" label
            // are put into the result before it is forwarded. If a put throws JSONException the
            // listener is not called, and a null onActionListener makes the click a no-op.
            jxComponent.setOnActionListener(new JXComponent.OnActionListener() {
                @Override
                public void onClick(JSONObject result) {
                    if (onActionListener != null) {
                        try {
                            result.put("data", (data != null) ? data : new JSONObject());
                            result.put("text", "自定义控件点击事件");
                            onActionListener.onClick(result);
                        } catch (JSONException e) {
                        }
                    }
                }
            });

            // 0 shows the component at once, 1 slides it in from the right and 2 from the left
            // through makeInAnimation's fromLeft flag. 3 and 4 use AnimationUtil's
            // moveToViewBottom and moveToViewTop. Any other value leaves the component INVISIBLE.
            if (animation == 0) {
                jxComponent.setVisibility(View.VISIBLE);
            } else if (animation == 1) {
                jxComponent.setVisibility(View.VISIBLE);
                jxComponent.setAnimation(AnimationUtils.makeInAnimation(context, false));
            } else if (animation == 2) {
                jxComponent.setVisibility(View.VISIBLE);
                jxComponent.setAnimation(AnimationUtils.makeInAnimation(context, true));
            } else if (animation == 3) {
                jxComponent.setVisibility(View.VISIBLE);
                jxComponent.setAnimation(AnimationUtil.moveToViewBottom());
            } else if (animation == 4) {
                jxComponent.setVisibility(View.VISIBLE);
                jxComponent.setAnimation(AnimationUtil.moveToViewTop());
            }
        }
    }


    /**
     * Does nothing when no view carries the code. Values 1 to 4 set an out animation before
     * hiding: 1 slides out to the left and 2 to the right through makeOutAnimation's toRight flag,
     * while 3 and 4 use moveToViewTop and moveToViewBottom, the reverse of addComponent's pairing.
     * Values 0 to 4 set the view GONE.
     */
    public static void removeComponent(JSONObject jsonObject, FrameLayout holder, Context context) {
        int animation = jsonObject.optInt("animation", 0);
        int code = jsonObject.optInt("code", 0);

        View v = holder.findViewWithTag(code);
        if (v != null) {
            if (animation == 0) {
                v.setVisibility(View.GONE);
            } else if (animation == 1) {
                v.setVisibility(View.GONE);
                v.setAnimation(AnimationUtils.makeOutAnimation(context, false));
            } else if (animation == 2) {
                v.setVisibility(View.GONE);
                v.setAnimation(AnimationUtils.makeOutAnimation(context, true));
            } else if (animation == 3) {
                v.setVisibility(View.GONE);
                v.setAnimation(AnimationUtil.moveToViewTop());
            } else if (animation == 4) {
                v.setVisibility(View.GONE);
                v.setAnimation(AnimationUtil.moveToViewBottom());
            }

            // Runs for every animation value. ViewGroup.removeView only detaches a direct child,
            // so a matching view nested deeper in the holder stays attached; for animation values
            // 0 to 4 it is still left GONE.
            holder.removeView(v);
        }
    }

    /**
     * Changes an existing JXComponent in place and ignores unknown codes and views of other types.
     * Every property is read again with its default, so an omitted key resets that property
     * instead of keeping the old value; for example, a missing "w" makes the width 0. Visibility
     * is not changed.
     */
    public static void updateComponent(JSONObject jsonObject, FrameLayout holder, Context context, OnActionListener onActionListener) {
        int code = jsonObject.optInt("code", 0);
        View v = holder.findViewWithTag(code);
        if ((v != null) && (v instanceof JXComponent)) {
            JXComponent jxComponent = (JXComponent) v;

            int x = jsonObject.optInt("x", 0);
            int y = jsonObject.optInt("y", 0);
            int w = jsonObject.optInt("w", 0);
            int h = jsonObject.optInt("h", 0);
            String alpha = jsonObject.optString("alpha", "1.0");
            int radius = jsonObject.optInt("radius", 0);
            int border = jsonObject.optInt("border", 0);
            String borderColor = jsonObject.optString("borderColor", "#01000000");
            String backgroundColor = jsonObject.optString("backgroundColor", "#01000000");
            JSONObject data = jsonObject.optJSONObject("data");

            if (!borderColor.startsWith("#")) {
                borderColor = "#01000000";
            }

            if (!backgroundColor.startsWith("#")) {
                backgroundColor = "#01000000";
            }

            JSONArray jsonArrayImageView = jsonObject.optJSONArray("pics");
            JSONArray jsonArrayTextView = jsonObject.optJSONArray("texts");

            // Uses the update variants rather than the setImageView and setTextView calls made at
            // creation.
            jxComponent.updateImageView(jsonArrayImageView);
            jxComponent.updateTextView(jsonArrayTextView);
            jxComponent.setBackgroundColor(Color.TRANSPARENT);
            jxComponent.setBackgroundColor(backgroundColor, Float.parseFloat(alpha), code);
            jxComponent.setRadius(radius);
            jxComponent.setStrokeWidth(border);
            jxComponent.setStrokeColor(Color.parseColor(borderColor));

            x = JXUtilities.dipToPix(context, x);
            y = JXUtilities.dipToPix(context, y);
            w = JXUtilities.dipToPix(context, w);
            h = JXUtilities.dipToPix(context, h);

            // Mutates the component's existing params. The cast holds for components made by
            // addComponent, which were added to the FrameLayout holder with
            // FrameLayout.LayoutParams. The setLayoutParams call below makes the new size and
            // margins take effect.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) jxComponent.getLayoutParams();
            params.width = w;
            params.height = h;
            params.leftMargin = x;
            params.topMargin = y;

            jxComponent.setTag(code);
            jxComponent.setLayoutParams(params);

            // Replaces the listener so clicks report the "data" from this update instead of the
            // value captured by addComponent. A missing "data" key now sends an empty object even
            // if the add call supplied one.
            jxComponent.setOnActionListener(new JXComponent.OnActionListener() {
                @Override
                public void onClick(JSONObject result) {
                    if (onActionListener != null) {
                        try {
                            result.put("data", (data != null) ? data : new JSONObject());
                            result.put("text", "自定义控件点击事件");
                            onActionListener.onClick(result);
                        } catch (JSONException e) {
                        }
                    }
                }
            });
        }
    }

}
