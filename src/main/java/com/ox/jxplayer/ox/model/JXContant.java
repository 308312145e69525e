/*
 * Shared constants: string constants, each spelled exactly like its own name, plus two int values,
 * SLIDE_RIGHT and SLIDE_LEFT. The class holds only static final fields and no behavior.
 */
package com.ox.jxplayer.ox.model;

/**
 * These are compile-time constants, so code that uses them has the value copied in when it is
 * compiled. Changing a value here reaches those users only after they are recompiled.
 */
public class JXContant {

    /**
     * Each string value equals its constant's name (border holds border), so a literal written out
     * in full and the constant compare equal.
     */
    public static final String border = "border";
    public static final String scrollEnabled = "scrollEnabled";
    public static final String name = "name";
    public static final String radius = "radius";
    public static final String backCode = "backCode";
    public static final String moreCode = "moreCode";
    /**
     * comment, share, like, focus, avatar, music and name have the same values as keys that
     * JXVideoStyles.convertToModel reads. That method uses its own literals, not these constants,
     * so changing a value here does not change what it reads.
     */
    public static final String comment = "comment";
    public static final String share = "share";
    public static final String like = "like";
    public static final String focus = "focus";
    public static final String avatar = "avatar";
    public static final String text = "text";
    public static final String component = "component";
    public static final String x = "x";
    public static final String y = "y";
    /**
     * SLIDE_RIGHT and SLIDE_LEFT are the only non-string constants. Their values, 12 and 13,
     * differ, so the two can be told apart in a comparison or a switch.
     */
    public static final int SLIDE_RIGHT = 12;
    public static final int SLIDE_LEFT = 13;
    public static final String widget = "widget";
    public static final String pic = "pic";
    public static final String rect = "rect";
    public static final String w = "w";
    public static final String h = "h";
    public static final String hidden = "hidden";
    public static final String input = "input";
    public static final String uid = "uid";
    public static final String type = "type";
    /**
     * title has the same value as the key that JXSpeedModel.convertToModels reads with its own
     * literal, so changing one does not change the other.
     */
    public static final String title = "title";
    public static final String fullCode = "fullCode";
    public static final String isLoop = "isLoop";
    public static final String isFocus = "isFocus";
    public static final String isLike = "isLike";
    public static final String isCollect = "isCollect";
    public static final String backHidden = "backHidden";
    public static final String moreHidden = "moreHidden";
    public static final String content = "content";
    public static final String path = "path";
    public static final String musicIcon = "musicIcon";
    public static final String isShowPreview = "isShowPreview";
    public static final String textColor = "textColor";
    public static final String code = "code";
    public static final String vid = "vid";
    public static final String focusCode = "focusCode";
    public static final String progressHidden = "progressHidden";
    public static final String music = "music";
    public static final String commentNum = "commentNum";
    public static final String likeNum = "likeNum";
    public static final String shareNum = "shareNum";
    public static final String backPic = "backPic";
    public static final String userInfo = "userInfo";
    public static final String morePic = "morePic";
    public static final String num = "num";
    public static final String textSize = "textSize";
    public static final String backgroundColor = "backgroundColor";
    public static final String scroll = "scroll";
    public static final String isFullscreen = "isFullscreen";
    public static final String alignment = "alignment";
    public static final String backgroundHolder = "backgroundHolder";
    public static final String fullPic = "fullPic";
    public static final String progressPic = "progressPic";
    public static final String animation = "animation";
    public static final String icon = "icon";
    public static final String pics = "pics";
    public static final String alpha = "alpha";
    public static final String borderColor = "borderColor";
    public static final String action = "action";
    public static final String http = "http";
    public static final String coreType = "coreType";
    /**
     * pic1 is a separate key from pic and pics, and texts from text, so a one-letter slip selects
     * a different value.
     */
    public static final String pic1 = "pic1";
    public static final String texts = "texts";
    public static final String scaleMode = "scaleMode";
}
