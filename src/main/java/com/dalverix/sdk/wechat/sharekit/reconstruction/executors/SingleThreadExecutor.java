package com.dalverix.sdk.wechat.sharekit.reconstruction.executors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the share tasks, run in the order they are handed in.
 */
public class SingleThreadExecutor {
    private static final SingleThreadExecutor INSTANCE = new SingleThreadExecutor();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private SingleThreadExecutor() {
    }

    public static SingleThreadExecutor getInstance() {
        return INSTANCE;
    }

    public void executeAsync(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
