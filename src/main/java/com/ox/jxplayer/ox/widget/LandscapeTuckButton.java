/*
 * Renders a toggleable like control: an inflated layout whose icon view shows one of two drawables
 * depending on a checked flag, plus a text view for a count. Construction reads the LikeButton
 * styled attributes to pick explicit like and unlike drawables or an icon type name looked up in
 * JXUtilities.getIcons(), then applies the enabled and liked flags. Touches are handled by hand: a
 * release inside the bounds plays a shrink-and-restore bounce and calls performClick, which
 * reaches onClick because the view registers itself as its own click listener. onClick flips the
 * flag, swaps the drawable and notifies the optional listener.
 */
package com.ox.jxplayer.ox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ox.jxplayer.R;
import com.ox.jxplayer.ox.util.JXUtilities;
import com.ox.widget.SmartImageTask;
import com.ox.widget.SmartImageView;

public class LandscapeTuckButton extends FrameLayout implements View.OnClickListener {

    /**
     * Shared by every instance and used for both halves of the release bounce, so the scale eases
     * out.
     */
    private static final DecelerateInterpolator DECCELERATE_INTERPOLATOR = new DecelerateInterpolator();

    /**
     * icon holds the visible drawable; icon1 only serves as the load target in setLikeIconUrl,
     * whose result is then copied into likeDrawable.
     */
    private SmartImageView icon , icon1;
    private TextView numView;
    /**
     * Current liked state; each drawable setter checks it to decide whether the new drawable
     * should be shown right away.
     */
    private boolean isChecked;
    /**
     * Enabled flag kept by this class, written by setEnabled and read by onClick and onTouchEvent.
     */
    private boolean isEnabled;
    private Icon currentIcon;
    private Drawable unLikeDrawable, likeDrawable;

    private OnLikeListener likeListener;




    public LandscapeTuckButton(Context context) {
        this(context, null);
    }

    public LandscapeTuckButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LandscapeTuckButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor nothing is inflated or parsed, so the view stays empty there.
        if (!isInEditMode()) {
            init(context, attrs, defStyleAttr);
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.landscape_tuck_btn, this, true);
        icon = findViewById(R.id.icon);
        icon1 = findViewById(R.id.icon1);
        numView = findViewById(R.id.num);

        // Styled attributes for the LikeButton styleable; they must be recycled at the end of
        // init.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LikeButton, defStyleAttr, 0);
        String type = a.getString(R.styleable.LikeButton_icon_type);
        likeDrawable = getDrawableFromResource(a, R.styleable.LikeButton_like_drawable);
        // isChecked is still false here, so this only stores the like drawable; the unlike
        // drawable set below is what appears.
        if (likeDrawable != null) {
            setLikeDrawable(likeDrawable);
        }
        unLikeDrawable = getDrawableFromResource(a, R.styleable.LikeButton_unlike_drawable);
        if (unLikeDrawable != null) {
            setUnlikeDrawable(unLikeDrawable);
        }
        // An unknown name makes parseIconType throw IllegalArgumentException, so inflation fails.
        if (type != null && !type.isEmpty()) {
            this.currentIcon = parseIconType(type);
        }
        // The icon type supplies drawables only when neither explicit drawable was given; if
        // either was set, a parsed type is kept but not applied. With nothing specified, the Heart
        // type is used.
        if (likeDrawable == null && unLikeDrawable == null) {
            if (currentIcon != null) {
                setIcon();
            } else {
                setIcon(IconType.Heart);
            }
        }
        // Applied last so setLiked shows whichever drawable the steps above left in place; the
        // defaults are enabled and not liked.
        setEnabled(a.getBoolean(R.styleable.LikeButton_is_enabled, true));
        setLiked(a.getBoolean(R.styleable.LikeButton_liked, false));

        setOnClickListener(this);

