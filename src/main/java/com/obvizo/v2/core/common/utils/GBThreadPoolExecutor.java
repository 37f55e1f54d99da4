/*
 * One shared, lazily created pool of a fixed number of threads; jobs beyond that number wait in an
 * unbounded queue.
 */
package com.obvizo.v2.core.common.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's pool of background threads for short jobs (requests, cache work).
 */
public class GBThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * At least two threads, even on a single-core device.
     */
    private static final int POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());

    private static GBThreadPoolExecutor sInstance;

    private GBThreadPoolExecutor() {
        super(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Idle threads, core ones included, end after 30 seconds, so an unused pool holds none.
        allowCoreThreadTimeOut(true);
    }

    public static synchronized GBThreadPoolExecutor instance() {
        if (sInstance == null) {
            sInstance = new GBThreadPoolExecutor();
        }
        return sInstance;
    }
}
