/*
 * Turns a URL into an ExoPlayer MediaSource that reads either straight from the network or through
 * one disk cache. A single static instance holds the upstream factory and opens the SimpleCache
 * lazily on first need, so building sources and clearing the cache always work on the same cache.
 * With caching on, a CacheDataSource sits in front of that same upstream, and a cache read error
 * makes the request bypass the cache rather than fail.
 */
package com.ox.jxplayer.core;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.ArrayList;

/**
 * Builds the media sources of the Exo core. With the cache on, the media is read through a
 * SimpleCache in the app's cache dir.
 */
public class ExoMediaSourceHelper {

    private static final String CACHE_DIR = "exo-video-cache";
    /**
     * 512 MiB (536,870,912 bytes); past this size the least recently used entries are evicted.
     */
    private static final long MAX_CACHE_SIZE = 512 * 1024 * 1024L;

    private static ExoMediaSourceHelper sInstance;

    private final Context mContext;
    private final DataSource.Factory mUpstreamFactory;
    private SimpleCache mCache;

    private ExoMediaSourceHelper(Context context) {
        // Keeps the application context, so the singleton holds no Activity passed in by its first
        // caller.
        mContext = context.getApplicationContext();
        // Redirects between http and https are followed; DefaultDataSource also serves local file,
        // asset and content URIs.
        mUpstreamFactory = new DefaultDataSource.Factory(mContext,
                new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true));
    }

    /**
     * The first caller's context is the one kept; later contexts are ignored, and synchronized
     * stops two threads from creating two instances.
     */
    public static synchronized ExoMediaSourceHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ExoMediaSourceHelper(context);
        }
        return sInstance;
    }

    public MediaSource getMediaSource(String url, boolean cacheEnabled) {
        DataSource.Factory factory = mUpstreamFactory;
        // A new CacheDataSource factory is built per call, but it wraps the one SimpleCache, since
        // a cache folder can be held by only one SimpleCache at a time.
        if (cacheEnabled) {
            factory = new CacheDataSource.Factory()
                    .setCache(getCache())
                    .setUpstreamDataSourceFactory(mUpstreamFactory)
                    .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        }
        return new DefaultMediaSourceFactory(factory).createMediaSource(MediaItem.fromUri(Uri.parse(url)));
    }

    /**
     * Opened on first use from either getMediaSource or clearCache, under the lock, so at most one
     * SimpleCache is ever made per helper.
     */
    private synchronized SimpleCache getCache() {
        if (mCache == null) {
            mCache = new SimpleCache(new File(mContext.getCacheDir(), CACHE_DIR),
                    new LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE), new StandaloneDatabaseProvider(mContext));
        }
        return mCache;
    }

    /**
     * Removes everything the cache holds.
     */
    public synchronized void clearCache() {
        SimpleCache cache = getCache();
        // Loops over a copy of the keys, so removing entries cannot disturb the iteration; calling
        // this before any playback opens the cache first.
        for (String key : new ArrayList<>(cache.getKeys())) {
            cache.removeResource(key);
        }
    }
}
