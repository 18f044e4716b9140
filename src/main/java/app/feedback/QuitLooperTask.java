/*
 * Task that quits the looper of the worker stored on an AudioRecorder and then clears that worker,
 * doing nothing when none is set.
 */
package app.feedback;

/**
 * 关闭looper的任务
 */
public class QuitLooperTask implements Runnable {
    public final AudioRecorder thread;

    public QuitLooperTask(AudioRecorder audioRecorder) {
        this.thread = audioRecorder;
    }

    @Override
    public void run() {
        if (AudioRecorder.getWorker(thread) != null) {
            AudioRecorder.getWorker(thread).getLooper().quit();
            // Clearing the worker makes a second run of this task do nothing.
            AudioRecorder.setWorker(thread, null);
        }
    }
}
