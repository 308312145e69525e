/*
 * Supplies VideoView with a new IjkPlayer on each createPlayer call; create() returns a fresh
 * factory for the player config.
 */
package com.ox.jxplayer.core.ijk;

import android.content.Context;

import com.ox.jxplayer.core.AbstractPlayer;
import com.ox.jxplayer.core.PlayerFactory;

public class IjkPlayerFactory extends PlayerFactory {

    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }

    @Override
    public AbstractPlayer createPlayer(Context context) {
        return new IjkPlayer(context);
    }
}
