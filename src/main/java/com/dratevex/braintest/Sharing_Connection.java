/*
 * Looks up a sound name as a raw resource id each time a sound plays, then gives it to a new
 * MediaPlayer that frees itself when the sound ends.
 */
package com.dratevex.braintest;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the app's sounds. Made as a field of a screen, before the screen is attached, so the
 * context is only kept here and read when a sound plays.
 */
public class Sharing_Connection {
    private final Context context;

    public Sharing_Connection(Context context) {
        this.context = context;
    }

    /**
     * Plays the raw sound resource with this name, for example "salmawa" for res/raw/salmawa.
     */
    public void playSound(String name) {
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        MediaPlayer player = MediaPlayer.create(context, id);
        // Each call makes its own player, so sounds can overlap; releasing on completion frees
        // each player once its sound ends.
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}
