package com.ox.videocache;

import android.content.Context;

import com.ox.videocache.listener.IVideoCacheListener;
import com.ox.videocache.utils.ProxyCacheUtils;
import com.ox.videocache.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The video cache: one download task per URL, writing under the config's folder, and a local HTTP
 * proxy on 127.0.0.1 that plays a URL from what is cached and fetches the rest from the origin.
 */
public class VideoProxyCacheManager {

    private static volatile VideoProxyCacheManager sInstance;

    private final Map<String, VideoCacheTask> mTasks = new ConcurrentHashMap<>();
    private final Map<String, IVideoCacheListener> mListeners = new ConcurrentHashMap<>();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(daemonThreads("video-cache"));
    private VideoProxyServer mServer;

    public static VideoProxyCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (VideoProxyCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new VideoProxyCacheManager();
                }
            }
        }
        return sInstance;
    }

    public static class Builder {
        private String filePath;
        private int connTimeOut = 30 * 1000;
        private int readTimeOut = 30 * 1000;
        private long expireTime = 7 * 24 * 60 * 60 * 1000L;
        private long maxCacheSize = 2 * 1024 * 1024 * 1024L;

        public Builder(Context context) {
            filePath = StorageUtils.getVideoFileDir(context).getAbsolutePath();
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setConnTimeOut(int connTimeOut) {
            this.connTimeOut = connTimeOut;
            return this;
        }

        public Builder setReadTimeOut(int readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }

        public Builder setExpireTime(long expireTime) {
            this.expireTime = expireTime;
            return this;
        }

        public Builder setMaxCacheSize(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public VideoCacheConfig build() {
            return new VideoCacheConfig(filePath, connTimeOut, readTimeOut, expireTime, maxCacheSize);
        }
    }

    /**
     * Keeps the config, drops the entries that are too old or past the size limit, and starts the
     * local proxy once.
     */
    public synchronized void initProxyConfig(VideoCacheConfig config) {
        ProxyCacheUtils.setConfig(config);
        trimCache(config);
        if (mServer == null) {
            try {
                mServer = new VideoProxyServer(mExecutor);
                ProxyCacheUtils.setLocalPort(mServer.getPort());
            } catch (IOException e) {
                // Without a proxy every URL plays from the origin: isServerAlive stays false.
                mServer = null;
            }
        }
    }

    public void addCacheListener(String videoUrl, IVideoCacheListener listener) {
        mListeners.put(videoUrl, listener);
    }

    /**
     * Tells which URL plays now. Every task downloads on a thread of its own, so the playing one
     * never waits behind another and needs no place ahead of them.
     */
    public void setPlayingUrlMd5(String md5) {
    }

    /**
     * Starts caching the URL on a worker thread, from what is already cached.
     */
    public void startRequestVideoInfo(String videoUrl) {
        VideoCacheConfig config = ProxyCacheUtils.getConfig();
        if (config == null) {
            return;
        }
        VideoCacheTask task = mTasks.get(videoUrl);
        if (task == null) {
            task = new VideoCacheTask(videoUrl, config, this, mExecutor);
            mTasks.put(videoUrl, task);
        }
        task.start();
    }

    /**
     * Stops the download and keeps what is cached.
     */
    public void pauseCacheTask(String videoUrl) {
        VideoCacheTask task = mTasks.get(videoUrl);
        if (task != null) {
            task.stop();
        }
    }

    /**
     * Goes on from the cached size.
     */
    public void resumeCacheTask(String videoUrl) {
        VideoCacheTask task = mTasks.get(videoUrl);
        if (task != null) {
            task.start();
        }
    }

    public void stopCacheTask(String videoUrl) {
        VideoCacheTask task = mTasks.get(videoUrl);
        if (task != null) {
            task.stop();
        }
    }

    /**
     * The player moved to percent of the video: the cache keeps its contiguous prefix, so it only
     * has to be caching again.
     */
    public void seekToCacheTaskFromClient(String videoUrl, float percent) {
        resumeCacheTask(videoUrl);
    }

    /**
     * Stops the URL's task and forgets it and its listener.
     */
    public void releaseProxyReleases(String videoUrl) {
        VideoCacheTask task = mTasks.remove(videoUrl);
        if (task != null) {
            task.stop();
        }
        mListeners.remove(videoUrl);
    }

    public void releaseAllProxyReleases() {
        for (String videoUrl : new ArrayList<>(mTasks.keySet())) {
            releaseProxyReleases(videoUrl);
        }
        mListeners.clear();
    }

    IVideoCacheListener listenerFor(String videoUrl) {
        return mListeners.get(videoUrl);
    }

    /**
     * Deletes the URL folders not written for longer than the expire time, then the oldest ones
     * until the rest fits the maximum size.
     */
    private static void trimCache(VideoCacheConfig config) {
        File[] dirs = new File(config.getFilePath()).listFiles();
        if (dirs == null) {
            return;
        }
        long now = System.currentTimeMillis();
        List<File> kept = new ArrayList<>();
        long total = 0;
        for (File dir : dirs) {
            if (now - dir.lastModified() > config.getExpireTime()) {
                deleteRecursively(dir);
            } else {
                kept.add(dir);
                total += sizeOf(dir);
            }
        }
        Collections.sort(kept, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File dir : kept) {
            if (total <= config.getMaxCacheSize()) {
                break;
            }
            total -= sizeOf(dir);
            deleteRecursively(dir);
        }
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    static ThreadFactory daemonThreads(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
