package audio;

import android.media.MediaPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

import app.sound.SoundPlayer;

/**
 * Releases a one-off MediaPlayer when its sound ends and drops it from the player's list.
 */
public final class SoundCompletionListener implements MediaPlayer.OnCompletionListener {

    public final SoundPlayer player;

    public SoundCompletionListener(SoundPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        ((CopyOnWriteArrayList<MediaPlayer>) player.players).remove(mediaPlayer);
        // Dropped from the list before release; a failed release is ignored, since the player ends
        // either way.
        try {
            mediaPlayer.release();
        } catch (Exception ignored) {
        }
    }
}
