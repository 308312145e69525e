/*
 * Exposes a native video view to uni-app script as a component. The constructor keeps the "data",
 * "loadIcon" and "bgImg" attributes in fields, and initComponentHostView later takes the view from
 * the shared JXVideoComponent and passes them on. After that, script calls go straight to the
 * view. Fastjson objects are converted to org.json on the way in, and results come back as
 * fastjson objects. Almost every method does nothing while videoView is null, which is the case
 * before the host view exists and after stop; addCaches and clearCache skip that check and talk to
 * the shared component directly.
 */
package com.ox.jx;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ox.jxplayer.JXVideoComponent;
import com.ox.jxplayer.JXVideoView;
import com.ox.jxplayer.ox.listener.OnActionListener;
import com.ox.jxplayer.ox.util.JXUtilities;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

public class JXPlayer extends UniComponent<JXVideoView> {

    /**
     * Null until initComponentHostView assigns it, and null again after stop. The guarded methods
     * test it so script calls made outside that window are silently ignored.
     */
    private JXVideoView videoView;

    /**
     * Parsed once from the "data" attribute and read only in initComponentHostView; the
     * initVideoData script method bypasses it.
     */
    private JSONObject initVideoData;

    /**
     * Both stay null when their attribute is missing, and are passed to the shared component as
     * they are, null included.
     */
    private String loadIcon;
    private String bgImg;

    public JXPlayer(UniSDKInstance uniSDKInstance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(uniSDKInstance, parent, basicComponentData);

        // The attributes are only stored here because the view does not exist yet when the
        // constructor runs. A "data" value that is not a String fails the cast, and text that is
        // not valid JSON makes fastjson throw.
        if (basicComponentData.getAttrs().containsKey("data")) {
            this.initVideoData = JSONObject.parseObject((String) basicComponentData.getAttrs().get("data"));
        }
        if (basicComponentData.getAttrs().containsKey("loadIcon")) {
            this.loadIcon = (String) basicComponentData.getAttrs().get("loadIcon");
        }
        if (basicComponentData.getAttrs().containsKey("bgImg")) {
            this.bgImg = (String) basicComponentData.getAttrs().get("bgImg");
        }

    }

    /**
     * Resuming does not restart playback, so a video paused by onActivityPause stays paused until
     * script calls start or resume.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // Lifecycle events can arrive after stop has dropped the view, hence the null check.
        if (videoView != null) {
            videoView.pause();
        }
    }


    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }


    @Override
    protected JXVideoView initComponentHostView(Context context) {
        // The view comes from the shared JXVideoComponent rather than being built here. Background
        // and loading images are set on that shared component before any data is applied.
        videoView = JXVideoComponent.shared().getVideoView(getContext());
        JXVideoComponent.shared().setBackGroundUrl(bgImg);
        JXVideoComponent.shared().setLoadUrl(loadIcon);

        if (initVideoData != null) {
            // Fastjson's JSONObject is a Map, so org.json's Map constructor copies its entries.
            // Every forwarding method below converts its argument the same way.
            org.json.JSONObject videoData = new org.json.JSONObject(initVideoData);
            JXVideoComponent.shared().setVideoData(videoData, context);
        }
        return videoView;
    }

    /**
     * This has effect only once the host view exists; a call made earlier is dropped and no events
     * are ever delivered. invokeAndKeepAlive keeps the script callback usable, so every later
     * click reaches it.
     */
    @UniJSMethod
    public void setCallback(final JSCallback jsCallback) {
        if (videoView != null) {
            videoView.setOnActionListener(new OnActionListener() {
                @Override
                public void onClick(org.json.JSONObject jsonObject) {
                    // The event goes through its JSON text to turn the org.json object into a
                    // fastjson object for the bridge.
                    JSONObject object = JSONObject.parseObject(jsonObject.toString());
                    jsCallback.invokeAndKeepAlive(object);
                }
            });
        }
    }

