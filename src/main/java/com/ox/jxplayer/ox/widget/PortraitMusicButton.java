/*
 * Inflates the portrait_music_btn layout into this FrameLayout and exposes two setters that change
 * the picture in the iv_music circle image, either from a URL or from a drawable resource.
 */
package com.ox.jxplayer.ox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ox.jxplayer.R;
import com.ox.widget.CircleImageView;

public class PortraitMusicButton extends FrameLayout {

    private CircleImageView musicView;
    private CircleImageView imageView;

    public PortraitMusicButton(@NonNull Context context) {
        this(context,null);
    }

    public PortraitMusicButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PortraitMusicButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing this with attach set to true makes the inflated views children of the button, so
        // the findViewById lookups below must run after this inflate.
        LayoutInflater.from(context).inflate(R.layout.portrait_music_btn,this,true);
        imageView = findViewById(R.id.imageView);
        musicView = findViewById(R.id.iv_music);
    }

    public void setImage(String url) {
        musicView.setImageUrl(url);
    }

    public void setImageResource(int resourceId) {
        musicView.setImageResource(resourceId);
    }
}
