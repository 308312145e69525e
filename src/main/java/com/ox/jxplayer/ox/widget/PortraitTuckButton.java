/*
 * A like toggle that inflates portrait_tuck_btn and reads LikeButton styled attributes to choose
 * its liked and unliked drawables, either given directly or taken from an Icon looked up by type
 * in JXUtilities.getIcons. Each accepted click flips the isChecked flag, swaps the image in icon
 * and notifies an OnLikeListener. onTouchEvent tracks the pressed state itself, plays a
 * shrink-and-restore animation on release and calls performClick only if the finger lifted inside
 * the view. Drawables can be replaced later from resources, Drawables, Bitmaps or URLs; the
 * resource and Drawable setters redraw icon only when the new drawable matches the current state.
 */
package com.ox.jxplayer.ox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ox.jxplayer.R;
import com.ox.jxplayer.ox.util.JXUtilities;
import com.ox.widget.SmartImageTask;
import com.ox.widget.SmartImageView;

import java.util.List;

public class PortraitTuckButton extends FrameLayout implements View.OnClickListener {

    private Drawable likeDrawable;//喜欢状态下的小心心
    private Drawable unLikeDrawable;//未喜欢状态下的小心心
    private Icon currentIcon;//设置的icon
    /**
     * icon shows the current state; icon1 is only the load target in setLikeIconUrl, whose result
     * is cached into likeDrawable.
     */
    private SmartImageView icon,icon1;
    private TextView numView;
    private static final DecelerateInterpolator DECCELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private OnLikeListener likeListener;
    /**
     * Liked state: onClick toggles it and setLiked assigns it.
     */
    private boolean isChecked;
    /**
     * Flag read by onClick and onTouchEvent; the setEnabled override stores into this field.
     */
    private boolean isEnabled;

    public PortraitTuckButton(@NonNull Context context) {
        this(context,null);
    }

