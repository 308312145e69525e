/*
 * Renders a toggleable like control whose icon swaps between two drawables on each click, with a
 * text view for a count. Construction reads the LikeButton styled attributes for explicit
 * drawables or an icon type name resolved through JXUtilities.getIcons(), then applies the enabled
 * and liked flags. Touches are handled by hand: a release inside the bounds bounces the icon and
 * calls performClick, which reaches onClick through the view's own click listener. When the state
 * turns to liked, onClick also runs a delayed overshoot scale animation that pops the icon back in
 * from nothing; unliking only swaps the drawable.
 */
package com.ox.jxplayer.ox.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ox.jxplayer.R;
import com.ox.jxplayer.ox.util.JXUtilities;
import com.ox.widget.SmartImageTask;
import com.ox.widget.SmartImageView;

public class PortraitLikeButton extends FrameLayout implements View.OnClickListener{
    /**
     * Holds the latest like pop animation so that a quick second click can cancel it before
     * starting again.
     */
    private AnimatorSet animatorSet;
    private static final DecelerateInterpolator DECCELERATE_INTERPOLATOR = new DecelerateInterpolator();
    /**
     * Tension 4 makes the scale overshoot past 1 noticeably before it settles.
     */
    private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(4);

    /**
     * icon is the visible image; icon1 is only used as the download target in setLikeIconUrl.
     */
    private SmartImageView icon , icon1;
    private TextView numView;
    /**
     * Liked state that the drawable setters check before touching the visible icon.
     */
    private boolean isChecked;
    /**
     * Enabled flag kept by this class, written by setEnabled and read by onClick and onTouchEvent.
     */
    private boolean isEnabled;
    private Icon currentIcon;
    private Drawable unLikeDrawable, likeDrawable;

    private OnLikeListener likeListener;




    public PortraitLikeButton(Context context) {
        this(context, null);
    }

