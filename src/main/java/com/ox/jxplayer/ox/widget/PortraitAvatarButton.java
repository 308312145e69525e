/*
 * Shows an avatar image with a white one-pixel border, a live indicator that can be shown or
 * hidden, and a caption, all inflated from a layout. The image and the caption are separate click
 * targets. Each forwards its own integer code, set beforehand through the code setters, to the
 * optional OnAvatarListener.
 */
package com.ox.jxplayer.ox.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ox.jxplayer.R;
import com.ox.widget.CircleImageView;

public class PortraitAvatarButton extends FrameLayout{
    private CircleImageView imageView,liveView;
    private TextView textView;
    private OnAvatarListener listener;
    /**
     * Values passed back on click; both stay 0 until they are set.
     */
    private int textCode,imageCode;
    public PortraitAvatarButton(Context context) {
        this(context,null);
    }

    public PortraitAvatarButton(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    public PortraitAvatarButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        LayoutInflater.from(context).inflate(R.layout.portrait_avatar_btn,this,true);
        imageView = findViewById(R.id.imageView);
        liveView = findViewById(R.id.iv_live);

        textView = findViewById(R.id.textView);
        // A click is dropped when no listener is registered; the same holds for the caption below.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.imageClick(imageCode);
                }
            }
        });
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.textClick(textCode);
                }
            }
        });
        // The border is applied once at construction and every avatar gets it.
        this.imageView.setBorderWidth(1);
        this.imageView.setBorderColor(Color.WHITE);
    }
    public void setImage(String url){
        imageView.setImageUrl(url);
    }
    public void setText(String text){
        textView.setText(text);
    }
    public void setTextSize(float textSize){
        textView.setTextSize(textSize);
    }

    /**
     * true hides the caption and false shows it; GONE also gives up the caption's layout space.
     */
    public void showFocusView(boolean isFocus) {
        if (isFocus) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
        }
    }

    /**
     * true shows the live indicator and false removes it with GONE.
     */
    public void showLiveView(boolean hasLive) {
        if (hasLive) {
            liveView.setVisibility(VISIBLE);
        } else {
            liveView.setVisibility(GONE);
        }
    }

    public void setTextCode(int code){ textCode = code; }
    public void setImageCode(int code){
        imageCode = code;
    }
    public void setOnAvatarListener(OnAvatarListener onAvatarListener){
        listener = onAvatarListener;
    }

    /**
     * imageClick receives imageCode and textClick receives textCode, whatever those were set to at
     * the time of the click.
     */
    public static interface OnAvatarListener{
        public void imageClick(int code);
        public void textClick(int code);
    }
}
