/*
 * Callback that receives the JSON value of a player click action.
 */
package com.ox.jxplayer;

import org.json.JSONObject;

public interface OnSuccessListener {
  void onSuccess(JSONObject value);
}