    public PortraitTuckButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PortraitTuckButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,
                attrs,
                defStyleAttr
        );

        // In the layout editor preview init is skipped, so nothing is inflated there.
        if (!isInEditMode()) {
            init(context, attrs, defStyleAttr);
        }
    }

    /**
     * Child views are looked up before any drawable setter runs, because those setters call
     * icon.setImageDrawable. An icon type is applied only when neither like_drawable nor
     * unlike_drawable is given, with Heart as the default. An icon_type string matching no Icon
     * throws IllegalArgumentException even when drawables are also set.
     */
    private void init(Context context, AttributeSet attr, int defStyle){
        LayoutInflater.from(getContext()).inflate(R.layout.portrait_tuck_btn, this,true);
        this.icon = this.findViewById(R.id.icon);
        this.icon1 = this.findViewById(R.id.icon1);
        this.numView = this.findViewById(R.id.num);

        TypedArray arr = context.obtainStyledAttributes(attr, R.styleable.LikeButton, defStyle, 0);
        String iconType = arr.getString(R.styleable.LikeButton_icon_type);
        this.likeDrawable = getDrawableFromResource(arr, R.styleable.LikeButton_like_drawable);
        if (this.likeDrawable != null) {
            setLikeDrawable(this.likeDrawable);
        }

        this.unLikeDrawable = getDrawableFromResource(arr, R.styleable.LikeButton_unlike_drawable);
        if (this.unLikeDrawable != null) {
            setUnlikeDrawable(this.unLikeDrawable);
        }

        if (iconType != null && !iconType.isEmpty()) {
            this.currentIcon = parseIconType(iconType);
        }

        if (this.likeDrawable == null && this.unLikeDrawable == null) {
            if (this.currentIcon != null) {
                setIcon();
            } else {
                setIcon(IconType.Heart);
            }
        }
        // Enabled defaults to true and liked to false; setLiked runs after the drawables are
        // chosen so it shows the matching one.
        boolean enabled = arr.getBoolean(R.styleable.LikeButton_is_enabled, true);
        setEnabled(enabled);
        boolean liked = arr.getBoolean(R.styleable.LikeButton_liked, false);
        setLiked(liked);
        // onTouchEvent reaches this listener through performClick.
        setOnClickListener(this);
        // Recycled last because every attribute read above uses the array.
        arr.recycle();
    }

    /**
     * Returns null when the attribute is absent, since getResourceId then yields the -1 default;
     * for example a missing like_drawable leaves likeDrawable null, which lets init fall through
     * to the icon-type path.
     */
    private Drawable getDrawableFromResource(TypedArray typedArray, int resId) {
        int fixResId = typedArray.getResourceId(resId, -1);
        if (-1 != fixResId) {
            return ContextCompat.getDrawable(this.getContext(), fixResId);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (!this.isEnabled) return;

        this.isChecked = !this.isChecked;

        // If the drawable for the new state is null, icon is cleared.
        icon.setImageDrawable(this.isChecked ? this.likeDrawable : this.unLikeDrawable);
        if (this.likeListener != null) {
            if (this.isChecked) {
                this.likeListener.liked();
            } else {
                this.likeListener.unLiked();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled every touch is consumed and ignored, so no press state, animation or
        // click happens.
        if (!isEnabled) {
            return true;
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                setPressed(true);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = event.getX();
                final float y = event.getY();

                // Coordinates are local to this view, and the comparisons are strict, so a finger
                // exactly on an edge such as x == 0 counts as outside and clears the press.
                boolean isInside = (x > 0 && x < getWidth() && y > 0 && y < getHeight());
                if (isPressed() != isInside) {
                    setPressed(isInside);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The shrink to 70% over 150 ms plays on every release, even after the finger left
                // the view; the end action scales back to 1.
                icon.animate()
                        .scaleX(0.7f)
                        .scaleY(0.7f)
                        .setDuration(150)
                        .setInterpolator(DECCELERATE_INTERPOLATOR)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                icon.animate()
                                        .scaleX(1)
                                        .scaleY(1)
                                        .setInterpolator(DECCELERATE_INTERPOLATOR);
                            }
                        });

                // Only a release while still pressed, meaning inside the bounds, counts as a
                // click.
                if (isPressed()) {
                    performClick();
                    setPressed(false);
                }

                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                setPressed(false);
                break;
            }
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * The visible image changes only when currently liked; otherwise the new drawable waits for
     * the next toggle or setLiked.
     */
    public void setLikeDrawableRes(int likeDrawableResId) {
        this.likeDrawable = ContextCompat.getDrawable(getContext(), likeDrawableResId);
        if (this.isChecked) icon.setImageDrawable(this.likeDrawable);
    }

    /**
     * Loads straight into icon, so the image appears even while liked, and caches the loaded
     * drawable as unLikeDrawable only on success; on failure the previous drawable stays.
     */
    public void setUnLikeIconUrl(String url) {
        icon.setImageUrl(url, new SmartImageTask.OnCompleteListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                unLikeDrawable = icon.getDrawable();
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Loads into icon1 rather than icon, so the visible like image in icon changes only once a
     * toggle or setLiked picks up the cached likeDrawable.
     */
    public void setLikeIconUrl(String url) {
        icon1.setImageUrl(url, new SmartImageTask.OnCompleteListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                likeDrawable = icon1.getDrawable();
            }

            @Override
            public void onFail() {
            }
        });
    }

    public void setTextViewNum(String text) {
        numView.setText(text);
    }

    public void setTextSize(float size) {
        numView.setTextSize(size);
    }

    public void setLikeDrawable(Drawable d) {
        this.likeDrawable = d;
        if (this.isChecked) icon.setImageDrawable(this.likeDrawable);
    }

    public void setUnlikeDrawableRes(int unlikeDrawableResId) {
        this.unLikeDrawable = ContextCompat.getDrawable(getContext(), unlikeDrawableResId);
        if (!this.isChecked) icon.setImageDrawable(this.unLikeDrawable);
    }

    public void setUnlikeDrawable(Drawable d) {
        this.unLikeDrawable = d;
        if (!this.isChecked) icon.setImageDrawable(this.unLikeDrawable);
    }

    /**
     * Throws IllegalArgumentException if getIcons has no entry for the type; otherwise installs
     * that Icon's on and off resources and then shows the off image whatever the liked state.
     */
    public void setIcon(IconType iconType) {
        this.currentIcon = parseIconType(iconType);

        setLikeDrawableRes(this.currentIcon.getOnIconResourceId());
        setUnlikeDrawableRes(this.currentIcon.getOffIconResourceId());
        icon.setImageDrawable(this.unLikeDrawable);
    }

    //自定义图标
    public void setIcon(Bitmap unLikeBitmap, Bitmap likeBitmap) {
        // A null bitmap leaves that drawable unchanged; the unliked image is shown at once even
        // when liked, while the liked one is only stored.
        if (unLikeBitmap!=null){
            this.unLikeDrawable = BitmapToDrawable(unLikeBitmap);
            icon.setImageDrawable(unLikeDrawable);
        }
        if (likeBitmap!=null){
            this.likeDrawable = BitmapToDrawable(likeBitmap);
        }
    }

    private Drawable BitmapToDrawable(Bitmap bitmap) {
       return new BitmapDrawable(getContext().getResources(),bitmap);
    }

    /**
     * Needs currentIcon already set, as init does from icon_type; it installs that Icon's
     * resources and shows the unliked image.
     */
    public void setIcon() {
        setLikeDrawableRes(this.currentIcon.getOnIconResourceId());
        setUnlikeDrawableRes(this.currentIcon.getOffIconResourceId());
        icon.setImageDrawable(this.unLikeDrawable);
    }

    /**
     * Case-insensitive match on enum constant names, so "heart" and "HEART" both match Heart; the
     * first match in list order wins.
     */
    private Icon parseIconType(String iconType){
        List<Icon> types = JXUtilities.getIcons();
        for (Icon i : types) {
            if (i.getIconType().name().toLowerCase().equals(iconType.toLowerCase())) {
                return i;
            }
        }

        throw new IllegalArgumentException("Correct icon type not specified.");
    }

    private Icon parseIconType(IconType iconType){
        List<Icon> types = JXUtilities.getIcons();
        for (Icon i : types) {
            if (i.getIconType().equals(iconType)) {
                return i;
            }
        }

        throw new IllegalArgumentException("Correct icon type not specified.");
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.likeListener = onLikeListener;
    }

    /**
     * Sets the state without notifying the listener, unlike onClick; the boxed Boolean parameter
     * throws on unboxing if null.
     */
    public void setLiked(Boolean isLiked) {
        if (isLiked) {
            this.isChecked = true;
            icon.setImageDrawable(this.likeDrawable);
        } else {
            this.isChecked = false;
            icon.setImageDrawable(this.unLikeDrawable);
        }
    }

    /**
     * Only stores the flag that onClick and onTouchEvent check.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    public boolean getIsLike(){
        return this.isChecked;
    }

    /**
     * Called from onClick after the flip: liked when the state became true, unLiked otherwise.
     */
    public interface OnLikeListener {
        void liked();
        void unLiked();
    }
}
