package cn.albevex.sdk.http;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The client's dispatcher: runs each call on a pooled background thread. Idle threads end after
 * 60 s, and the threads are daemons, so an idle client keeps nothing alive.
 */
public final class HttpRequest {

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "sdk-http-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    public void execute(Runnable call) {
        executor.execute(call);
    }
}
