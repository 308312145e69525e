/*
 * Pair of callbacks for an edit: onSubmit receives the entered text, and onCancel carries nothing.
 */
package com.ox.jxplayer.ox.edit.callback;

public interface DefaultEditorCallback {
    void onSubmit(String content);
    void onCancel();
}
