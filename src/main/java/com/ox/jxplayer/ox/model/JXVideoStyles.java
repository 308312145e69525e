/*
 * Holds the style settings for the player's on-screen controls, one JSONObject per control, and
 * carries them through Java serialization. convertToModel copies each named child of a style
 * object into its field through the setters. The setters turn a missing entry into an empty
 * JSONObject, so an instance built that way never returns null from its getters. JSONObject does
 * not implement Serializable, so writeObject and readObject replace default serialization: they
 * walk every declared JSONObject field by reflection, write all of them as one JSON string, and
 * read them back by field name.
 */
package com.ox.jxplayer.ox.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All 27 fields are JSONObject, and the reflective serialization below picks up only fields of
 * that type. A field of any other type added here would be neither written nor restored.
 */
public class JXVideoStyles
        implements Serializable {

    /**
     * 后退按钮 控件
     */
    private JSONObject back;
    /**
     * 搜索按钮 控件
     */
    private JSONObject search;
    /**
     * 录制按钮 控件
     */
    private JSONObject record;
    /**
     * 用户头像 控件
     */
    private JSONObject avatar;
    /**
     * 关注按钮 控件
     */
    private JSONObject focus;
    /**
     * 喜欢按钮 控件
     */
    private JSONObject like;
    /**
     * 评论按钮 控件
     */
    private JSONObject comment;
    /**
     * 收藏按钮 控件
     */
    private JSONObject collect;
    /**
     * 分享按钮 控件
     */
    private JSONObject share;
    /**
     * 更多按钮 控件
     */
    private JSONObject more;
    /**
     * 音乐控件
     */
    private JSONObject music;
    /**
     * 全屏观看模式控件
     */
    private JSONObject fullLook;
    /**
     * 弹幕显隐控件
     */
    private JSONObject danmaku;
    /**
     * 用户名 控件
     */
    private JSONObject name;
    /**
     * 视频描述 控件
     */
    private JSONObject desc;
    /**
     * 进度条显隐控件
     */
    private JSONObject progress;
    /**
     * 播放速度控件
     */
    private JSONObject speed;
    /**
     * 视频清晰度控件
     */
    private JSONObject definition;
    /**
     * 选集控件
     */
    private JSONObject selections;
    /**
     * 视频截图控件
     */
    private JSONObject snapshot;
    /**
     * 是否静音控件
     */
    private JSONObject sound;
    /**
     * 是否锁屏控件
     */
    private JSONObject lock;
    /**
     * 是否调节亮度控件
     */
    private JSONObject bright;
    /**
     * 是否双击空白视频模型点赞控件
     */
    private JSONObject doubleLike;
    /**
     * 是否点击空白视频模型播放暂停控件
     */
    private JSONObject playPause;
    /**
     * 竖屏顶部控件
     */
    private JSONObject portraitTop;
    /**
     * 竖屏底部控件
     */
    private JSONObject portraitBottom;


    /**
     * Accepts null and treats it as an empty style object, so every key is absent and every field
     * ends up as an empty JSONObject.
     */
    public static JXVideoStyles convertToModel(JSONObject style) {
        if (style ==null) {
            style = new JSONObject();
        }
        JXVideoStyles styles = new JXVideoStyles();
        // Each key is spelled the same as its field, so the JSON read here has the same shape as
        // the text writeObject produces. optJSONObject yields null for a missing key or for a
        // value that is not an object, and the setter then stores an empty JSONObject instead.
        styles.setBack(style.optJSONObject("back"));
        styles.setSearch(style.optJSONObject("search"));
        styles.setRecord(style.optJSONObject("record"));
        styles.setAvatar(style.optJSONObject("avatar"));
        styles.setFocus(style.optJSONObject("focus"));
        styles.setLike(style.optJSONObject("like"));
        styles.setComment(style.optJSONObject("comment"));
        styles.setCollect(style.optJSONObject("collect"));
        styles.setShare(style.optJSONObject("share"));
        styles.setMore(style.optJSONObject("more"));
        styles.setMusic(style.optJSONObject("music"));
        styles.setFullLook(style.optJSONObject("fullLook"));
        styles.setDanmaku(style.optJSONObject("danmaku"));
        styles.setName(style.optJSONObject("name"));
        styles.setDesc(style.optJSONObject("desc"));
        styles.setProgress(style.optJSONObject("progress"));
        // Here speed is the JSONObject style of a control, unlike the float rate held by
        // JXSpeedModel.
        styles.setSpeed(style.optJSONObject("speed"));
        styles.setDefinition(style.optJSONObject("definition"));
        styles.setSelections(style.optJSONObject("selections"));
        styles.setSnapshot(style.optJSONObject("snapshot"));
        styles.setSound(style.optJSONObject("sound"));
        styles.setLock(style.optJSONObject("lock"));
        styles.setBright(style.optJSONObject("bright"));
        styles.setDoubleLike(style.optJSONObject("doubleLike"));
        styles.setPlayPause(style.optJSONObject("playPause"));
        styles.setPortraitTop(style.optJSONObject("portraitTop"));
        styles.setPortraitBottom(style.optJSONObject("portraitBottom"));
        // The instance keeps the child objects of style themselves, not copies, so later edits to
        // those children show through the getters.
        return styles;
    }

    /**
     * Getters hand out the stored JSONObject itself, so a caller that edits it changes this style
     * in place. A field is null only if its setter was never called, as on an instance made with
     * new instead of convertToModel.
     */
    public JSONObject getBack() {
        return back;
    }

    /**
     * Every setter follows this pattern: null becomes a fresh empty JSONObject, and any other
     * value is stored as given.
     */
    public void setBack(JSONObject back) {
        this.back = back == null ? new JSONObject() : back;
    }

    public JSONObject getSearch() {
        return search;
    }

    public void setSearch(JSONObject search) {
        this.search = search == null ? new JSONObject() : search;
    }

    public JSONObject getRecord() {
        return record;
    }

    public void setRecord(JSONObject record) {
        this.record = record == null ? new JSONObject() : record;
    }

    public JSONObject getAvatar() {
        return avatar;
    }

    public void setAvatar(JSONObject avatar) {
        this.avatar = avatar == null ? new JSONObject() : avatar;
    }

    public JSONObject getFocus() {
        return focus;
    }

    public void setFocus(JSONObject focus) {
        this.focus = focus == null ? new JSONObject() : focus;
    }

    public JSONObject getLike() {
        return like;
    }

    public void setLike(JSONObject like) {
        this.like = like == null ? new JSONObject() : like;
    }

    public JSONObject getComment() {
        return comment;
    }

    public void setComment(JSONObject comment) {
        this.comment = comment == null ? new JSONObject() : comment;
    }

    public JSONObject getCollect() {
        return collect;
    }

    public void setCollect(JSONObject collect) {
        this.collect = collect == null ? new JSONObject() : collect;
    }

    public JSONObject getShare() {
        return share;
    }

    public void setShare(JSONObject share) {
        this.share = share == null ? new JSONObject() : share;
    }

    public JSONObject getMore() {
        return more;
    }

    public void setMore(JSONObject more) {
        this.more = more == null ? new JSONObject() : more;
    }

    public JSONObject getMusic() {
        return music;
    }

    public void setMusic(JSONObject music) {
        this.music = music == null ? new JSONObject() : music;
    }

    public JSONObject getFullLook() {
        return fullLook;
    }

    public void setFullLook(JSONObject fullLook) {
        this.fullLook = fullLook == null ? new JSONObject() : fullLook;
    }

    public JSONObject getDanmaku() {
        return danmaku;
    }

    public void setDanmaku(JSONObject danmaku) {
        this.danmaku = danmaku == null ? new JSONObject() : danmaku;
    }

    public JSONObject getName() {
        return name;
    }

    public void setName(JSONObject name) {
        this.name = name == null ? new JSONObject() : name;
    }

    public JSONObject getDesc() {
        return desc;
    }

    public void setDesc(JSONObject desc) {
        this.desc = desc == null ? new JSONObject() : desc;
    }

    public JSONObject getProgress() {
        return progress;
    }

    public void setProgress(JSONObject progress) {
        this.progress = progress == null ? new JSONObject() : progress;
    }

    public JSONObject getSpeed() {
        return speed;
    }

    public void setSpeed(JSONObject speed) {
        this.speed = speed == null ? new JSONObject() : speed;
    }

    public JSONObject getDefinition() {
        return definition;
    }

    public void setDefinition(JSONObject definition) {
        this.definition = definition == null ? new JSONObject() : definition;
    }

    public JSONObject getSelections() {
        return selections;
    }

    public void setSelections(JSONObject selections) {
        this.selections = selections == null ? new JSONObject() : selections;
    }

    public JSONObject getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(JSONObject snapshot) {
        this.snapshot = snapshot == null ? new JSONObject() : snapshot;
    }

    public JSONObject getSound() {
        return sound;
    }

    public void setSound(JSONObject sound) {
        this.sound = sound == null ? new JSONObject() : sound;
    }

    public JSONObject getLock() {
        return lock;
    }

    public void setLock(JSONObject lock) {
        this.lock = lock == null ? new JSONObject() : lock;
    }

    public JSONObject getBright() {
        return bright;
    }

    public void setBright(JSONObject bright) {
        this.bright = bright == null ? new JSONObject() : bright;
    }

    public JSONObject getDoubleLike() {
        return doubleLike;
    }

    public void setDoubleLike(JSONObject doubleLike) {
        this.doubleLike = doubleLike == null ? new JSONObject() : doubleLike;
    }

    public JSONObject getPlayPause() {
        return playPause;
    }

    public void setPlayPause(JSONObject playPause) {
        this.playPause = playPause == null ? new JSONObject() : playPause;
    }

    public JSONObject getPortraitTop() {
        return portraitTop;
    }

    public void setPortraitTop(JSONObject portraitTop) {
        this.portraitTop = portraitTop == null ? new JSONObject() : portraitTop;
    }

    public JSONObject getPortraitBottom() {
        return portraitBottom;
    }

    public void setPortraitBottom(JSONObject portraitBottom) {
        this.portraitBottom = portraitBottom == null ? new JSONObject() : portraitBottom;
    }

    /**
     * JSONObject is not serializable, so the styles travel as one JSON text, each under its field's
     * name.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Gathers the fields into one object keyed by field name, so the back field is stored
        // under the key back.
        JSONObject all = new JSONObject();
        try {
            // The order of getDeclaredFields is not specified, which does not matter because
            // reading looks each field up by name. Reflective access to these private fields works
            // because the calling code is in the same class.
            for (Field field : JXVideoStyles.class.getDeclaredFields()) {
                // org.json's put with a null value removes the key instead of storing it, so a
                // field that is null here is left out of the written text.
                if (field.getType() == JSONObject.class) all.put(field.getName(), field.get(this));
            }
        } catch (IllegalAccessException | JSONException e) {
            // Reflection and JSON failures are wrapped in IOException to fit the throws clause,
            // and the original error is kept as the cause.
            throw new IOException(e);
        }
        // The whole style set travels as a single serializable String, so the stream holds one
        // string object for this instance.
        out.writeObject(all.toString());
    }

    /**
     * Mirrors writeObject: it must read exactly the one String written there, so any change to the
     * written form has to be made here too.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // The cast relies on writeObject having written a String. Text that does not parse as
            // JSON raises JSONException, which is wrapped below as IOException.
            JSONObject all = new JSONObject((String) in.readObject());
            for (Field field : JXVideoStyles.class.getDeclaredFields()) {
                // Unlike the setters, this assigns optJSONObject's result directly. A key absent
                // from the text, as for a field that was null when written, leaves the field null
                // instead of empty, while an empty JSONObject comes back as an empty JSONObject.
                if (field.getType() == JSONObject.class) field.set(this, all.optJSONObject(field.getName()));
            }
        } catch (IllegalAccessException | JSONException e) {
            throw new IOException(e);
        }
    }
}
