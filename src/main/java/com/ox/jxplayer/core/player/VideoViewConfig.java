package com.ox.jxplayer.core.player;

import com.ox.jxplayer.core.ExoMediaPlayerFactory;
import com.ox.jxplayer.core.PlayerFactory;

/**
 * What the next VideoView is built with: its player factory.
 */
public class VideoViewConfig {

    private final PlayerFactory mPlayerFactory;

    private VideoViewConfig(Builder builder) {
        mPlayerFactory = builder.mPlayerFactory;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    PlayerFactory getPlayerFactory() {
        return mPlayerFactory;
    }

    public static class Builder {
        private PlayerFactory mPlayerFactory = ExoMediaPlayerFactory.create();

        public Builder setPlayerFactory(PlayerFactory playerFactory) {
            mPlayerFactory = playerFactory;
            return this;
        }

        /**
         * The player never turns the screen by the sensor, so there is nothing to switch.
         */
        public Builder setEnableOrientation(boolean enableOrientation) {
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(this);
        }
    }
}
