/*
 * Drives the caching proxy for one URL. Each public proxy method records a command code and queues
 * a runnable that replays it on the given executor, while a cache listener keeps mSavePath and the
 * preload cutoff in step with the proxy's reports. Code 0 registers the listener and requests
 * video info; the pause, resume, seek and stop codes act on the cache task for mRawUrl.
 */
package com.ox.videocache;

import com.ox.videocache.listener.IVideoCacheListener;
import com.ox.videocache.model.VideoCacheInfo;
import com.ox.videocache.utils.ProxyCacheUtils;

import java.util.concurrent.ExecutorService;

/**
 * Holds the preload state for one URL. Each proxy call sets the command in type and queues it,
 * with its percent, on the executor.
 */
public class PreloadTask implements Runnable {

    public String mRawUrl;
    /**
     * Empty means no usable local copy; PreloadManager.getPlayUrl checks the length before looking
     * for the file.
     */
    public String mSavePath = "";
    public int mPosition;
    public boolean isCache = false;

    private int type = 0; //0缓存  1重启 2暂停 3滑动 4停止缓存
    private float percent = 0;

    private IVideoCacheListener mListener = new IVideoCacheListener() {

        @Override
        public void onCacheStart(VideoCacheInfo info) {
            setSavePath(info);
        }

        @Override
        public void onCacheProgress(VideoCacheInfo info) {
            if (isCache) {
                // 512*1024 = 524,288 bytes; past that, the cache task is stopped and the proxy
                // released, so an addCache preload keeps only the first part of the video.
                if (info.getCachedSize() > 512*1024) {
                    VideoProxyCacheManager.getInstance().stopCacheTask(info.getVideoUrl());
                    VideoProxyCacheManager.getInstance().releaseProxyReleases(info.getVideoUrl());
                }
            }
        }

        @Override
        public void onCacheError(VideoCacheInfo info, String error, int errorCode) {
            // Clearing the path makes getPlayUrl fall back to the raw URL for this video.
            mSavePath = "";
            VideoProxyCacheManager.getInstance().stopCacheTask(info.getVideoUrl());
            VideoProxyCacheManager.getInstance().releaseProxyReleases(info.getVideoUrl());
        }

        @Override
        public void onCacheForbidden(VideoCacheInfo info) {
            mSavePath = "";
        }

        @Override
        public void onCacheFinished(VideoCacheInfo info) {
            setSavePath(info);
        }
    };


    /**
     * run reads type and percent when it executes; a queued command keeps the values it was given.
     */
    @Override
    public void run() {
        start(type, percent);
    }


    private void setSavePath(VideoCacheInfo info) {
        // Only HLS and plain videos set a path. Any other type leaves the previous value in place.
        if (info.getVideoType() == VideoCacheInfo.TYPE_HLS) {
            // HLS gets the local playlist path and plain video the single cached file, both named
            // by the info's MD5 inside its save directory.
            mSavePath = info.getSavePath() + "/" + info.getMd5() + "_local.m3u8";
        } else if (info.getVideoType() == VideoCacheInfo.TYPE_PLAIN) {
            mSavePath = info.getSavePath() + "/" + info.getMd5() + ".video";
        }
    }


    private void start(int type, float percent) {
        // Codes outside 0 to 4 fall through and do nothing.
        if (type == 0){
            //开启缓存
            VideoProxyCacheManager.getInstance().addCacheListener(mRawUrl, mListener);
            VideoProxyCacheManager.getInstance().setPlayingUrlMd5(ProxyCacheUtils.computeMD5(mRawUrl));
            VideoProxyCacheManager.getInstance().startRequestVideoInfo(mRawUrl);
        }else if (type == 1){
            //重启缓存
            VideoProxyCacheManager.getInstance().resumeCacheTask(mRawUrl);
        }else if (type == 2){
            //暂停缓存
            VideoProxyCacheManager.getInstance().pauseCacheTask(mRawUrl);
        }else if (type == 3){
            //滑动缓存
            VideoProxyCacheManager.getInstance().seekToCacheTaskFromClient(mRawUrl,percent);
        }else if (type == 4){
            //停止缓存
            VideoProxyCacheManager.getInstance().stopCacheTask(mRawUrl);
            VideoProxyCacheManager.getInstance().releaseProxyReleases(mRawUrl);
        }
    }

    public void startProxy(ExecutorService executorService) {
        type = 0;
        submit(executorService, type, percent);
    }

    public void pauseProxy(ExecutorService executorService) {
        type = 2;
        submit(executorService, type, percent);
    }

    public void resumeProxy(ExecutorService executorService) {
        type = 1;
        submit(executorService, type, percent);
    }

    public void stopProxy(ExecutorService executorService) {
        type = 4;
        submit(executorService, type, percent);
    }

    public void seekTo(ExecutorService executorService, float percent) {
        type = 3;
        // Stored in the field too, so run() and later submits carry the last seek percent, though
        // only code 3 uses it.
        this.percent = percent;
        submit(executorService, type, percent);
    }

    private void submit(ExecutorService executorService, final int type, final float percent) {
        // The queued runnable calls start with its parameters rather than run(), because run()
        // reads the fields when it executes.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                start(type, percent);
            }
        });
    }

}
