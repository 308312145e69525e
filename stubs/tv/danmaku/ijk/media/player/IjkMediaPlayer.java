/* Stand-in for ijkplayer (not served by any registry): only what the plug-in's Ijk player uses.
 * It hands the playing on to ExoPlayer. Of the options, the player's "enable-accurate-seek" and
 * "soundtouch" take effect (exact or key-frame seeks; a speed change keeps or shifts the pitch);
 * ExoPlayer always decodes with MediaCodec, so "mediacodec" and the rest are only kept. */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.HashMap;
import java.util.Map;

/** A media player on ExoPlayer. Call it from the thread that created it, which has a Looper. */
public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final ExoPlayer player;
    private final Map<String, Object> options = new HashMap<>();
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private boolean prepared;
    private boolean buffering;

    public IjkMediaPlayer(Context context) {
        player = new ExoPlayer.Builder(context).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY && !prepared) {
                    prepared = true;
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(IjkMediaPlayer.this);
                    }
                } else if (state == Player.STATE_READY && buffering) {
                    buffering = false;
                    info(MEDIA_INFO_BUFFERING_END);
                } else if (state == Player.STATE_BUFFERING && prepared) {
                    buffering = true;
                    info(MEDIA_INFO_BUFFERING_START);
                } else if (state == Player.STATE_ENDED && onCompletionListener != null) {
                    onCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                if (onErrorListener != null) {
                    // The what argument is ExoPlayer's PlaybackException error code and extra is
                    // always 0, unlike ijkplayer, which reports its own MEDIA_ERROR codes with a
                    // detail code in extra.
                    onErrorListener.onError(IjkMediaPlayer.this, error.errorCode, 0);
                }
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, videoSize.width, videoSize.height);
                }
            }
        });
    }

    private void info(int what) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, what, 0);
        }
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setDataSource(String path) {
        player.setMediaItem(MediaItem.fromUri(Uri.parse(path)));
    }

    public void prepareAsync() {
        prepared = false;
        player.setSeekParameters(playerOption("enable-accurate-seek") == 0 ? SeekParameters.CLOSEST_SYNC : SeekParameters.EXACT);
        player.prepare();
    }

    private long playerOption(String name) {
        Object value = options.get(OPT_CATEGORY_PLAYER + ":" + name);
        return value instanceof Long ? (Long) value : value == null ? 0 : Long.parseLong(value.toString());
    }

    public void start() {
        player.play();
    }

    public void pause() {
        player.pause();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void seekTo(long msec) {
        player.seekTo(msec);
    }

    public void release() {
        player.release();
    }

    public long getDuration() {
        long duration = player.getDuration();
        return duration == C.TIME_UNSET ? 0 : duration;
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getBufferedPercentage() {
        return player.getBufferedPercentage();
    }

    public void setVolume(float left, float right) {
        // ExoPlayer has a single volume, so the two channel volumes are averaged, for example left
        // 1.0 and right 0.0 give 0.5 on both channels, unlike ijkplayer, which sets each channel's
        // volume on its own.
        player.setVolume((left + right) / 2);
    }

    public void setSpeed(float speed) {
        // Without soundtouch the tempo change shifts the pitch with it.
        player.setPlaybackParameters(new PlaybackParameters(speed, playerOption("soundtouch") == 0 ? speed : 1f));
    }

    public float getSpeed() {
        return player.getPlaybackParameters().speed;
    }

    public void setLooping(boolean looping) {
        player.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
    }

    public void setSurface(Surface surface) {
        player.setVideoSurface(surface);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }
}
