/*
 * A process-wide pool that runs upload tasks, created lazily on first use.
 */
package com.dalverix.library.obs.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * OBS上传线程池
 */
public class ThreadPoolManager {
    private static volatile ThreadPoolManager mSingleton = null;
    private final ThreadPoolExecutor executor;

    private ThreadPoolManager() {
        // Core and maximum are both 5 and the queue has no limit, so at most 5 tasks run at once
        // and the rest wait in order.
        executor = new ThreadPoolExecutor(5, 5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Lets even the core threads end after 60 seconds idle, so an unused pool keeps no
        // threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolManager getInstance() {
        if (mSingleton == null) {
            synchronized (ThreadPoolManager.class) {
                if (mSingleton == null) {
                    mSingleton = new ThreadPoolManager();
                }
            }
        }
        return mSingleton;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
