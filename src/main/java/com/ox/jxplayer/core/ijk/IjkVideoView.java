package com.ox.jxplayer.core.ijk;

import android.content.Context;

import com.ox.jxplayer.core.player.VideoView;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The Ijk core's view: the decoder, tempo and seek switches and every added option reach the
 * engine before it prepares.
 */
public class IjkVideoView extends VideoView {

    public IjkVideoView(Context context) {
        super(context);
    }

    @Override
    protected void setOptions() {
        if (mMediaPlayer instanceof IjkPlayer) {
            IjkPlayer player = (IjkPlayer) mMediaPlayer;
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", mEnableMediaCodec ? 1L : 0L);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", mEnableSoundtouch ? 1L : 0L);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", mEnableAccurateSeek ? 1L : 0L);
            for (Option option : mOptions) {
                player.setOption(option.category, option.name, option.value);
            }
        }
    }
}
