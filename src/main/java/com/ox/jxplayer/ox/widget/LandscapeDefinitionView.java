/*
 * Slides a grid of definition choices in and out of view and tracks which one is current. A tap in
 * the grid passes through DefinitionAdapter to this view's OnDefinitionListener with the model and
 * its position, and that position becomes curIndex. show and hide also tell an
 * OnScrollEnableListener to turn scrolling off while the grid is visible and back on when it
 * hides.
 */
package com.ox.jxplayer.ox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.ox.jxplayer.R;
import com.ox.jxplayer.ox.adapter.DefinitionAdapter;
import com.ox.jxplayer.ox.listener.OnDefinitionListener;
import com.ox.jxplayer.ox.listener.OnScrollEnableListener;
import com.ox.jxplayer.ox.model.JXDefinitionModel;

import java.util.ArrayList;
import java.util.List;

public class LandscapeDefinitionView extends FrameLayout {
    private GridView mDefinitionGridView;
    private DefinitionAdapter adapter;
    private OnDefinitionListener mListener;
    /**
     * Starts at 1 until setCurIndex or a tap changes it; a tap changes it only when an
     * OnDefinitionListener is set.
     */
    private int curIndex = 1;
    private List<JXDefinitionModel> models = new ArrayList<>();
    private OnScrollEnableListener onScrollEnableListener;

    public LandscapeDefinitionView(Context context) {
        this(context, null);
    }

    public LandscapeDefinitionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LandscapeDefinitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.landscape_definition_view, this, true);

        mDefinitionGridView = this.findViewById(R.id.definition_gridView);

        adapter = new DefinitionAdapter(getContext());

        adapter.setOnDefinitionListener(new OnDefinitionListener() {
            @Override
            public void onClick(JXDefinitionModel model, int position) {
                if (mListener != null) {
                    // Unlike setCurIndex, this path does not pass the new index to
                    // adapter.setCurIndex.
                    curIndex = position;
                    mListener.onClick(model, position);
                }
            }
        });
        mDefinitionGridView.setAdapter(adapter);
        // Gives the adapter the initially empty list, so the grid has data before setModels is
        // called.
        adapter.setModels(models);
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
        adapter.setCurIndex(curIndex);
    }

    public int getCurIndex() {

        return curIndex;
    }

    /**
     * Acts only while VISIBLE, so repeated calls don't re-enable scrolling again. makeOutAnimation
     * with toRight true slides the view out toward the right.
     */
    public void hide() {
        if (this.getVisibility() == VISIBLE) {
            if (onScrollEnableListener != null) {
                onScrollEnableListener.onEnable(true);
            }
            setVisibility(View.GONE);
            setAnimation(AnimationUtils.makeOutAnimation(getContext(), true));
        }
    }

    /**
     * Has no visibility check, so every call disables scrolling again, moves this view to the
     * front of its parent and refreshes the grid. makeInAnimation with fromLeft false slides it in
     * from the right.
     */
    public void show() {
        if (onScrollEnableListener != null) {
            onScrollEnableListener.onEnable(false);
        }
        setVisibility(View.VISIBLE);
        setAnimation(AnimationUtils.makeInAnimation(getContext(), false));
        // 置于最前显示
        bringToFront();
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the caller's list reference and hands the same list to the adapter.
     */
    public void setModels(List<JXDefinitionModel> models) {
        this.models = models;
        adapter.setModels(models);
    }

    public void setOnDefinitionListener(OnDefinitionListener listener) {
        this.mListener = listener;
    }

    public void setOnScrollEnableListener(OnScrollEnableListener onScrollEnableListener) {
        this.onScrollEnableListener = onScrollEnableListener;
    }
}
