/*
 * Shows each definition's title in a row and passes a pick, with its position, to the
 * OnDefinitionListener. The highlight, and ignoring a tap on the current row, come from
 * CurrentRowAdapter.
 */
package com.ox.jxplayer.ox.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ox.jxplayer.R;
import com.ox.jxplayer.ox.listener.OnDefinitionListener;
import com.ox.jxplayer.ox.model.JXDefinitionModel;

import java.util.List;

/**
 * The definitions of the landscape definition panel.
 */
public class DefinitionAdapter extends CurrentRowAdapter<JXDefinitionModel> {

    private OnDefinitionListener mListener;

    public DefinitionAdapter(Context context) {
        super(context);
    }

    public void setOnDefinitionListener(OnDefinitionListener listener) {
        mListener = listener;
    }

    @Override
    protected int rowLayout() {
        return R.layout.landscape_definition_item_view;
    }

    @Override
    protected void bind(View row, JXDefinitionModel model, int position) {
        ((TextView) row.findViewById(R.id.tv_title)).setText(model.getTitle());
    }

    @Override
    protected void onPicked(List<JXDefinitionModel> models, JXDefinitionModel model, int position) {
        // With no listener set, a pick still moves the highlight but reports nothing.
        if (mListener != null) {
            mListener.onClick(model, position);
        }
    }
}
