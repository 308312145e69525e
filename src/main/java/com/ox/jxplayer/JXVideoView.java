/*
 * Base FrameLayout for the player views that JXVideoComponent drives. It declares every playback,
 * data, style, danmaku and loading-animation operation that the component forwards, and each body
 * here does nothing or returns a fixed default. Subclasses supply the behaviour by overriding; a
 * call that a subclass does not override has no effect.
 */
package com.ox.jxplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ox.jxplayer.core.player.VideoView;
import com.ox.jxplayer.ox.listener.OnActionListener;

import org.json.JSONException;
import org.json.JSONObject;

public class JXVideoView extends FrameLayout {
  /**
   * Set through setOnActionListener; JXVideoComponent.setVideoData installs one that passes click
   * values to its OnSuccessListener. It is public, so subclasses can call it directly.
   */
  public OnActionListener listener;
  /**
   * Not assigned anywhere in this class, so it stays null unless a subclass or other code sets it.
   */
  public VideoView mVideoView;
  public JXVideoView(Context context) {
    super(context);
  }

  public JXVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public JXVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setOnActionListener(OnActionListener listener) {
    this.listener = listener;
  }


  /**
   * Declares JSONException, as updateStyles does, so overrides may throw it while reading style
   * JSON.
   */
  public void addStyle(JSONObject jsonObject) throws JSONException {

  }

  public void setBackGroundUrl(String url) {

  }

  public void setLoadUrl(String url) {

  }
  public void setVideoData(JSONObject jsonObject) {

  }


  public void next(boolean allowSetupVideo) {

  }

  public void prev(boolean allowSetupVideo) {

  }

  /**
   * Returns null when a subclass does not override it; only the component's own no-view path turns
   * this into an empty object.
   */
  public JSONObject getCurrentItem() {
    return null;
  }

  public void playIndex(int index) {

  }

  public boolean isFullScreen() {
    return false;
  }

  public void closeDanmaku() {

  }

  public void openDanmaku() {

  }

  public void clearDanmaku() {

  }

  public void addDanmaku(JSONObject jsonObject) {

  }

  public void addDanmakus(JSONObject jsonObject) {

  }

  public void dmSeekTo(long time) {

  }

  public void stopFresh() {

  }

  public void setVolume(float volume) {

  }

  public void setMuted(boolean muted) {

  }

  public void setSpeed(float speed) {

  }

  /**
   * Reports 1 regardless of setSpeed, because setSpeed stores nothing at this level.
   */
  public float getSpeed() {
    return 1;
  }

  public void setScrollEnabled(boolean isEnabled) {

  }

  public void rotate() {

  }

  public void start() {

  }

  public void resume() {

  }

  public void pause() {

  }

  public void stop() {

  }

  public void clearCache() {

  }

  public void replay() {

  }

  /**
   * Returns an empty string, not null, when a subclass does not override it.
   */
  public String screenShot() {
    return "";
  }

  public void setScreenScaleType(int scaleType) {

  }

  /**
   * duration and position both report 0 here, so a subclass that does not override them looks like
   * an empty, unstarted player.
   */
  public long duration() {
    return 0;
  }


  public void seekTo(long time) {

  }

  public long position() {
    return 0;
  }

  public void updatePortraitComponent(JSONObject jsonObject) {

  }

  public void updatePortraitTopStyles(JSONObject jsonObject) {

  }

  public void updatePortraitStyles(JSONObject jsonObject) {

  }

  public void updateLandscapeStyles(JSONObject jsonObject) {

  }

  public void updateStyles(JSONObject jsonObject) throws JSONException {

  }

  public void updateDataAll(JSONObject jsonObject) {

  }

  public void updateDataAtIndex(JSONObject jsonObject) {

  }

  public void updateCurrentData(JSONObject jsonObject) {

  }

  public void removeDataIndex(int index) {

  }

  public void addDataAfter(JSONObject jsonObject) {

  }

  public void addDataBefore(JSONObject jsonObject) {

  }

  public void insertDataBefore(JSONObject jsonObject) {

  }

  public void addLandscapeComponent(JSONObject jsonObject) {

  }

  public void removeLandscapeComponent(JSONObject jsonObject) {

  }

  public void updateLandscapeComponent(JSONObject jsonObject) {

  }

  public void addPortraitComponent(JSONObject jsonObject) {

  }

  public void removePortraitComponent(JSONObject jsonObject) {

  }

  public void showLoadAnimation() {

  }

  public void hideLoadAnimation() {

  }
}
