/*
 * Hands callers the shared AsyncTask thread pool, so background work across the app reuses one
 * executor.
 */
package app.filelog;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public class AsyncExecutors {

    public static Executor getExecutor() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }
}
