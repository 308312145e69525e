/*
 * Gives a control component one handle on the player and its controller. Playback, full screen,
 * seeking, speed, scale and screenshot calls go to the VideoView, and progress and fade-out timing
 * calls go to the BaseVideoController. BaseVideoController.setMediaPlayer builds this handle and
 * attaches it to each registered component.
 */
package com.ox.jxplayer.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;

import com.ox.jxplayer.core.player.VideoView;

/**
 * What a control component may do with the player and its controller.
 */
public class ControlWrapper {

    private final VideoView mPlayer;
    private final BaseVideoController mController;

    public ControlWrapper(VideoView player, BaseVideoController controller) {
        mPlayer = player;
        mController = controller;
    }

    public void togglePlay() {
        // Any state that is not playing, whether paused, idle or just prepared, leads to start().
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    /**
     * Turns the activity to landscape and the player to full screen, or back. The activity may
     * be null; then only the player's state changes.
     */
    public void toggleFullScreen(Activity activity) {
        // The new state is read once, so the orientation and the player's full screen change in
        // step.
        boolean full = !mPlayer.isFullScreen();
        if (activity != null) {
            // Sets the requested orientation of the activity, the same activity the player belongs
            // to.
            activity.setRequestedOrientation(full
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (full) {
            mPlayer.startFullScreen();
        } else {
            mPlayer.stopFullScreen();
        }
    }

    public boolean isFullScreen() {
        return mPlayer.isFullScreen();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public int[] getVideoSize() {
        return mPlayer.getVideoSize();
    }

    public Bitmap doScreenShot() {
        return mPlayer.doScreenShot();
    }

    public int getBufferedPercentage() {
        return mPlayer.getBufferedPercentage();
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public void seekTo(long pos) {
        mPlayer.seekTo(pos);
    }

    public float getSpeed() {
        return mPlayer.getSpeed();
    }

    public void setSpeed(float speed) {
        mPlayer.setSpeed(speed);
    }

    public void setScreenScaleType(int screenScaleType) {
        mPlayer.setScreenScaleType(screenScaleType);
    }

    public void startProgress() {
        // The controller ignores a second start while its progress ticks are already running.
        mController.startProgress();
    }

    public void stopProgress() {
        mController.stopProgress();
    }

    public void startFadeOut() {
        // Restarts the controller's hide timer, so the controls hide only after the full delay
        // since this call.
        mController.startFadeOut();
    }

    public void stopFadeOut() {
        mController.stopFadeOut();
    }
}
