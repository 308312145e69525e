/*
 * Click callback that passes a single JSONObject as its only argument.
 */
package com.ox.jxplayer.ox.listener;

import org.json.JSONObject;

public interface OnActionListener {
    void onClick(JSONObject jsonObject);
}
