package com.ox.videocache.listener;

import com.ox.videocache.model.VideoCacheInfo;

/**
 * Events of one URL's cache task. They arrive on the task's worker thread.
 */
public interface IVideoCacheListener {

    void onCacheStart(VideoCacheInfo info);

    void onCacheProgress(VideoCacheInfo info);

    void onCacheError(VideoCacheInfo info, String error, int errorCode);

    /**
     * The response cannot be cached, for example an endless live stream.
     */
    void onCacheForbidden(VideoCacheInfo info);

    void onCacheFinished(VideoCacheInfo info);
}
