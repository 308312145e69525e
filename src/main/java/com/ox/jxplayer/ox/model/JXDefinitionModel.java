package com.ox.jxplayer.ox.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JXDefinitionModel {
    /**
     * 标题
     */
    private String title;
    /**
     * 清晰度类型, handed back to JS as given
     */
    private int type;

    /**
     * Builds the definition options. A null or empty array gives three presets, 标清, 高清 and
     * 超清 with types 0, 1 and 2. A non-empty array is used as given.
     */
    public static List<JXDefinitionModel> convertToModels(JSONArray list) {
        List<JXDefinitionModel> models = new ArrayList<>();
        if (list != null && list.length() > 0) {
            for (int j = 0; j < list.length(); j++) {
                JSONObject item = list.optJSONObject(j);
                JXDefinitionModel model = new JXDefinitionModel();
                model.title = item.optString("title", "");
                model.type = item.optInt("type", 0);
                models.add(model);
            }
        } else {
            String[] titles = {"标清", "高清", "超清"};
            for (int j = 0; j < titles.length; j++) {
                JXDefinitionModel model = new JXDefinitionModel();
                model.title = titles[j];
                model.type = j;
                models.add(model);
            }
        }
        return models;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
