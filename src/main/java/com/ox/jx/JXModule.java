/*
 * Exposes the player's JS methods to a uni-app page by forwarding each one to
 * JXVideoComponent.shared(), so the module keeps no state of its own. Object arguments are copied
 * into org.json through toView() before they are forwarded. Queries answer once through answer(),
 * which wraps the value as {code:0, key:value}. Events instead reach a kept-alive callback.
 * getCurrentItem hands back the item's own JSON with no code, and screenShot answers code -1 while
 * there is no videoView.
 */
package com.ox.jx;

import com.alibaba.fastjson.JSONObject;
import com.ox.jxplayer.JXVideoComponent;
import com.ox.jxplayer.OnSuccessListener;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * The module "Jiang-OxPlayer": the JS face of the shared JXVideoComponent, so it acts on the view
 * a mounted oxVideo shows. Arguments arrive as fastjson and go to the view as org.json; results
 * and events go back through UniJSCallback.
 */
public class JXModule extends UniModule {

    /**
     * A fastjson JSONObject is a Map, so org.json's Map constructor copies its entries into the
     * form the component takes.
     */
    private static org.json.JSONObject toView(JSONObject jsonObject) {
        return new org.json.JSONObject(jsonObject);
    }

    /**
     * Uses invoke, the single-answer form, unlike the event listener, which keeps its callback
     * alive. Example: answer(cb, "speed", 1.0f) sends {"code":0,"speed":1.0}.
     */
    private static void answer(UniJSCallback callback, String key, Object value) {
        JSONObject object = new JSONObject();
        object.put("code", 0);
        object.put(key, value);
        callback.invoke(object);
    }

    /**
     * Every event of the view, as long as this is the listener the view reports to.
     */
    @UniJSMethod
    public void addOnSuccessListener(final UniJSCallback callback) {
        // Each call registers a new listener on the shared component, wrapping this callback.
        JXVideoComponent.shared().addOnSuccessListener(new OnSuccessListener() {
            @Override
            public void onSuccess(org.json.JSONObject value) {
                // Round-trips through a string to turn the view's org.json object into the
                // fastjson object the callback takes, and keeps the callback alive so it can fire
                // once per event.
                callback.invokeAndKeepAlive(JSONObject.parseObject(value.toString()));
            }
        });
    }

    @UniJSMethod
    public void next(boolean autoPlay) {
        // autoPlay goes to the component unchanged and decides whether the next item starts
        // playing.
        JXVideoComponent.shared().next(autoPlay);
    }

    @UniJSMethod
    public void prev(boolean autoPlay) {
        JXVideoComponent.shared().prev(autoPlay);
    }

    @UniJSMethod
    public void playIndex(int index) {
        JXVideoComponent.shared().playIndex(index);
    }

    @UniJSMethod
    public void isFullScreen(UniJSCallback callback) {
        // Answers, for example, {"code":0,"isFullScreen":true}.
        answer(callback, "isFullScreen", JXVideoComponent.shared().isFullScreen());
    }

    @UniJSMethod
    public void setVolume(float volume) {
        JXVideoComponent.shared().setVolume(volume);
    }

    @UniJSMethod
    public void setMuted(boolean muted) {
        JXVideoComponent.shared().setMuted(muted);
    }

    @UniJSMethod
    public void setSpeed(float speed) {
        JXVideoComponent.shared().setSpeed(speed);
    }

    @UniJSMethod
    public void getSpeed(UniJSCallback callback) {
        // Answers the component's current speed under the key "speed".
        answer(callback, "speed", JXVideoComponent.shared().getSpeed());
    }

    @UniJSMethod
    public void rotate() {
        JXVideoComponent.shared().rotate();
    }

    @UniJSMethod
    public void start() {
        JXVideoComponent.shared().start();
    }

    @UniJSMethod
    public void resume() {
        JXVideoComponent.shared().resume();
    }

    @UniJSMethod
    public void pause() {
        JXVideoComponent.shared().pause();
    }

    @UniJSMethod
    public void stop() {
        JXVideoComponent.shared().stop();
    }

    @UniJSMethod
    public void replay() {
        JXVideoComponent.shared().replay();
    }

    @UniJSMethod
    public void setScrollEnabled(boolean scrollEnabled) {
        // The flag goes to the component unchanged.
        JXVideoComponent.shared().setScrollEnabled(scrollEnabled);
    }

    @UniJSMethod
    public void duration(UniJSCallback callback) {
        // Answers the value under "duration", in whatever unit the component's duration() returns.
        answer(callback, "duration", JXVideoComponent.shared().duration());
    }

    @UniJSMethod
    public void seekTo(long time) {
        // The JS number arrives as a long and goes to the component as is.
        JXVideoComponent.shared().seekTo(time);
    }

    @UniJSMethod
    public void position(UniJSCallback callback) {
        // Answers under "position"; taken together with duration, it gives the playback progress.
        answer(callback, "position", JXVideoComponent.shared().position());
    }

    /**
     * {code:-1} while no view exists, as the component answers.
     */
    @UniJSMethod
    public void screenShot(UniJSCallback callback) {
        // Reads the component's videoView field directly to tell whether there is a view to
        // capture.
        if (JXVideoComponent.shared().videoView == null) {
            JSONObject object = new JSONObject();
            object.put("code", -1);
            callback.invoke(object);
        } else {
            // The capture comes back under the key "base64".
            answer(callback, "base64", JXVideoComponent.shared().screenShot());
        }
    }

