/*
 * Plays a raw sound resource once through a new MediaPlayer and releases the player when playback
 * completes. If creation or start fails, it logs the error instead of throwing.
 */
package com.alvevo.lib.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public class SoundUtil {

    public static void playSoundEffect(Context c, int soundRawId) {

        MediaPlayer mediaPlayer = MediaPlayer.create(c,  soundRawId);

        // MediaPlayer.create returns null when the resource cannot be prepared, so nothing plays.
        if (mediaPlayer == null) {
            Log.e("PLAY SOUND EXCEPTION :", "Failed to create MediaPlayer instance");
            return;
        }

        try {
            mediaPlayer.setOnCompletionListener(mp -> {
                mediaPlayer.reset();
                mediaPlayer.release();
            });

            mediaPlayer.start();
        } catch (Exception e) {
            Log.e("PLAY SOUND EXCEPTION :", e.getMessage());
        }

    }
}
