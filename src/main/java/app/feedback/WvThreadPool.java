/*
 * Lazily created shared executor; execute hands non-null tasks to it and only logs a warning for
 * null ones.
 */
package app.feedback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WvThreadPool{
	public ExecutorService executor;

	public static WvThreadPool instance;

	public WvThreadPool(){
		executor = null;
		// With an unbounded queue, tasks beyond three busy core threads wait in the queue rather
		// than start extra threads, so the pool does not grow toward its maximum of five.
		executor = new ThreadPoolExecutor(3, 5, 500, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized WvThreadPool getInstance(){
		if (instance == null){
			instance = new WvThreadPool();
		}
		return instance;
	}

	public void execute(Runnable task){
		if (task == null){
			Logger.warn("WVThreadPool", "execute task is null.");
		}else{
			executor.execute(task);
		}
	}
}
