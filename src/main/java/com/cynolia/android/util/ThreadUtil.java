/*
 * Hands out one lazily created, process-wide thread pool whose threads run at background priority.
 * get builds the pool on its first call and returns that same instance afterwards, and exe submits
 * a task to it.
 */
package com.cynolia.android.util;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池创建工具类，直接调用{@link #get()}创建一个线程池对象<br/>
 * 因为ThreadPoolExecutor线程池对象创建起来要注意的东西比较多，
 * 所以实现成单例模式，只需要获取一次对象即可
 */
public class ThreadUtil {

    /**
     * 可以根据自己的设备情况配置核心线程数，默认是3
     */
    public static int CoreThread = 3;

    /**
     * 最好不要配置太高
     */
    public static int MaxThread = 9;

    /**
     * Set only on the first get call, which is when CoreThread and MaxThread are read; changing
     * them later has no effect.
     */
    private static ExecutorService pool = null;

    /**
     * 禁止实例化
     */
    private ThreadUtil() {

    }

    public static void exe(Runnable task) {
        get().execute(task);
    }

    /**
     * 获取一个线程池对象
     * @return {@link ExecutorService} 对象
     */
    public static synchronized ExecutorService get() {
        // Because get is synchronized, concurrent first calls still create just one pool.
        if (pool == null) {
            // The queue is unbounded, so once CoreThread threads exist, further tasks wait in the
            // queue and no extra threads up to MaxThread are started.
            pool = new ThreadPoolExecutor(
                    CoreThread,
                    MaxThread,
                    0,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingDeque<Runnable>(),
                    new DefaultThreadFactory(Process.THREAD_PRIORITY_BACKGROUND));
        }
        return pool;
    }

    /**
     * 拓展ThreadFactory接口，可以指定线程优先级
     */
    static class DefaultThreadFactory implements ThreadFactory {
        private final AtomicInteger mThreadNumber = new AtomicInteger(1);
        private final String mPrefix;
        private final int mThreadPriority;
        private final boolean mAddThreadNumber;

        public DefaultThreadFactory(int priority, String prefix, boolean addThreadNumber) {
            mThreadPriority = priority;
            mPrefix = prefix;
            mAddThreadNumber = addThreadNumber;
        }

        public DefaultThreadFactory(int priority) {
            this(priority, "Thread ", true);
        }

        @Override
        public Thread newThread(final Runnable runnable) {
            Runnable wrapperRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Process.setThreadPriority changes the thread that calls it, so it runs
                        // inside the new thread; any failure is ignored and the task still runs.
                        Process.setThreadPriority(mThreadPriority);
                    } catch (Throwable throwable) {

                    }
                    runnable.run();
                }
            };
            // With the one-argument constructor, threads are named "Thread -1", "Thread -2" and so
            // on, numbered from 1 for each factory.
            String name = mAddThreadNumber ? mPrefix + "-" + mThreadNumber.getAndIncrement() : mPrefix;
            return new Thread(wrapperRunnable, name);
        }
    }
}
