/*
 * Reads a video's width, height and duration by preparing a MediaPlayer on the file synchronously.
 */
package com.alvevo.chhmpeg;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

public class VideoUtil {
    public static VideoInfo getVideoInfo(File videoFile) throws IOException {
        // The player is released once the values are read or preparing fails.
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(videoFile.getAbsolutePath());
            mp.prepare();
            VideoInfo info = new VideoInfo();
            info.width = mp.getVideoWidth();
            info.height = mp.getVideoHeight();
            // MediaPlayer reports the duration in milliseconds, which the tasks divide by 1000 for
            // -t.
            info.duration = mp.getDuration();
            return info;
        } finally {
            mp.release();
        }
    }
}
