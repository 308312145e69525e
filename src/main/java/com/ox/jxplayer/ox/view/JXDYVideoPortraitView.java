/*
 * Portrait-mode control overlay for a video player, attached to a ControlWrapper that drives
 * playback and pushes play state, player state and progress into it. Taps, like and collect
 * toggles and heart-layout gestures are turned into JSON events for an OnActionListener; most
 * events start from the current model's dictionary and add a "code", usually the tapped widget's
 * tag. setModel and setStyles only store data and post a message to a handler, which later fills
 * the widgets, applies styles and adds custom components into the top, middle or bottom container.
 * The alpha of the top and bottom containers serves as an on/off switch: at 1 they take part in
 * show, hide and progress updates, otherwise they are skipped. attach must come before any play,
 * fullscreen or state callback, since the wrapper is used without null checks.
 */
package com.ox.jxplayer.ox.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ox.jxplayer.R;
import com.ox.jxplayer.core.ControlWrapper;
import com.ox.jxplayer.core.IControlComponent;
import com.ox.jxplayer.core.player.L;
import com.ox.jxplayer.core.player.PlayerUtils;
import com.ox.jxplayer.core.player.VideoView;
import com.ox.jxplayer.ox.listener.HeartOnScaleGestureListener;
import com.ox.jxplayer.ox.listener.OnActionListener;
import com.ox.jxplayer.ox.listener.OnSizeChangeListener;
import com.ox.jxplayer.ox.model.JXVideoModel;
import com.ox.jxplayer.ox.model.JXVideoStyles;
import com.ox.jxplayer.ox.util.JXComponentUtils;
import com.ox.jxplayer.ox.widget.ExpandableTextView;
import com.ox.jxplayer.ox.widget.HeartLayout;
import com.ox.jxplayer.ox.widget.PortraitAvatarButton;
import com.ox.jxplayer.ox.widget.PortraitItemButton;
import com.ox.jxplayer.ox.widget.PortraitLikeButton;
import com.ox.jxplayer.ox.widget.PortraitMusicButton;
import com.ox.jxplayer.ox.widget.PortraitTuckButton;
import com.ox.jxplayer.ox.widget.PortraitVideoSlider;
import com.ox.jxplayer.ox.widget.VodSeekBar;
import com.ox.widget.SmartImageView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竖屏模式下的默认实现
 */
public class JXDYVideoPortraitView extends FrameLayout implements IControlComponent, SeekBar.OnSeekBarChangeListener {

    /**
     * Set by attach and shared with mSlider; stays null until then, and taps, seek callbacks and
     * state changes call it directly.
     */
    private ControlWrapper mControlWrapper;

    private TextView mTotalTime, mCurrTime;
    /**
     * mPlayBtn is the large paused indicator, shown only when the bottom bar is switched off;
     * portraitPlayBtn sits in the bottom bar and its selected state follows playback.
     */
    private SmartImageView mPlayBtn, portraitBack, portraitMore, portraitPlayBtn, fullscreen;
    /**
     * Slim progress slider; it gets the preview views at init and the wrapper in attach, and is
     * only updated while VISIBLE.
     */
    private PortraitVideoSlider mSlider;
    private PortraitAvatarButton avatar;
    private PortraitLikeButton like;
    private PortraitItemButton comment, share;
    private PortraitMusicButton music;
    private PortraitTuckButton tuck;
    /**
     * Hosts for custom components, picked by a component's "type" of "top", "middle" or "bottom";
     * the top and bottom alpha values also gate bar behaviour.
     */
    private FrameLayout midContainerView, topContainerView, bottomContainerView;
    private TextView title;
    private ExpandableTextView desc;
    private SmartImageView thumb;
    private HeartLayout loveLayout;
    private Button fullBtn;

    private JXVideoModel model;
    private List<JXVideoModel> models;
    private int mCurIndex = 0;
    private JXVideoStyles styles;
    /**
     * Component descriptions from the model's portrait styles, read by updateComponents when
     * message 3 or 1 is handled.
     */
    private JSONArray components;

