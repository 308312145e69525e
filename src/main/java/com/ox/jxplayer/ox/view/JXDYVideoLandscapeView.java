/*
 * Landscape full-screen control overlay for a video player. It inflates its layout, binds every
 * control, and turns user actions into JSON dictionaries for an OnActionListener; each dictionary
 * is built from the current JXVideoModel and carries a "code" taken from the tapped view's tag.
 * The ControlWrapper supplied through attach drives it with player-state, play-state, lock and
 * progress callbacks, and this view calls back into the wrapper for seeking, speed, screenshots
 * and full-screen toggling. setModel and setStyles only store their input and post Handler
 * messages, so the widgets are filled in later on the main thread. Setting a model first fills the
 * widgets and then queues the insertion of dynamic components. A battery receiver is registered
 * only while the view is attached to a window.
 */
package com.ox.jxplayer.ox.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ox.jxplayer.R;
import com.ox.jxplayer.core.ControlWrapper;
import com.ox.jxplayer.core.IControlComponent;
import com.ox.jxplayer.core.player.L;
import com.ox.jxplayer.core.player.PlayerUtils;
import com.ox.jxplayer.core.player.VideoView;
import com.ox.jxplayer.ox.edit.FloatingInputBoxDialog;
import com.ox.jxplayer.ox.edit.callback.DefaultEditorCallback;
import com.ox.jxplayer.ox.listener.HeartOnScaleGestureListener;
import com.ox.jxplayer.ox.listener.OnActionListener;
import com.ox.jxplayer.ox.listener.OnDefinitionListener;
import com.ox.jxplayer.ox.listener.OnScrollEnableListener;
import com.ox.jxplayer.ox.listener.OnSelectListener;
import com.ox.jxplayer.ox.listener.OnSizeChangeListener;
import com.ox.jxplayer.ox.listener.OnSpeedListener;
import com.ox.jxplayer.ox.model.JXDefinitionModel;
import com.ox.jxplayer.ox.model.JXSpeedModel;
import com.ox.jxplayer.ox.model.JXVideoModel;
import com.ox.jxplayer.ox.model.JXVideoStyles;
import com.ox.jxplayer.ox.util.JXComponentUtils;
import com.ox.jxplayer.ox.util.JXUtilities;
import com.ox.jxplayer.ox.widget.HeartLayout;
import com.ox.jxplayer.ox.widget.LandscapeAvatarButton;
import com.ox.jxplayer.ox.widget.LandscapeDefinitionView;
import com.ox.jxplayer.ox.widget.LandscapeItemButton;
import com.ox.jxplayer.ox.widget.LandscapeLikeButton;
import com.ox.jxplayer.ox.widget.LandscapeSelectionsView;
import com.ox.jxplayer.ox.widget.LandscapeSpeedView;
import com.ox.jxplayer.ox.widget.LandscapeTmButton;
import com.ox.jxplayer.ox.widget.LandscapeTuckButton;
import com.ox.jxplayer.ox.widget.VerticalSeekBar;
import com.ox.jxplayer.ox.widget.VodSeekBar;
import com.ox.widget.SmartImageView;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 横屏控制器
 */
public class JXDYVideoLandscapeView extends FrameLayout implements IControlComponent, SeekBar.OnSeekBarChangeListener {

    /**
     * Assigned only by attach. Most handlers and state callbacks call it without a null check (the
     * pinch listener is the exception), so attach must run before the controls or player callbacks
     * are used.
     */
    private ControlWrapper mControlWrapper;
    private FrameLayout topContainerView;
    private FrameLayout bottomContainerView;
    /**
     * Row that holds the progress bar and time labels; setSliderStyle hides the whole row when the
     * progress style is marked hidden.
     */
    private LinearLayout seekContainerView;

    //electricity + system time
    private TextView mSysTime;
    /**
     * Filled once, at the end of initLandscapeView, with the mobile network type; it is not
     * refreshed afterwards.
     */
    private TextView mSysNet;
    /**
     * Its drawable level is set by BatteryReceiver to the battery percentage.
     */
    private ImageView batteryLevel;

    private SmartImageView mBack;
    private TextView desc;
    private LandscapeAvatarButton avatar;
    private SmartImageView share;
    private SmartImageView more;

    private TextView mTotalTime, mCurrTime;

    private VodSeekBar mVideoProgress;
    private SmartImageView mPlayBtn;
    //图片缩略图
    private SmartImageView thumb;

    private BatteryReceiver mBatteryReceiver;
    /**
     * Records whether mBatteryReceiver is registered, so that register and unregister stay paired
     * across repeated attach and detach.
     */
    private boolean mIsRegister;
    private boolean mCanDragging = false;
    /**
     * Changed only by the lock button; it decides whether onVisibilityChanged toggles the lock
     * button alone or the full control set.
     */
    private boolean mIsLocked = false;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch; while set, setProgress returns early
     * so player updates do not move the thumb under the user's finger.
     */
    private boolean mIsDragging;

    private LandscapeLikeButton like;
    private LandscapeTuckButton collect;
    private LandscapeItemButton comment;
    private LandscapeTmButton danmaku;
    /**
     * Opens the floating danmaku input; it is shown or hidden together with the danmaku toggle
     * state.
     */
    private Button tmInputBtn;
    //bottom
    private Button speedBtn;
    private LandscapeSpeedView speedView;
    private Button definitionBtn;
    private LandscapeDefinitionView definitionView;
    private Button selectionsBtn;
    private LandscapeSelectionsView selectionsView;
    private VerticalSeekBar soundBtn;
    private SmartImageView cameraBtn;
    private SmartImageView lockBtn;
    private VerticalSeekBar brightBtn;

