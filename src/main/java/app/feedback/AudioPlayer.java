/*
 * Wraps one lazily created MediaPlayer that plays audio by path: a new path resets the player and
 * prepares it asynchronously, while the same path again just calls start. A setup failure or stop
 * releases the player and clears currentPath, so the next play starts from scratch.
 */
package app.feedback;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

public class AudioPlayer{
	public String currentPath;
	public MediaPlayer player;
	public int streamType;

	public AudioPlayer(){
		// -1 means no stream type is set, which keeps the player's default.
		streamType = -1;
	}

	public static MediaPlayer getMediaPlayer(AudioPlayer audioPlayer){
		return audioPlayer.player;
	}

	public void play(String path, MediaPlayer.OnCompletionListener listener){
		if (player == null){
			player = new MediaPlayer();
		}
		if (!TextUtils.isEmpty(path)){
			if (!path.equals(currentPath)){
				player.reset();
				try{
					player.setDataSource(path);
					if (streamType != -1){
						player.setAudioStreamType(streamType);
					}
					player.setOnCompletionListener(listener);
					player.prepareAsync();
					// No start call happens on this path; the prepared callback goes to the
					// listener built from this player.
					player.setOnPreparedListener(new PlayerPreparedListener(this));
				}catch(IllegalArgumentException | IllegalStateException | IOException e){
					player.release();
					player = null;
					currentPath = null;
					e.printStackTrace();
					return;
				}
				// currentPath is updated only when setting the source succeeded.
				currentPath = path;
			}else if (player != null){
				player.start();
			}
		}
	}

	public boolean isPlaying(){
		return player != null && player.isPlaying();
	}

	public void stop(){
		if (player != null){
			player.stop();
			player.release();
			player = null;
			currentPath = null;
		}
	}
}
