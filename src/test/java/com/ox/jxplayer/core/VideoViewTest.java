/*
 * Drives the player views end to end in Robolectric. Each test builds a view, records its state
 * callbacks into the shared states list through listen, and advances the main looper with
 * Media.runUntil until an expected state appears. A 1.5 s silent WAV written in setUp is played by
 * the Exo-backed and Ijk-backed views. A missing file and an unset URL cover the failure paths, a
 * progress manager is checked for saving and restoring positions, and a bare controller with a
 * recording component checks what the controller forwards and the full-screen toggle.
 */
package com.ox.jxplayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.animation.Animation;

import com.ox.jxplayer.Media;
import com.ox.jxplayer.core.ijk.IjkPlayerFactory;
import com.ox.jxplayer.core.ijk.IjkVideoView;
import com.ox.jxplayer.core.player.ExoVideoView;
import com.ox.jxplayer.core.player.ProgressManagerImpl;
import com.ox.jxplayer.core.player.VideoView;
import com.ox.jxplayer.core.player.VideoViewConfig;
import com.ox.jxplayer.core.player.VideoViewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {

    private Activity activity;
    private String wav;
    /**
     * Player and play states land here interleaved in arrival order; tests clear it between phases
     * so each check sees only its own run.
     */
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so views built on it have a
        // live context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 1500 ms at 8000 samples per second and 2 bytes per sample gives 24000 sample bytes; the
        // tests expect getDuration to report exactly 1500.
        wav = uri(Media.wav(activity.getCacheDir(), "tone.wav", 1500));
    }

    private static String uri(File file) {
        return file.toURI().toString();
    }

    private VideoView exoView() {
        // The config is set before the view is constructed; bothCoresPlayAWavToItsEnd relies on a
        // view keeping the factory that was current when it was built, since it swaps the config
        // to Exo after building the Ijk view.
        VideoViewManager.setConfig(VideoViewConfig.newBuilder().setPlayerFactory(ExoMediaPlayerFactory.create()).build());
        return listen(new ExoVideoView(activity));
    }

    private VideoView listen(final VideoView view) {
        // Both callbacks append to the same list, so a sequence such as 1, 2, 3, 5 mixes player
        // and play states in the order they arrive.
        view.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {
                states.add(playerState);
            }

            @Override
            public void onPlayStateChanged(int playState) {
                states.add(playState);
            }
        });
        return view;
    }

    private void runUntilState(final int state) {
        // The wait tests for the state being anywhere in the list, not last, so later states
        // arriving in the same looper step do not make it miss.
        Media.runUntil("state " + state, new Media.Condition() {
            @Override
            public boolean holds() {
                return states.contains(state);
            }
        });
    }

    @Test
    public void bothCoresPlayAWavToItsEnd() {
        VideoViewManager.setConfig(VideoViewConfig.newBuilder().setPlayerFactory(IjkPlayerFactory.create()).build());
        VideoView ijk = listen(new IjkVideoView(activity));
        // exoView() runs here, after the Ijk view was built, so the global config names Exo from
        // now on while the Ijk view plays through its own core.
        for (VideoView view : Arrays.asList(exoView(), ijk)) {
            states.clear();
            view.setUrl(wav);
            view.start();
            runUntilState(VideoView.STATE_PLAYING);
            // Duration is read once playing has started; 1500 matches the WAV written in setUp.
            assertEquals(1500, view.getDuration());
            runUntilState(VideoView.STATE_PLAYBACK_COMPLETED);
            // The exact list also proves no other state, such as an error, was reported along the
            // way.
            assertEquals(Arrays.asList(1, 2, 3, 5), states);
            view.release();
        }
    }

    @Test
    public void aMissingFileFailsNoUrlAbortsAndReleaseGoesIdle() {
        VideoView view = exoView();
        view.start();
        // With no URL set, start reports STATE_START_ABORT synchronously, before any looper step
        // runs.
        assertEquals(Arrays.asList(VideoView.STATE_START_ABORT), states);

        view.setUrl(uri(new File(activity.getCacheDir(), "missing.wav")));
        view.start();
        // A URI to a file that was never written ends in STATE_ERROR once the looper runs.
        runUntilState(VideoView.STATE_ERROR);

        states.clear();
        view.release();
        // Release from the error state reports only STATE_IDLE and also clears the URL, so getUrl
        // returns null.
        assertEquals(Arrays.asList(VideoView.STATE_IDLE), states);
        assertNull(view.getUrl());
    }

    @Test
    public void positionsAreSavedOnReleaseRestoredOnStartAndClearedAtTheEnd() throws Exception {
        // A 60 s file leaves room for both the saved 20000 ms and the 30000 ms seek to fall inside
        // the media.
        final String longer = uri(Media.wav(activity.getCacheDir(), "long.wav", 60000));
        final ProgressManagerImpl progress = new ProgressManagerImpl();
        final VideoView view = exoView();
        // A one-element array lets the anonymous listener store the position it sees when playing
        // starts.
        final long[] atPlaying = {-1};
        // Replaces the listener set by exoView: only play states are recorded, and the position is
        // sampled at STATE_PLAYING, when a restored position should already be applied.
        view.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {
            }

            @Override
            public void onPlayStateChanged(int playState) {
                states.add(playState);
                if (playState == VideoView.STATE_PLAYING) {
                    atPlaying[0] = view.getCurrentPosition();
                }
            }
        });
        view.setProgressManager(progress);
        // Saved before setUrl and start, keyed by the URL string, so start begins at 20000; the
        // check uses >= because playback may already have moved past it.
        progress.saveProgress(longer, 20000);
        view.setUrl(longer);
        view.start();
        runUntilState(VideoView.STATE_PLAYING);
        assertTrue("started at " + atPlaying[0], atPlaying[0] >= 20000);

        view.seekTo(30000);
        view.release();
        // Release stores the current position under the URL, so the seek to 30000 shows up as a
        // saved value of at least 30000.
        assertTrue(progress.getSavedProgress(longer) >= 30000);

        states.clear();
        view.setUrl(wav);
        view.start();
        runUntilState(VideoView.STATE_PLAYBACK_COMPLETED);
        // Once playback of this URL completes, the manager reports 0 for it.
        assertEquals(0, progress.getSavedProgress(wav));
    }

    @Test
    public void theControllerFeedsItsComponentsUntilReleaseAndTogglesFullScreen() {
        VideoView view = exoView();
        TestController controller = new TestController(activity);
        view.setVideoController(controller);
        RecordingComponent component = new RecordingComponent(activity);
        controller.addControlComponent(component, component);
        // A non-null wrapper proves addControlComponent called attach with a ControlWrapper.
        assertNotNull(component.wrapper);

        final List<Integer> seen = component.states;
        view.setUrl(wav);
        view.start();
        runUntilState(VideoView.STATE_PLAYING);
        // startProgress begins the progress updates; the wait ends at the first setProgress call,
        // which must carry the 1500 ms duration.
        component.wrapper.startProgress();
        Media.runUntil("a progress tick", new Media.Condition() {
            @Override
            public boolean holds() {
                return component.progressTicks > 0;
            }
        });
        assertEquals(1500, component.lastDuration);
        // Only the first three play states are fixed, since the component may have heard more by
        // the time of the check.
        assertEquals(Arrays.asList(1, 2, 3), seen.subList(0, 3));

        component.wrapper.toggleFullScreen(activity);
        assertTrue(view.isFullScreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        component.wrapper.toggleFullScreen(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Entering full screen requests landscape and leaving requests portrait; the component
        // hears player states 11 then 10, and the view's own listener receives them too.
        assertEquals(Arrays.asList(11, 10), component.playerStates);
        assertTrue(states.containsAll(Arrays.asList(11, 10)));

        view.release();
        assertEquals(Integer.valueOf(0), seen.get(seen.size() - 1));
        int heard = seen.size();
        view.setUrl(wav);
        view.start();
        runUntilState(VideoView.STATE_PLAYBACK_COMPLETED);
        // The component heard 0 last on release, and a full new playback on the same view adds
        // nothing to its list, so the controller stops feeding it after release.
        assertEquals(heard, seen.size());
    }

    /**
     * A minimal concrete controller whose only override returns 0 as its layout id.
     */
    private static class TestController extends BaseVideoController {
        TestController(Context context) {
            super(context, null, 0);
        }

        @Override
        protected int getLayoutId() {
            return 0;
        }
    }

    /**
     * Records what the controller forwards: play and player states in order, the number of
     * progress updates and the last duration given.
     */
    private static class RecordingComponent implements IControlComponent {
        final View view;
        ControlWrapper wrapper;
        final List<Integer> states = new ArrayList<>();
        final List<Integer> playerStates = new ArrayList<>();
        int progressTicks;
        int lastDuration;

        RecordingComponent(Context context) {
            view = new View(context);
        }

        @Override
        public void attach(ControlWrapper controlWrapper) {
            wrapper = controlWrapper;
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public void onVisibilityChanged(boolean isVisible, Animation anim) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
            states.add(playState);
        }

        @Override
        public void onPlayerStateChanged(int playerState) {
            playerStates.add(playerState);
        }

        @Override
        public void setProgress(int duration, int position) {
            progressTicks++;
            lastDuration = duration;
        }

        @Override
        public void onLockStateChanged(boolean isLocked) {
        }
    }
}
