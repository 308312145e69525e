/*
 * Pairs a SmartImageView, loaded from a URL, with a text label; both come from the inflated
 * landscape_item_btn layout. The setters forward to those two views, with the text size given in
 * sp.
 */
package com.ox.jxplayer.ox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ox.jxplayer.R;
import com.ox.widget.SmartImageView;

public class LandscapeItemButton extends FrameLayout {
    private TextView textView;
    private SmartImageView imageView;

    public LandscapeItemButton(Context context) {
        this(context, null);
    }

    public LandscapeItemButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LandscapeItemButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.landscape_item_btn, this, true);
        imageView = this.findViewById(R.id.imageView);
        textView = this.findViewById(R.id.textView);
    }

    public void setImage(String url) {

        imageView.setImageUrl(url);
    }

    public void setText(String text) {

        textView.setText(text);
    }

    public void setTextSize(float textSize) {

        textView.setTextSize(textSize);
    }
}
