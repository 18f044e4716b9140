/*
 * Starts a microphone recording for an AudioRecorder through its static accessors: it creates the
 * output file, configures and prepares a MediaRecorder, stores the start time, starts recording
 * and finally marks the recorder as recording. Every failure after the file exists tears down the
 * MediaRecorder, stores null so a later run builds a fresh one, and calls onRecordFailed; a file
 * that cannot be created is reported through reportError instead.
 */
package app.feedback;

import android.media.MediaRecorder;

import java.io.IOException;

public class AudioRecordTask implements Runnable{
	public final AudioRecorder recorder;

	public AudioRecordTask(AudioRecorder audioRecorder){
		super();
		recorder = audioRecorder;
	}

	@Override
	public void run(){
		// A recording already running keeps its file.
		if (AudioRecorder.isRecording(recorder)){
			return;
		}
		AudioRecorder.setAudioFile(recorder, AudioRecorder.createAudioFile(ApiConfig.getContext()));
		if (AudioRecorder.getAudioFile(recorder) == null){
			AudioRecorder.reportError(recorder, "createAudioFile fail");
			return;
		}
		try{
			// An existing MediaRecorder is reused; the setters must stay in this order (source,
			// then format, then encoder and the rest) before prepare, as the MediaRecorder state
			// machine requires.
			if (AudioRecorder.getMediaRecorder(recorder) == null){
				AudioRecorder.setMediaRecorder(recorder, new MediaRecorder());
			}
			AudioRecorder.getMediaRecorder(recorder).setAudioSource(MediaRecorder.AudioSource.MIC);
			AudioRecorder.getMediaRecorder(recorder).setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			AudioRecorder.getMediaRecorder(recorder).setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// AMR narrowband at an 8000 Hz sampling rate, with a requested bit rate of 67000.
			AudioRecorder.getMediaRecorder(recorder).setAudioSamplingRate(8000);
			AudioRecorder.getMediaRecorder(recorder).setAudioEncodingBitRate(67000);
			AudioRecorder.getMediaRecorder(recorder).setOutputFile(AudioRecorder.getAudioFile(recorder).getAbsolutePath());
			AudioRecorder.getMediaRecorder(recorder).prepare();
		}catch(IllegalStateException e){
			if (AudioRecorder.getMediaRecorder(recorder) != null){
				AudioRecorder.getMediaRecorder(recorder).reset();
				AudioRecorder.getMediaRecorder(recorder).release();
				AudioRecorder.setMediaRecorder(recorder, null);
			}
			e.printStackTrace();
			AudioRecorder.onRecordFailed(recorder);
			return;
		}catch(IOException e){
			if (AudioRecorder.getMediaRecorder(recorder) != null){
				AudioRecorder.getMediaRecorder(recorder).reset();
				AudioRecorder.getMediaRecorder(recorder).release();
				AudioRecorder.setMediaRecorder(recorder, null);
			}
			e.printStackTrace();
			AudioRecorder.onRecordFailed(recorder);
			return;
		}catch(RuntimeException e){
			// Cleanup itself may throw when the recorder is in a bad state; that is ignored so the
			// recorder is still cleared and the failure reported.
			try{
				if (AudioRecorder.getMediaRecorder(recorder) != null){
					AudioRecorder.getMediaRecorder(recorder).reset();
					AudioRecorder.getMediaRecorder(recorder).release();
				}
			}catch(RuntimeException e1){
			}
			AudioRecorder.setMediaRecorder(recorder, null);
			e.printStackTrace();
			AudioRecorder.onRecordFailed(recorder);
			return;
		}
		try{
			if (AudioRecorder.getMediaRecorder(recorder) != null){
				AudioRecorder.setStartTime(recorder, System.currentTimeMillis());
				AudioRecorder.getMediaRecorder(recorder).start();
			}
		}catch(RuntimeException e){
			try{
				if (AudioRecorder.getMediaRecorder(recorder) != null){
					AudioRecorder.getMediaRecorder(recorder).reset();
					AudioRecorder.getMediaRecorder(recorder).release();
				}
			}catch(RuntimeException e1){
			}
			AudioRecorder.setMediaRecorder(recorder, null);
			AudioRecorder.onRecordFailed(recorder);
			return;
		}
		// The recording flag is set only after start returns, so after any failure the check at
		// the top of run does not block a new attempt.
		AudioRecorder.setRecording(recorder, true);
		return;
	}
}
