/*
 * A vertical, page-by-page video feed that uses one player view for every page. setVideoData must
 * be called first. It reads the options, creates the Exo or Ijk player and its
 * SlideFullController, and hooks up their listeners. It then calls initVideoData, which parses the
 * models and posts message 0 to mHandler; the handler runs setFullAdapter, which builds the
 * adapter, layout manager and page listener. Page callbacks update mCurPos and call startPlay,
 * which takes the player off its old parent and adds it to the current page's holder. Events reach
 * listener as JSON objects with a numeric code, mostly through sendCallBack.
 */
package com.ox.jxplayer;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ox.jxplayer.core.ExoMediaPlayerFactory;
import com.ox.jxplayer.core.ijk.IjkPlayerFactory;
import com.ox.jxplayer.core.ijk.IjkVideoView;
import com.ox.jxplayer.core.player.ExoVideoView;
import com.ox.jxplayer.core.player.ProgressManagerImpl;
import com.ox.jxplayer.core.player.VideoView;
import com.ox.jxplayer.core.player.VideoViewConfig;
import com.ox.jxplayer.core.player.VideoViewManager;
import com.ox.jxplayer.ox.adapter.SlideFullAdapter;
import com.ox.jxplayer.ox.controller.SlideFullController;
import com.ox.jxplayer.ox.listener.HeartOnScaleGestureListener;
import com.ox.jxplayer.ox.listener.OnActionListener;
import com.ox.jxplayer.ox.listener.OnScrollEnableListener;
import com.ox.jxplayer.ox.listener.OnSelectListener;
import com.ox.jxplayer.ox.listener.OnSizeChangeListener;
import com.ox.jxplayer.ox.listener.OnViewPagerListener;
import com.ox.jxplayer.ox.model.JXVideoModel;
import com.ox.jxplayer.ox.model.JXVideoStyles;
import com.ox.jxplayer.ox.util.JXComponentUtils;
import com.ox.jxplayer.ox.util.JXUtilities;
import com.ox.jxplayer.ox.util.ViewPagerLayoutManager;
import com.ox.jxplayer.ox.widget.BothSwipeRefresh;
import com.ox.jxplayer.ox.widget.PortraitBackButton;
import com.ox.jxplayer.ox.widget.RefreshLayout;
import com.ox.jxplayer.ox.widget.RefreshLayoutDirection;
import com.ox.videocache.PreloadManager;
import com.ox.widget.SmartImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives pull-to-refresh callbacks from mRefreshLayout and reports them through onRefresh
 * as codes 14 and 15.
 */
public class JXFullModuleView extends JXVideoView implements RefreshLayout.OnRefreshListener {

    private FrameLayout mainContainer;
    private SmartImageView backgroundHolder;
    private RecyclerView recyclerView;
    private SlideFullAdapter fullAdapter;
    private ViewPagerLayoutManager layoutManager;
    private SlideFullController mController;
    private BothSwipeRefresh mRefreshLayout;
    /**
     * Read in setFullAdapter to pick the refresh direction: down gives TOP, up gives BOTTOM, both
     * give BOTH, and neither disables the refresh layout.
     */
    private boolean freshDown , freshUp;
    /**
     * Set by onPageRelease to true when the released page was mCurPos and false otherwise, then
     * read by onPageSelected to decide whether a one-page-off selection is ignored.
     */
    private boolean isRelease = true;
    /**
     * Start index from the data. startPlay compares it with the page being played so the isPreload
     * rule applies only to that page.
     */
    private int mIndex;
    private boolean openBlur = false;
    /**
     * When true, the first startPlay on the mIndex page attaches the player without starting it.
     * startPlay always clears it, so later visits start normally.
     */
    private boolean isPreload = false;
    private boolean isLoop;
    private List<JXVideoModel> models = new ArrayList<>();
    /**
     * Index of the current page. It is shared by the page callbacks, startPlay, sendCallBack and
     * the data-editing methods, and every callback reports it as currentIndex.
     */
    private int mCurPos;
    /**
     * Guards startScreen and stopScreen so mainContainer is moved to or from the decor view only
     * once per change.
     */
    private boolean mIsFullScreen;
    private PortraitBackButton backBtn;
    private SmartImageView searchBtn, recordBtn;
    private JSONObject portraitStyles, landscapeStyles;
    private JXVideoStyles portraitTopStyles;
    /**
     * A value ending in "gif" or "GIF" makes the show and hide methods use loadingImg; any other
     * value, or none, uses loadingView.
     */
    private String loadUrl;
    private boolean openCache;
    /**
     * Scrolling switch set by the host. The page listener reads it on each call, and it also gates
     * the requests that come from the controller.
     */
    private boolean isScrollEnabled;
    private ProgressBar loadingView;
    private ImageView loadingImg;
    private String backgroundColor;
    /**
     * scaleMode 0 lets the size listener pick the scale type per video; 2 and 3 choose a fixed
     * type when the player is built. velocityX goes to the adapter unchanged.
     */
    private int vmb = 0, scaleMode = 0, velocityX = 2000;

