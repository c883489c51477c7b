package com.allanex.abm.widget;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds a ThreadFactory whose threads are named by a format with the thread's number, such as
 * "wx-pool-%d" giving wx-pool-0, wx-pool-1...
 */
public class ThreadFactoryBuilder {

    private String nameFormat;

    public ThreadFactoryBuilder setNameFormat(String nameFormat) {
        this.nameFormat = nameFormat;
        return this;
    }

    public ThreadFactory build() {
        final String format = nameFormat;
        final AtomicLong count = new AtomicLong(0);
        final ThreadFactory backing = Executors.defaultThreadFactory();
        return runnable -> {
            Thread thread = backing.newThread(runnable);
            if (format != null) {
                thread.setName(String.format(format, count.getAndIncrement()));
            }
            return thread;
        };
    }
}