    private HeartLayout loveLayout;

    /**
     * Shows the latest screenshot; message 2 hides it one second later.
     */
    private ImageView shotImageView;

    /**
     * Seek preview overlay. It is visible only during a drag when preview is enabled on the
     * progress bar and the player is full screen.
     */
    private RelativeLayout previewLayout;
    private ImageView previewImage;
    private TextView previewCurTime;
    private TextView previewTotalTime;

    /**
     * Parsed by setStyles and read only by updateStyles, which runs later through handler message
     * 1.
     */
    private JXVideoStyles styles;

    private JXVideoModel model;
    private List<JXVideoModel> models;
    /**
     * Landscape component descriptors copied from the model in updateModel and consumed by
     * updateComponents.
     */
    private JSONArray components;
    /**
     * Receives every action dictionary; when it is null, most controls still respond visually but
     * report nothing.
     */
    private OnActionListener listener;
    private OnSelectListener selectListener;
    /**
     * Stored by setCurIndex and forwarded to the selections panel.
     */
    private int mCurIndex = 0;

    private OnShowLayoutListener showLayoutListener;
    private OnSizeChangeListener sizeChangeListener;
    private OnScrollEnableListener onScrollEnableListener;

    /**
     * Message codes: 0 fills widgets from the model, 1 applies styles, 2 hides the screenshot
     * view, 3 adds the model's dynamic components. Any other code is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://初始化
                    updateModel();
                    break;
                case 1://样式更新
                    updateStyles();
                    break;
                case 2:
                    hideShotView();
                    break;
                case 3://动态组件
                    updateComponents();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each of the three constructors delegates to initView, so every inflation path binds the same
     * listeners.
     */
    public JXDYVideoLandscapeView(Context context) {
        super(context);
        initView();
    }

