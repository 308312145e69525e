/*
 * A slide-in panel that shows a grid of video entries and passes taps on an entry out to the
 * listener set through setOnSelectListener. show() first asks onScrollEnableListener to turn
 * scrolling off, then shows a progress bar in place of the grid. After 500 ms it sends message 0
 * to mHandler, which swaps the grid back in. hide() hands scrolling back with onEnable(true) and
 * slides the panel out.
 */
package com.ox.jxplayer.ox.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.ox.jxplayer.R;
import com.ox.jxplayer.ox.adapter.SelectionsAdapter;
import com.ox.jxplayer.ox.listener.OnScrollEnableListener;
import com.ox.jxplayer.ox.listener.OnSelectListener;
import com.ox.jxplayer.ox.model.JXVideoModel;

import java.util.List;

public class LandscapeSelectionsView extends FrameLayout {
    private GridView mSelectionsGridView;
    private SelectionsAdapter adapter;
    private ProgressBar loadingView;
    private OnSelectListener mListener;
    private OnScrollEnableListener onScrollEnableListener;

    public LandscapeSelectionsView(Context context) {
        this(context, null);
    }

    public LandscapeSelectionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LandscapeSelectionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.landscape_selections_view, this, true);
        mSelectionsGridView = findViewById(R.id.selections_gridView);
        loadingView = findViewById(R.id.loading);
        adapter = new SelectionsAdapter(getContext());

        // The wrapper reads mListener only when a tap happens, so a listener set after
        // construction still gets taps; while it is null, taps are dropped.
        adapter.setOnSelectListener(new OnSelectListener() {
            @Override
            public void onClick(List<JXVideoModel> list, JXVideoModel model, int position) {
                if(mListener != null){
                    mListener.onClick(list,model,position);
                }
            }
        });
        mSelectionsGridView.setAdapter(adapter);
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the view. Only message 0 is acted on; any other what value is ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0://模拟请求完成
                    stopLoadAnimation();
                    break;
            }
        }
    };

    public void setModels(List<JXVideoModel> models) {
        // notifyDataSetChanged makes the grid rebind its rows from the new list.
        adapter.setModels(models);
        adapter.notifyDataSetChanged();
    }

    public void setCurIndex(int curIndex){
        // No notify here, so the new current index shows on the next rebind, such as the one
        // show() triggers.
        adapter.setCurIndex(curIndex);    
    }
    
    public void hide() {
        // The visibility check turns a second hide() into a no-op, so onEnable(true) fires once
        // per visible period; show() has no such check.
        if (this.getVisibility() == VISIBLE) {
            if (null != onScrollEnableListener) onScrollEnableListener.onEnable(true);
            this.setVisibility(GONE);
            this.setAnimation(AnimationUtils.makeOutAnimation(this.getContext(), true));
        }
    }

    public void show() {
        if (null != onScrollEnableListener) onScrollEnableListener.onEnable(false);
        this.setVisibility(VISIBLE);
        this.setAnimation(AnimationUtils.makeInAnimation(this.getContext(), false));
        this.bringToFront();
        startLoadAnimation();
        adapter.notifyDataSetChanged();
        // Each show() queues its own delayed message, so two show() calls within 500 ms run
        // stopLoadAnimation twice.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        },500);
    }

    private void startLoadAnimation() {
        loadingView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the grid's layout space while the progress bar is up.
        mSelectionsGridView.setVisibility(View.INVISIBLE);

    }

    private void stopLoadAnimation() {
        loadingView.setVisibility(View.INVISIBLE);
        mSelectionsGridView.setVisibility(View.VISIBLE);
    }


    public void setOnSelectListener(OnSelectListener listener){
        mListener = listener;
    }

    public void setOnScrollEnableListener(OnScrollEnableListener onScrollEnableListener) {
        this.onScrollEnableListener = onScrollEnableListener;
    }

}