    /**
     * Loads data straight into the live view, unlike the attribute path, which goes through the
     * shared component at mount.
     */
    @UniJSMethod
    public void initVideoData(JSONObject jsonObject) {
        if (videoView != null) {
            videoView.setVideoData(new org.json.JSONObject(jsonObject));
        }
    }

    /**
     * The landscape and portrait add, remove and update methods below all pass their whole
     * argument to the view unchanged; its fields are read only there.
     */
    @UniJSMethod
    public void addLandscapeComponent(JSONObject jsonObject) {
        if (videoView != null) {
            videoView.addLandscapeComponent(new org.json.JSONObject(jsonObject));
        }
    }

    @UniJSMethod
    public void removeLandscapeComponent(JSONObject jsonObject) {
        if (videoView != null) {
            videoView.removeLandscapeComponent(new org.json.JSONObject(jsonObject));
        }
    }

    @UniJSMethod
    public void updateLandscapeComponent(JSONObject jsonObject) {
        if (videoView != null) {
            videoView.updateLandscapeComponent(new org.json.JSONObject(jsonObject));
        }
    }

    @UniJSMethod
    public void addPortraitComponent(JSONObject jsonObject) {
        if (videoView != null) {
            videoView.addPortraitComponent(new org.json.JSONObject(jsonObject));
        }
    }

    @UniJSMethod
    public void removePortraitComponent(JSONObject jsonObject) {
        if (videoView != null) {
            videoView.removePortraitComponent(new org.json.JSONObject(jsonObject));
        }
    }

    @UniJSMethod
    public void updatePortraitComponent(JSONObject jsonObject) {
        if (videoView != null) {
            videoView.updatePortraitComponent(new org.json.JSONObject(jsonObject));
        }
    }


    @UniJSMethod
    public void updatePortraitTopStyles(JSONObject jsonObject) {
        if (videoView != null) {
            videoView.updatePortraitTopStyles(new org.json.JSONObject(jsonObject));
        }
    }

    @UniJSMethod
    public void updatePortraitStyles(JSONObject jsonObject) {
        if (videoView != null) {
            videoView.updatePortraitStyles(new org.json.JSONObject(jsonObject));
        }
    }


    @UniJSMethod
    public void updateLandscapeStyles(JSONObject jsonObject) {
        if (videoView != null) {
            videoView.updateLandscapeStyles(new org.json.JSONObject(jsonObject));
        }
    }

    /**
     * The data-list methods below also forward unchanged, so any index or position checks are the
     * view's.
     */
    @UniJSMethod
    public void updateDataAll(JSONObject jsonObject) {
        if (videoView != null) {
            videoView.updateDataAll(new org.json.JSONObject(jsonObject));
        }
    }

    @UniJSMethod
    public void addDataAfter(JSONObject jsonObject) {
        if (videoView != null) {
            videoView.addDataAfter(new org.json.JSONObject(jsonObject));
        }
    }

    @UniJSMethod
    public void addDataBefore(JSONObject jsonObject) {
        if (videoView != null) {
            videoView.addDataBefore(new org.json.JSONObject(jsonObject));
        }
    }

    @UniJSMethod
    public void insertDataBefore(JSONObject jsonObject) {
        if (videoView != null) {
            videoView.insertDataBefore(new org.json.JSONObject(jsonObject));
        }
    }

    @UniJSMethod
    public void rotate() {
        if (videoView != null) {
            videoView.rotate();
        }
    }

    /**
     * autoPlay is passed through unchanged; prev takes the same flag.
     */
    @UniJSMethod
    public void next(boolean autoPlay) {
        if (videoView != null) {
            videoView.next(autoPlay);
        }
    }

    @UniJSMethod
    public void prev(boolean autoPlay) {
        if (videoView != null) {
            videoView.prev(autoPlay);
        }
    }

