/*
 * Pairs an image loaded from a URL with a text label, both inflated from a layout, and exposes
 * setters for the image source, the image size, the label text and the label size.
 */
package com.ox.jxplayer.ox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ox.jxplayer.R;
import com.ox.widget.SmartImageView;

public class PortraitBackButton extends FrameLayout{
    private SmartImageView imageView;
    private TextView textView;
    public PortraitBackButton(Context context) {
        this(context,null);
    }

    public PortraitBackButton(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    public PortraitBackButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        LayoutInflater.from(context).inflate(R.layout.portrait_back_btn,this,true);
        imageView = findViewById(R.id.imageView);
        textView = findViewById(R.id.textView);
    }
    public void setImage(String url){
        imageView.setImageUrl(url);
    }
    /**
     * Makes the image a square of wh pixels. The cast requires the image's parent in the inflated
     * layout to be a RelativeLayout, otherwise it throws ClassCastException; setLayoutParams is
     * what triggers the new layout pass.
     */
    public void setImageParam(int wh){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.width = wh;
        params.height = wh;
        imageView.setLayoutParams(params);
    }
    public void setText(String text){
        textView.setText(text);
    }
    public void setTextSize(float textSize){
        textView.setTextSize(textSize);
    }
}
