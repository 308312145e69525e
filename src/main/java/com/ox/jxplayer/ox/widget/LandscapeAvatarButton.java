/*
 * Shows an avatar with a white border, a live badge, a title and a focus label, and reports taps
 * to an OnAvatarListener with integer codes that the owner supplies. A tap on the avatar or the
 * live badge calls imageClick with imageCode. A tap on the title calls textClick with imageCode,
 * and a tap on the focus label calls textClick with textCode. Both codes start at 0 and are read
 * at tap time, so setImageCode and setTextCode may be called in any order relative to the other
 * setters.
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

public class LandscapeAvatarButton extends FrameLayout {
    private CircleImageView avatarView;
    private CircleImageView liveView;
    private TextView titleView;
    private TextView focusView;
    private int textCode;
    private int imageCode;
    private OnAvatarListener listener;

    public interface OnAvatarListener {
        void imageClick(int code);

        void textClick(int code);
    }

    public LandscapeAvatarButton(Context context) {
        this(context, null);
    }

    public LandscapeAvatarButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LandscapeAvatarButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.landscape_avatar_btn, this, true);
        avatarView = this.findViewById(R.id.iv_avatar);
        liveView = this.findViewById(R.id.iv_live);
        titleView = this.findViewById(R.id.tv_title);
        focusView = this.findViewById(R.id.tv_focus);
        // Each handler reads listener and the code fields when tapped, so taps made while the
        // listener is null are dropped.
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.imageClick(imageCode);
                }
            }
        });
        liveView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.imageClick(imageCode);
                }
            }
        });
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.textClick(imageCode);
                }
            }
        });
        focusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.textClick(textCode);
                }
            }
        });
        avatarView.setBorderWidth(1);
        avatarView.setBorderColor(Color.WHITE);
    }

    public void setImage(String url) {

        avatarView.setImageUrl(url);
    }

    public void setText(String text) {

        titleView.setText(text);
    }

    public void setTextSize(float textSize) {

        // setTextSize(float) interprets the value as sp.
        titleView.setTextSize(textSize);
    }

    /**
     * true hides the focus label with GONE, so it takes no space, and false shows it. This is the
     * opposite sense from showLiveView, where true shows.
     */
    public void showFocusView(boolean hide) {
        if (hide) {
            focusView.setVisibility(GONE);
        } else {
            focusView.setVisibility(VISIBLE);
        }
    }

    public void showLiveView(boolean show) {
        if (show) {
            liveView.setVisibility(VISIBLE);
        } else {
            liveView.setVisibility(GONE);
        }
    }

    public void setTextCode(int textCode) {

        this.textCode = textCode;
    }

    public void setFocusText(String text) {

        focusView.setText(text);
    }

    public void setImageCode(int imageCode) {

        this.imageCode = imageCode;
    }

    public void setOnAvatarListener(OnAvatarListener listener) {
        this.listener = listener;
    }
}
