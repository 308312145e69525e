/*
 * Inflates an image-plus-label item whose image can come from a URL or a local resource, and whose
 * label text and size can be set.
 */
package com.ox.jxplayer.ox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ox.jxplayer.R;
import com.ox.widget.SmartImageView;

public class PortraitItemButton extends FrameLayout{
    private SmartImageView imageView;
    private TextView textView;
    public PortraitItemButton(Context context) {
        this(context,null);
    }

    public PortraitItemButton(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    public PortraitItemButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        LayoutInflater.from(context).inflate(R.layout.portrait_item_btn,this,true);
        imageView = findViewById(R.id.imageView);
        textView = findViewById(R.id.textView);
    }
    public void setImage(String url){
        imageView.setImageUrl(url);
    }
    /**
     * Sets a local drawable resource directly and skips URL loading.
     */
    public void setImageResource(int id){
        imageView.setImageResource(id);
    }
    public void setText(String text){
        textView.setText(text);
    }
    public void setTextSize(float textSize){
        textView.setTextSize(textSize);
    }
}
