/*
 * Static helpers for the player views. They convert dp to pixels, reach the host Activity's window
 * through PlayerUtils.scanForActivity to hide or show the system bars or return the decor view,
 * detach a view, encode a bitmap and list the like-button icons. The window helpers do nothing, or
 * return null, when the context has no Activity.
 */
package com.ox.jxplayer.ox.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ox.jxplayer.R;
import com.ox.jxplayer.core.player.PlayerUtils;
import com.ox.jxplayer.ox.widget.Icon;
import com.ox.jxplayer.ox.widget.IconType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JXUtilities {

    /**
     * The LAYOUT flags lay the content out as if the bars were already gone, so it does not jump
     * when they hide. IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static int dipToPix(Context context, int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 5 dip at density 1.5 is 7.5,
        // which becomes 8.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The window's decor view, or null when the context belongs to no Activity.
     */
    public static ViewGroup getDecorView(Context context) {
        Activity activity = PlayerUtils.scanForActivity(context);
        if (activity == null) {
            return null;
        }
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * Hides the status and navigation bars (immersive full screen).
     */
    public static void hideSysBar(Context context) {
        Activity activity = PlayerUtils.scanForActivity(context);
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    /**
     * Brings the bars back.
     */
    public static void showSysBar(Context context) {
        Activity activity = PlayerUtils.scanForActivity(context);
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // Clearing FLAG_FULLSCREEN and resetting the UI flags undoes both steps of hideSysBar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public static void removeViewFormParent(View view) {
        // A null view, or a view without a ViewGroup parent, is left as it is.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * The bitmap as a PNG, Base64 without line breaks.
     */
    public static String base64String(Bitmap bitmap) throws IOException {
        // A null bitmap gives an empty string rather than an exception.
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // compress reports failure through its return value, which is turned into an
            // IOException here. PNG is lossless, so the quality of 100 has no effect.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("the bitmap cannot be compressed");
            }
            // NO_WRAP keeps the whole encoding on one line.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            out.close();
        }
    }

    /**
     * The icon sets of the like-style buttons.
     */
    public static List<Icon> getIcons() {
        List<Icon> icons = new ArrayList<>();
        // Only the Heart set is listed.
        icons.add(new Icon(IconType.Heart, R.drawable.jx_btn_like_after, R.drawable.jx_btn_like_before));
        return icons;
    }
}