    // 构造
    public JXFullModuleView(Context context) {
        super(context);
        // Inflating with attach set to true adds the layout as children, so initViewPager must
        // come after it to find its views. All three constructors do the same.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_full_view, this, true);
        initViewPager();
    }

    public JXFullModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_full_view, this, true);
        initViewPager();
    }

    public JXFullModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_full_view, this, true);
        initViewPager();
    }

    /**
     * Moves mainContainer out of this view into the window's decor view and hides the system bars.
     * If no decor view is found, it returns before setting mIsFullScreen, so a later call can try
     * again.
     */
    private void startScreen() {
        if (mIsFullScreen) {
            return;
        }

        ViewGroup decorView = JXUtilities.getDecorView(getContext());
        if (decorView == null) {
            return;
        }

        mIsFullScreen = true;
        JXUtilities.hideSysBar(getContext());
        removeView(mainContainer);
        decorView.addView(mainContainer);
    }

    /**
     * Undoes startScreen: shows the system bars and moves mainContainer from the decor view back
     * into this view. It does nothing unless startScreen succeeded earlier.
     */
    private void stopScreen() {
        if (!mIsFullScreen) {
            return;
        }
        ViewGroup decorView = JXUtilities.getDecorView(getContext());
        if (decorView == null) {
            return;
        }
        mIsFullScreen = false;
        JXUtilities.showSysBar(getContext());
        decorView.removeView(mainContainer);
        addView(mainContainer);
    }

    /**
     * Runs from mHandler after initVideoData has filled models, styles, mCurPos and the flags. It
     * builds the adapter and the vertical paging layout manager, and gives the adapter the same
     * models list object.
     */
    private void setFullAdapter() {
        fullAdapter = new SlideFullAdapter(models, portraitStyles, landscapeStyles);
        fullAdapter.setContext(getContext());
        fullAdapter.setOpenBlur(openBlur);
        fullAdapter.setVelocityX(velocityX);
        fullAdapter.setBackgroundColor(backgroundColor);

        layoutManager = new ViewPagerLayoutManager(getContext(), OrientationHelper.VERTICAL);
        layoutManager.setScrollEnabled(isScrollEnabled);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(fullAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The page callbacks drive playback. Each path ends in startPlay, which only plays a page
        // whose holder is currently attached.
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public boolean canScrollVertically() {
                return isScrollEnabled ;
            }

            @Override
            public void onInitComplete() {
                // An index from the data past the end of the list, such as 5 with three models,
                // skips the first playback.
                if (mCurPos > models.size() - 1) return;
                sendCallBack(19, "向下滑动");
                startPlay(mCurPos);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                if (mCurPos == position) {
                    mVideoView.release();
                    isRelease = true;
                    if (isNext) {
                        // The check runs before mCurPos moves, so with 10 models, releasing page 8
                        // forward reports code 2 with page 8's data, and mCurPos becomes 9
                        // afterwards.
                        if (mCurPos == models.size() - 2) {
                            sendCallBack(2, "滑动到最后一个视频");
                        }
                        if (position + 1 < models.size()) {
                            mCurPos = position + 1;
                            sendCallBack(19, "向下滑动返回");
                        }
                    } else {
                        if (position - 1 >= 0) {
                            mCurPos = position - 1;
                            sendCallBack(20, "向上滑动返回");
                        }
                    }
                } else {
                    // Releasing a page that is not current clears isRelease, so the next selection
                    // plays without the neighbour check.
                    isRelease = false;
                }
            }

            @Override
            public void onPageSelected(int position, boolean isNext) {
                // After a release, a selection one page away from the updated mCurPos returns
                // without playing. For example, releasing page 3 forward sets mCurPos to 4;
                // selecting 4 plays, but selecting 3 or 5 is ignored.
                if (isRelease) {
                    if (mCurPos - 1 == position) {
                        return;
                    }
                    if (mCurPos + 1 == position) {
                        return;
                    }
                }
                // Ignores positions past the end of the list so models.get in startPlay stays in
                // range.
                if (position > models.size() - 1) return;
                mCurPos = position;
                startPlay(mCurPos);
            }

            @Override
            public void onPageScroll(int position, boolean isNext) {

            }
        });

        if (freshDown && freshUp) {
            mRefreshLayout.setDirection(RefreshLayoutDirection.BOTH);
        } else if (freshDown && !freshUp) {
            mRefreshLayout.setDirection(RefreshLayoutDirection.TOP);
        } else if (!freshDown && freshUp) {
            mRefreshLayout.setDirection(RefreshLayoutDirection.BOTTOM);
        } else {
            mRefreshLayout.setEnabled(false);
        }
        // The page buttons and components report to whatever listener is set at event time.
        fullAdapter.setStyleListener(new OnActionListener() {
            @Override
            public void onClick(JSONObject data) {
                if (listener != null) listener.onClick(data);
            }
        });

        // Scrolls to the starting index only when it is above 0, since a new RecyclerView already
        // shows page 0.
        fullAdapter.notifyDataSetChanged();
        if (mCurPos > 0) {
            recyclerView.scrollToPosition(mCurPos);
        }
        
        // Applies the top button styles after the pager is set up. Each style call is given this
        // view's current width.
        setTopStyles();
    }

    /**
     * Styles the back, search and record buttons from portraitTopStyles, the same three calls that
     * updatePortraitTopStyles makes after replacing the styles.
     */
    private void setTopStyles() {
        JXComponentUtils.setMainBackStyle(getContext(), portraitTopStyles.getBack(), backBtn);
        JXComponentUtils.setMainSearchStyle(getContext(), portraitTopStyles.getSearch(), searchBtn, getWidth());
        JXComponentUtils.setMainRecordStyle(getContext(), portraitTopStyles.getRecord(), recordBtn, getWidth());
    }

    /**
     * true hides all three top buttons and false shows them. The player-state listener calls it
     * when entering or leaving full screen.
     */
    private void hideBtn(boolean flag) {
        if (flag) {
            backBtn.setVisibility(View.GONE);
            searchBtn.setVisibility(View.GONE);
            recordBtn.setVisibility(View.GONE);
        } else {
            backBtn.setVisibility(View.VISIBLE);
            searchBtn.setVisibility(View.VISIBLE);
            recordBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the views of the inflated layout and wires the button clicks and refresh listener.
     * The adapter and player are set up later by setVideoData.
     */
    private void initViewPager() {
        backgroundHolder = findViewById(R.id.iv_back_ground_holder);
        mainContainer = findViewById(R.id.scroll_container);
        loadingView = findViewById(R.id.loading);
        loadingImg = findViewById(R.id.iv_loading);
        backBtn = findViewById(R.id.vv_back_icon);
        searchBtn = findViewById(R.id.vv_search_icon);
        recordBtn = findViewById(R.id.vv_record_icon);

        // Each top button sends its tag, cast to int, as the callback code. A button with no tag
        // sends nothing.
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backBtn.getTag() != null) {
                    sendCallBack((int)backBtn.getTag(), "首页返回按钮");
                }
            }
        });
        searchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchBtn.getTag() != null) {
                    sendCallBack((int)searchBtn.getTag(), "首页搜索按钮");
                }
            }
        });
        recordBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recordBtn.getTag() != null) {
                    sendCallBack((int)recordBtn.getTag(), "首页录制按钮");
                }
            }
        });

        mRefreshLayout = findViewById(R.id.layout_swipe_refresh);
        // This view is the refresh listener, so pull gestures arrive at onRefresh.
        mRefreshLayout.setProgressViewOffset(true);
        mRefreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.vvp);
    }

    /**
     * Builds the event from the current model's dictionary plus code, currentIndex and text. For
     * example, code 3 on page 2 sends page 2's fields with code 3 and currentIndex 2. It returns
     * silently when the list is null or empty, mCurPos is past its end, or no listener is set; a
     * JSONException drops the event.
     */
    private void sendCallBack(int code, String type) {
        if (models == null || models.size() <=0 || mCurPos >= models.size() || listener == null) {
            return;
        }
        try {
            JSONObject data = JXVideoModel.convertToDic(models.get(mCurPos));
            data.put("code", code);
            data.put("currentIndex", mCurPos);
            data.put("text", type);

            listener.onClick(data);
        } catch (JSONException ignored) {

        }
    }

    /**
     * Sets the shared player configuration to the Ijk factory with orientation handling off, then
     * creates the Ijk view. The configuration is set before the view is created.
     */
    private void initIjkVideoView() {
        VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                .setPlayerFactory(IjkPlayerFactory.create())
                .setEnableOrientation(false)
                .build());
        mVideoView = new IjkVideoView(getContext());
        mVideoView.setLooping(isLoop);
        // The default scale type is set first, so any scaleMode other than 2 or 3 keeps it.
        mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
        // scaleMode 2 selects match parent and scaleMode 3 centre crop. Any other value keeps the default.
        if (scaleMode == 2) {
            mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_MATCH_PARENT);
        } else if (scaleMode == 3) {
            mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
        }
        mVideoView.setEnableAccurateSeek(true);
        mController = new SlideFullController(getContext());
        mVideoView.setVideoController(mController);
    }

    /**
     * Same setup as the Ijk path but with the Exo factory. This path always installs a
     * ProgressManagerImpl, whatever isMemoryProgress says.
     */
    private void initExoVideoView() {
        VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                .setPlayerFactory(ExoMediaPlayerFactory.create())
                .setEnableOrientation(false)
                .build());
        mVideoView = new ExoVideoView(getContext());
        mVideoView.setLooping(isLoop);
        //具有断点续播功能
        mVideoView.setProgressManager(new ProgressManagerImpl());
        mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
        if (scaleMode == 2) {
            mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_MATCH_PARENT);
        } else if (scaleMode == 3) {
            mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
        }
        mVideoView.setEnableAccurateSeek(true);
        mController = new SlideFullController(getContext());
        mVideoView.setVideoController(mController);
    }

    /**
     * A controller request changes scrolling only while the host has scrolling on. If
     * setScrollEnabled(false) was called, a controller request to enable is ignored.
     */
    private void setVideoScrollEnabled(boolean flag) {
        if (isScrollEnabled) {
            layoutManager.setScrollEnabled(flag);
        }
    }

    /**
     * Must run after a player exists because it calls mVideoView setters. When openCache is true
     * (the default), it initialises the cache before the models are built.
     */
    private void initVideoData(JSONObject data) {
        openCache = data.optBoolean("openCache", true);
        openBlur = data.optBoolean("openBlur", false);
        vmb = data.optInt("vmb", 0);
        if (openCache) JXComponentUtils.initCache(getContext());
        models = JXVideoModel.convertToModels(data, getContext(), openBlur);
        // mIndex and mCurPos start equal, so the first startPlay on the start page is the one that
        // sees the isPreload rule.
        mIndex = data.optInt("index", 0);
        mCurPos = data.optInt("index", 0);
        freshUp = data.optBoolean("freshUp", false);
        freshDown = data.optBoolean("freshDown", false);
        portraitStyles = data.optJSONObject("portraitStyles");
        landscapeStyles = data.optJSONObject("landscapeStyles");
        portraitTopStyles = JXVideoStyles.convertToModel(data.optJSONObject("portraitTopStyles"));
        boolean enableMediaCodec = data.optBoolean("enableMediaCodec", false);
        boolean enableSoundTouch = data.optBoolean("enableSoundTouch", false);
        mVideoView.setEnableMediaCodec(enableMediaCodec);
        mVideoView.setEnableSoundtouch(enableSoundTouch);
        mVideoView.setCacheEnabled(openCache);
        // Message 0 makes mHandler run setFullAdapter on a later turn of its queue instead of
        // inside this call.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Searches the attached pages for the holder at this position; each child's tag must be its
     * SlideFullAdapter.ViewHolder. A URL equal to the player's current one returns at once, with a
     * null URL compared as "", so selecting the same page again does not restart it.
     */
    private void startPlay(int position) {
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = recyclerView.getChildAt(i);
            SlideFullAdapter.ViewHolder holder = (SlideFullAdapter.ViewHolder) view.getTag();
            if (holder.mPosition == position) {
                JXVideoModel videoBean = models.get(position);
                String playUrl = videoBean.getUrl();
                if (playUrl.equals(mVideoView.getUrl() == null ? "" : mVideoView.getUrl())) return;

                // With caching on, a preload task is started for the URL about to play.
                if (openCache) PreloadManager.getInstance().startPreloadTask(videoBean.getUrl(), position);
                // The player is released and removed from its old page before it is given the new
                // URL and added to the new holder.
                mVideoView.release();
                JXUtilities.removeViewFormParent(mVideoView);
                mVideoView.setUrl(playUrl);
                // Dimensions of 10000 or more keep the previous scale type. Within range,
                // 1920x1080 gives the default, while 1080x1920 or a square video gets vmb and centre crop.
                if (videoBean.getWidth() < 10000 && videoBean.getHeight() < 10000) {
                    if (videoBean.getWidth() > videoBean.getHeight()) {
                        mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
                    } else {
                        mVideoView.setVMB(vmb);
                        mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
                    }
                }
                // 切换控制器
                mController.addDefaultControlComponent(holder, position, new OnSelectListener() {
                    @Override
                    public void onClick(List<JXVideoModel> models, JXVideoModel model, int position) {
                        playIndex(position);
                    }
                }, new OnScrollEnableListener() {
                    @Override
                    public void onEnable(boolean isScrollEnable) {
                        setVideoScrollEnabled(isScrollEnable);
                    }
                });
                // Index 0 puts the player below any other children of the page's player container.
                holder.mPlayerContainer.addView(mVideoView, 0);
                mController.hide();
                // 滚动到播放记录的索引
                if (position == mIndex) {
                    if (!isPreload) mVideoView.start();
                } else {
                    mVideoView.start();
                }
                isPreload = false;
                mCurPos = position;

                // Every successful switch reports code 1 with the new page's data, since mCurPos
                // has just been set to it.
                sendCallBack(1, "滚动到播放记录返回");
            }
        }
    }

    @Override
    public void showLoadAnimation() {
        // The spinner or the GIF image is chosen by the same suffix test that setLoadUrl uses to
        // load the GIF.
        if (loadUrl != null && loadUrl.length() > 0) {
            if (loadUrl.endsWith("gif") || loadUrl.endsWith("GIF")) {
                loadingImg.setVisibility(VISIBLE);
            } else {
                loadingView.setVisibility(VISIBLE);
            }
        } else {
            loadingView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hideLoadAnimation() {
        if (loadUrl != null && loadUrl.length() > 0) {
            if (loadUrl.endsWith("gif") || loadUrl.endsWith("GIF")) {
                loadingImg.setVisibility(INVISIBLE);
            } else {
                loadingView.setVisibility(INVISIBLE);
            }
        } else {
            loadingView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setBackGroundUrl(String url) {
        backgroundHolder.setImageUrl(url);
    }

    /**
     * Only a URL ending in "gif" or "GIF" is loaded, through Glide, into loadingImg. Other URLs
     * are stored only and leave the progress bar as the indicator.
     */
    @Override
    public void setLoadUrl(String url) {
        this.loadUrl = url;
        if (url != null && url.length() > 0) {
            if (url.endsWith("gif") || url.endsWith("GIF")) {
                Glide.with(getContext())
                        .asGif()
                        .load(url)
                        .into(loadingImg);
            }
        }
    }

    /**
     * 更新VideoView的缩放
     * @param scale 缩放比例
     */
    private void updateVideoViewScale(float scale) {
        // 直接更新VideoView的缩放
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mVideoView, "scaleX", scale);
        // Both axes animate together from their current values to the pinch scale over 300 ms, so
        // the video grows evenly.
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mVideoView, "scaleY", scale);

        scaleXAnimator.setDuration(300);
        scaleYAnimator.setDuration(300);
        scaleXAnimator.start();
        scaleYAnimator.start();
    }

    /**
     * 重置VideoView的缩放到默认大小
     */
    private void resetVideoViewScale() {
        // Called when the pinch ends; it animates both axes back to 1 over 300 ms.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mVideoView, "scaleX", 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mVideoView, "scaleY", 1f);

        scaleXAnimator.setDuration(300);
        scaleYAnimator.setDuration(300);
        scaleXAnimator.start();
        scaleYAnimator.start();
    }

    /**
     * 初始化内核
     * @param data data
     */
    @Override
    public void setVideoData(JSONObject data) {
        // coreType 0, the default, selects the Exo player and any other value selects Ijk.
        int coreType = data.optInt("coreType", 0);
        // These fields are read before a player is created because the init methods use isLoop and
        // scaleMode. For example, scaleMode 3 makes the new player start in centre crop.
        velocityX = data.optInt("velocityX", 2000);
        scaleMode = data.optInt("scaleMode", 0);
        isPreload = data.optBoolean("isPreload", false);
        isScrollEnabled = data.optBoolean("scrollEnabled", true);
        isLoop = data.optBoolean("isLoop", true);
        backgroundColor = data.optString("backgroundColor", "#303030");
        boolean isMemoryProgress = data.optBoolean("isMemoryProgress", false);
        if (coreType == 0) {
            initExoVideoView();
        } else {
            initIjkVideoView();
        }
        // Installs a ProgressManagerImpl when isMemoryProgress is true. For the Exo path this
        // replaces the one its init method already set.
        if (isMemoryProgress) mVideoView.setProgressManager(new ProgressManagerImpl());
        mVideoView.setBackgroundColorT(Color.TRANSPARENT);

        // The pinch listener scales the player while the gesture runs and snaps it back to 1 at
        // the end.
        mController.setHeartOnScaleGestureListener(new HeartOnScaleGestureListener() {
            @Override
            public void onScale(float scale) {
                updateVideoViewScale(scale);
            }

            @Override
            public void onScaleEnd(float scale) {
                resetVideoViewScale();
            }
        });

        mController.setOnActionListener(new OnActionListener() {
            @Override
            public void onClick(JSONObject data) {
                if (listener != null) listener.onClick(data);
            }
        });
        // Applies only when scaleMode is 0. A 1280x720 video (width ≥ height) gets the default
        // type, and a 720x1280 video gets centre crop.
        mController.setSizeChangeListener(new OnSizeChangeListener() {
            @Override
            public void onSizeChange(int width, int height) {
                if (scaleMode == 0) {
                    if (width >= height) {
                        mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
                    } else {
                        mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
                    }
                }
            }
        });

        mVideoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {

            @Override
            public void onPlayerStateChanged(int playerState) {
                switch (playerState) {
                    // 普通模式
                    case VideoView.PLAYER_NORMAL:
                        mVideoView.setBackgroundColorT(Color.TRANSPARENT);
                        backgroundHolder.setVisibility(View.VISIBLE);
                        stopScreen();
                        hideBtn(false);

                        if (listener != null) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("code", 13);
                                object.put("isFullscreen", false);
                                listener.onClick(object);
                            } catch (JSONException ignored) {

                            }
                        }

                        break;
                    // 全屏模式
                    case VideoView.PLAYER_FULL_SCREEN:
                        // Entering full screen gives the player a black background, hides the
                        // background image and top buttons, moves the container to the decor view
                        // and reports code 13 with isFullscreen true.
                        mVideoView.setBackgroundColorT(Color.BLACK);
                        backgroundHolder.setVisibility(View.INVISIBLE);
                        startScreen();
                        hideBtn(true);

                        if (listener != null) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("code", 13);
                                object.put("isFullscreen", true);
                                listener.onClick(object);
                            } catch (JSONException ignored) {

                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPlayStateChanged(int playState) {
                // Maps each play state to a callback code: error 7, idle 10, prepared 6, buffering
                // 5, playing 3, paused 4, start abort 9 and completed 8. Other states send
                // nothing.
                switch (playState) {
                    case VideoView.STATE_ERROR:
                        sendCallBack(7, "网络错误");
                        break;
                    case VideoView.STATE_IDLE:
                        sendCallBack(10, "当前播放器的状态");
                        break;
                    case VideoView.STATE_PREPARED:
                        sendCallBack(6, "准备播放");
                        break;
                    case VideoView.STATE_BUFFERING:
                        sendCallBack(5, "缓冲");
                        break;
                    case VideoView.STATE_PLAYING:
                        sendCallBack(3, "播放");
                        break;
                    case VideoView.STATE_PAUSED:
                        sendCallBack(4, "暂停");
                        break;
                    case VideoView.STATE_START_ABORT:
                        sendCallBack(9, "开始播放中止");
                        break;
                    case VideoView.STATE_PLAYBACK_COMPLETED:
                        sendCallBack(8, "播放完成");
                        // Without looping, a finished video advances one page. On the last page
                        // next changes nothing.
                        if (!isLoop) next(false);
                        break;
                    default:
                        break;
                }
            }
        });
        // Runs last, so the player and all its listeners exist before the data is applied and the
        // adapter set-up is posted.
        initVideoData(data);
    }

    @Override
    public void onRefresh(RefreshLayoutDirection direction) {
        // TOP reports code 14; any other direction reports code 15.
        if (direction == RefreshLayoutDirection.TOP) {
            sendCallBack(14, "下拉");
        } else {
            sendCallBack(15, "上拉");
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 0) {
                setFullAdapter();
            }
        }
    };

    /**
     * Moves mCurPos forward one and scrolls there; it does nothing on the last page. isCircle is
     * not read.
     */
    @Override
    public void next(boolean isCircle) {
        if (mCurPos < models.size() - 1) {
            mCurPos++;
            recyclerView.scrollToPosition(mCurPos);
        }
    }

    @Override
    public void prev(boolean isCircle) {
        // Moves mCurPos back one and scrolls there; it does nothing on page 0.
        if (mCurPos > 0) {
            mCurPos--;
            recyclerView.scrollToPosition(mCurPos);
        }
    }

    @Override
    public void playIndex(int index) {
        // Only the upper bound is checked, so any index below the list size sets mCurPos and
        // scrolls there.
        if (index < models.size()) {
            mCurPos = index;
            recyclerView.scrollToPosition(mCurPos);
        }
    }

    @Override
    public boolean isFullScreen() {
        return mVideoView.isFullScreen();
    }

    @Override
    public void setVolume(float volume) {
        super.setVolume(volume);
        if (mVideoView != null) mVideoView.setVolume(volume, volume);
    }

    @Override
    public void setMuted(boolean muted) {
        super.setMuted(muted);
        if (mVideoView != null) mVideoView.setMute(muted);
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        if (mVideoView != null) mVideoView.setSpeed(speed);
    }

    @Override
    public void rotate() {
        super.rotate();
        if (mController != null) mController.rotate();
    }

    @Override
    public void start() {
        super.start();
        if (mVideoView != null) mVideoView.start();
    }

    @Override
    public void pause() {
        super.pause();
        if (mVideoView != null) mVideoView.pause();
    }

    @Override
    public void resume() {
        if (mVideoView != null) mVideoView.resume();
    }

    @Override
    public void stop() {
        // With a player present, it releases the player, empties the model list and cancels every
        // preload task.
        super.stop();
        if (mVideoView != null) {
            mVideoView.release();
            models.clear();
            PreloadManager.getInstance().cancelAllPreloadTask();
        }
    }

    @Override
    public void replay() {
        super.replay();
        if (mVideoView != null) mVideoView.replay(true);
    }

    @Override
    public void setScrollEnabled(boolean scrollEnabled) {
        isScrollEnabled = scrollEnabled;
        // Updates both the stored flag, which the page listener reads, and the layout manager
        // directly.
        layoutManager.setScrollEnabled(scrollEnabled);
    }

    @Override
    public long duration() {
        if (mVideoView != null) return mVideoView.getDuration();
        return 0;
    }

    @Override
    public void seekTo(long time) {
        if (mVideoView != null) mVideoView.seekTo(time);
    }

    @Override
    public String screenShot() {
        // Returns the frame as a Base64 string from JXUtilities, or "" when there is no player or
        // the encoding throws IOException.
        String str = "";
        if (mVideoView != null) {
            Bitmap btp = mVideoView.doScreenShot();
            try {
                str = JXUtilities.base64String(btp);
            } catch (IOException ignored) {

            }
        }
        return str;
    }

    @Override
    public long position() {
        if (mVideoView != null) return mVideoView.getCurrentPosition();
        return 0;
    }

    @Override
    public void removeDataIndex(int index) {
        // Removing a page before the current one shifts mCurPos down by one: on page 3, removing 1
        // makes it 2. Removing the current index leaves mCurPos unchanged, so it now names the
        // item that followed.
        if (index < models.size()) {
            models.remove(index);
            fullAdapter.updateAdapter(models);
            fullAdapter.notifyDataSetChanged();
            if (index < mCurPos) {
                mCurPos--;
            }
        }
    }

    @Override
    public void updateDataAll(JSONObject data) {
        // A null or empty conversion leaves everything as it was. Otherwise the list is replaced
        // and the view resets to page 0.
        List<JXVideoModel> newModels = JXVideoModel.convertToModels(data, getContext() , openBlur);
        if (newModels != null && newModels.size() > 0) {
            models = newModels;
            mCurPos = 0;
            fullAdapter.updateAdapter(newModels);
            fullAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void addDataAfter(JSONObject data) {
        List<JXVideoModel> newModels = JXVideoModel.convertToModels(data, getContext() , openBlur);
        if (newModels != null && newModels.size() > 0) {
            // Appends to the same list object and reports only the inserted range. With 5 models
            // and 3 new ones, the range starts at 5 with count 3.
            models.addAll(models.size(), newModels);
            fullAdapter.notifyItemRangeInserted(models.size() - newModels.size(), newModels.size());
        }
    }

    @Override
    public void addDataBefore(JSONObject data) {
        List<JXVideoModel> newModels = JXVideoModel.convertToModels(data, getContext() , openBlur);
        if (newModels != null && newModels.size() > 0) {
            // Prepends the new models and sets mCurPos to the last of them: four new models give
            // mCurPos 3. It does not scroll.
            models.addAll(0, newModels);
            mCurPos = newModels.size() - 1;
            fullAdapter.updateAdapter(models);
            fullAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void insertDataBefore(JSONObject data) {
        // The index value, default 0, becomes mCurPos in the overload after the models are
        // prepended.
        int newIndex = data.optInt("index", 0);
        List<JXVideoModel> newModels = JXVideoModel.convertToModels(data, getContext() , openBlur);
        insertDataBefore(newModels, newIndex);
    }

    @Override
    public void addLandscapeComponent(JSONObject data) {
        // The component methods below forward their JSON to the controller and do nothing before
        // setVideoData has created it.
        if (mController != null) {
            mController.addLandscapeComponent(data);
        }
    }

    @Override
    public void addPortraitComponent(JSONObject data) {
        if (mController != null) {
            mController.addPortraitComponent(data);
        }
    }

    @Override
    public void removeLandscapeComponent(JSONObject data) {
        if (mController != null) {
            mController.removeLandscapeComponent(data);
        }
    }

    @Override
    public void removePortraitComponent(JSONObject data) {
        if (mController != null) {
            mController.removePortraitComponent(data);
        }
    }

    @Override
    public void updateLandscapeComponent(JSONObject data) {
        if (mController != null) {
            mController.updateLandscapeComponent(data);
        }
    }

    @Override
    public void updatePortraitComponent(JSONObject data) {
        if (mController != null) {
            mController.updatePortraitComponent(data);
        }
    }

    @Override
    public void updatePortraitTopStyles(JSONObject data) {
        // Replaces the stored top styles, then restyles the three buttons with the current width,
        // like setTopStyles.
        portraitTopStyles = JXVideoStyles.convertToModel(data);
        JXComponentUtils.setMainBackStyle(getContext(), portraitTopStyles.getBack(), backBtn);
        JXComponentUtils.setMainSearchStyle(getContext(), portraitTopStyles.getSearch(), searchBtn, getWidth());
        JXComponentUtils.setMainRecordStyle(getContext(), portraitTopStyles.getRecord(), recordBtn, getWidth());
    }

    @Override
    public void updatePortraitStyles(JSONObject data) {
        // The stored styles are used by setFullAdapter if the adapter does not exist yet;
        // otherwise the adapter is updated too.
        portraitStyles = data;
        if (fullAdapter != null)fullAdapter.setPortraitStyles(data);
    }

    @Override
    public void updateLandscapeStyles(JSONObject data) {
        landscapeStyles = data;
        if (fullAdapter != null)fullAdapter.setLandscapeStyles(data);
    }

    @Override
    public void addStyle(JSONObject object) {
        // Any JSONException from the base class is dropped, so bad style data leaves the styles as
        // they were.
        try {
            super.addStyle(object);
        } catch (JSONException ignored) {

        }
    }

    @Override
    public void updateStyles(JSONObject object) {
        try {
            super.updateStyles(object);
        } catch (JSONException ignored) {

        }
    }

    @Override
    public JSONObject getCurrentItem() {
        // Returns the dictionary of the model at mCurPos.
        return JXVideoModel.convertToDic(models.get(mCurPos));
    }

    /**
     * External type 1 maps to the default, type 2 to centre crop and type 3 to match parent, the
     * reverse of the scaleMode mapping for 2 and 3. Other values are ignored.
     */
    @Override
    public void setScreenScaleType(int type) {
        if (mVideoView != null) {
            if (type == 1) {
                mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
            } else if (type == 2) {
                mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
            } else if (type == 3) {
                mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_MATCH_PARENT);
            }
        }
    }

    @Override
    public void updateDataAtIndex(JSONObject object) {
        // Without an index the first model is replaced. An index past the end changes nothing.
        int index = object.optInt("index", 0);
        JXVideoModel model = JXVideoModel.convertToModel(object, getContext(), openBlur);
        if (models.size() - 1 >= index) {
            models.set(index, model);
            fullAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateCurrentData(JSONObject object) {
        // Replaces the current model and passes it to the controller, only once a controller
        // exists.
        if (mController != null) {
            JXVideoModel model = JXVideoModel.convertToModel(object, getContext(), openBlur);
            models.set(mCurPos, model);
            mController.updateCurrentData(model);
        }
    }

    @Override
    public float getSpeed() {
        return mVideoView.getSpeed();
    }

    public void insertDataBefore(List<JXVideoModel> newModels, int index) {
        if (newModels != null && newModels.size() > 0) {
            models.addAll(0, newModels);
            fullAdapter.updateAdapter(models);
            mCurPos = index;
            fullAdapter.notifyDataSetChanged();
        }
    }

    public void setOptionValue(JSONObject object) {
        if (mVideoView != null) {
            // category 1 adds a format option, 2 a codec option, 3 an sws option and 4 a player
            // option; any other category is ignored. The value is passed as a string, default "0".
            String value = object.optString("value", "0");
            String key = object.optString("key", "");
            int category = object.optInt("category", 0);
            if (category == 1) {
                mVideoView.addFormatOption(key, value);
            } else if (category == 2) {
                mVideoView.addCodecOption(key, value);
            } else if (category == 3) {
                mVideoView.addSwsOption(key, value);
            } else if (category == 4) {
                mVideoView.addPlayerOption(key, value);
            }
        }
    }

    public void setOptionIntValue(JSONObject object) {
        if (mVideoView != null) {
            // Same category mapping as setOptionValue, but the value is read as a long with
            // default 0.
            long value = object.optLong("value", 0);
            String key = object.optString("key", "");
            int category = object.optInt("category", 0);
            if (category == 1) {
                mVideoView.addFormatOption(key, value);
            } else if (category == 2) {
                mVideoView.addCodecOption(key, value);
            } else if (category == 3) {
                mVideoView.addSwsOption(key, value);
            } else if (category == 4) {
                mVideoView.addPlayerOption(key, value);
            }
        }
    }

    @Override
    public void setOnActionListener(OnActionListener listener) {
        // Every forwarding callback reads listener when an event fires, so a new listener takes
        // effect at once.
        this.listener = listener;
    }

    @Override
    public void closeDanmaku() {
        if (mController != null) mController.hideDanmaku();
    }

    @Override
    public void openDanmaku() {
        if (mController != null) mController.showDanmaku();
    }

    @Override
    public void clearDanmaku() {
        if (mController != null) mController.removeAllDanmakus();
    }

    @Override
    public void addDanmaku(JSONObject object) {
        if (mController != null) {
            // A missing time uses the controller's current time. Missing text, color and size
            // default to "", #FFFFFF and 14.
            long time = object.optLong("time", mController.getCurrentTime());
            String text = object.optString("text", "");
            String color = object.optString("color", "#FFFFFF");
            int size = object.optInt("size", 14);
            mController.addDanmaku(time, text, color, size);
        }
    }

    @Override
    public void addDanmakus(JSONObject object) {
        if (mController != null) {
            // Reads the entries from the "ts" array and applies the same defaults to each; a
            // missing or empty array adds nothing.
            JSONArray array = object.optJSONArray("ts");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.optJSONObject(i);
                    long time = data.optLong("time", mController.getCurrentTime());
                    String text = data.optString("text", "");
                    String color = data.optString("color", "#FFFFFF");
                    int size = data.optInt("size", 14);
                    mController.addDanmaku(time, text, color, size);
                }
            }
        }
    }

    @Override
    public void dmSeekTo(long time) {
        if (mController != null) mController.dmSeekTo(time);
    }

    @Override
    public void stopFresh() {
        // Ends the refresh indicator. It should follow a code 14 or 15 callback once the host has
        // finished loading.
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void clearCache() {
        if (mVideoView != null) {
            // Clears the player's saved playback positions and its helper cache when a player
            // exists.
            mVideoView.clearAllSavedProgress();
            mVideoView.clearHelperCache();
        }
    }
}