    public JXDYVideoLandscapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public JXDYVideoLandscapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The overlay starts hidden and becomes visible only when onPlayerStateChanged reports full
     * screen. Inflating with attachToRoot true makes the layout's views children of this
     * FrameLayout, which the findViewById lookups rely on.
     */
    private void initView() {
        setVisibility(GONE);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_landscape_view, this, true);
        thumb = findViewById(R.id.full_iv_thumb);
        initLandscapeView();
    }

    private void initLandscapeView() {
        // The host Activity is resolved from the context and handed to the brightness and volume
        // bars.
        Activity activity = PlayerUtils.scanForActivity(getContext());
        topContainerView = findViewById(R.id.top_container);
        bottomContainerView = findViewById(R.id.bottom_container);
        seekContainerView = findViewById(R.id.full_bottom_normal);

        mSysTime = findViewById(R.id.full_sys_time);
        mSysNet = findViewById(R.id.full_sys_net);
        batteryLevel = findViewById(R.id.full_iv_battery);
        // The receiver is created here but registered only in onAttachedToWindow.
        mBatteryReceiver = new BatteryReceiver(batteryLevel);
        mBack = findViewById(R.id.full_iv_back);
        desc = findViewById(R.id.full_tv_desc);
        avatar = findViewById(R.id.tv_avatar);
        share = findViewById(R.id.full_iv_share);
        more = findViewById(R.id.full_iv_more);

        mTotalTime = findViewById(R.id.full_total_time);
        mCurrTime = findViewById(R.id.full_curr_time);
        mVideoProgress = findViewById(R.id.full_seekBar);
        mVideoProgress.setOnSeekBarChangeListener(this);
        mPlayBtn = findViewById(R.id.full_iv_play);
        like = findViewById(R.id.full_tv_like);
        comment = findViewById(R.id.full_tv_comment);
        collect = findViewById(R.id.full_tv_tuck);
        danmaku = findViewById(R.id.full_tv_tm);
        tmInputBtn = findViewById(R.id.full_tm_input);

        speedBtn = findViewById(R.id.full_bt_speed);
        definitionBtn = findViewById(R.id.full_bt_definition);
        selectionsBtn = findViewById(R.id.full_bt_selections);
        brightBtn = findViewById(R.id.full_iv_bright);
        brightBtn.setActivity(activity);
        soundBtn = findViewById(R.id.full_iv_sound);
        soundBtn.setActivity(activity);
        cameraBtn = findViewById(R.id.full_iv_camera);

        lockBtn = findViewById(R.id.full_iv_lock);

        loveLayout = findViewById(R.id.full_iv_love);

        selectionsView = findViewById(R.id.full_selections_view);
        speedView = findViewById(R.id.full_speed_view);
        definitionView = findViewById(R.id.full_definition_view);

        shotImageView = findViewById(R.id.iv_shot_image);

        previewLayout = findViewById(R.id.rl_land_seek_preview);
        previewImage = findViewById(R.id.iv_land_seek_image);
        previewCurTime = findViewById(R.id.tv_land_seek_cur_time);
        previewTotalTime = findViewById(R.id.tv_land_seek_total_time);

        // The brightness, volume, selections, speed and definition controls all forward their
        // scroll-enable changes unchanged to the outer onScrollEnableListener, when one is set.
        brightBtn.setOnScrollEnableListener(new OnScrollEnableListener() {
            @Override
            public void onEnable(boolean enable) {
                if (onScrollEnableListener != null) {
                    onScrollEnableListener.onEnable(enable);
                }
            }
        });

        soundBtn.setOnScrollEnableListener(new OnScrollEnableListener() {
            @Override
            public void onEnable(boolean enable) {
                if (onScrollEnableListener != null) {
                    onScrollEnableListener.onEnable(enable);
                }
            }
        });

        //横屏锁定
        lockBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the selected state is the lock switch; the branch below reads the new
                // state.
                lockBtn.setSelected(!lockBtn.isSelected());
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lockBtn.getLayoutParams();

                if (lockBtn.isSelected()) {
                    // Locking moves the button up by 100 pixels of top margin and unlocking moves
                    // it back, e.g. a margin of 300 becomes 200 and then 300 again.
                    layoutParams.topMargin -= 100;
                    lockBtn.setLayoutParams(layoutParams);
                    // This call runs before mIsLocked becomes true, so the unlocked branch of
                    // onVisibilityChanged hides the full control set. On unlock the flag is
                    // cleared first, so the full set is shown again.
                    onVisibilityChanged(false, null);
                    mIsLocked = true;
                } else {
                    layoutParams.topMargin += 100;
                    lockBtn.setLayoutParams(layoutParams);
                    mIsLocked = false;
                    onVisibilityChanged(true, null);
                }

                // Both listeners receive the negated lock state: a locked screen asks for the
                // layout to be hidden and for scrolling to be disabled.
                if (showLayoutListener != null) {
                    showLayoutListener.onShowChange(!mIsLocked);
                }

                if (onScrollEnableListener != null) {
                    onScrollEnableListener.onEnable(!mIsLocked);
                }
            }
        });

        cameraBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when the wrapper returns no bitmap. Otherwise the shot is shown
                // and scheduled to hide after 1000 ms through message 2.
                Bitmap bitmap = mControlWrapper.doScreenShot();
                if (bitmap != null) {
                    shotImageView.setImageBitmap(bitmap);
                    shotImageView.setVisibility(VISIBLE);
                    mHandler.sendEmptyMessageDelayed(2, 1000);
                    if (listener != null) {

                        // A failure in Base64 encoding or JSON building is swallowed, and the
                        // listener is then not called for this shot.
                        try {
                            String base64 = JXUtilities.base64String(bitmap);
                            JSONObject dic = JXVideoModel.convertToDic(model);
                            dic.put("base64", base64);
                            dic.put("code", cameraBtn.getTag());
                            listener.onClick(dic);
                        } catch (JSONException | IOException exception) {
                        }
                    }
                }
            }
        });

        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button leaves landscape by toggling full screen on the activity found
                // from the context.
                Activity activity = PlayerUtils.scanForActivity(getContext());
                mControlWrapper.toggleFullScreen(activity);
            }
        });

        loveLayout.setHeartOnScaleGestureListener(new HeartOnScaleGestureListener() {
            @Override
            public void onScale(float scale) {
                // Pinch only affects scaling in full screen: a spread (scale above 1) switches to
                // center crop, and any other scale restores the default type.
                if (mControlWrapper != null) {
                    if (mControlWrapper.isFullScreen()) {
                        // zoom in when spread, back to the default scale type otherwise
                        if (scale > 1) {
                            mControlWrapper.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
                        } else {
                            mControlWrapper.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
                        }
                    }
                }
            }

            @Override
            public void onScaleEnd(float scaleFactorEnd) {

            }
        });
        loveLayout.setOnLikeListener(new HeartLayout.OnLikeListener() {
            @Override
            public void onDoubleClick(int code) {
                if (listener != null) {
                    try {
                        JSONObject dic = JXVideoModel.convertToDic(model);
                        dic.put("code", code);
                        dic.put("action", 2);
                        listener.onClick(dic);
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onClick(int code) {
                // A tap asks the outside to flip the controls. It reports true when the top
                // container is GONE and false otherwise, and leaves the actual visibility change
                // to the listener.
                if (topContainerView.getVisibility() == GONE) {
                    if (showLayoutListener != null) {
                        showLayoutListener.onShowChange(true);
                    }
                } else {
                    if (showLayoutListener != null) {
                        showLayoutListener.onShowChange(false);
                    }
                }
                // Any tap also closes the vertical sliders and the selections, speed and
                // definition panels, so the screen is not covered by stale pop-ups.
                if (brightBtn.isVisible()) {
                    brightBtn.hide();
                }

                if (soundBtn.isVisible()) {
                    soundBtn.hide();
                }

                selectionsView.hide();
                speedView.hide();
                definitionView.hide();


                // The heart layout reports "action" 1 for a tap, 2 for a double tap and 3 for a
                // long press, each with the code the layout supplies.
                if (listener != null) {
                    try {
                        JSONObject dic = JXVideoModel.convertToDic(model);
                        dic.put("code", code);
                        dic.put("action", 1);
                        listener.onClick(dic);
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onLongClick(int code) {
                if (listener != null) {
                    try {
                        JSONObject dic = JXVideoModel.convertToDic(model);
                        dic.put("code", code);
                        dic.put("action", 3);
                        listener.onClick(dic);
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onVelocityX(float velocityX) {

            }
        });

        mPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only playback is toggled here; the play button's selected look follows later
                // through onPlayStateChanged.
                mControlWrapper.togglePlay();
            }
        });

        // Like and unlike send the same dictionary and differ only in "isLike"; the collect button
        // below does the same with "isCollect".
        like.setOnLikeListener(new LandscapeLikeButton.OnLikeListener() {
            @Override
            public void liked() {
                if (listener != null) {
                    try {
                        JSONObject dic = JXVideoModel.convertToDic(model);
                        dic.put("code", like.getTag());
                        dic.put("isLike", true);
                        listener.onClick(dic);
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void unLiked() {
                if (listener != null) {
                    try {
                        JSONObject dic = JXVideoModel.convertToDic(model);
                        dic.put("code", like.getTag());
                        dic.put("isLike", false);
                        listener.onClick(dic);
                    } catch (JSONException e) {
                    }
                }
            }
        });

        collect.setOnLikeListener(new LandscapeTuckButton.OnLikeListener() {
            @Override
            public void liked() {
                if (listener != null) {
                    try {
                        JSONObject dic = JXVideoModel.convertToDic(model);
                        dic.put("code", collect.getTag());
                        dic.put("isCollect", true);
                        listener.onClick(dic);
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void unLiked() {
                if (listener != null) {
                    try {
                        JSONObject dic = JXVideoModel.convertToDic(model);
                        dic.put("code", collect.getTag());
                        dic.put("isCollect", false);
                        listener.onClick(dic);
                    } catch (JSONException e) {
                    }
                }
            }
        });

        // The comment button sends only the model fields and its tag code; opening comments is
        // left to the listener.
        comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        JSONObject dic = JXVideoModel.convertToDic(model);
                        dic.put("code", comment.getTag());
                        listener.onClick(dic);
                    } catch (JSONException e) {
                    }
                }
            }
        });

        danmaku.setOnLikeListener(new LandscapeTmButton.OnLikeListener() {
            @Override
            public void liked() {
                // The danmaku toggle is gated on the listener. With no listener, neither the
                // button state nor the input button's visibility changes.
                if (listener != null) {
                    danmaku.setLiked(true);
                    tmInputBtn.setVisibility(VISIBLE);

                    try {
                        JSONObject dic = JXVideoModel.convertToDic(model);
                        dic.put("code", danmaku.getTag());
                        // Toggling danmaku on sends "action" 1 and off sends 0; a submitted
                        // message sends 2 with "content".
                        dic.put("action", 1);
                        listener.onClick(dic);

                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void unLiked() {
                if (listener != null) {
                    danmaku.setLiked(false);
                    tmInputBtn.setVisibility(GONE);

                    try {
                        JSONObject dic = JXVideoModel.convertToDic(model);
                        dic.put("code", danmaku.getTag());
                        dic.put("action", 0);
                        listener.onClick(dic);
                    } catch (JSONException e) {
                    }
                }
            }
        });

        tmInputBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked only on submit, so the dialog can open without one, and
                // the text is then dropped.
                FloatingInputBoxDialog.openDefaultInputBox(getContext(), new DefaultEditorCallback() {
                    @Override
                    public void onSubmit(String content) {
                        try {
                            JSONObject dic = JXVideoModel.convertToDic(model);
                            dic.put("code", danmaku.getTag());
                            dic.put("action", 2);
                            dic.put("content", content);
                            if (listener != null) listener.onClick(dic);
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        // Share and more each send the model fields plus the code from their own tag.
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        JSONObject dic = JXVideoModel.convertToDic(model);
                        dic.put("code", share.getTag());
                        listener.onClick(dic);
                    } catch (JSONException e) {
                    }
                }
            }
        });

        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        JSONObject dic = JXVideoModel.convertToDic(model);
                        dic.put("code", more.getTag());
                        listener.onClick(dic);
                    } catch (JSONException e) {
                    }
                }
            }
        });
        // The avatar image and its text report the code passed in by the button rather than a view
        // tag.
        avatar.setOnAvatarListener(new LandscapeAvatarButton.OnAvatarListener() {
            @Override
            public void imageClick(int code) {
                if (listener != null) {
                    try {
                        JSONObject dic = JXVideoModel.convertToDic(model);
                        dic.put("code", code);
                        listener.onClick(dic);
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void textClick(int code) {
                if (listener != null) {
                    try {
                        JSONObject dic = JXVideoModel.convertToDic(model);
                        dic.put("code", code);
                        listener.onClick(dic);
                    } catch (JSONException e) {
                    }
                }
            }
        });

        speedBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is primed with the wrapper's current speed before it opens, so the
                // selected entry matches playback.
                speedView.setCurSpeed(mControlWrapper.getSpeed());
                speedView.show();
            }
        });

        definitionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The definition panel reapplies the index it already holds before showing; no
                // index is taken from the player.
                definitionView.setCurIndex(definitionView.getCurIndex());
                definitionView.show();
            }
        });

        selectionsBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionsView.show();
            }
        });

        selectionsView.setOnSelectListener(new OnSelectListener() {
            @Override
            public void onClick(List<JXVideoModel> models, JXVideoModel model, int index) {
                // The panel closes first, then the selection is forwarded to selectListener and
                // reported to the action listener.
                selectionsView.hide();

                if (selectListener != null) {
                    selectListener.onClick(models, model, index);
                }

                if (listener != null) {
                    try {
                        // Here model is the selected entry passed in, not the field, so the
                        // dictionary describes the newly chosen video.
                        JSONObject dic = JXVideoModel.convertToDic(model);
                        dic.put("code", selectionsBtn.getTag());
                        dic.put("currentIndex", index);
                        listener.onClick(dic);
                    } catch (JSONException e) {
                    }
                }
            }
        });

        selectionsView.setOnScrollEnableListener(new OnScrollEnableListener() {
            @Override
            public void onEnable(boolean enable) {
                if (onScrollEnableListener != null) {
                    onScrollEnableListener.onEnable(enable);
                }
            }
        });

        speedView.setOnSpeedListener(new OnSpeedListener() {
            @Override
            public void onClick(JXSpeedModel model, int index) {
                // Playback speed and the button label change even without a listener. The report
                // is a fresh object without model fields.
                mControlWrapper.setSpeed(model.getSpeed());
                speedBtn.setText(model.getTitle());
                if (listener != null) {
                    try {
                        JSONObject dic = new JSONObject();
                        dic.put("code", speedBtn.getTag());
                        dic.put("title", model.getTitle());
                        dic.put("speed", model.getSpeed());
                        listener.onClick(dic);
                    } catch (JSONException e) {
                    }
                }
            }
        });

        speedView.setOnScrollEnableListener(new OnScrollEnableListener() {
            @Override
            public void onEnable(boolean enable) {
                if (onScrollEnableListener != null) {
                    onScrollEnableListener.onEnable(enable);
                }
            }
        });

        definitionView.setOnDefinitionListener(new OnDefinitionListener() {
            @Override
            public void onClick(JXDefinitionModel model, int index) {
                // Choosing a definition only relabels the button and reports the "type"; this view
                // does not switch the stream itself.
                definitionView.hide();
                definitionBtn.setText(model.getTitle());

                if (listener != null) {
                    try {
                        JSONObject dic = new JSONObject();
                        dic.put("code", definitionBtn.getTag());
                        dic.put("title", model.getTitle());
                        dic.put("type", model.getType());
                        listener.onClick(dic);
                    } catch (JSONException e) {
                    }
                }
            }
        });

        definitionView.setOnScrollEnableListener(new OnScrollEnableListener() {
            @Override
            public void onEnable(boolean enable) {
                if (onScrollEnableListener != null) {
                    onScrollEnableListener.onEnable(enable);
                }
            }
        });

        // On API level 22 and below the progress bar's height is forced to wrap its content.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mVideoProgress.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        // The network type is read once, at construction.
        String network = PlayerUtils.getMobileNetworkType(getContext());
        mSysNet.setText(network);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        // The wrapper kept here is the one used by every handler and callback in this view.
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering happens only if registration happened, which keeps repeated detach calls
        // from unregistering twice.
        if (mIsRegister) {
            getContext().unregisterReceiver(mBatteryReceiver);
            mIsRegister = false;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mIsRegister) {
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
            // right after registering and the icon is filled immediately.
            getContext().registerReceiver(mBatteryReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            mIsRegister = true;
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // While locked, showing the controls reveals only the lock button; otherwise the full set
        // is shown and the clock text is refreshed.
        if (isVisible) {
            if (mIsLocked) {
                lockBtn.setVisibility(VISIBLE);
            } else {
                topContainerView.setVisibility(VISIBLE);
                bottomContainerView.setVisibility(VISIBLE);
                // Optional controls are toggled only at full opacity (alpha 1, or image alpha
                // 255). A control whose alpha a style lowered keeps its current visibility through
                // every show and hide.
                if (avatar.getAlpha() == 1) {
                    avatar.setVisibility(VISIBLE);
                }
                if (cameraBtn.getImageAlpha() == 255) {
                    cameraBtn.setVisibility(VISIBLE);
                }
                if (lockBtn.getImageAlpha() == 255) {
                    lockBtn.setVisibility(VISIBLE);
                }
                // The brightness and volume bars are toggled only while their own isVisible
                // reports false, so an open slider is never hidden or re-shown by this path.
                if (brightBtn.getAlpha() == 1 && !brightBtn.isVisible()) {
                    brightBtn.setVisibility(VISIBLE);
                }
                if (soundBtn.getAlpha() == 1 && !soundBtn.isVisible()) {
                    soundBtn.setVisibility(VISIBLE);
                }

                mSysTime.setText(PlayerUtils.getCurrentSystemTime());
            }
        } else {
            // When locked, hiding affects only the lock button, and only at full image alpha; the
            // other controls stay as they are.
            if (mIsLocked) {
                if (lockBtn.getImageAlpha() == 255) {
                    lockBtn.setVisibility(GONE);
                }
            } else {
                topContainerView.setVisibility(GONE);
                bottomContainerView.setVisibility(GONE);
                if (avatar.getAlpha() == 1) {
                    avatar.setVisibility(GONE);
                }
                if (cameraBtn.getImageAlpha() == 255) {
                    cameraBtn.setVisibility(GONE);
                }
                if (lockBtn.getImageAlpha() == 255) {
                    lockBtn.setVisibility(GONE);
                }
                if (brightBtn.getAlpha() == 1 && !brightBtn.isVisible()) {
                    brightBtn.setVisibility(GONE);
                }
                if (soundBtn.getAlpha() == 1 && !soundBtn.isVisible()) {
                    soundBtn.setVisibility(GONE);
                }
            }
        }
        // The animation is applied to the same views the locked or unlocked branch chose above.
        if (anim != null) {
            if (mIsLocked) {
                if (lockBtn.getImageAlpha() == 255) {
                    lockBtn.startAnimation(anim);
                }
            } else {
                topContainerView.startAnimation(anim);
                bottomContainerView.startAnimation(anim);

                if (avatar.getAlpha() == 1) {
                    avatar.startAnimation(anim);
                }

                // The camera button is animated whatever its image alpha.
                cameraBtn.startAnimation(anim);

                if (lockBtn.getImageAlpha() == 255) {
                    lockBtn.startAnimation(anim);
                }

                if (brightBtn.getAlpha() == 1 && !brightBtn.isVisible()) {
                    brightBtn.startAnimation(anim);
                }

                if (soundBtn.getAlpha() == 1 && !soundBtn.isVisible()) {
                    soundBtn.startAnimation(anim);
                }

            }
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // this view is only shown while the player is in full screen
        switch (playerState) {
            // Only the normal and full-screen states change visibility; any other player state
            // leaves the overlay as it is.
            case VideoView.PLAYER_NORMAL:
                setVisibility(GONE);
                break;
            case VideoView.PLAYER_FULL_SCREEN:
                setVisibility(VISIBLE);
                mSysTime.setText(PlayerUtils.getCurrentSystemTime());
                break;
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking hides the controls and unlocking shows them. The clock text is refreshed only on
        // unlock.
        onVisibilityChanged(!isLocked, null);

        if (!isLocked) {
            mSysTime.setText(PlayerUtils.getCurrentSystemTime());
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // The thumbnail covers the video only in the idle state; playing and paused both remove
        // it.
        switch (playState) {
            case VideoView.STATE_IDLE:
                L.e("STATE_IDLE " + hashCode());
                thumb.setVisibility(View.VISIBLE);
                break;
            case VideoView.STATE_PLAYING:
                L.e("STATE_PLAYING " + hashCode());
                thumb.setVisibility(View.GONE);
                mPlayBtn.setSelected(true);
                // Progress updates run only while playing: they start here and stop on pause.
                mControlWrapper.startProgress();
                mCanDragging = true;

                // A size is reported only when the wrapper returns at least two values, read as
                // width then height.
                int[] videoSize = mControlWrapper.getVideoSize();
                if (videoSize != null && videoSize.length > 1) {
                    int width = videoSize[0];
                    int height = videoSize[1];

                    if (sizeChangeListener != null) {
                        sizeChangeListener.onSizeChange(width, height);
                    }
                }
                break;
            case VideoView.STATE_PAUSED:
                L.e("STATE_PAUSED " + hashCode());
                thumb.setVisibility(View.GONE);
                mPlayBtn.setSelected(false);
                mControlWrapper.stopProgress();
                break;
            // A newly prepared video restarts the bar at zero for both played and buffered
            // progress; playback completion below does the same.
            case VideoView.STATE_PREPARED:
                mCanDragging = true;
                mVideoProgress.setProgress(0);
                mVideoProgress.setSecondaryProgress(0);
                L.e("STATE_PREPARED " + hashCode());
                break;
            case VideoView.STATE_ERROR:
                L.e("STATE_ERROR " + hashCode());
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                L.e("STATE_PLAYBACK_COMPLETED");
                mVideoProgress.setProgress(0);
                mVideoProgress.setSecondaryProgress(0);
                break;
            case VideoView.STATE_BUFFERING:
                // Buffering clears the dragging flag, which the playing and prepared states set
                // back to true.
                mCanDragging = false;
                L.e("STATE_BUFFERING");
                break;
            case VideoView.STATE_START_ABORT:
                L.e("STATE_START_ABORT");
                break;
            case VideoView.STATE_BUFFERED:
                L.e("STATE_BUFFERED");
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Drag start enlarges the slider and stops both progress updates and auto fade-out, so the
        // controls stay put while seeking.
        mVideoProgress.showLargeSlider();
        mIsDragging = true;
        mControlWrapper.stopProgress();
        mControlWrapper.stopFadeOut();

        if (mVideoProgress.isShowPreview() && mControlWrapper.isFullScreen()) {
            previewLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mVideoProgress.showSmallSlider();
        long duration = mControlWrapper.getDuration();
        // The bar position is scaled to a media position, e.g. duration 120000, progress 250 and
        // max 1000 give 30000. The position is computed as long before the cast to int.
        long newPosition = (duration * seekBar.getProgress()) / mVideoProgress.getMax();
        mControlWrapper.seekTo((int) newPosition);
        mIsDragging = false;
        mControlWrapper.startProgress();
        // Progress updates and fade-out restart only after the seek has been issued, reversing the
        // order used in onStartTrackingTouch.
        mControlWrapper.startFadeOut();

        if (mVideoProgress.isShowPreview() && mControlWrapper.isFullScreen()) {
            previewLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by setProgress also calls this method, so only user drags update the
        // preview.
        if (!fromUser) {
            // 非用户拖动时不做处理
            return;
        }
        if (mVideoProgress.isShowPreview() && mControlWrapper.isFullScreen()) {
            long duration = mControlWrapper.getDuration();
            // Same scaling as the drop position, so the preview time matches where the seek will
            // land.
            long newPosition = (duration * progress) / mVideoProgress.getMax();
            previewCurTime.setText(PlayerUtils.stringForTime((int) newPosition));
            previewTotalTime.setText(PlayerUtils.stringForTime((int) duration));

            // The preview image is a screenshot taken from the wrapper on each drag step. When the
            // wrapper returns null, the previous image stays.
            Bitmap bitmap = mControlWrapper.doScreenShot();
            if (bitmap != null) {
                previewImage.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void setProgress(int duration, int position) {
        // While the user drags, player updates are ignored so they cannot fight the thumb.
        if (mIsDragging) {
            return;
        }
        if (mVideoProgress != null) {
            if (duration > 0) {
                // The position is mapped onto the bar's range, e.g. position 30000 of duration
                // 120000 with max 1000 gives 250. The step is skipped when the duration is zero or
                // negative, but the time labels are still written.
                int pos = (int) (position * 1.0 / duration * mVideoProgress.getMax());

                if (mVideoProgress != null) {
                    mVideoProgress.setProgress(pos);
                }
            }
            // A buffered share of 95 percent or more fills the secondary bar to its max. Below
            // that the percentage is multiplied by ten, e.g. 40 percent becomes 400.
            int percent = mControlWrapper.getBufferedPercentage();
            if (percent >= 95) { // 95% 以上视为已全部缓冲
                mVideoProgress.setSecondaryProgress(mVideoProgress.getMax());
            } else {
                mVideoProgress.setSecondaryProgress(percent * 10);
            }
        }

        if (mTotalTime != null) {
            mTotalTime.setText(PlayerUtils.stringForTime(duration));
        }
        if (mCurrTime != null) {
            mCurrTime.setText(PlayerUtils.stringForTime(position));
        }
    }

    /**
     * Converts battery broadcasts into a drawable level on the icon it was given.
     */
    private static class BatteryReceiver extends BroadcastReceiver {
        private final ImageView pow;

        public BatteryReceiver(ImageView pow) {
            this.pow = pow;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras == null) return;
            int level = extras.getInt(BatteryManager.EXTRA_LEVEL);
            int scale = extras.getInt(BatteryManager.EXTRA_SCALE);
            // Level is turned into a percentage with integer division, e.g. level 3 on scale 4
            // gives 75, and the icon drawable is set to that level.
            int percentage = level * 100 / scale;

            pow.getDrawable().setLevel(percentage);
        }
    }

    /**
     * Hides the screenshot view and attaches a slide-out animation to it; it runs from handler
     * message 2.
     */
    private void hideShotView() {
        shotImageView.setVisibility(GONE);
        Animation animation = AnimationUtils.makeOutAnimation(getContext(), true);
        shotImageView.setAnimation(animation);
    }

    /**
     * The input button becomes INVISIBLE here, keeping its space in the layout, whereas the
     * danmaku toggle's unLiked hides it as GONE.
     */
    public void hideDanmaku() {
        danmaku.setLiked(false);
        tmInputBtn.setVisibility(INVISIBLE);
    }

    public void showDanmaku() {
        danmaku.setLiked(true);
        tmInputBtn.setVisibility(VISIBLE);
    }

    /**
     * The list is stored and also handed to the selections panel, which shows it as episode
     * choices.
     */
    public void setModels(List<JXVideoModel> models) {
        this.models = models;

        selectionsView.setModels(models);
    }

    /**
     * The index is stored and also marked as current in the selections panel.
     */
    public void setCurIndex(int curIndex) {
        this.mCurIndex = curIndex;
        selectionsView.setCurIndex(curIndex);
    }

    /**
     * 设置数据模型
     */
    public void setModel(JXVideoModel model) {
        // The model is stored at once, but widgets are filled only after a post and then message
        // 0. The model must therefore still be non-null when that message runs.
        this.model = model;

        post(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Runs from message 0. It copies text, avatar state and like and collect counts from the
     * model, then takes the landscape component list.
     */
    private void updateModel() {

        desc.setText(model.getDesc());
        avatar.setImage(model.getAvatar());
        avatar.showFocusView(model.isFocus());
        avatar.showLiveView(model.isLive());
        avatar.setText(model.getTitle());

        like.setLiked(model.isLike());
        like.setTextViewNum(model.getLikeNum());
        comment.setText(model.getCommentNum());

        collect.setLiked(model.isCollect());
        collect.setTextViewNum(model.getCollectNum());
        // The component list is replaced on each update; null or empty lists add nothing.
        components = model.getLandscapeStyles();

        // Component insertion is queued one step later, as message 3, after the fixed widgets are
        // filled.
        post(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * 设置样式模型
     */
    public void setStyles(JSONObject styles) {
        // The JSON is converted right away; applying it waits for message 1.
        this.styles = JXVideoStyles.convertToModel(styles);

        post(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Runs from message 1. Each helper styles one control, and several receive this view's width
     * or height as measured when the message runs; the double-tap style also receives the wrapper.
     */
    private void updateStyles() {
        JXComponentUtils.setLandscapeBackStyle(getContext(), styles.getBack(), mBack);
        JXComponentUtils.setLandscapeContentStyle(getContext(), styles.getDesc(), desc, getWidth());
        JXComponentUtils.setLandscapeShareStyle(getContext(), styles.getShare(), share, getWidth());
        JXComponentUtils.setLandscapeMoreStyle(getContext(), styles.getMore(), more, getWidth());
        JXComponentUtils.setLandscapePlayPauseStyle(getContext(), styles.getPlayPause(), mPlayBtn);
        JXComponentUtils.setLandscapeLikeStyle(getContext(), styles.getLike(), like);
        JXComponentUtils.setLandscapeCommentStyle(getContext(), styles.getComment(), comment);
        JXComponentUtils.setLandscapeTuckStyle(getContext(), styles.getCollect(), collect);
        JXComponentUtils.setLandscapeDanmakuStyle(getContext(), styles.getDanmaku(), danmaku, getHeight());
        JXComponentUtils.setLandscapeAvatarStyle(getContext(), styles.getAvatar(), avatar);

        JXComponentUtils.setLandscapeFocusStyle(styles.getFocus(), avatar);
        JXComponentUtils.setLandscapeDoubleLikeStyle(styles.getDoubleLike(), loveLayout, mControlWrapper);

        JXComponentUtils.setLandscapeSpeedStyle(getContext(), styles.getSpeed(), speedBtn, speedView, getWidth());
        JXComponentUtils.setLandscapeDefinitionStyle(getContext(), styles.getDefinition(), definitionBtn, definitionView, getWidth());
        JXComponentUtils.setLandscapeSelectionsStyle(getContext(), styles.getSelections(), selectionsBtn, getWidth());
        JXComponentUtils.setLandscapeSoundStyle(getContext(), styles.getSound(), soundBtn, getWidth(), getHeight());
        JXComponentUtils.setLandscapeCameraStyle(getContext(), styles.getSnapshot(), cameraBtn, getWidth(), getHeight());

        JXComponentUtils.setLandscapeLockStyle(getContext(), styles.getLock(), lockBtn, getWidth(), getHeight());
        JXComponentUtils.setLandscapeBrightStyle(getContext(), styles.getBright(), brightBtn, getHeight());
        JXComponentUtils.setLandscapeSliderStyle(getContext(), styles.getProgress(), mVideoProgress);

        // The progress style is applied twice: by the helper above and by setSliderStyle, which
        // decides the row's visibility and seek preview.
        setSliderStyle(styles.getProgress());
    }

    private void setSliderStyle(JSONObject progress) {
        // A hidden progress style removes the whole seek row and disables preview. Otherwise
        // preview follows "isShowPreview", which defaults to false.
        if (progress.optBoolean("hidden", false)) {
            seekContainerView.setVisibility(GONE);
            mVideoProgress.setShowPreview(false);
        } else {
            boolean showPreview = progress.optBoolean("isShowPreview", false);
            mVideoProgress.setShowPreview(showPreview);
            seekContainerView.setVisibility(VISIBLE);
        }
    }

    /**
     * Routes by "type": "top" into the top container, "middle" directly onto this overlay,
     * "bottom" into the bottom container. A missing or other type adds nothing.
     */
    public void addComponent(JSONObject component) {
        String type = component.optString("type", "");

        if (type.equals("top")) {
            JXComponentUtils.addComponent(component, topContainerView, getContext(), listener);
        } else if (type.equals("middle")) {
            JXComponentUtils.addComponent(component, this, getContext(), listener);
        } else if (type.equals("bottom")) {
            JXComponentUtils.addComponent(component, bottomContainerView, getContext(), listener);
        }

    }

    /**
     * Same routing as addComponent, so a component must carry the same "type" it was added with to
     * be removed from the right container.
     */
    public void removeComponent(JSONObject component) {
        String type = component.optString("type", "");

        if (type.equals("top")) {
            JXComponentUtils.removeComponent(component, topContainerView, getContext());
        } else if (type.equals("middle")) {
            JXComponentUtils.removeComponent(component, this, getContext());
        } else if (type.equals("bottom")) {
            JXComponentUtils.removeComponent(component, bottomContainerView, getContext());
        }
    }

    /**
     * Same routing again; the helper receives the listener so updated components can report
     * actions.
     */
    public void updateComponent(JSONObject component) {
        String type = component.optString("type", "");

        if (type.equals("top")) {
            JXComponentUtils.updateComponent(component, topContainerView, getContext(), listener);
        } else if (type.equals("middle")) {
            JXComponentUtils.updateComponent(component, this, getContext(), listener);
        } else if (type.equals("bottom")) {
            JXComponentUtils.updateComponent(component, bottomContainerView, getContext(), listener);
        }
    }

    /**
     * Adds every descriptor from the model's list with the same routing as addComponent. Each run
     * adds entries again and does not clear earlier ones here.
     */
    private void updateComponents() {

        if (components != null && components.length() > 0) {
            for (int i = 0; i < components.length(); i++) {

                JSONObject component = components.optJSONObject(i);
                String type = component.optString("type", "");

                if (type.equals("top")) {
                    JXComponentUtils.addComponent(component, topContainerView, getContext(), listener);
                } else if (type.equals("middle")) {
                    JXComponentUtils.addComponent(component, this, getContext(), listener);
                } else if (type.equals("bottom")) {
                    JXComponentUtils.addComponent(component, bottomContainerView, getContext(), listener);
                }
            }
        }
    }

    /**
     * All action dictionaries from this view go to this single listener; setting a new one
     * replaces the old.
     */
    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the width and height each time playback enters the playing state.
     */
    public void setSizeChangeListener(OnSizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    public JXVideoModel getModel() {
        return model;
    }

    public void setShowLayoutListener(OnShowLayoutListener showLayoutListener) {
        this.showLayoutListener = showLayoutListener;
    }

    /**
     * Asks the host to show (true) or hide (false) the controls; it is called on taps and on lock
     * changes.
     */
    public interface OnShowLayoutListener {
        void onShowChange(boolean isShow);
    }

    /**
     * Receives every scroll-enable change forwarded from the sliders and panels, and the negated
     * lock state.
     */
    public void setOnScrollEnableListener(OnScrollEnableListener onScrollEnableListener) {
        this.onScrollEnableListener = onScrollEnableListener;
    }

    /**
     * Receives episode selections after the selections panel has closed.
     */
    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
