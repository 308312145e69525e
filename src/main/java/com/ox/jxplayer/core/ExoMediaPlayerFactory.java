/*
 * Hands a VideoView a new ExoMediaPlayer on each createPlayer call; create() only returns a new
 * factory.
 */
package com.ox.jxplayer.core;

import android.content.Context;

public class ExoMediaPlayerFactory extends PlayerFactory {

    public static ExoMediaPlayerFactory create() {
        return new ExoMediaPlayerFactory();
    }

    @Override
    public AbstractPlayer createPlayer(Context context) {
        return new ExoMediaPlayer(context);
    }
}
