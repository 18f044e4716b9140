package app.feedback;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.HandlerThread;

import java.io.File;
import java.io.IOException;

/**
 * State of one voice recording of the feedback page: the worker thread it runs on, the file, the
 * MediaRecorder and the recording flag. AudioRecordTask and QuitLooperTask work on it through the
 * static accessors.
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecorder";

    private HandlerThread worker;
    private File audioFile;
    private MediaRecorder mediaRecorder;
    private boolean recording;
    private long startTime;

    public static HandlerThread getWorker(AudioRecorder recorder) {
        return recorder.worker;
    }

    public static void setWorker(AudioRecorder recorder, HandlerThread worker) {
        recorder.worker = worker;
    }

    public static File getAudioFile(AudioRecorder recorder) {
        return recorder.audioFile;
    }

    public static void setAudioFile(AudioRecorder recorder, File file) {
        recorder.audioFile = file;
    }

    public static MediaRecorder getMediaRecorder(AudioRecorder recorder) {
        return recorder.mediaRecorder;
    }

    public static void setMediaRecorder(AudioRecorder recorder, MediaRecorder mediaRecorder) {
        recorder.mediaRecorder = mediaRecorder;
    }

    public static boolean isRecording(AudioRecorder recorder) {
        return recorder.recording;
    }

    public static void setRecording(AudioRecorder recorder, boolean recording) {
        recorder.recording = recording;
    }

    public static void setStartTime(AudioRecorder recorder, long startTime) {
        recorder.startTime = startTime;
    }

    /** A new empty .amr file in the app's cache directory, or null when there is no context or it can't be made. */
    public static File createAudioFile(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return File.createTempFile("feedback_audio_", ".amr", context.getCacheDir());
        } catch (IOException e) {
            Logger.error(TAG, "createAudioFile", e);
            return null;
        }
    }

    public static void reportError(AudioRecorder recorder, String message) {
        Logger.error(TAG, message);
    }

    /** The recorder could not start: the recording flag is cleared and the unused file removed. */
    public static void onRecordFailed(AudioRecorder recorder) {
        recorder.recording = false;
        if (recorder.audioFile != null) {
            recorder.audioFile.delete();
            recorder.audioFile = null;
        }
        Logger.error(TAG, "record failed");
    }
}