    /**
     * The index is not range-checked here.
     */
    @UniJSMethod
    public void playIndex(int index) {
        if (videoView != null) {
            videoView.playIndex(index);
        }
    }


    /**
     * With a view the callback gets {code: 0, isFullScreen: true or false}; without one it gets
     * only {code: -1}, so script must check code before reading the flag.
     */
    @UniJSMethod
    public void isFullScreen(UniJSCallback uniJSCallback) {
        if (videoView != null) {
            boolean isFull = videoView.isFullScreen();
            JSONObject object = new JSONObject();
            try {
                object.put("code", 0);
                object.put("isFullScreen", isFull);
                uniJSCallback.invoke(object);
            } catch (JSONException e) {
            }
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("code", -1);
                uniJSCallback.invoke(object);
            } catch (JSONException e) {
            }
        }
    }


    @UniJSMethod
    public void start() {
        if (videoView != null) {
            videoView.start();
        }
    }


    @UniJSMethod
    public void pause() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    @UniJSMethod
    public void resume() {
        if (videoView != null) {
            videoView.resume();
        }
    }

    @UniJSMethod
    public void replay() {
        if (videoView != null) {
            videoView.replay();
        }
    }


    @UniJSMethod
    public void setScrollEnabled(boolean scrollEnabled) {
        if (videoView != null) {
            videoView.setScrollEnabled(scrollEnabled);
        }
    }


    /**
     * Same reply shape as isFullScreen: code 0 with the view's long value under "duration", or
     * code -1 alone.
     */
    @UniJSMethod
    public void duration(UniJSCallback uniJSCallback) {
        if (videoView != null) {
            long dura = videoView.duration();
            JSONObject object = new JSONObject();
            try {
                object.put("code", 0);
                object.put("duration", dura);
                uniJSCallback.invoke(object);
            } catch (JSONException e) {
            }
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("code", -1);
                uniJSCallback.invoke(object);
            } catch (JSONException e) {
            }
        }
    }


    /**
     * On success the view's string comes back under "base64"; without a view only code -1 is sent.
     */
    @UniJSMethod
    public void screenShot(UniJSCallback uniJSCallback) {
        if (videoView != null) {
            String base64 = videoView.screenShot();
            JSONObject object = new JSONObject();
            try {
                object.put("code", 0);
                object.put("base64", base64);
                uniJSCallback.invoke(object);
            } catch (JSONException e) {
            }
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("code", -1);
                uniJSCallback.invoke(object);
            } catch (JSONException e) {
            }
        }
    }


    /**
     * Unlike the other queries, a successful reply carries the current item's own fields with no
     * "code" key added, so only the failure reply has code -1.
     */
    @UniJSMethod
    public void getInfo(UniJSCallback uniJSCallback) {
        if (videoView != null) {
            org.json.JSONObject videoData = videoView.getCurrentItem();
            JSONObject object = JSONObject.parseObject(videoData.toString());
            uniJSCallback.invoke(object);
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("code", -1);
                uniJSCallback.invoke(object);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Stops playback, empties the view and drops the reference. From then on every guarded method
     * on this instance does nothing.
     */
    @UniJSMethod
    public void stop() {
        if (videoView != null) {
            videoView.stop();
            videoView.removeAllViews();
            videoView = null;
            // The next mount builds a fresh view instead of getting this emptied one.
            JXVideoComponent.shared().setVideoView(null);
        }
    }

    /**
     * The integer goes unchanged to setScreenScaleType; what each value means is set by the view.
     */
    @UniJSMethod
    public void setScaleType(int scaleType) {
        if (videoView != null) {
            videoView.setScreenScaleType(scaleType);
        }
    }


    @UniJSMethod
    public void setVolume(float volume) {
        if (videoView != null) {
            videoView.setVolume(volume);
        }
    }

    @UniJSMethod
    public void seekTo(long time) {
        if (videoView != null) {
            videoView.seekTo(time);
        }
    }

    @UniJSMethod
    public void updateVideoModelAtIndex(JSONObject jsonObject) {
        if (videoView != null) {
            videoView.updateDataAtIndex(new org.json.JSONObject(jsonObject));
        }
    }

    @UniJSMethod
    public void updateCurrentModel(JSONObject jsonObject) {
        if (videoView != null) {
            videoView.updateCurrentData(new org.json.JSONObject(jsonObject));
        }
    }

    @UniJSMethod
    public void setMuted(boolean muted) {
        if (videoView != null) {
            videoView.setMuted(muted);
        }
    }


    @UniJSMethod
    public void closeDanmaku() {
        if (videoView != null) {
            videoView.closeDanmaku();
        }
    }

    @UniJSMethod
    public void openDanmaku() {
        if (videoView != null) {
            videoView.openDanmaku();
        }
    }


    @UniJSMethod
    public void clearDanmaku() {
        if (videoView != null) {
            videoView.clearDanmaku();
        }
    }

    @UniJSMethod
    public void addDanmaku(JSONObject jsonObject) {
        if (videoView != null) {
            videoView.addDanmaku(new org.json.JSONObject(jsonObject));
        }
    }

    @UniJSMethod
    public void addDanmakus(JSONObject jsonObject) {
        if (videoView != null) {
            videoView.addDanmakus(new org.json.JSONObject(jsonObject));
        }
    }

    /**
     * Forwards to the view's dmSeekTo; the time is not converted here.
     */
    @UniJSMethod
    public void danmakusSeekTo(long timeMs) {
        if (videoView != null) {
            videoView.dmSeekTo(timeMs);
        }
    }

    @UniJSMethod
    public void stopFresh() {
        if (videoView != null) {
            videoView.stopFresh();
        }
    }

    /**
     * Works with or without a view, because caching lives on the shared component and uses this
     * component's context.
     */
    @UniJSMethod
    public void addCaches(JSONObject jsonObject) {
        JXVideoComponent.shared().addCaches(new org.json.JSONObject(jsonObject), getContext());
    }

    @UniJSMethod
    public void clearCache() {
        JXVideoComponent.shared().clearCache();
    }

    /**
     * Animates the height from its current pixels to playerHeight converted by
     * JXUtilities.dipToPix. For example, a 600 px view whose target converts to 900 grows from 600
     * to 900 px over 500 ms.
     */
    @UniJSMethod
    public void updatePortraitHeight(int playerHeight) {
        if (videoView != null) {
            final ValueAnimator animator = ValueAnimator.ofInt(videoView.getHeight(),
                    JXUtilities.dipToPix(videoView.getContext(), playerHeight));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animator was built with ofInt, so each animated value is an Integer
                    // pixel height.
                    int currentHeight = (Integer) animation.getAnimatedValue();
                    // Height is only written when layout params exist. Before the view is
                    // attached, or after stop let it go, the animation runs without resizing anything.
                    if (videoView != null && videoView.getLayoutParams() != null) {
                        ViewGroup.LayoutParams params = videoView.getLayoutParams();
                        params.height = currentHeight;
                        videoView.requestLayout();
                    }
                }
            });
            animator.setDuration(500);
            animator.start();
        }
    }

    /**
     * Shows the view's loading animation; stopLoading hides it, and neither touches playback.
     */
    @UniJSMethod
    public void startLoading() {
        if (videoView != null) {
            videoView.showLoadAnimation();
        }
    }

    @UniJSMethod
    public void stopLoading() {
        if (videoView != null) {
            videoView.hideLoadAnimation();
        }
    }


    /**
     * This is the only method whose annotation names uiThread. The index goes to the view without
     * a range check.
     */
    @UniJSMethod(uiThread = true)
    public void removeDataIndex(int index) {
        if (videoView != null) {
            videoView.removeDataIndex(index);
        }
    }
}
