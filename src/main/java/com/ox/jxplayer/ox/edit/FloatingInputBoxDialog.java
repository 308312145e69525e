/*
 * Shows a bottom-anchored, full-width dialog for text input, built either from a caller-supplied
 * view or from the built-in input layout filled with a DefaultUiConfig and an initial message. The
 * static openInputBox and openDefaultInputBox entry points each build a new instance and call
 * show. show creates the Dialog, sets its content and window layout, displays it, then attaches
 * the cancel handler. In the default mode the send button dismisses the dialog and passes the
 * typed text to the DefaultEditorCallback, and cancelling by back press or an outside touch calls
 * its onCancel.
 */
package com.ox.jxplayer.ox.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ox.jxplayer.R;
import com.ox.jxplayer.ox.edit.callback.DefaultEditorCallback;

public class FloatingInputBoxDialog {
    private final Context mContext;
    /**
     * True only for the constructor taking a DefaultUiConfig; show uses it to choose between the
     * built-in layout and mView.
     */
    private final boolean isDefault;
    private Dialog mDialog;
    private View mView;
    private DefaultUiConfig defaultUiConfig;
    private String editMsg;
    private DefaultEditorCallback defaultEditorCallback;

    FloatingInputBoxDialog(Context context, View view) {
        this.mContext = context;
        this.isDefault = false;
        this.mView = view;
    }

    FloatingInputBoxDialog(Context context, DefaultUiConfig defaultUiConfig, String editMsg, DefaultEditorCallback defaultEditorCallback) {
        this.mContext = context;
        this.isDefault = true;
        this.defaultUiConfig = defaultUiConfig;
        this.editMsg = editMsg;
        this.defaultEditorCallback = defaultEditorCallback;
    }

    private void show() {
        mDialog = new Dialog(mContext, R.style.DialogStyle);
        log(isDefault);
        if (isDefault) {
            mDialog.setContentView(R.layout.landscape_tm_input_box);
            final EditText editText = mDialog.findViewById(R.id.et_write);
            editText.setHint(defaultUiConfig.getHint());
            editText.setText(editMsg);
            TextView tv_send = mDialog.findViewById(R.id.tv_send);
            tv_send.setText(defaultUiConfig.getRightText());
            tv_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing does not run the OnCancelListener, so a send reports only
                    // onSubmit, never onCancel.
                    mDialog.dismiss();
                    if (defaultEditorCallback != null) {
                        defaultEditorCallback.onSubmit(editText.getText().toString());
                    }
                }
            });
        } else if (mView != null) {
            mDialog.setContentView(mView);
        }
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Bottom gravity, match-parent width and zero decor padding together make the dialog span
        // the full width along the bottom edge.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(layoutParams);
        mDialog.show();

        // Cancel covers the back press and outside touches enabled above. In the custom-view mode
        // defaultEditorCallback is null, so nothing is called.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (defaultEditorCallback != null) {
                    defaultEditorCallback.onCancel();
                }
            }
        });

    }

    private void log(Object data) {
        Log.v("弹窗", data.toString());
    }

    /**
     * Hides the soft keyboard for the activity's decor view window; any exception thrown on the
     * way is swallowed.
     */
    void HideSoftKeyBoardDialog(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    public static void openInputBox(Context context, View view) {
        new FloatingInputBoxDialog(context, view).show();
    }

    /**
     * The shorter overloads fill in a default config and an empty message where not given, then
     * all funnel into the four-argument form.
     */
    public static void openDefaultInputBox(Context context, DefaultEditorCallback defaultEditorCallback) {
        openDefaultInputBox(context, new DefaultUiConfig(), "", defaultEditorCallback);
    }

    public static void openDefaultInputBox(Context context, String msg, DefaultEditorCallback defaultEditorCallback) {
        openDefaultInputBox(context, new DefaultUiConfig(), msg, defaultEditorCallback);
    }

    public static void openDefaultInputBox(Context context, DefaultUiConfig defaultUiConfig, DefaultEditorCallback defaultEditorCallback) {
        openDefaultInputBox(context, defaultUiConfig, "", defaultEditorCallback);
    }

    /**
     * A null config is replaced by one holding all defaults; msg goes straight into the EditText
     * as its starting text.
     */
    public static void openDefaultInputBox(Context context, DefaultUiConfig defaultUiConfig, String msg, DefaultEditorCallback defaultEditorCallback) {
        if (defaultUiConfig == null) {
            defaultUiConfig = new DefaultUiConfig();
        }
        new FloatingInputBoxDialog(context, defaultUiConfig, msg, defaultEditorCallback).show();
    }
}