    /**
     * This method alone sets uiThread explicitly, asking to run on the UI thread.
     */
    @UniJSMethod(uiThread = true)
    public void removeDataIndex(int index) {
        JXVideoComponent.shared().removeDataIndex(index);
    }

    @UniJSMethod
    public void updateDataAll(JSONObject jsonObject) {
        // Replaces the component's whole data with the given object after the org.json copy.
        JXVideoComponent.shared().updateDataAll(toView(jsonObject));
    }

    @UniJSMethod
    public void addDataAfter(JSONObject jsonObject) {
        // The After, Before and insert variants differ only in which component method receives the
        // copied object.
        JXVideoComponent.shared().addDataAfter(toView(jsonObject));
    }

    @UniJSMethod
    public void addDataBefore(JSONObject jsonObject) {
        JXVideoComponent.shared().addDataBefore(toView(jsonObject));
    }

    @UniJSMethod
    public void insertDataBefore(JSONObject jsonObject) {
        JXVideoComponent.shared().insertDataBefore(toView(jsonObject));
    }

    @UniJSMethod
    public void addLandscapeComponent(JSONObject jsonObject) {
        // The landscape add, remove and update calls each pass one object describing a component
        // to the shared view.
        JXVideoComponent.shared().addLandscapeComponent(toView(jsonObject));
    }

    @UniJSMethod
    public void removeLandscapeComponent(JSONObject jsonObject) {
        JXVideoComponent.shared().removeLandscapeComponent(toView(jsonObject));
    }

    @UniJSMethod
    public void updateLandscapeComponent(JSONObject jsonObject) {
        JXVideoComponent.shared().updateLandscapeComponent(toView(jsonObject));
    }

    @UniJSMethod
    public void addPortraitComponent(JSONObject jsonObject) {
        // Portrait counterparts of the landscape calls above, with the same object shape handling.
        JXVideoComponent.shared().addPortraitComponent(toView(jsonObject));
    }

    @UniJSMethod
    public void removePortraitComponent(JSONObject jsonObject) {
        JXVideoComponent.shared().removePortraitComponent(toView(jsonObject));
    }

    @UniJSMethod
    public void updatePortraitComponent(JSONObject jsonObject) {
        JXVideoComponent.shared().updatePortraitComponent(toView(jsonObject));
    }

    @UniJSMethod
    public void updatePortraitTopStyles(JSONObject jsonObject) {
        // Style updates are forwarded as objects; the module does not read their keys.
        JXVideoComponent.shared().updatePortraitTopStyles(toView(jsonObject));
    }

    @UniJSMethod
    public void updatePortraitStyles(JSONObject jsonObject) {
        JXVideoComponent.shared().updatePortraitStyles(toView(jsonObject));
    }

    @UniJSMethod
    public void updateLandscapeStyles(JSONObject jsonObject) {
        JXVideoComponent.shared().updateLandscapeStyles(toView(jsonObject));
    }

    @UniJSMethod
    public void getCurrentItem(UniJSCallback callback) {
        // Answers the item's JSON as is, with no code field, unlike the wrapped getters.
        callback.invoke(JSONObject.parseObject(JXVideoComponent.shared().getCurrentItem().toString()));
    }

    @UniJSMethod
    public void setScreenScaleType(int scaleType) {
        // The scale type number goes to the component uncoverted and uninterpreted here.
        JXVideoComponent.shared().setScreenScaleType(scaleType);
    }

    @UniJSMethod
    public void updateVideoModelAtIndex(JSONObject jsonObject) {
        // The index to update is carried inside the object, since this method takes no separate
        // index.
        JXVideoComponent.shared().updateVideoModelAtIndex(toView(jsonObject));
    }

    @UniJSMethod
    public void updateCurrentModel(JSONObject jsonObject) {
        JXVideoComponent.shared().updateCurrentModel(toView(jsonObject));
    }

    @UniJSMethod
    public void closeDanmaku() {
        // The danmaku switches take no arguments and act on the shared component's danmaku layer.
        JXVideoComponent.shared().closeDanmaku();
    }

    @UniJSMethod
    public void openDanmaku() {
        JXVideoComponent.shared().openDanmaku();
    }

    @UniJSMethod
    public void clearDanmaku() {
        JXVideoComponent.shared().clearDanmaku();
    }

    @UniJSMethod
    public void addDanmaku(JSONObject jsonObject) {
        JXVideoComponent.shared().addDanmaku(toView(jsonObject));
    }

    @UniJSMethod
    public void addDanmakus(JSONObject jsonObject) {
        // The plural form also takes a single object, which holds the items to add.
        JXVideoComponent.shared().addDanmakus(toView(jsonObject));
    }

    @UniJSMethod
    public void danmakusSeekTo(long timeMs) {
        // Time in milliseconds, passed unchanged.
        JXVideoComponent.shared().danmakusSeekTo(timeMs);
    }

    @UniJSMethod
    public void stopFresh() {
        JXVideoComponent.shared().stopFresh();
    }

    @UniJSMethod
    public void updatePortraitHeight(int playerHeight) {
        // The height is an int from JS and goes to the component unchanged.
        JXVideoComponent.shared().updatePortraitHeight(playerHeight);
    }

    @UniJSMethod
    public void showLoadAnimation() {
        // Show and hide only forward to the component and answer nothing.
        JXVideoComponent.shared().showLoadAnimation();
    }

    @UniJSMethod
    public void hideLoadAnimation() {
        JXVideoComponent.shared().hideLoadAnimation();
    }
}