    private OnActionListener listener;
    private OnSizeChangeListener sizeChangeListener;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch; setProgress returns at once while it
     * is set, so wrapper ticks do not move the thumb under the user's finger.
     */
    private boolean mIsDragging;

    private RelativeLayout previewLayout;
    private VodSeekBar portraitSeekBar;
    private TextView previewCurTime, previewTotalTime;
    private HeartOnScaleGestureListener heartOnScaleGestureListener;
    private OnShowLayoutListener showLayoutListener;
    private boolean mCanDragging = false;
    /**
     * Threshold that a horizontal velocity from the heart layout must strictly exceed to emit code
     * 16; replaced through setVelocityX.
     */
    private float mVelocityX = 2000f;


    /**
     * Each constructor inflates the same layout into this view, then looks up thumb and the other
     * children; the lookups only work after inflation.
     */
    public JXDYVideoPortraitView(Context context) {
        super(context);
        // Inflated with this view as root and attached, so findViewById on this view reaches the
        // layout's children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_portrait_view, this, true);
        thumb = findViewById(R.id.iv_thumb);
        initPortraitView();
    }

    /**
     * Same sequence as the one-argument constructor, with XML attributes passed to the superclass.
     */
    public JXDYVideoPortraitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_portrait_view, this, true);
        thumb = findViewById(R.id.iv_thumb);
        initPortraitView();
    }

    /**
     * Same sequence again, also forwarding the default style.
     */
    public JXDYVideoPortraitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_portrait_view, this, true);
        thumb = findViewById(R.id.iv_thumb);
        initPortraitView();
    }

    /**
     * Looks up each child and installs its listener. The listeners read model and listener when an
     * event fires, not here, so setModel and setOnActionListener can be called after construction.
     */
    private void initPortraitView() {
        mPlayBtn = findViewById(R.id.play_btn);
        mSlider = findViewById(R.id.slider);
        midContainerView = findViewById(R.id.fl_controller_container);

        avatar = findViewById(R.id.tv_avatar);

        share = findViewById(R.id.tv_share);
        // Share and comment icons are set in code here; the other buttons take their look from the
        // layout or from updateStyles.
        share.setImageResource(R.drawable.jx_btn_share);
        comment = findViewById(R.id.tv_comment);
        comment.setImageResource(R.drawable.jx_btn_comment);
        like = findViewById(R.id.tv_like);
        tuck = findViewById(R.id.tv_tuck);
        music = findViewById(R.id.tv_music);
        title = findViewById(R.id.tv_title);
        desc = findViewById(R.id.tv_desc);
        loveLayout = findViewById(R.id.iv_love);

        topContainerView = findViewById(R.id.top_container);
        bottomContainerView = findViewById(R.id.bottom_container);
        portraitBack = findViewById(R.id.portrait_back);
        portraitMore = findViewById(R.id.portrait_more);
        portraitPlayBtn = findViewById(R.id.portrait_iv_play);
        mCurrTime = findViewById(R.id.portrait_curr_time);
        mTotalTime = findViewById(R.id.portrait_total_time);
        portraitSeekBar = findViewById(R.id.portrait_seekBar);
        // This view handles the bottom seek bar's callbacks, so dragging it goes through
        // onStartTrackingTouch, onProgressChanged and onStopTrackingTouch below.
        portraitSeekBar.setOnSeekBarChangeListener(this);
        fullscreen = findViewById(R.id.fullscreen);

        previewLayout = findViewById(R.id.rl_port_seek_preview);
        previewCurTime = findViewById(R.id.tv_port_seek_cur_time);
        previewTotalTime = findViewById(R.id.tv_port_seek_total_time);

        // Scale gestures are passed on only if an outer listener is set; the null check lets it be
        // registered or cleared at any time.
        loveLayout.setHeartOnScaleGestureListener(new HeartOnScaleGestureListener() {
            @Override
            public void onScale(float scaleFactor) {
                if (heartOnScaleGestureListener != null) {
                    heartOnScaleGestureListener.onScale(scaleFactor);
                }
            }

            @Override
            public void onScaleEnd(float scaleFactor) {
                if (heartOnScaleGestureListener != null) {
                    heartOnScaleGestureListener.onScaleEnd(scaleFactor);
                }
            }
        });

        // Heart-layout gestures map to action 2 for double click, 1 for click and 3 for long
        // click, each with the code the layout reports.
        loveLayout.setOnLikeListener(new HeartLayout.OnLikeListener() {
            @Override
            public void onDoubleClick(int code) {
                if (listener != null) {
                    try {
                        // If a put throws JSONException, the catch below is empty, so the event is
                        // dropped and the listener is not called.
                        JSONObject object = JXVideoModel.convertToDic(model);
                        object.put("code", code);
                        object.put("action", 2);
                        listener.onClick(object);
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onClick(int code) {

                // With the top bar switched on (alpha 1), a tap asks showLayoutListener to show
                // the bars when the top bar is GONE and to hide them otherwise; with it off, the
                // tap toggles play instead. The action 1 event is sent in both cases.
                if (topContainerView.getAlpha() == 1) {
                    if (topContainerView.getVisibility() == GONE) {
                        if (showLayoutListener != null) {
                            showLayoutListener.onShowChange(true);
                        }
                    } else {
                        if (showLayoutListener != null) {
                            showLayoutListener.onShowChange(false);
                        }
                    }
                } else {
                    // Needs attach to have run; a tap with the top bar off and no wrapper would
                    // hit a null reference.
                    mControlWrapper.togglePlay();
                }
                if (listener != null) {
                    try {
                        JSONObject object = JXVideoModel.convertToDic(model);
                        object.put("code", code);
                        object.put("action", 1);
                        listener.onClick(object);
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onLongClick(int code) {
                if (listener != null) {
                    try {
                        JSONObject object = JXVideoModel.convertToDic(model);
                        object.put("code", code);
                        object.put("action", 3);
                        listener.onClick(object);
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onVelocityX(float velocityX) {
                // Strict comparison: with the default 2000, a reported 2500 emits code 16 and
                // exactly 2000 does not. The event is a fresh object without the model's fields.
                if (velocityX > mVelocityX) {
                    if (listener != null) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("code", 16);
                            listener.onClick(object);
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        });

        // The floating full-screen button finds the hosting Activity from the context, toggles
        // full screen through the wrapper, and then reports the code held in the button's tag.
        fullBtn = findViewById(R.id.btn_full);
        fullBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity activity = PlayerUtils.scanForActivity(getContext());
                mControlWrapper.toggleFullScreen(activity);
                if (listener != null) {
                    try {
                        JSONObject object = JXVideoModel.convertToDic(model);
                        object.put("code", fullBtn.getTag());
                        listener.onClick(object);
                    } catch (JSONException e) {
                    }
                }
            }
        });

        // Like toggles report the like button's tag plus isLike true or false, matching the
        // direction of the toggle.
        like.setOnLikeListener(new PortraitLikeButton.OnLikeListener() {
            @Override
            public void liked() {
                if (listener != null) {
                    try {
                        JSONObject object = JXVideoModel.convertToDic(model);
                        object.put("code", like.getTag());
                        object.put("isLike", true);
                        listener.onClick(object);
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void unLiked() {
                if (listener != null) {
                    try {
                        JSONObject object = JXVideoModel.convertToDic(model);
                        object.put("code", like.getTag());
                        object.put("isLike", false);
                        listener.onClick(object);
                    } catch (JSONException e) {
                    }
                }
            }
        });

        // The collect button reuses a like-style listener but reports isCollect, with the tuck
        // button's tag as code.
        tuck.setOnLikeListener(new PortraitTuckButton.OnLikeListener() {
            @Override
            public void liked() {
                if (listener != null) {
                    try {
                        JSONObject object = JXVideoModel.convertToDic(model);
                        object.put("code", tuck.getTag());
                        object.put("isCollect", true);
                        listener.onClick(object);
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void unLiked() {
                if (listener != null) {
                    try {
                        JSONObject object = JXVideoModel.convertToDic(model);
                        object.put("code", tuck.getTag());
                        object.put("isCollect", false);
                        listener.onClick(object);
                    } catch (JSONException e) {
                    }
                }
            }
        });

        // Comment, share, music, title, desc, back and more taps all send the model dictionary
        // plus that widget's tag as code and nothing else.
        comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        JSONObject object = JXVideoModel.convertToDic(model);
                        object.put("code", comment.getTag());
                        listener.onClick(object);
                    } catch (JSONException e) {
                    }
                }
            }
        });

        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        JSONObject object = JXVideoModel.convertToDic(model);
                        object.put("code", share.getTag());
                        listener.onClick(object);
                    } catch (JSONException e) {
                    }
                }
            }
        });

        music.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        JSONObject object = JXVideoModel.convertToDic(model);
                        object.put("code", music.getTag());
                        listener.onClick(object);
                    } catch (JSONException e) {
                    }
                }
            }
        });

        // Avatar image and name taps report the tag the avatar widget passes in, not a tag read
        // here.
        avatar.setOnAvatarListener(new PortraitAvatarButton.OnAvatarListener() {
            @Override
            public void imageClick(int tag) {
                if (listener != null) {
                    try {
                        JSONObject object = JXVideoModel.convertToDic(model);
                        object.put("code", tag);
                        listener.onClick(object);
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void textClick(int tag) {
                if (listener != null) {
                    try {
                        JSONObject object = JXVideoModel.convertToDic(model);
                        object.put("code", tag);
                        listener.onClick(object);
                    } catch (JSONException e) {
                    }
                }
            }
        });

        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        JSONObject object = JXVideoModel.convertToDic(model);
                        object.put("code", title.getTag());
                        listener.onClick(object);
                    } catch (JSONException e) {
                    }
                }
            }
        });

        desc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        JSONObject object = JXVideoModel.convertToDic(model);
                        object.put("code", desc.getTag());
                        listener.onClick(object);
                    } catch (JSONException e) {
                    }
                }
            }
        });

        portraitBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        JSONObject object = JXVideoModel.convertToDic(model);
                        object.put("code", portraitBack.getTag());
                        listener.onClick(object);
                    } catch (JSONException e) {
                    }
                }
            }
        });

        portraitMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        JSONObject object = JXVideoModel.convertToDic(model);
                        object.put("code", portraitMore.getTag());
                        listener.onClick(object);
                    } catch (JSONException e) {
                    }
                }
            }
        });

        // Same behaviour as fullBtn, but for the full-screen icon in the bottom bar.
        fullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity activity = PlayerUtils.scanForActivity(getContext());
                mControlWrapper.toggleFullScreen(activity);
                if (listener != null) {
                    try {
                        JSONObject object = JXVideoModel.convertToDic(model);
                        object.put("code", fullscreen.getTag());
                        listener.onClick(object);
                    } catch (JSONException e) {
                    }
                }
            }
        });

        // The bottom-bar play button only toggles playback and sends no event; its selected state
        // is set from onPlayStateChanged.
        portraitPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mControlWrapper.togglePlay();
            }
        });

        // On API 22 and lower the seek bar's height from the layout is replaced by wrap_content.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            portraitSeekBar.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // The slider receives the same preview views that onProgressChanged fills, so both
        // progress controls share one time preview.
        mSlider.setPreviewTotalTime(previewTotalTime);
        mSlider.setPreviewCurTime(previewCurTime);
        mSlider.setPreviewLayout(previewLayout);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
        // The slider needs the wrapper too, so attach must run before any progress or state update
        // reaches it.
        mSlider.setControlWrapper(mControlWrapper);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // Show and hide apply only when both bars are switched on (alpha 1); otherwise the call
        // does nothing, animation included. One Animation object is started on both bars.
        if (topContainerView.getAlpha() == 1 && bottomContainerView.getAlpha() == 1) {
            if (isVisible) {
                topContainerView.setVisibility(View.VISIBLE);
                bottomContainerView.setVisibility(View.VISIBLE);
            } else {
                topContainerView.setVisibility(View.GONE);
                bottomContainerView.setVisibility(View.GONE);
            }
            if (anim != null) {
                topContainerView.startAnimation(anim);
                bottomContainerView.startAnimation(anim);
            }
        }
    }

    /**
     * Locking has no effect on this view.
     */
    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    /**
     * Maps each playback state to the thumbnail, the play indicators and the slider's loading or
     * normal look; states not listed leave the view unchanged.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
                L.e("STATE_IDLE " + hashCode());
                // Idle shows the cover thumbnail again until playback starts.
                thumb.setVisibility(VISIBLE);
                break;
            case VideoView.STATE_PLAYING:
                mCanDragging = true;
                thumb.setVisibility(GONE);
                mPlayBtn.setVisibility(GONE);
                // Starts the wrapper's progress ticks, which arrive in setProgress.
                mControlWrapper.startProgress();
                L.e("STATE_PLAYING " + hashCode());
                if (mSlider.getVisibility() == VISIBLE) {
                    mSlider.stopLoading();
                    mSlider.showNormalSlider();
                }
                // The bottom play button is marked selected only when the bottom bar is switched
                // on.
                if (bottomContainerView.getAlpha() == 1) {
                    portraitPlayBtn.setSelected(true);
                }
                // Landscape video shows fullBtn, portrait or square hides it: 1920x1080 shows it,
                // 720x1280 and 1080x1080 hide it since w must exceed h. This only applies while
                // fullBtn has alpha above 0; the size listener hears every reported size either
                // way.
                int[] videoSize = mControlWrapper.getVideoSize();
                if (videoSize != null && videoSize.length > 1) {
                    int w = videoSize[0];
                    int h = videoSize[1];
                    if (fullBtn.getAlpha() > 0) {
                        if (w > h) {
                            fullBtn.setVisibility(VISIBLE);
                        } else {
                            fullBtn.setVisibility(GONE);
                        }
                    }
                    if (this.sizeChangeListener != null) {
                        this.sizeChangeListener.onSizeChange(w, h);
                    }
                }
                break;
            case VideoView.STATE_BUFFERING:
                mCanDragging = false;
                L.e("STATE_BUFFERING");
                // The slider shows its loading state while buffering and stops it in
                // STATE_BUFFERED or STATE_PLAYING.
                if (mSlider.getVisibility() == VISIBLE) {
                    mSlider.startLoading();
                }
                break;
            case VideoView.STATE_BUFFERED:
                if (mSlider.getVisibility() == VISIBLE) {
                    mSlider.stopLoading();
                }
                // After buffering, the bottom play button follows the wrapper's actual playing
                // state, with no bottom-bar alpha check here.
                portraitPlayBtn.setSelected(mControlWrapper.isPlaying());
                L.e("STATE_BUFFERED");
                break;
            case VideoView.STATE_PREPARING:
                if (mSlider.getVisibility() == VISIBLE) {
                    mSlider.startLoading();
                }
                break;
            case VideoView.STATE_PAUSED:
                thumb.setVisibility(GONE);
                // The large paused indicator appears only when the bottom bar is off (alpha 0),
                // since with the bar on its own button shows the state.
                if (bottomContainerView.getAlpha() == 0) {
                    mPlayBtn.setVisibility(VISIBLE);
                }
                // Progress ticks stop while paused, and the slider switches to its small form.
                mControlWrapper.stopProgress();
                if (mSlider.getVisibility() == VISIBLE) {
                    mSlider.stopLoading();
                    mSlider.showSmallSlider();
                }
                if (bottomContainerView.getAlpha() == 1) {
                    portraitPlayBtn.setSelected(false);
                }
                L.e("STATE_PAUSED " + hashCode());
                break;
            // A fresh source starts the slider at zero for both played and buffered progress.
            case VideoView.STATE_PREPARED:
                mCanDragging = true;
                if (mSlider.getVisibility() == VISIBLE) {
                    mSlider.stopLoading();
                    mSlider.setProgress(0);
                    mSlider.setSecondaryProgress(0);
                }
                L.e("STATE_PREPARED " + hashCode());
                break;
            case VideoView.STATE_ERROR:
                L.e("STATE_ERROR " + hashCode());
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                L.e("STATE_PLAYBACK_COMPLETED");
                // On completion both progress controls go back to zero; the seek bar only when the
                // bottom bar is on.
                if (mSlider.getVisibility() == VISIBLE) {
                    mSlider.setProgress(0);
                    mSlider.setSecondaryProgress(0);
                }
                if (bottomContainerView.getAlpha() == 1) {
                    portraitSeekBar.setProgress(0);
                    portraitSeekBar.setSecondaryProgress(0);
                }
                break;
            case VideoView.STATE_START_ABORT:
                L.e("STATE_START_ABORT");
                break;
        }

    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        switch (playerState) {
            // Only the normal and full screen states change this view's visibility; all others are ignored.
            case VideoView.PLAYER_NORMAL:
                setVisibility(VISIBLE);
                break;
            case VideoView.PLAYER_FULL_SCREEN:
                setVisibility(GONE);
                break;
        }
    }

    /**
     * Called with duration and position by the wrapper's progress loop. The slider scales them
     * itself; the seek bar is scaled here to its own max.
     */
    @Override
    public void setProgress(int duration, int position) {
        if (mIsDragging) {
            return;
        }
        if (mSlider.getVisibility() == VISIBLE) {
            mSlider.setProgress(duration, position);
        }
        if (bottomContainerView.getAlpha() == 1) {
            if (duration > 0) {
                // Skipped when duration is 0 to avoid dividing by zero. Example: position 30000,
                // duration 120000, max 1000 gives 0.25 × 1000 = 250.
                int pos = (int) (1.0 * position / duration * portraitSeekBar.getMax());
                portraitSeekBar.setProgress(pos);
            }

            // Buffered share becomes percent × 10, so 40 gives 400; at 95 or more the secondary
            // bar is filled to max.
            int percent = mControlWrapper.getBufferedPercentage();
            if (percent >= 95) {
                portraitSeekBar.setSecondaryProgress(portraitSeekBar.getMax());
            } else {
                portraitSeekBar.setSecondaryProgress(percent * 10);
            }
        }

        // Time labels update even when the slider is hidden or the bottom bar is off; only the
        // drag check above stops them.
        if (mTotalTime != null)
            mTotalTime.setText(PlayerUtils.stringForTime(duration));
        if (mCurrTime != null)
            mCurrTime.setText(PlayerUtils.stringForTime(position));
    }

    /**
     * Enlarges the thumb, sets mIsDragging, and stops both progress ticks and auto fade-out so the
     * bars stay up during the drag. The preview shows only if the seek bar allows it and the
     * player is not full screen.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        portraitSeekBar.showLargeSlider();
        mIsDragging = true;
        mControlWrapper.stopProgress();
        mControlWrapper.stopFadeOut();
        if (portraitSeekBar.isShowPreview()) {
            if (!mControlWrapper.isFullScreen()) {
                previewLayout.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        portraitSeekBar.showSmallSlider();
        // Maps the thumb back to milliseconds: duration 200000, progress 500, max 1000 gives
        // 200000 × 500 / 1000 = 100000, then cast to int for seekTo.
        long newPosition = (mControlWrapper.getDuration() * seekBar.getProgress()) / portraitSeekBar.getMax();
        mControlWrapper.seekTo((int) newPosition);
        // Dragging is cleared only after the seek is issued, so the ticks restarted next report
        // positions from the new point.
        mIsDragging = false;
        mControlWrapper.startProgress();
        mControlWrapper.startFadeOut();
        if (portraitSeekBar.isShowPreview()) {
            if (!mControlWrapper.isFullScreen()) {
                previewLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Fills the preview labels on every progress change while preview is enabled outside full
     * screen. fromUser is not checked, so updates made in setProgress refresh them too.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (portraitSeekBar.isShowPreview()) {
            if (!mControlWrapper.isFullScreen()) {
                final long duration = mControlWrapper.getDuration();
                // Same mapping as in onStopTrackingTouch: progress 250 of max 1000 on a 120000 ms
                // video gives 30000 ms.
                long newPosition = (progress * duration) / seekBar.getMax();
                previewCurTime.setText(PlayerUtils.stringForTime((int) newPosition));
                previewTotalTime.setText(PlayerUtils.stringForTime((int) duration));
            }
        }
    }

    /**
     * Only stores the model; widgets are filled when message 0 is handled. View.post holds the
     * runnable until the view is attached, so this can be called before it is on screen.
     */
    public void setModel(JXVideoModel model) {
        this.model = model;
        post(new Runnable() {
            @Override
            public void run() {
                // The handler has no explicit Looper and is created during construction, so
                // messages run on that thread's loop.
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    // 0: model changed, 1: styles changed, 3: components changed
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 also adds the model's components again after the styles; any other code is
            // ignored.
            switch (msg.what) {
                case 0:
                    updateModel();
                    break;
                case 1:
                    updateStyles();
                    updateComponents();
                    break;
                case 3:
                    updateComponents();
                    break;
            }
        }
    };

    /**
     * Needs a non-null model. It copies each model field into its widget, keeps the portrait
     * styles as components, and posts message 3 so they are added on a later loop pass.
     */
    private void updateModel() {
        avatar.setImage(model.getAvatar());
        avatar.showFocusView(model.isFocus());
        avatar.showLiveView(model.isLive());
        like.setLiked(model.isLike());
        like.setTextViewNum(model.getLikeNum());
        comment.setText(model.getCommentNum());
        tuck.setLiked(model.isCollect());
        tuck.setTextViewNum(model.getCollectNum());
        share.setText(model.getShareNum());
        music.setImage(model.getMusicCover());
        title.setText(model.getTitle());
        desc.setDescText(model.getDesc());
        components = model.getPortraitStyles();
        post(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * Stores the list as given; nothing else here reads it.
     */
    public void setModels(List<JXVideoModel> models) {
        this.models = models;
    }

    public void setCurIndex(int index) {
        this.mCurIndex = index;
    }

    /**
     * Converts the JSON at once but applies it when message 1 is handled. Widths and heights are
     * read then, so they are 0 if the view has not been laid out yet.
     */
    public void setStyles(JSONObject object) {
        styles = JXVideoStyles.convertToModel(object);
        post(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Routes one component by its "type"; a missing key gives "" and, like any other value,
     * matches no container, so nothing happens. The current action listener goes with it.
     */
    public void addComponent(JSONObject object) {
        String type = object.optString("type", "");
        if (type.equals("top")) {
            JXComponentUtils.addComponent(object, topContainerView, getContext(), listener);
        } else if (type.equals("middle")) {
            JXComponentUtils.addComponent(object, midContainerView, getContext(), listener);
        } else if (type.equals("bottom")) {
            JXComponentUtils.addComponent(object, bottomContainerView, getContext(), listener);
        }
    }

    /**
     * Same routing as addComponent, but passes no listener.
     */
    public void removeComponent(JSONObject object) {
        String type = object.optString("type", "");
        if (type.equals("top")) {
            JXComponentUtils.removeComponent(object, topContainerView, getContext());
        } else if (type.equals("middle")) {
            JXComponentUtils.removeComponent(object, midContainerView, getContext());
        } else if (type.equals("bottom")) {
            JXComponentUtils.removeComponent(object, bottomContainerView, getContext());
        }
    }

    /**
     * Same routing, with the current action listener handed to the update.
     */
    public void updateComponent(JSONObject object) {
        String type = object.optString("type", "");
        if (type.equals("top")) {
            JXComponentUtils.updateComponent(object, topContainerView, getContext(), listener);
        } else if (type.equals("middle")) {
            JXComponentUtils.updateComponent(object, midContainerView, getContext(), listener);
        } else if (type.equals("bottom")) {
            JXComponentUtils.updateComponent(object, bottomContainerView, getContext(), listener);
        }
    }

    /**
     * Adds each stored component description to its container by "type"; nothing happens when
     * components is null or empty.
     */
    private void updateComponents() {
        if (components != null && components.length() > 0) {
            for (int i = 0; i < components.length(); i++) {
                JSONObject object = components.optJSONObject(i);
                String type = object.optString("type", "");
                if (type.equals("top")) {
                    JXComponentUtils.addComponent(object, topContainerView, getContext(), listener);
                } else if (type.equals("middle")) {
                    JXComponentUtils.addComponent(object, midContainerView, getContext(), listener);
                } else if (type.equals("bottom")) {
                    JXComponentUtils.addComponent(object, bottomContainerView, getContext(), listener);
                }
            }
        }
    }

    /**
     * Needs styles from setStyles and a wrapper from attach, which the double-like style receives.
     * Most setters get the view's current width and height; the slider gets height first, then
     * width.
     */
    private void updateStyles() {
        JXComponentUtils.setPortraitAvatarStyle(getContext(), styles.getAvatar(), avatar, getWidth(), getHeight());
        JXComponentUtils.setPortraitFocusStyle(styles.getFocus(), avatar);
        JXComponentUtils.setPortraitPlayPauseStyle(getContext(), styles.getPlayPause(), portraitPlayBtn);
        JXComponentUtils.setPortraitLikeStyle(getContext(), styles.getLike(), like, getWidth(), getHeight());
        JXComponentUtils.setPortraitCommentStyle(getContext(), styles.getComment(), comment, getWidth(), getHeight());
        JXComponentUtils.setPortraitTuckStyle(getContext(), styles.getCollect(), tuck, getWidth(), getHeight());
        JXComponentUtils.setPortraitShareStyle(getContext(), styles.getShare(), share, getWidth(), getHeight());
        JXComponentUtils.setPortraitMusicStyle(getContext(), styles.getMusic(), music, getWidth(), getHeight());
        JXComponentUtils.setPortraitSliderStyle(getContext(), styles.getProgress(), mSlider, getHeight(), getWidth());
        JXComponentUtils.setPortraitFullLookStyle(getContext(), styles.getFullLook(), fullBtn, getWidth(), getHeight());
        JXComponentUtils.setPortraitDoubleLikeStyle(styles.getDoubleLike(), loveLayout, mControlWrapper);
        JXComponentUtils.setPortraitNameStyle(getContext(), styles.getName(), title, getWidth(), getHeight());
        JXComponentUtils.setPortraitContentStyle(getContext(), styles.getDesc(), desc, getWidth(), getHeight());
        JXComponentUtils.setPortraitTopStyle(getContext(), styles.getPortraitTop(), topContainerView, portraitBack, portraitMore);
        JXComponentUtils.setPortraitBottomStyle(getContext(), styles.getPortraitBottom(), bottomContainerView, mTotalTime, mCurrTime, portraitSeekBar, fullscreen);
    }

    /**
     * Read when an event fires and also passed to components when they are added, so components
     * added earlier keep the listener that was current then.
     */
    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * Told the video width and height on each PLAYING state that has a size.
     */
    public void setSizeChangeListener(OnSizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    public JXVideoModel getModel() {
        return model;
    }

    /**
     * Changes the velocity threshold for code 16 on the next heart-layout gesture.
     */
    public void setVelocityX(float velocityX) {
        this.mVelocityX = velocityX;
    }

    /**
     * Asked to show or hide the bars on a single tap when the top bar is switched on.
     */
    public void setShowLayoutListener(OnShowLayoutListener showLayoutListener) {
        this.showLayoutListener = showLayoutListener;
    }

    public void setHeartOnScaleGestureListener(HeartOnScaleGestureListener heartOnScaleGestureListener) {
        this.heartOnScaleGestureListener = heartOnScaleGestureListener;
    }

    /**
     * Receives true when a tap should show the bars and false when it should hide them.
     */
    public interface OnShowLayoutListener {
        void onShowChange(boolean isShow);
    }
}
