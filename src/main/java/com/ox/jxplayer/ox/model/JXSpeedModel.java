/*
 * Holds one playback-speed option, made of a display title and a float rate. It builds lists of
 * options from a JSONArray, and falls back to six fixed options when the array is null or empty.
 */
package com.ox.jxplayer.ox.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JXSpeedModel implements Serializable {
    /**
     * 标题
     */
    private String title;
    /**
     * 播放速度
     */
    private float speed;

    /**
     * Each array element becomes one model, in array order. A missing title reads as the empty
     * string and a missing speed as 1, so an element with title 3x and speed 3 gives title 3x and
     * speed 3.0f.
     */
    public static List<JXSpeedModel> convertToModels(JSONArray components) {
        List<JXSpeedModel> models = new ArrayList<>();
        if (components!=null && components.length()>0) {
            for (int j = 0; j < components.length(); j++) {
                JSONObject component = components.optJSONObject(j);
                JXSpeedModel speedModel = new JXSpeedModel();
                speedModel.title = component.optString("title", "");
                // optDouble returns a double, which is narrowed here to float.
                speedModel.speed = (float)component.optDouble("speed", 1);
                models.add(speedModel);
            }
        } else {
            // The defaults run from fastest to slowest, 2x down to 0.5x, so index 3 holds the
            // normal 1x rate.
            for (int j = 0; j < 6; j++) {
                JXSpeedModel speedModel = new JXSpeedModel();
                if (j==0){
                    speedModel.title = "2x";
                    speedModel.speed = 2;
                } else if (j==1){
                    speedModel.title = "1.5x";
                    speedModel.speed = 1.5f;
                } else if (j==2){
                    speedModel.title = "1.25x";
                    speedModel.speed = 1.25f;
                } else if (j==3){
                    speedModel.title = "1x";
                    speedModel.speed = 1;
                } else if (j==4){
                    speedModel.title = "0.75x";
                    speedModel.speed = 0.75f;
                } else if (j==5){
                    speedModel.title = "0.5x";
                    speedModel.speed = 0.5f;
                }
                models.add(speedModel);
            }
        }
        return models;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
