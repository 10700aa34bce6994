/*
 * Shared pool for the per-connection reader and writer tasks. A SynchronousQueue buffers nothing:
 * each task gets an idle or new thread up to 40 threads, and beyond that execute rejects it.
 */
package com.huawei.toolkit.traceservice.util;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池工具类
 *
 */
public class AceThreadUtil {
    /**
     * 自定义线程池
     */
    private static ThreadPoolExecutor poolExecutor =
            new ThreadPoolExecutor(4, 40, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

    /**
     * 添加到线程池
     * 
     * @param worker
     */
    public static void execute(Runnable worker) {
        poolExecutor.execute(worker);
    }
}
