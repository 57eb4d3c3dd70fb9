package tasks;

import java.util.concurrent.atomic.AtomicInteger;

import app.sound.SoundPlayer;
import audio.SoundEntry;

/**
 * Loads one sound into the player's SoundPool on the player's executor and counts it off the
 * player's pending loads.
 */
public final class LoadTask implements Runnable {

    public final SoundPlayer player;
    public final SoundEntry entry;

    public LoadTask(SoundPlayer player, SoundEntry entry, int kind, boolean flag) {
        this.player = player;
        this.entry = entry;
    }

    @Override
    public void run() {
        // The count drops in finally, so a failing load still counts as done and the pending count
        // still reaches zero.
        try {
            player.loadSound(entry);
        } finally {
            ((AtomicInteger) player.pending).decrementAndGet();
        }
    }
}
