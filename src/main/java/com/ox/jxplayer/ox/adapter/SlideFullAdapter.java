/*
 * Shows a list of videos as full-screen pages. Each page holds a portrait and a landscape player
 * view, a cover image in each, and an optional blurred backdrop. onBindViewHolder sets the page
 * background and picks how the covers scale, using the model's width and height. It then loads the
 * covers and passes the model, the whole list, the position, the style JSON and the action
 * listener to both player views. A width or height of 10000 or more is treated as an unknown size,
 * so the cover scaling then comes from scaleMode and from later size reports by the player views.
 * The setters only change fields that are read at the next bind, and none of them notifies
 * RecyclerView.
 */
package com.ox.jxplayer.ox.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ox.jxplayer.R;
import com.ox.jxplayer.ox.listener.OnActionListener;
import com.ox.jxplayer.ox.listener.OnSizeChangeListener;
import com.ox.jxplayer.ox.model.JXVideoModel;
import com.ox.jxplayer.ox.view.JXDYVideoDanmakuView;
import com.ox.jxplayer.ox.view.JXDYVideoLandscapeView;
import com.ox.jxplayer.ox.view.JXDYVideoPortraitView;
import com.ox.widget.SmartImageView;
import com.ox.widget.SmartImageTask;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SlideFullAdapter extends RecyclerView.Adapter<SlideFullAdapter.ViewHolder> {
    private static final String TAG = "SlideFullAdapter";
    /**
     * Read directly by getItemCount and by every bind, and passed as-is to both player views, so
     * it must not be null.
     */
    private List<JXVideoModel> models;
    private JSONObject portraitStyles;
    private JSONObject landscapeStyles;
    private OnActionListener mListener;
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    private Context mContext;
    /**
     * Used only for items of unknown size: 0 and 3 crop, 1 fits, 2 centres unscaled; any other
     * value keeps whatever scale type the recycled holder already had.
     */
    private int scaleMode = 0;
    private boolean openBlur = false;
    /**
     * Parsed on every bind with Color.parseColor, which throws IllegalArgumentException on a
     * malformed string, so a bad value breaks every page.
     */
    private String backgroundColor = "#303030";
    private int velocityX = 2000;//fling级别的切换速度

    public SlideFullAdapter(List<JXVideoModel> models, JSONObject portraitStyles, JSONObject landscapeStyles) {
        this.models = models;
        this.portraitStyles = portraitStyles;
        this.landscapeStyles = landscapeStyles;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setOpenBlur(boolean openBlur) {
        this.openBlur = openBlur;
    }

    public void setVelocityX(int velocityX) {
        this.velocityX = velocityX;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setPortraitStyles(JSONObject portraitStyles) {
        this.portraitStyles = portraitStyles;
    }

    public void setLandscapeStyles(JSONObject landscapeStyles) {
        this.landscapeStyles = landscapeStyles;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    /**
     * Swaps the list reference without notifying RecyclerView, so the caller must issue a notify
     * call before the new items appear.
     */
    public void updateAdapter(List<JXVideoModel> list) {
        models = list;
    }

    /**
     * The listener is handed to both player views at bind time, so setting it later reaches only
     * pages bound afterwards.
     */
    public void setStyleListener(OnActionListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: ");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_full_slide_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder: " + position);

        // Set on each bind because holders are recycled and the colour may have changed since the
        // holder was last bound.
        holder.mainContainer.setBackgroundColor(Color.parseColor(backgroundColor));

        // getItemCount is 0 for an empty list, so this only matters if the list is emptied in
        // place without a notify call.
        if (models.size() > 0) {
            JXVideoModel item = models.get(position);
            // Both sides below 10000 mean the size is known: a wider-than-tall video gets
            // FIT_CENTER so the whole frame shows, while a tall or square one gets CENTER_CROP to
            // fill the page.
            if (item.getWidth() < 10000 && item.getHeight() < 10000) {
                if (item.getWidth() > item.getHeight()) {
                    holder.mPortraitThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.mLandscapeThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    holder.mPortraitThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.mLandscapeThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // The callback keeps the item and holder from this bind and writes to the holder's
                // thumb whenever loading finishes.
                holder.mPortraitThumb.setImageUrl(item.getThumb(), new SmartImageTask.OnCompleteListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (bitmap == null) return;
                        //判断比例是否相同
                        int ratio_1 = (int) ((float) bitmap.getWidth() / (float) bitmap.getHeight() * 10);
                        int ratio_2 = (int) ((float) item.getWidth() / (float) item.getHeight() * 10);
                        // A side of 0 or 1 leaves no half size to scale to, so the cover is shown as it comes.
                        if ((ratio_1 - ratio_2) != 0 && item.getWidth() > 1 && item.getHeight() > 1) {
                            // Scaling to half the video's size makes the cover's shape match the
                            // video, and the ImageView scale type then fits it to the page.
                            Bitmap reBitmap = Bitmap.createScaledBitmap(bitmap, item.getWidth() / 2, item.getHeight() / 2, false);
                            if (reBitmap != null) {
                                holder.mPortraitThumb.setImageBitmap(reBitmap);
                                return;
                            }
                        }
                        holder.mPortraitThumb.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFail() {

                    }
                });
                // Same handling as the portrait cover, applied to the landscape view's own thumb.
                holder.mLandscapeThumb.setImageUrl(item.getThumb(), new SmartImageTask.OnCompleteListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (bitmap == null) return;
                        //判断比例是否相同
                        int ratio_1 = (int) ((float) bitmap.getWidth() / (float) bitmap.getHeight() * 10);
                        int ratio_2 = (int) ((float) item.getWidth() / (float) item.getHeight() * 10);
                        // A side of 0 or 1 leaves no half size to scale to, so the cover is shown as it comes.
                        if ((ratio_1 - ratio_2) != 0 && item.getWidth() > 1 && item.getHeight() > 1) {
                            Bitmap reBitmap = Bitmap.createScaledBitmap(bitmap, item.getWidth() / 2, item.getHeight() / 2, false);
                            if (reBitmap != null) {
                                holder.mLandscapeThumb.setImageBitmap(reBitmap);
                                return;
                            }
                        }
                        holder.mLandscapeThumb.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFail() {

                    }
                });

                // The blur backdrop only appears for items of known size; the unknown-size branch
                // below always hides it.
                if (openBlur) {
                    holder.blurContainer.setVisibility(View.VISIBLE);
                    // Both blur images load the same cover URL as the thumbs.
                    holder.iv_blur_top.setImageUrl(item.getThumb());
                    holder.iv_blur_bottom.setImageUrl(item.getThumb());
                } else {
                    holder.blurContainer.setVisibility(View.GONE);
                }
            } else {
                // With an unknown size the shape of the video can't be judged yet, so the
                // configured mode decides until a size report arrives.
                if (scaleMode == 0) {
                    holder.mPortraitThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.mLandscapeThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else if (scaleMode == 1) {
                    holder.mPortraitThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.mLandscapeThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else if (scaleMode == 2) {
                    holder.mPortraitThumb.setScaleType(ImageView.ScaleType.CENTER);
                    holder.mLandscapeThumb.setScaleType(ImageView.ScaleType.CENTER);
                } else if (scaleMode == 3) {
                    holder.mPortraitThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.mLandscapeThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                holder.blurContainer.setVisibility(View.GONE);
                //将封面进行加载
                holder.mPortraitThumb.setImageUrl(item.getThumb());
                holder.mLandscapeThumb.setImageUrl(item.getThumb());
            }

            //数据设置 - 竖屏
            holder.jxdyVideoPortraitView.setModel(item);
            // Only the portrait view receives the fling velocity; the landscape view is not given
            // one here.
            holder.jxdyVideoPortraitView.setVelocityX(velocityX);
            // Each view gets the full list plus the current index rather than just one model.
            holder.jxdyVideoPortraitView.setModels(models);
            holder.jxdyVideoPortraitView.setCurIndex(position);
            holder.jxdyVideoPortraitView.setStyles(portraitStyles);
            holder.jxdyVideoPortraitView.setOnActionListener(mListener);
            //数据设置 - 横屏
            holder.jxdyVideoLandscapeView.setModel(item);
            holder.jxdyVideoLandscapeView.setModels(models);
            holder.jxdyVideoLandscapeView.setCurIndex(position);
            holder.jxdyVideoLandscapeView.setStyles(landscapeStyles);
            holder.jxdyVideoLandscapeView.setOnActionListener(mListener);

            //监听sizeChange
            holder.jxdyVideoPortraitView.setSizeChangeListener(new OnSizeChangeListener() {
                @Override
                public void onSizeChange(int width, int height) {
                    //当视频宽高正常的时候,不做额外处理
                    if (item.getWidth() < 10000 && item.getHeight() < 10000) return;
                    // Only the crop mode reacts to the reported size: a 1920x1080 report switches
                    // both covers to FIT_CENTER and a 1080x1920 report switches them to
                    // CENTER_CROP. Other modes keep the type chosen at bind time.
                    if (scaleMode == 0) {
                        if (width > height) {
                            holder.mPortraitThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            holder.mLandscapeThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        } else {
                            holder.mPortraitThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            holder.mLandscapeThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    }
                }
            });

            // Either player view can report the size; both listeners set both thumbs the same way.
            holder.jxdyVideoLandscapeView.setSizeChangeListener(new OnSizeChangeListener() {
                @Override
                public void onSizeChange(int width, int height) {
                    if (item.getWidth() < 10000 && item.getHeight() < 10000) return;
                    if (scaleMode == 0) {
                        if (width > height) {
                            holder.mPortraitThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            holder.mLandscapeThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        } else {
                            holder.mPortraitThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            holder.mLandscapeThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    }
                }
            });

            // Records which adapter position this holder was last bound to.
            holder.mPosition = position;

        }

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }


    /**
     * Looks up the page's views once per holder. The two thumbs are found inside their player
     * views rather than in the item root, and the holder is stored as the item view's tag so code
     * that only has the view can reach it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public int mPosition;
        public FrameLayout mainContainer, blurContainer, mPlayerContainer;
        public JXDYVideoPortraitView jxdyVideoPortraitView;
        public JXDYVideoLandscapeView jxdyVideoLandscapeView;
        public JXDYVideoDanmakuView jxdyVideoDanmakuView;
        public SmartImageView iv_blur_top, iv_blur_bottom;
        public SmartImageView mPortraitThumb;
        public SmartImageView mLandscapeThumb;

        ViewHolder(View itemView) {
            super(itemView);
            mainContainer = itemView.findViewById(R.id.video_container);
            blurContainer = itemView.findViewById(R.id.blur_container);
            iv_blur_top = itemView.findViewById(R.id.iv_blur_top);
            iv_blur_bottom = itemView.findViewById(R.id.iv_blur_bottom);
            mPlayerContainer = itemView.findViewById(R.id.container);

            jxdyVideoPortraitView = itemView.findViewById(R.id.video_portrait_View);
            jxdyVideoLandscapeView = itemView.findViewById(R.id.video_landscape_View);
            jxdyVideoDanmakuView = itemView.findViewById(R.id.video_dm_view);

            mPortraitThumb = jxdyVideoPortraitView.findViewById(R.id.iv_thumb);
            mLandscapeThumb = jxdyVideoLandscapeView.findViewById(R.id.full_iv_thumb);
            itemView.setTag(this);
        }
    }
}
