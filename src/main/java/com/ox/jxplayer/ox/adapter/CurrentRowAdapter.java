/*
 * Base for the landscape panel lists. A subclass gives the row layout, fills each row and handles
 * a pick, while this class keeps the list and the current index. getView binds a row, then sets
 * its click handler and its background from the current index. On a tap it updates the index and
 * redraws every row before it reports the pick.
 */
package com.ox.jxplayer.ox.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a landscape panel, the current one highlighted as in SpeedAdapter. A tap on another
 * row makes it current and reports it; a tap on the current row does nothing. A null list is
 * empty.
 */
abstract class CurrentRowAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private List<T> models = new ArrayList<>();
    /**
     * Starts at 0, so the first row is highlighted until setCurIndex is called. The index is not
     * range-checked: one outside the list highlights no row.
     */
    private int mCurIndex = 0;

    CurrentRowAdapter(Context context) {
        mContext = context;
    }

    /**
     * Neither this nor setCurIndex calls notifyDataSetChanged, so rows already shown keep their
     * old content until that is called.
     */
    public void setModels(List<T> list) {
        models = list == null ? new ArrayList<T>() : list;
    }

    public void setCurIndex(int index) {
        mCurIndex = index;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row still carries the previous position's listener and background, so both
        // are set again on every bind below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(rowLayout(), parent, false);
        }
        final T model = models.get(position);
        bind(convertView, model, position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurIndex == position) {
                    return;
                }
                // The index changes and the rows are redrawn before onPicked runs. For example,
                // with row 0 current, a tap on row 2 sets the index to 2 and rebinds every row, so
                // row 0 loses the highlight.
                mCurIndex = position;
                notifyDataSetChanged();
                onPicked(models, model, position);
            }
        });
        convertView.setBackgroundColor(Color.parseColor(mCurIndex == position ? "#19FFFFFF" : "#01000000"));
        return convertView;
    }

    protected abstract int rowLayout();

    protected abstract void bind(View row, T model, int position);

    protected abstract void onPicked(List<T> models, T model, int position);
}
