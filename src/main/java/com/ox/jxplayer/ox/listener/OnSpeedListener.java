/*
 * Click callback that passes a JXSpeedModel, such as one built by convertToModels, and its
 * position.
 */
package com.ox.jxplayer.ox.listener;

import com.ox.jxplayer.ox.model.JXSpeedModel;

public interface OnSpeedListener {
    void onClick(JXSpeedModel speedModel, int position);
}
