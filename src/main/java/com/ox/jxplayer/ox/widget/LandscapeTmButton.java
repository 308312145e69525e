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

import androidx.core.content.ContextCompat;

import com.ox.jxplayer.R;
import com.ox.jxplayer.ox.util.JXUtilities;
import com.ox.widget.SmartImageTask;
import com.ox.widget.SmartImageView;

/**
 * A toggle like LandscapeLikeButton without a count text. icon shows the current state and icon1
 * only receives a downloaded like image. The like and enabled states live in fields, not in the
 * View's own flags.
 */
public class LandscapeTmButton extends FrameLayout implements View.OnClickListener {
    private SmartImageView icon;
    private SmartImageView icon1;

    private Drawable likeDrawable;          //点赞的icon
    private Drawable unLikeDrawable;        //没点赞的icon

    private Icon currentIcon;
    private OnLikeListener likeListener;

    private static final DecelerateInterpolator DECCELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private boolean isChecked;
    private boolean isEnabled;

    public LandscapeTmButton(Context context) {
        this(context, null);
    }

    public LandscapeTmButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LandscapeTmButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor nothing is inflated, so the child fields stay null and any setter
        // that touches icon would throw.
        if (!isInEditMode())
            init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.landscape_tm_btn, this, true);
        icon = findViewById(R.id.icon);
        icon1 = findViewById(R.id.icon1);

        // It reuses the LikeButton styleable. The array is recycled at the end of init and must
        // not be read after that.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LikeButton, defStyleAttr, 0);
        String iconType = typedArray.getString(R.styleable.LikeButton_icon_type);

        likeDrawable = getDrawableFromResource(typedArray, R.styleable.LikeButton_like_drawable);
        if (likeDrawable != null) {
            setLikeDrawable(likeDrawable);
        }
        unLikeDrawable = getDrawableFromResource(typedArray, R.styleable.LikeButton_unlike_drawable);
        if (unLikeDrawable != null) {
            setUnlikeDrawable(unLikeDrawable);
        }
        // An icon_type that matches no known type throws IllegalArgumentException and fails
        // inflation.
        if (iconType != null && !iconType.isEmpty()) {
            currentIcon = parseIconType(iconType);
        }
        // A preset icon is used only when neither drawable attribute is set, with Heart as the
        // default if icon_type is absent too. If just one drawable is given, the other stays null.
        if (likeDrawable == null && unLikeDrawable == null) {
            if (currentIcon != null) {
                setIcon();
            } else {
                setIcon(IconType.Heart);
            }
        }
        setEnabled(typedArray.getBoolean(R.styleable.LikeButton_is_enabled, true));
        // The liked attribute is applied last, because it picks which loaded drawable icon shows.
        setLiked(typedArray.getBoolean(R.styleable.LikeButton_liked, false));

        // Set click listener
        setOnClickListener(this);
        typedArray.recycle();

    }

    // Gets the drawable from the styled attribute
    private Drawable getDrawableFromResource(TypedArray ta, int attr) {
        Drawable d = null;
        // -1 marks an absent attribute.
        int resourceId = ta.getResourceId(attr, -1);
        if (-1 != resourceId) {
            d = ContextCompat.getDrawable(getContext(), resourceId);
        }
        return d;
    }

    @Override
    public void onClick(View v) {
        // While disabled, a click changes no state and calls no listener.
        if (!isEnabled)
            return;
        // The state flips before the listener runs, so callbacks already see the new value through
        // getIsLike().
        isChecked = !isChecked;
        icon.setImageDrawable(isChecked ? likeDrawable : unLikeDrawable);
        if(likeListener != null){
            if(isChecked){
                likeListener.liked();
            }else{
                likeListener.unLiked();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning true while disabled still consumes the gesture, so touches never reach views
        // behind.
        if (!isEnabled)
            return true;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;

            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();

                // The bounds are exclusive, so x or y equal to 0 counts as outside.
                boolean isInside = (x > 0 && x < getWidth() && y > 0 && y < getHeight());
                if (isPressed() != isInside) {
                    setPressed(isInside);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;

            case MotionEvent.ACTION_UP:
                icon.animate().scaleX(0.7f).scaleY(0.7f).setDuration(150).setInterpolator(DECCELERATE_INTERPOLATOR).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        icon.animate().scaleX(1).scaleY(1).setInterpolator(DECCELERATE_INTERPOLATOR);
                    }
                });

                // A click fires on release only if the finger is still inside the view.
                if (isPressed()) {
                    performClick();
                    setPressed(false);
                }
                break;
        }
        return true;
    }

    /**
     * Sets the drawable to use as the like icon with drawable resource
     *
     * @param resource The drawable resource to use as the like icon
     */
    public void setLikeDrawableRes(int resource) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resource);
        this.likeDrawable = drawable;
        if (isChecked) {
            icon.setImageDrawable(drawable);
        }
    }


    /**
     * Sets the URL as the unlike icon
     *
     * @param url URL for the unlike image
     */
    public void setUnLikeIconUrl(String url) {
        // The download draws into icon. On success that image becomes the unlike drawable, and on
        // failure the old one is kept.
        icon.setImageUrl(url, new SmartImageTask.OnCompleteListener() {
            @Override
            public void onSuccess(Bitmap image) {
                LandscapeTmButton.this.unLikeDrawable = icon.getDrawable();
            }

            @Override
            public void onFail() {
            }
        });
    }


    /**
     * Sets the URL as the like icon
     *
     * @param url URL for the like image
     */
    public void setLikeIconUrl(String url) {
        // icon1 is only the download target. The result becomes the like drawable and reaches icon
        // on a later state change.
        icon1.setImageUrl(url, new SmartImageTask.OnCompleteListener() {
            @Override
            public void onSuccess(Bitmap image) {
                LandscapeTmButton.this.likeDrawable = icon1.getDrawable();
            }

            @Override
            public void onFail() {
            }
        });
    }


    /**
     * Sets the drawable to use as the like icon with drawable
     *
     * @param likeDrawable The drawable to use as the like icon
     */
    public void setLikeDrawable(Drawable likeDrawable) {
        this.likeDrawable = likeDrawable;
        if (isChecked) {
            icon.setImageDrawable(likeDrawable);
        }
    }

    /**
     * Sets the drawable to use as the unlike icon with drawable resource
     *
     * @param resource The drawable resource to use as the unlike icon
     */
    public void setUnlikeDrawableRes(int resource) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resource);
        this.unLikeDrawable = drawable;
        if (!isChecked) {
            icon.setImageDrawable(drawable);
        }
    }

    /**
     * Sets the drawable to use as the unlike icon with drawable
     *
     * @param unLikeDrawable The drawable to use as the unlike icon
     */
    public void setUnlikeDrawable(Drawable unLikeDrawable) {
        this.unLikeDrawable = unLikeDrawable;
        if (!isChecked) {
            icon.setImageDrawable(unLikeDrawable);

        }
    }

    /**
     * Sets the icon of the button with a predefined icon type
     *
     * @param iconType The icon type to use
     */
    public void setIcon(IconType iconType) {
        // An unknown type throws before any drawable changes. Afterwards icon shows the unlike
        // image whatever the state.
        currentIcon = parseIconType(iconType);
        setLikeDrawableRes(currentIcon.getOnIconResourceId());
        setUnlikeDrawableRes(currentIcon.getOffIconResourceId());
        icon.setImageDrawable(unLikeDrawable);
    }

    /**
     * Sets the icon of the button with a Bitmap icon as the unlike image and an optional like image
     *
     * @param unLikeBitmap A unlike Bitmap icon image
     * @param likeBitmap   A like Bitmap icon image
     */
    public void setIcon(Bitmap unLikeBitmap, Bitmap likeBitmap) {
        // A null bitmap leaves its drawable unchanged. Only the unlike image is shown at once.
        if (unLikeBitmap != null) {
            unLikeDrawable = BitmapToDrawable(unLikeBitmap);
            icon.setImageDrawable(unLikeDrawable);
        }

        if (likeBitmap != null) {
            likeDrawable = BitmapToDrawable(likeBitmap);
        }
    }

    private Drawable BitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(getContext().getResources(), bitmap);
    }

    /**
     * currentIcon must already be set, or this throws NullPointerException.
     */
    public void setIcon() {
        setLikeDrawableRes(currentIcon.getOnIconResourceId());
        setUnlikeDrawableRes(currentIcon.getOffIconResourceId());
        icon.setImageDrawable(unLikeDrawable);
    }


    private Icon parseIconType(String iconType) {
        for (Icon icon : JXUtilities.getIcons()) {
            // Enum names are compared case-insensitively.
            if (icon.getIconType().name().toLowerCase().equals(iconType.toLowerCase()))
                return icon;
        }
        throw new IllegalArgumentException("Correct icon type not specified.");
    }

    private Icon parseIconType(IconType iconType) {
        for (Icon icon : JXUtilities.getIcons()) {
            if (icon.getIconType().equals(iconType))
                return icon;
        }
        throw new IllegalArgumentException("Correct icon type not specified.");
    }

    /**
     * Sets the like listener for the view
     */
    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    /**
     * Sets the button state to liked
     *
     * @param isLikeable True if the button needs to be liked
     */
    public void setLiked(Boolean isLikeable) {
        // A null Boolean throws NullPointerException on unboxing here.
        if (isLikeable) {
            isChecked = true;
            icon.setImageDrawable(likeDrawable);
        } else {
            isChecked = false;
            icon.setImageDrawable(unLikeDrawable);
        }
    }


    /**
     * Sets the button enabled status
     *
     * @param enabled True if the button needs to be enabled
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Only the field changes; the click and touch handlers read it.
        isEnabled = enabled;
    }

    /**
     * Returns current state of the button
     */
    public boolean getIsLike() {
        return isChecked;
    }

    public interface OnLikeListener {
        void liked();
        void unLiked();
    }
}
