/*
 * Tracks preload tasks for video URLs and forwards their commands to the caching proxy. Tasks live
 * in an insertion-ordered map keyed by raw URL, and every command is queued on one single-thread
 * executor, so commands run one at a time in the order they were issued. Each task's listener
 * fills in its save path, which getPlayUrl needs before it rewrites a URL to the proxy. clearCache
 * drops all tasks before deleting the cached files.
 */
package com.ox.videocache;

import android.content.Context;

import com.ox.videocache.utils.ProxyCacheUtils;
import com.ox.videocache.utils.StorageUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreloadManager {

    private static PreloadManager sPreloadManager;
    private ExecutorService mExecutorService;
    /**
     * Re-putting an existing URL keeps its original position, so eviction removes the URL first
     * added, not the one least recently used.
     */
    private LinkedHashMap<String, PreloadTask> mPreloadTasks;


    private PreloadManager() {
        this.mExecutorService = Executors.newSingleThreadExecutor();
        this.mPreloadTasks = new LinkedHashMap<>();
    }

    public static PreloadManager getInstance() {
        if (sPreloadManager == null) {
            synchronized (PreloadManager.class) {
                if (sPreloadManager == null) {
                    sPreloadManager = new PreloadManager();
                }
            }
        }
        return sPreloadManager;
    }


    public void initProxy(Context context) {
        // A second call while the server runs keeps the first configuration.
        if (!ProxyCacheUtils.isServerAlive()) {
            File cacheFile = StorageUtils.getVideoFileDir(context);
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
            // Both timeouts are 60,000 ms, expiry is 48 h = 172,800,000 ms, and the size limit is
            // 10 GiB; the final 1024L makes the last multiplication long, giving 10,737,418,240
            // instead of an int overflow.
            VideoProxyCacheManager.Builder builder = new VideoProxyCacheManager.Builder(context)
                    .setFilePath(cacheFile.getAbsolutePath())
                    .setConnTimeOut(60 * 1000)
                    .setReadTimeOut(60 * 1000)
                    .setExpireTime(48 * 60 * 60 * 1000l)
                    .setMaxCacheSize(10 * 1024 * 1024 * 1024L);
            VideoProxyCacheManager.getInstance().initProxyConfig(builder.build());
        }
    }


    /**
     * 开启预缓存
     *
     * @param rawUrl 地址
     */
    public void startPreloadTask(String rawUrl, int position) {
        // Reuses the stored task, keeping its listener and save path; isCache is cleared so the
        // 512 KiB cutoff set by addCache no longer applies.
        PreloadTask preloadTask = mPreloadTasks.get(rawUrl);
        if (preloadTask == null) {
            preloadTask = new PreloadTask();
        }
        preloadTask.mRawUrl = rawUrl;
        preloadTask.mPosition = position;
        preloadTask.isCache = false;

        // The check runs before put, so the map holds at most 101 entries; when rawUrl is itself
        // the oldest key, its own task is queued a stop, then re-added and started.
        if (mPreloadTasks.size() > 100) {
            //如果任务集合大于100
            Set<String> keySet = mPreloadTasks.keySet();
            Iterator<String> iterator = keySet.iterator();
            if (iterator.hasNext()) {
                //移除集合里的队首
                mPreloadTasks.remove(iterator.next()).stopProxy(mExecutorService);
            }
        }

        //添加到任务集合队尾
        mPreloadTasks.put(rawUrl, preloadTask);
        preloadTask.startProxy(mExecutorService);
    }

    /**
     * 停止预缓存
     *
     * @param rawUrl 地址
     */
    public void stopPreloadTask(String rawUrl) {
        // Unknown URLs are ignored; the stopped task stays in the map, so getPlayUrl can still use
        // its save path.
        PreloadTask preloadTask = mPreloadTasks.get(rawUrl);
        if (preloadTask != null) {
            preloadTask.isCache = false;
            preloadTask.stopProxy(mExecutorService);
        }
    }

    /**
     * 暂停预缓存
     *
     * @param rawUrl 地址
     */
    public void pausePreloadTask(String rawUrl) {
        PreloadTask preloadTask = mPreloadTasks.get(rawUrl);
        if (preloadTask != null) {
            preloadTask.isCache = false;
            preloadTask.pauseProxy(mExecutorService);
        }
    }

    /**
     * 重启预缓存
     *
     * @param rawUrl 地址
     */
    public void resumePreloadTask(String rawUrl) {
        PreloadTask preloadTask = mPreloadTasks.get(rawUrl);
        if (preloadTask != null) {
            preloadTask.isCache = false;
            preloadTask.resumeProxy(mExecutorService);
        }
    }

    /**
     * 滑动预缓存
     *
     * @param rawUrl 地址
     * @param percent 进度
     */
    public void seekToPreloadTask(String rawUrl,  float percent) {
        PreloadTask preloadTask = mPreloadTasks.get(rawUrl);
        if (preloadTask != null) {
            preloadTask.isCache = false;
            preloadTask.seekTo(mExecutorService, percent);
        }
    }


    /**
     * 取消预缓存
     */
    public void cancelAllPreloadTask() {
        // Queues a stop for each task but keeps them in the map, unlike removeAllPreloadTask.
        for (Map.Entry<String, PreloadTask> entry : mPreloadTasks.entrySet()) {
            //停止预缓存
            entry.getValue().stopProxy(mExecutorService);
        }
    }

    /**
     * 清除预缓存
     */
    public void removeAllPreloadTask() {
        for (Iterator<Map.Entry<String, PreloadTask>> iterator = mPreloadTasks.entrySet().iterator(); iterator.hasNext(); ) {
            //停止预缓存
            iterator.next().getValue().stopProxy(mExecutorService);
            iterator.remove();
        }
    }


    /**
     * 改写播放地址
     */
    public String getPlayUrl(String rawUrl){
        if (ProxyCacheUtils.isServerAlive()) {
            PreloadTask preloadTask = mPreloadTasks.get(rawUrl);
            if (null != preloadTask){
                String savePath = preloadTask.mSavePath;
                // Only a path reported by a started or finished cache passes, since the path
                // starts empty and is cleared on errors.
                if (savePath.length() > 0){
                    File save = new File(savePath);
                    if (save.exists())
                        rawUrl = ProxyCacheUtils.getProxyUrl(rawUrl,null,null);
                }
            }
        }
        return rawUrl;
    }

    public void clearCache(){
        // Tasks are stopped and proxies released before the cache files are deleted. Before
        // initProxy there is no config, and nothing was cached through the proxy.
        removeAllPreloadTask();
        VideoProxyCacheManager.getInstance().releaseAllProxyReleases();
        if (ProxyCacheUtils.getConfig() != null) {
            cleanDirectory(new File(ProxyCacheUtils.getConfig().getFilePath()));
        }
    }

    /**
     * Like startPreloadTask without the size-based eviction; isCache makes the task's progress
     * listener stop and release the proxy once more than 512 KiB are cached.
     */
    public  void addCache(String raw,int position){
        PreloadTask preloadTask = mPreloadTasks.get(raw);
        if (preloadTask == null) {
            preloadTask = new PreloadTask();
        }
        preloadTask.mRawUrl = raw;
        preloadTask.mPosition = position;
        preloadTask.isCache = true;
        //添加到任务集合队尾
        mPreloadTasks.put(raw, preloadTask);
        preloadTask.startProxy(mExecutorService);
    }


    private void cleanDirectory(File directory) {
        if (!directory.exists()) {
            return;
        }

        // listFiles returns null when the path is not a directory or cannot be read, and then
        // nothing is deleted.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    private void delete(File file) {
        // Anything that is not an existing regular file is treated as a directory: its contents go
        // first, because a directory must be empty to be deleted.
        if (file.isFile() && file.exists()) {
            deleteOrThrow(file);
        } else {
            cleanDirectory(file);  // 递规的方式删除文件夹
            deleteOrThrow(file);// 删除目录本身
        }
    }

    private void deleteOrThrow(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

}
