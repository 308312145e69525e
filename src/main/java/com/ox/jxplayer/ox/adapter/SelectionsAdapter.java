/*
 * Binds episode rows for CurrentRowAdapter and forwards a pick, together with the whole list, to
 * the OnSelectListener.
 */
package com.ox.jxplayer.ox.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ox.jxplayer.R;
import com.ox.jxplayer.ox.listener.OnSelectListener;
import com.ox.jxplayer.ox.model.JXVideoModel;

import java.util.List;

/**
 * The episodes of the landscape selections panel: each by its title, or by its number.
 */
public class SelectionsAdapter extends CurrentRowAdapter<JXVideoModel> {

    private OnSelectListener mListener;

    public SelectionsAdapter(Context context) {
        super(context);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    @Override
    protected int rowLayout() {
        return R.layout.landscape_selections_item_view;
    }

    @Override
    protected void bind(View row, JXVideoModel model, int position) {
        // An empty title shows the 1-based position: the third row without a title reads "3".
        String title = model.getTitle();
        ((TextView) row.findViewById(R.id.tv_title)).setText(title.isEmpty() ? String.valueOf(position + 1) : title);
    }

    @Override
    protected void onPicked(List<JXVideoModel> models, JXVideoModel model, int position) {
        if (mListener != null) {
            // The listener gets the full list as well as the pick, so it can work with the
            // episodes around the chosen one.
            mListener.onClick(models, model, position);
        }
    }
}
