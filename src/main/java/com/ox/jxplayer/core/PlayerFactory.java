package com.ox.jxplayer.core;

import android.content.Context;

/**
 * Makes the engine a VideoView plays with; VideoViewConfig carries one.
 */
public abstract class PlayerFactory {
    public abstract AbstractPlayer createPlayer(Context context);
}
