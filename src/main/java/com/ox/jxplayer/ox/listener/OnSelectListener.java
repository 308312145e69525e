/*
 * Click callback that passes the whole JXVideoModel list, the clicked item and its position.
 */
package com.ox.jxplayer.ox.listener;

import com.ox.jxplayer.ox.model.JXVideoModel;

import java.util.List;

public interface OnSelectListener {
    void onClick(List<JXVideoModel> selections, JXVideoModel selection, int position);
}
