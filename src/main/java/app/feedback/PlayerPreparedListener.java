/*
 * Prepared callback that starts playback through the AudioPlayer's own MediaPlayer field rather
 * than the player handed to it.
 */
package app.feedback;

import android.media.MediaPlayer;

/**
 * Starts the player's playback once its source is prepared.
 */
public class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final AudioPlayer player;

    public PlayerPreparedListener(AudioPlayer audioPlayer) {
        this.player = audioPlayer;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        MediaPlayer mediaPlayer = AudioPlayer.getMediaPlayer(player);
        // Nothing starts when the AudioPlayer holds no MediaPlayer.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }
}
