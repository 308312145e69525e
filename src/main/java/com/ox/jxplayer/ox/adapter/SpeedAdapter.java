/*
 * Lists playback speed options in an AdapterView, highlights the row at mCurIndex, and reports
 * taps on other rows to an OnSpeedListener. getView reuses rows through a Holder kept in the row's
 * tag and stores the row's position in the title's tag. The click handler reads that position back
 * to tell whether the tap is on the current row.
 */
package com.ox.jxplayer.ox.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ox.jxplayer.R;
import com.ox.jxplayer.ox.listener.OnSpeedListener;
import com.ox.jxplayer.ox.model.JXSpeedModel;

import java.util.ArrayList;
import java.util.List;

public class SpeedAdapter extends BaseAdapter {
    private List<JXSpeedModel> models = new ArrayList<>();
    /**
     * Starts at 0, so the first option is highlighted until setCurIndex or a tap changes it.
     */
    private int mCurIndex = 0;
    private Context mContext;
    private OnSpeedListener mListener;

    /**
     * Caches the title view so recycled rows skip findViewById.
     */
    class Holder {
        private TextView tv_title;
    }

    public SpeedAdapter(Context context) {
        mContext = context;
    }

    public void setModels(List<JXSpeedModel> list) {
        models = list;
    }

    public List<JXSpeedModel> getModels() {
        return models;
    }

    public void setCurIndex(int index) {
        mCurIndex = index;
    }

    public int getCurIndex() {
        return mCurIndex;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final SpeedAdapter.Holder holder;
        if (convertView == null) {
            holder = new SpeedAdapter.Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.landscape_speed_item_view, null);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (SpeedAdapter.Holder) convertView.getTag();
        }

        // Throws IndexOutOfBoundsException if the list shrank without the AdapterView being
        // refreshed.
        final JXSpeedModel model = models.get(position);
        holder.tv_title.setText(model.getTitle());
        // The title's tag carries the position so the shared click path can recover which row was
        // tapped.
        holder.tv_title.setTag(position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row view's tag is the Holder, and its title's tag is the position set during
                // this bind.
                int index = (int) ((SpeedAdapter.Holder) v.getTag()).tv_title.getTag();
                // Tapping the row that is already selected does nothing.
                if (mCurIndex == index) return;
                mCurIndex = position;
                // Without a listener the index still changes, but no refresh is requested, so the
                // highlight moves only at the next redraw.
                if (mListener != null) {
                    notifyDataSetChanged();
                    mListener.onClick(model, index);
                }
            }
        });

        // Rows are recoloured on every bind because a recycled row may still carry the highlight
        // from another position.
        if (mCurIndex == position) {
            convertView.setBackgroundColor(Color.parseColor("#19FFFFFF"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#01000000"));
        }

        return convertView;
    }

    public void setOnSpeedListener(OnSpeedListener listener) {
        mListener = listener;
    }


}
