/*
 * Holds the text for the default input box: left and right button labels, a title and a hint. The
 * four-argument constructor keeps a field's default whenever its argument is null.
 */
package com.ox.jxplayer.ox.edit;

public class DefaultUiConfig {
    private String leftText = "取消";
    private String rightText = "发送";
    private String title = "";
    private String hint = "";

    /**
     * Keeps all four defaults; FloatingInputBoxDialog uses it when no config is given.
     */
    DefaultUiConfig() {
    }

    public DefaultUiConfig(String left, String title, String right, String hint) {
        if (left != null) this.leftText = left;
        if (title != null) this.title = title;
        if (right != null) this.rightText = right;
        if (hint != null) this.hint = hint;
    }

    String getLeftText() {
        return leftText;
    }

    String getTitle() {
        return title;
    }

    String getRightText() {
        return rightText;
    }

    String getHint() {
        return hint;
    }
}
