/*
 * Click callback that passes a JXDefinitionModel and its int position.
 */
package com.ox.jxplayer.ox.listener;

import com.ox.jxplayer.ox.model.JXDefinitionModel;

public interface OnDefinitionListener {
    void onClick(JXDefinitionModel definitionModel, int position);
}
