/*
 * A slide-in grid of playback speeds that passes taps out to the listener set through
 * setOnSpeedListener. setCurSpeed turns a speed value into the adapter row to highlight. show()
 * and hide() toggle visibility with a slide animation and tell onScrollEnableListener to turn
 * scrolling off or back on.
 */
package com.ox.jxplayer.ox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.ox.jxplayer.R;
import com.ox.jxplayer.ox.adapter.SpeedAdapter;
import com.ox.jxplayer.ox.listener.OnScrollEnableListener;
import com.ox.jxplayer.ox.listener.OnSpeedListener;
import com.ox.jxplayer.ox.model.JXSpeedModel;

import java.util.ArrayList;
import java.util.List;

public class LandscapeSpeedView extends FrameLayout {
    private GridView mSpeedGridView;
    private SpeedAdapter adapter;
    private OnSpeedListener mListener;
    private OnScrollEnableListener onScrollEnableListener;
    private List<JXSpeedModel> models = new ArrayList<>();

    public LandscapeSpeedView(Context context) {
        this(context, null);
    }

    public LandscapeSpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LandscapeSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.landscape_speed_view, this, true);
        mSpeedGridView = findViewById(R.id.speed_gridView);
        adapter = new SpeedAdapter(getContext());
        adapter.setOnSpeedListener(new OnSpeedListener() {
            @Override
            public void onClick(JXSpeedModel model, int position) {
                if(mListener != null){
                    mListener.onClick(model,position);
                }
            }
        });
        mSpeedGridView.setAdapter(adapter);

        // The adapter starts out holding the empty models list; setModels replaces it.
        adapter.setModels(models);
    }

    /**
     * Uses exact float equality over six values, with index 0 for 2.0 down to index 5 for 0.5; for
     * example, 1.25f selects index 2. Any other value, such as 1.1f, leaves the previous index
     * unchanged. The highlight lands on the right row only when the model list follows that order.
     */
    public void setCurSpeed(float speed){
        if(speed == 2.0f){
            adapter.setCurIndex(0);
        }
        if(speed == 1.5f){
            adapter.setCurIndex(1);
        }
        if(speed == 1.25f){
            adapter.setCurIndex(2);
        }
        if(speed == 1.0f){
            adapter.setCurIndex(3);
        }
        if(speed == 0.75f){
            adapter.setCurIndex(4);
        }
        if(speed == 0.5f){
            adapter.setCurIndex(5);
        }
    }

    public void setModels(List<JXSpeedModel> models) {
        // The adapter is not notified here; the grid shows the new list once show() calls
        // notifyDataSetChanged.
        this.models = models;
        adapter.setModels(this.models);
    }

    public void hide() {
        // Guarded so that repeated hide() calls send onEnable(true) only once while the panel is
        // visible.
        if (this.getVisibility() == VISIBLE) {
            if (null != onScrollEnableListener) onScrollEnableListener.onEnable(true);
            this.setVisibility(GONE);
            this.setAnimation(AnimationUtils.makeOutAnimation(this.getContext(), true));
        }
    }

    public void show() {
        // Unguarded, so calling show() on a panel already showing sends onEnable(false) again and
        // replays the slide-in.
        if (null != onScrollEnableListener) onScrollEnableListener.onEnable(false);
        this.setVisibility(VISIBLE);
        this.setAnimation(AnimationUtils.makeInAnimation(this.getContext(), false));
        this.bringToFront();
        adapter.notifyDataSetChanged();
    }

    public void setOnSpeedListener(OnSpeedListener listener) {
        mListener = listener;
    }

    public void setOnScrollEnableListener(OnScrollEnableListener onScrollEnableListener) {
        this.onScrollEnableListener = onScrollEnableListener;
    }

}
