package com.ox.jxplayer.ox.model;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One item of the feed, read from an object of the JSON array under "list". The object is kept as
 * it was sent, so the dictionary handed back to JS carries every key the item had.
 */
public class JXVideoModel {

    /**
     * Width and height at or above this mean the size is unknown.
     */
    private static final int UNKNOWN_SIZE = 10000;

    private JSONObject item;
    private String url;
    private String thumb;
    private int width;
    private int height;
    private String avatar;
    private boolean focus;
    private boolean live;
    private boolean like;
    private String likeNum;
    private boolean collect;
    private String collectNum;
    private String commentNum;
    private String shareNum;
    private String musicCover;
    private String title;
    private String desc;
    private JSONArray portraitStyles;
    private JSONArray landscapeStyles;

    public static List<JXVideoModel> convertToModels(JSONObject data) {
        return convertToModels(data, null, false);
    }

    /**
     * Never null: no data or no "list" gives an empty list. The context and the blur flag change
     * no field.
     */
    public static List<JXVideoModel> convertToModels(JSONObject data, Context context, boolean openBlur) {
        List<JXVideoModel> models = new ArrayList<>();
        JSONArray list = data == null ? null : data.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    models.add(convertToModel(item, context, openBlur));
                }
            }
        }
        return models;
    }

    public static JXVideoModel convertToModel(JSONObject data, Context context, boolean openBlur) {
        if (data == null) {
            data = new JSONObject();
        }
        JXVideoModel model = new JXVideoModel();
        model.item = data;
        model.url = data.optString("url", "");
        model.thumb = data.optString("thumb", "");
        model.width = data.optInt("width", UNKNOWN_SIZE);
        model.height = data.optInt("height", UNKNOWN_SIZE);
        model.avatar = data.optString("avatar", "");
        model.focus = data.optBoolean("isFocus", false);
        model.live = data.optBoolean("isLive", false);
        model.like = data.optBoolean("isLike", false);
        model.likeNum = data.optString("likeNum", "");
        model.collect = data.optBoolean("isCollect", false);
        model.collectNum = data.optString("collectNum", "");
        model.commentNum = data.optString("commentNum", "");
        model.shareNum = data.optString("shareNum", "");
        model.musicCover = data.optString("musicCover", data.optString("musicIcon", ""));
        model.title = data.optString("title", "");
        model.desc = data.optString("desc", "");
        model.portraitStyles = data.optJSONArray("portraitStyles");
        model.landscapeStyles = data.optJSONArray("landscapeStyles");
        return model;
    }

    /**
     * A new object on every call, so callers may add their own keys: every key of the item as it
     * was sent, then the model's values under the keys they were read from. Null gives {}.
     */
    public static JSONObject convertToDic(JXVideoModel model) {
        JSONObject dic = new JSONObject();
        if (model == null) {
            return dic;
        }
        try {
            Iterator<String> keys = model.item.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                dic.put(key, model.item.opt(key));
            }
            dic.put("url", model.url);
            dic.put("thumb", model.thumb);
            dic.put("width", model.width);
            dic.put("height", model.height);
            dic.put("avatar", model.avatar);
            dic.put("isFocus", model.focus);
            dic.put("isLive", model.live);
            dic.put("isLike", model.like);
            dic.put("likeNum", model.likeNum);
            dic.put("isCollect", model.collect);
            dic.put("collectNum", model.collectNum);
            dic.put("commentNum", model.commentNum);
            dic.put("shareNum", model.shareNum);
            dic.put("musicCover", model.musicCover);
            dic.put("title", model.title);
            dic.put("desc", model.desc);
            dic.putOpt("portraitStyles", model.portraitStyles);
            dic.putOpt("landscapeStyles", model.landscapeStyles);
        } catch (JSONException e) {
            // Keys and values come from a parsed JSONObject, which holds no null key or NaN.
            throw new IllegalStateException(e);
        }
        return dic;
    }

    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumb;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isFocus() {
        return focus;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isLike() {
        return like;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public boolean isCollect() {
        return collect;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getShareNum() {
        return shareNum;
    }

    public String getMusicCover() {
        return musicCover;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public JSONArray getPortraitStyles() {
        return portraitStyles;
    }

    public JSONArray getLandscapeStyles() {
        return landscapeStyles;
    }
}
