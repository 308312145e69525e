/*
 * Keeps one process-wide, lazily created controller that owns a single JXVideoView and forwards
 * playback, data, style, danmaku and loading calls to it. Every forwarding call checks the view
 * first, so before setVideoData or getVideoView, and after stop, these calls do nothing and
 * getters return fixed defaults. setVideoData creates the view when needed and routes its click
 * actions to the one registered OnSuccessListener. addCaches and clearCache work on the preload,
 * media-source and image caches, and updatePortraitHeight animates the view's layout height.
 */
package com.ox.jxplayer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.ox.jxplayer.core.ExoMediaSourceHelper;
import com.ox.jxplayer.ox.listener.OnActionListener;
import com.ox.jxplayer.ox.model.JXVideoModel;
import com.ox.jxplayer.ox.util.JXUtilities;
import com.ox.videocache.PreloadManager;
import com.ox.widget.SmartImageTask;
import com.ox.widget.WebImage;
import com.ox.widget.WebImageCache;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class JXVideoComponent {
  /**
   * Created on the first call to shared and kept for the life of the process; the view reference
   * it holds stays until stop clears it.
   */
  private static JXVideoComponent sInstance;
  /**
   * Null until getVideoView, setVideoData or setVideoView supplies a view, and null again after
   * stop; every forwarding method tests it.
   */
  public JXVideoView videoView;
  private OnSuccessListener onSuccessListener;
  /**
   * Has one worker thread, so the thumbnail downloads started by addCaches run one after another
   * in list order.
   */
  private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
  private final Handler mMainHandler = new Handler(Looper.getMainLooper());
  private JXVideoComponent() {

  }

  /**
   * Checks, takes the class lock, then checks again, so two threads racing on the first call build
   * only one instance and later calls skip the lock.
   */
  public static JXVideoComponent shared() {
    if (sInstance == null) {
      synchronized (JXVideoComponent.class) {
        if (sInstance == null) sInstance = new JXVideoComponent();
      }
    }
    return sInstance;
  }

  /**
   * Replaces the held view without stopping the old one and without attaching the click listener
   * that setVideoData installs.
   */
  public void setVideoView(JXVideoView videoView) {
    this.videoView = videoView;
  }

  /**
   * Builds a JXFullModuleView only when no view is held, so repeated calls return the same object
   * until stop or setVideoView changes it.
   */
  public JXVideoView getVideoView(Context context) {
    if (videoView == null) videoView = new JXFullModuleView(context);
    return videoView;
  }


  /**
   * Keeps one listener; a second call replaces the first rather than adding to it.
   */
  public void addOnSuccessListener(OnSuccessListener onSuccessListener) {
    this.onSuccessListener = onSuccessListener;
  }

  /**
   * Ignored while no view exists, so this and setLoadUrl take effect only after setVideoData or
   * getVideoView.
   */
  public void setBackGroundUrl(String url) {
    if(videoView!=null)videoView.setBackGroundUrl(url);
  }

  public void setLoadUrl(String url) {
    if(videoView!=null)videoView.setLoadUrl(url);
  }
  /**
   * The anonymous listener reads onSuccessListener at click time, so a listener added after this
   * call still receives clicks.
   */
  public void setVideoData(JSONObject jsonObject, Context context) {
    videoView = getVideoView(context);
    videoView.setOnActionListener(new OnActionListener() {
      @Override
      public void onClick(JSONObject value) {
        if (onSuccessListener != null) onSuccessListener.onSuccess(value);
      }
    });
    videoView.setVideoData(jsonObject);
  }


  public void next(boolean allowSetupVideo) {
    if(videoView!=null)videoView.next(allowSetupVideo);
  }

  public void prev(boolean allowSetupVideo) {
    if(videoView!=null)videoView.prev(allowSetupVideo);
  }

  public void playIndex(int index) {
    if(videoView!=null)videoView.playIndex(index);
  }

  public boolean isFullScreen() {
    if(videoView!=null)return videoView.isFullScreen();
    return false;
  }

  public void setVolume(float volume) {
    if(videoView!=null)videoView.setVolume(volume);
  }

  public void setMuted(boolean muted) {
    if(videoView!=null)videoView.setMuted(muted);
  }

  public void setSpeed(float speed) {
    if(videoView!=null)videoView.setSpeed(speed);
  }

  public void rotate() {
    if(videoView!=null)videoView.rotate();
  }

  public void start() {
    if(videoView!=null)videoView.start();
  }

  public void resume() {
    if(videoView!=null)videoView.resume();
  }

  public void pause() {
    if(videoView!=null)videoView.pause();
  }

  /**
   * After stop, the view's children are removed and the reference is dropped, so later forwarding
   * calls do nothing and the next setVideoData builds a fresh JXFullModuleView.
   */
  public void stop() {
    if(videoView!=null) {
      videoView.stop();
      videoView.removeAllViews();
      videoView = null;

    }
  }

  public void replay() {
    if(videoView!=null)videoView.replay();
  }

  public void setScrollEnabled(boolean scrollEnabled) {
    if(videoView!=null)videoView.setScrollEnabled(scrollEnabled);
  }

  public long duration() {
    if(videoView!=null)return videoView.duration();
    return 0;
  }

  public void seekTo(long time) {
    if(videoView!=null)videoView.seekTo(time);
  }

  public long position() {
    if(videoView!=null)return videoView.position();
    return 0;
  }

  /**
   * Returns null when no view is held, while the base JXVideoView returns an empty string, so
   * callers must handle both.
   */
  public String screenShot() {
    if(videoView!=null)return videoView.screenShot();
    return null;
  }

  public void removeDataIndex(int index) {
    if(videoView!=null)videoView.removeDataIndex(index);
  }

  public void updateDataAll(JSONObject jsonObject) {
    if(videoView!=null)videoView.updateDataAll(jsonObject);
  }

  public void addDataAfter(JSONObject jsonObject) {
    if(videoView!=null)videoView.addDataAfter(jsonObject);
  }

  public void addDataBefore(JSONObject jsonObject) {
    if(videoView!=null)videoView.addDataBefore(jsonObject);
  }

  public void insertDataBefore(JSONObject jsonObject) {
    if(videoView!=null)videoView.insertDataBefore(jsonObject);
  }

  public void addLandscapeComponent(JSONObject component) {
    if(videoView!=null)videoView.addLandscapeComponent(component);
  }

  public void removeLandscapeComponent(JSONObject component) {
    if(videoView!=null)videoView.removeLandscapeComponent(component);
  }

  public void updateLandscapeComponent(JSONObject component) {
    if(videoView!=null)videoView.updateLandscapeComponent(component);
  }

  public void addPortraitComponent(JSONObject component) {
    if(videoView!=null)videoView.addPortraitComponent(component);
  }

  public void removePortraitComponent(JSONObject jsonObject) {
    if(videoView!=null)videoView.removePortraitComponent(jsonObject);
  }

  public void updatePortraitComponent(JSONObject jsonObject) {
    if(videoView!=null)videoView.updatePortraitComponent(jsonObject);
  }

  public void updatePortraitTopStyles(JSONObject jsonObject) {
    if(videoView!=null)videoView.updatePortraitTopStyles(jsonObject);
  }

  public void updatePortraitStyles(JSONObject jsonObject) {
    if(videoView!=null)videoView.updatePortraitStyles(jsonObject);
  }

  public void updateLandscapeStyles(JSONObject jsonObject) {
    if(videoView!=null)videoView.updateLandscapeStyles(jsonObject);
  }

  /**
   * Returns a new empty object rather than null when no view is held, unlike the base JXVideoView,
   * which returns null.
   */
  public JSONObject getCurrentItem() {
    if(videoView!=null)return videoView.getCurrentItem();
    return new JSONObject();
  }

  public void setScreenScaleType(int scaleType) {
    if(videoView!=null)videoView.setScreenScaleType(scaleType);
  }

  /**
   * Forwards under a different name, to updateDataAtIndex; updateCurrentModel likewise goes to
   * updateCurrentData.
   */
  public void updateVideoModelAtIndex(JSONObject jsonObject) {
    if(videoView!=null)videoView.updateDataAtIndex(jsonObject);
  }

  public void updateCurrentModel(JSONObject jsonObject) {
    if(videoView!=null)videoView.updateCurrentData(jsonObject);
  }

  /**
   * Defaults to 1 when no view is held, the same value the base JXVideoView reports.
   */
  public float getSpeed() {
    if(videoView!=null)return videoView.getSpeed();
    return 1;
  }

  public void closeDanmaku(){
    if(videoView!=null)videoView.closeDanmaku();
  }
  public void openDanmaku(){
    if(videoView!=null)videoView.openDanmaku();
  }
  public void clearDanmaku(){
    if(videoView!=null)videoView.clearDanmaku();
  }


  public void addDanmaku(JSONObject jsonObject){
    if(videoView!=null)videoView.addDanmaku(jsonObject);
  }
  public void addDanmakus(JSONObject jsonObject){
    if(videoView!=null)videoView.addDanmakus(jsonObject);
  }

  /**
   * Forwards to dmSeekTo on the view.
   */
  public void danmakusSeekTo(long time){
    if(videoView!=null)videoView.dmSeekTo(time);
  }
  public void stopFresh(){
    if(videoView!=null)videoView.stopFresh();
  }
  /**
   * Sets up the preload proxy, then walks the converted models by position; it needs no view. A
   * thumbnail whose string starts with http is fetched through a SmartImageTask on the single
   * worker thread with an empty completion handler, so nothing is done with the bitmap here. A
   * video URL starting with http is queued in PreloadManager with its list index; for example, the
   * third model gets index 2. Entries without an http prefix are skipped.
   */
  public void addCaches(JSONObject jsonObject, Context context) {
    PreloadManager preloadManager = PreloadManager.getInstance();
    preloadManager.initProxy(context);
    List<JXVideoModel> models = JXVideoModel.convertToModels(jsonObject);
    for (int i = 0; i < models.size(); i++) {
      JXVideoModel model = models.get(i);
      String snapshot = model.getThumb();
      String key = model.getUrl();
      if(snapshot.startsWith("http")) {
        WebImage smallCover = new WebImage(snapshot);
        SmartImageTask task = new SmartImageTask(context, smallCover);
        task.setOnCompleteHandler(new SmartImageTask.OnCompleteHandler() {
          @Override
          public void onComplete(Bitmap bitmap) {}
        });
        task.executeOn(mExecutorService);
      }
      if(key.startsWith("http")){
        preloadManager.addCache(key, i);
      }
    }
  }



  /**
   * Always clears the preload cache. The media-source and image caches need the view's context, so
   * they are cleared only while a view is held.
   */
  public void clearCache(){
    PreloadManager.getInstance().clearCache();
    if(videoView!=null) {
      ExoMediaSourceHelper.getInstance(videoView.getContext()).clearCache();
      WebImageCache webImageCache = new WebImageCache(videoView.getContext());
      webImageCache.clear();
    }
  }

  /**
   * Animates the view from its current pixel height to playerHeight, converted by dipToPix, over
   * 500 ms. Calling again starts a second animator from whatever height is current.
   */
  public void updatePortraitHeight(int playerHeight) {
    if(videoView!=null) {
      ValueAnimator animator = ValueAnimator.ofInt(videoView.getHeight(), JXUtilities.dipToPix(videoView.getContext(),playerHeight));
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          int currentHeight = (int) animation.getAnimatedValue();
          // Updates are skipped while the view has no layout params or stop let it go, so the
          // height never changes then.
          if (videoView != null && videoView.getLayoutParams() != null) {
            videoView.getLayoutParams().height = currentHeight;
            videoView.requestLayout();
          }
        }
      });
      animator.setDuration(500);
      animator.start();
    }
  }



  public void showLoadAnimation() {
    if(videoView!=null) {
      videoView.showLoadAnimation();
    }
  }

  public void hideLoadAnimation() {
    if(videoView!=null) {
      videoView.hideLoadAnimation();
    }
  }
}
