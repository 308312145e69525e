/*
 * Drives a slide-style player's controls by wiring one adapter ViewHolder's portrait, landscape
 * and danmaku views into the base controller, then acting as a facade over them.
 * addDefaultControlComponent must run first. It stores the holder that every later danmaku and
 * component method dereferences, and it routes the child views' show/hide, scroll-enable, select
 * and scale-gesture events back to this controller or to caller listeners. Playback callbacks from
 * the base class become JSON progress and completion messages for the OnActionListener, and size
 * reports for the OnSizeChangeListener.
 */
package com.ox.jxplayer.ox.controller;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.ox.jxplayer.R;
import com.ox.jxplayer.core.BaseVideoController;
import com.ox.jxplayer.core.player.PlayerUtils;
import com.ox.jxplayer.core.player.VideoView;
import com.ox.jxplayer.ox.adapter.SlideFullAdapter;
import com.ox.jxplayer.ox.listener.HeartOnScaleGestureListener;
import com.ox.jxplayer.ox.listener.OnActionListener;
import com.ox.jxplayer.ox.listener.OnScrollEnableListener;
import com.ox.jxplayer.ox.listener.OnSelectListener;
import com.ox.jxplayer.ox.listener.OnSizeChangeListener;
import com.ox.jxplayer.ox.model.JXVideoModel;
import com.ox.jxplayer.ox.view.JXDYVideoLandscapeView;
import com.ox.jxplayer.ox.view.JXDYVideoPortraitView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SlideFullController extends BaseVideoController {

    /**
     * Time of the last completion message. It starts at 0, so the first completion always passes
     * the one-second gate in setProgress.
     */
    private long beforeMillis = 0L;
    private OnActionListener listener;
    /**
     * Set by addDefaultControlComponent and null before that, so every holder-based method below
     * needs that call first.
     */
    private SlideFullAdapter.ViewHolder holder;
    private OnSizeChangeListener sizeChangeListener;
    private HeartOnScaleGestureListener heartOnScaleGestureListener;

    public SlideFullController(Context context) {
        this(context, null);
    }

    public SlideFullController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideFullController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_full_controller;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public boolean showNetWarning() {
        return false;
    }

    /**
     * Both child views get the same index, and all three views are registered as control
     * components so the base controller drives them.
     */
    public void addDefaultControlComponent(final SlideFullAdapter.ViewHolder holder, int curIndex, final OnSelectListener onSelectListener, final OnScrollEnableListener scrollEnableListener) {
        this.holder = holder;
        holder.jxdyVideoPortraitView.setCurIndex(curIndex);
        holder.jxdyVideoLandscapeView.setCurIndex(curIndex);
        addControlComponent(holder.jxdyVideoPortraitView, holder.jxdyVideoLandscapeView, holder.jxdyVideoDanmakuView);
        // The landscape view's request to show or hide its layout is mirrored onto this
        // controller's own show and hide.
        holder.jxdyVideoLandscapeView.setShowLayoutListener(new JXDYVideoLandscapeView.OnShowLayoutListener() {
            @Override
            public void onShowChange(boolean isShow) {
                if (isShow) {
                    SlideFullController.this.show();
                } else {
                    SlideFullController.this.hide();
                }
            }
        });

        holder.jxdyVideoLandscapeView.setOnScrollEnableListener(new OnScrollEnableListener() {
            @Override
            public void onEnable(boolean enable) {
                // Disabling scroll also hides the controls before the caller's listener is told.
                // Enabling only forwards the event.
                if (!enable) {
                    SlideFullController.this.hide();
                }
                if (scrollEnableListener != null) {
                    scrollEnableListener.onEnable(enable);
                }
            }
        });

        holder.jxdyVideoLandscapeView.setOnSelectListener(new OnSelectListener() {
            @Override
            public void onClick(List<JXVideoModel> curList, JXVideoModel model, int position) {
                if (onSelectListener != null) {
                    onSelectListener.onClick(curList, model, position);
                }
            }
        });

        holder.jxdyVideoPortraitView.setShowLayoutListener(new JXDYVideoPortraitView.OnShowLayoutListener() {
            @Override
            public void onShowChange(boolean isShow) {
                if (isShow) {
                    SlideFullController.this.show();
                } else {
                    SlideFullController.this.hide();
                }
            }
        });

        // The field is read when each gesture event arrives rather than captured here, so
        // setHeartOnScaleGestureListener takes effect whenever it is called.
        holder.jxdyVideoPortraitView.setHeartOnScaleGestureListener(new HeartOnScaleGestureListener() {
            @Override
            public void onScale(float scaleFactor) {
                if (SlideFullController.this.heartOnScaleGestureListener != null) {
                    SlideFullController.this.heartOnScaleGestureListener.onScale(scaleFactor);
                }
            }

            @Override
            public void onScaleEnd(float scaleFactor) {
                if (SlideFullController.this.heartOnScaleGestureListener != null) {
                    SlideFullController.this.heartOnScaleGestureListener.onScaleEnd(scaleFactor);
                }
            }
        });
    }

    @Override
    public void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        // The video size is known once playing.
        if (playState == VideoView.STATE_PLAYING) {
            // Index 0 holds the width and index 1 the height.
            int[] ints = mControlWrapper.getVideoSize();
            int width = ints[0];
            int height = ints[1];
            // This fires each time the state becomes playing, so a listener may see the same size
            // more than once.
            if (sizeChangeListener != null) {
                sizeChangeListener.onSizeChange(width, height);
            }
        }
    }

    @Override
    public void setProgress(int duration, int position) {
        if (this.listener != null) {
            // Progress is computed in thousandths, then divided by 10 in the JSON, giving a whole
            // percent rounded down. For example, position 50000 of duration 200000 gives 250 and
            // reports 25. With duration 0 the double division gives Infinity (NaN if position is
            // also 0), which the cast turns into Integer.MAX_VALUE (or 0).
            int progress = (int) (position * 1.0 / duration * 1000.0);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 0);
                jsonObject.put("progress", progress / 10);
                jsonObject.put("position", position);
                jsonObject.put("duration", duration);
                this.listener.onClick(jsonObject);
            } catch (JSONException e) {

            }
        }

        // Sends the completion message once the position reaches the duration, at most once per
        // second, because beforeMillis is refreshed only after a message is sent. With no listener
        // set, nothing is sent and the gate keeps its old time.
        if (position >= duration && System.currentTimeMillis() - beforeMillis > 1000L) {
            if (this.listener != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", 11);
                    jsonObject.put("text", "播放完成");
                    listener.onClick(jsonObject);
                    beforeMillis = System.currentTimeMillis();
                } catch (JSONException e) {

                }
            }

        }
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void setSizeChangeListener(OnSizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    public void setHeartOnScaleGestureListener(HeartOnScaleGestureListener heartOnScaleGestureListener) {
        this.heartOnScaleGestureListener = heartOnScaleGestureListener;
    }

    /**
     * The same model goes to both orientations so switching between them shows matching data.
     */
    public void updateCurrentData(JXVideoModel model) {
        holder.jxdyVideoLandscapeView.setModel(model);
        holder.jxdyVideoPortraitView.setModel(model);
    }

    public void rotate() {

        // toggleFullScreen takes an Activity, so one is looked up from this view's context.
        Activity activity = PlayerUtils.scanForActivity(getContext());
        mControlWrapper.toggleFullScreen(activity);
    }

    public long getCurrentTime() {
        return holder.jxdyVideoDanmakuView.getCurrentTime();
    }

    public void hideDanmaku() {
        holder.jxdyVideoDanmakuView.hide();
        // The landscape view is told as well, alongside hiding the overlay itself.
        holder.jxdyVideoLandscapeView.hideDanmaku();
    }

    public void showDanmaku() {
        holder.jxdyVideoDanmakuView.show();
        holder.jxdyVideoLandscapeView.showDanmaku();
    }

    public void removeAllDanmakus() {
        holder.jxdyVideoDanmakuView.removeAllDanmakus(true);
    }

    public void addDanmaku(long position, String textContent, String textColor, int textSize) {
        holder.jxdyVideoDanmakuView.addDanmaku(position, textContent, textColor, textSize);
    }

    public void dmSeekTo(long position) {
        holder.jxdyVideoDanmakuView.seekTo(position);
    }

    public void addLandscapeComponent(JSONObject params) {
        holder.jxdyVideoLandscapeView.addComponent(params);
    }

    public void addPortraitComponent(JSONObject params) {
        holder.jxdyVideoPortraitView.addComponent(params);
    }

    public void removeLandscapeComponent(JSONObject params) {
        holder.jxdyVideoLandscapeView.removeComponent(params);
    }

    public void removePortraitComponent(JSONObject params) {
        holder.jxdyVideoPortraitView.removeComponent(params);
    }

    public void updateLandscapeComponent(JSONObject params) {
        holder.jxdyVideoLandscapeView.updateComponent(params);
    }

    public void updatePortraitComponent(JSONObject params) {
        holder.jxdyVideoPortraitView.updateComponent(params);
    }


}