    public PortraitLikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PortraitLikeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context, attrs, defStyle);
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.portrait_like_btn, this, true);
        icon = findViewById(R.id.icon);
        icon1 = findViewById(R.id.icon1);
        numView = findViewById(R.id.num);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LikeButton, defStyle, 0);
        String type = a.getString(R.styleable.LikeButton_icon_type);
        // Explicit drawables are stored here; because isChecked starts false, only the unlike
        // drawable is shown at this point.
        likeDrawable = getDrawableFromResource(a, R.styleable.LikeButton_like_drawable);
        if (likeDrawable != null) {
            setLikeDrawable(likeDrawable);
        }
        unLikeDrawable = getDrawableFromResource(a, R.styleable.LikeButton_unlike_drawable);
        if (unLikeDrawable != null) {
            setUnlikeDrawable(unLikeDrawable);
        }
        // An unknown name makes parseIconType throw IllegalArgumentException, so inflation fails.
        if (type != null && !type.isEmpty()) {
            currentIcon = parseIconType(type);
        }
        // The icon type is used only when no explicit drawable exists, falling back to Heart when
        // no type was named either.
        if (likeDrawable == null && unLikeDrawable == null) {
            if (currentIcon != null) {
                setIcon();
            } else {
                setIcon(IconType.Heart);
            }
        }
        // The defaults are enabled and not liked; setLiked runs last so it shows whichever
        // drawable was chosen above.
        setEnabled(a.getBoolean(R.styleable.LikeButton_is_enabled, true));
        setLiked(a.getBoolean(R.styleable.LikeButton_liked, false));

        setOnClickListener(this);

        a.recycle();
    }
    private Drawable getDrawableFromResource(TypedArray a, int index) {
        // -1 is the fallback for an absent attribute and maps to null.
        int resourceId = a.getResourceId(index, -1);
        if (-1 != resourceId) {
            return ContextCompat.getDrawable(getContext(), resourceId);
        } else {
            return null;
        }
    }
    @Override
    public void onClick(View v) {
        if (!isEnabled) {
            return;
        }

        // Flips the state first so the drawable and the callback reflect the new value.
        isChecked = !isChecked;
        icon.setImageDrawable(isChecked ? likeDrawable : unLikeDrawable);

        if (likeListener != null) {
            if (isChecked) {
                likeListener.liked();
            } else {
                likeListener.unLiked();
            }
        }

        // Cancelling an unfinished pop fires onAnimationCancel, which restores scale 1 before the
        // branch below sets the scale again.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (isChecked) {
            // Stops the release bounce started in onTouchEvent, which runs just before
            // performClick lands here, so its scale steps do not fight the pop.
            icon.animate().cancel();
            // The icon stays hidden until the delayed animators start: at 250 ms each jumps to 0.2
            // and grows to 1 over 350 ms, overshooting on the way, so the pop ends about 600 ms
            // after the click.
            icon.setScaleX(0);
            icon.setScaleY(0);
            animatorSet = new AnimatorSet();

            ObjectAnimator starScaleYAnimator = ObjectAnimator.ofFloat(icon, ImageView.SCALE_Y, 0.2f, 1f);
            starScaleYAnimator.setDuration(350);
            starScaleYAnimator.setStartDelay(250);
            starScaleYAnimator.setInterpolator(OVERSHOOT_INTERPOLATOR);

            ObjectAnimator starScaleXAnimator = ObjectAnimator.ofFloat(icon, ImageView.SCALE_X, 0.2f, 1f);
            starScaleXAnimator.setDuration(350);
            starScaleXAnimator.setStartDelay(250);
            starScaleXAnimator.setInterpolator(OVERSHOOT_INTERPOLATOR);

            animatorSet.playTogether(starScaleYAnimator, starScaleXAnimator);
            // If the set is cancelled midway the icon would otherwise stay shrunk or invisible;
            // resetting to 1 keeps it visible.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    icon.setScaleX(1);
                    icon.setScaleY(1);
                }
            });

            animatorSet.start();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled) {
            // Every event is consumed, even when disabled, so nothing behind the view receives the
            // touch.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // Strict inside test: with height 80, y = 80 is outside and unpresses the view, so
                // lifting the finger there does not click.
                boolean isInside = (x > 0 && x < getWidth() && y > 0 && y < getHeight());
                if (isPressed() != isInside) {
                    setPressed(isInside);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Runs on every release: scale to 0.7 in 150 ms, then back to 1 in the end action.
                icon.animate().scaleX(0.7f).scaleY(0.7f).setDuration(150).setInterpolator(DECCELERATE_INTERPOLATOR).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        icon.animate().scaleX(1).scaleY(1).setInterpolator(DECCELERATE_INTERPOLATOR);
                    }
                });
                // Only a release that is still pressed counts as a click.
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
     * Loads into the visible icon; unLikeDrawable is replaced only on success, so a failed load
     * keeps the earlier drawable.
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
     * Downloads into icon1 and copies its drawable into likeDrawable on success; the visible icon
     * shows it only after the next toggle or setLiked.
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
     * Resolves the type (throwing if nothing matches), loads both drawables, then shows the unlike
     * drawable whatever the current state.
     */
    public void setIcon(IconType iconType) {
        this.currentIcon = parseIconType(iconType);
        setLikeDrawableRes(currentIcon.getOnIconResourceId());
        setUnlikeDrawableRes(currentIcon.getOffIconResourceId());
        icon.setImageDrawable(unLikeDrawable);
    }
    /**
     * Wraps the bitmap with the app's Resources so the drawable is scaled for the display density.
     */
    private Drawable BitmapToDrawable(Bitmap bitmap){
        BitmapDrawable bd = new BitmapDrawable(getContext().getResources(), bitmap);
        return bd;
    }
    /**
     * currentIcon must already be non-null, as init ensures before calling this; otherwise it
     * throws NullPointerException.
     */
    public void setIcon() {
        setLikeDrawableRes(currentIcon.getOnIconResourceId());
        setUnlikeDrawableRes(currentIcon.getOffIconResourceId());
        icon.setImageDrawable(unLikeDrawable);
    }

    private Icon parseIconType(String type) {
        for (Icon icon : JXUtilities.getIcons()) {
            // Compares the type's name() ignoring case; the first entry whose name matches is
            // returned.
            if (icon.getIconType().name().toLowerCase().equals(type.toLowerCase())) {
                return icon;
            }
        }
        throw new IllegalArgumentException("Correct icon type not specified.");
    }

    /**
     * Matches with equals and throws the same error as the string variant when no entry has the
     * type.
     */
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
     * Updates the state and the drawable without the listener or the pop animation; a null
     * argument throws on unboxing.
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
     * Only records the flag that the touch and click handlers check.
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
