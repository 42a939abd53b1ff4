/*
 * Rotates a video by a given number of degrees and re-encodes it to the source length, running
 * ffmpeg directly through LoadJNI rather than through VideoTask. The constructor reads the
 * duration and deletes any old target. execute formats one command, clears the old log and runs
 * the command in the working folder.
 */
package com.alvevo.chhmpeg;

import android.content.Context;
import android.util.Log;

import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoRotateTask {
    /**
     * The rotate filter takes radians, hence the degrees*PI/180 expression; audio is resampled to
     * 44.1 kHz mono, and both paths are single-quoted so split keeps them whole.
     */
    private static final String FFMPEG_COMMAND =
            "ffmpeg -i '%1$s' -vf rotate=%2$d*PI/180 -t %3$.2f -strict -2 -ar 44100 -ac 1  '%4$s'";

    private final Context context;
    private final File sourceVideo;
    private final int rotation;
    private int duration;
    private File targetVideo;

    public VideoRotateTask(Context context, File sourceVideo, int rotation, File targetVideo) throws IOException {
        this.context = context;
        this.sourceVideo = sourceVideo;
        this.rotation = rotation;
        this.targetVideo = targetVideo;
        if (targetVideo.exists()) {
            targetVideo.delete();
        }
        // duration starts at 0, so this stores the source length in milliseconds.
        duration += VideoUtil.getVideoInfo(sourceVideo).duration;
    }

    public void execute() throws IOException {
        LoadJNI jni = new LoadJNI();
        // Locale.ENGLISH keeps the decimal point, so 90 degrees and 8000 ms give rotate=90*PI/180
        // and -t 8.00.
        String command = String.format(Locale.ENGLISH, FFMPEG_COMMAND, sourceVideo.getAbsolutePath(), rotation, (duration / 1000.0f), targetVideo.getAbsolutePath());
        Log.i("CHHMpeg", "Executed command:" + command);
        removeLog(CHHMpeg.getInstance().getWorkingFolder());
        jni.run(split(command), CHHMpeg.getInstance().getWorkingFolder().getAbsolutePath(), context);
    }

    /**
     * Whitespace separates tokens, and a single-quoted span is one token with its quotes removed.
     */
    private String[] split(String input) {
        List<String> matchList = new ArrayList<>();
        Pattern regex = Pattern.compile("[^\\s']+|'([^']*)'|'([^']*)'");

        Matcher regexMatcher = regex.matcher(input);
        while (regexMatcher.find()) {
            if (regexMatcher.group(1) != null) {
                matchList.add(regexMatcher.group(1));
            } else if (regexMatcher.group(2) != null) {
                matchList.add(regexMatcher.group(2));
            } else {
                matchList.add(regexMatcher.group());
            }
        }

        String[] result = new String[matchList.size()];
        return matchList.toArray(result);
    }

    private void removeLog(File folder) {
        File log = new File(folder, "vk.log");
        if (log.exists()) {
            log.delete();
        }
    }

    /**
     * Places conjunction between items only, e.g. [a, b] with a comma gives a,b.
     */
    public String join(List<String> list, String conjunction) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String item : list) {
            if (first)
                first = false;
            else
                sb.append(conjunction);
            sb.append(item);
        }
        return sb.toString();
    }
}