        a.recycle();
    }
    private Drawable getDrawableFromResource(TypedArray a, int resId) {
        // -1 is the fallback for an absent attribute, so a missing attribute yields null instead
        // of a drawable.
        int drawableResourceId = a.getResourceId(resId, -1);
        if (-1 != drawableResourceId) {
            return ContextCompat.getDrawable(getContext(),drawableResourceId);
        } else {
            return null;
        }
    }
    @Override
    public void onClick(View v) {
        // A disabled view ignores the click entirely and leaves the state and the listener
        // untouched.
        if (!isEnabled) {
            return;
        }

        // Flips first so the drawable and the callback both follow the new state: false becomes
        // true, likeDrawable is shown and liked() fires.
        isChecked = !isChecked;
        icon.setImageDrawable(isChecked ? likeDrawable : unLikeDrawable);

        if (likeListener != null) {
            if (isChecked) {
                likeListener.liked();
            } else {
                likeListener.unLiked();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled) {
            // Consumes every event even when disabled, so touches never fall through to views
            // behind it.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // Strict bounds check in view coordinates: with width 100, x = 120 or x = 0 counts
                // as outside and clears the pressed state, so a later release does not click.
                boolean isInside = (x > 0 && x < getWidth() && y > 0 && y < getHeight());
                if (isPressed() != isInside) {
                    setPressed(isInside);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The bounce plays on every release, pressed or not: scale to 0.7 over 150 ms,
                // then back to 1 when that step ends.
                icon.animate().scaleX(0.7f).scaleY(0.7f).setDuration(150).setInterpolator(DECCELERATE_INTERPOLATOR).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        icon.animate().scaleX(1).scaleY(1).setInterpolator(DECCELERATE_INTERPOLATOR);
                    }
                });
                // Clicks only if the finger is still inside; performClick routes to onClick
                // through the listener set in init.
                if (isPressed()) {
                    performClick();
                    setPressed(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
        }
        return true;
    }

    public void setLikeDrawableRes(int resId) {
        this.likeDrawable = ContextCompat.getDrawable(getContext(), resId);
        if (isChecked) {
            icon.setImageDrawable(likeDrawable);
        }
    }
    /**
     * Loads straight into the visible icon; unLikeDrawable is captured only on success, so after a
     * failure, or before the load completes, the previous drawable stays stored.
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
     * Loads into icon1 rather than the visible icon and copies the result into likeDrawable on
     * success; the visible icon shows it only after the next toggle or setLiked call.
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
    public void setTextViewNum(String num){
        numView.setText(num);
    }
    public void setTextSize(float size){
        numView.setTextSize(size);
    }

    public void setLikeDrawable(Drawable drawable) {
        this.likeDrawable = drawable;
        if (isChecked) {
            icon.setImageDrawable(drawable);
        }
    }

    public void setUnlikeDrawableRes(int resId) {
        this.unLikeDrawable = ContextCompat.getDrawable(getContext(), resId);
        if (!isChecked) {
            icon.setImageDrawable(unLikeDrawable);
        }
    }

    public void setUnlikeDrawable(Drawable drawable) {
        this.unLikeDrawable = drawable;
        if (!isChecked) {
            icon.setImageDrawable(drawable);
        }
    }

    /**
     * Looks the type up (throwing if nothing matches), loads both drawables, then shows the unlike
     * drawable whatever the current state.
     */
    public void setIcon(IconType iconType) {
        this.currentIcon = parseIconType(iconType);
        setLikeDrawableRes(currentIcon.getOnIconResourceId());
        setUnlikeDrawableRes(currentIcon.getOffIconResourceId());
        icon.setImageDrawable(unLikeDrawable);
    }

    /**
     * Requires currentIcon to be set already, as init does after parsing icon_type; otherwise the
     * first access throws NullPointerException.
     */
    public void setIcon() {
        setLikeDrawableRes(currentIcon.getOnIconResourceId());
        setUnlikeDrawableRes(currentIcon.getOffIconResourceId());
        icon.setImageDrawable(unLikeDrawable);
    }

    private Icon parseIconType(String type) {
        for (Icon icon : JXUtilities.getIcons()) {
            // Compares the type's name() ignoring case, so "heart" and "HEART" resolve to the same
            // entry; the first match wins.
            if (icon.getIconType().name().toLowerCase().equals(type.toLowerCase())) {
                return icon;
            }
        }
        throw new IllegalArgumentException("Correct icon type not specified.");
    }

    private Icon parseIconType(IconType type) {
        for (Icon icon : JXUtilities.getIcons()) {
            if (icon.getIconType().equals(type)) {
                return icon;
            }
        }
        throw new IllegalArgumentException("Correct icon type not specified.");
    }
    public void setOnLikeListener(OnLikeListener listener) {
        likeListener = listener;
    }

    /**
     * Sets the state without notifying the listener; the boxed argument must not be null because
     * it is unboxed in the test.
     */
    public void setLiked(Boolean checked) {
        if (checked) {
            isChecked = true;
            icon.setImageDrawable(likeDrawable);
        } else {
            isChecked = false;
            icon.setImageDrawable(unLikeDrawable);
        }
    }

    /**
     * Stores the flag only; the touch and click handlers above check it.
     */
    @Override
    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }
    public boolean getIsLike(){
        return isChecked;
    }
    public interface OnLikeListener {
        void liked();
        void unLiked();
    }
}
