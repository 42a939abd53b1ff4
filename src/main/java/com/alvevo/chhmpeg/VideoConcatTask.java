/*
 * Joins several videos end to end without re-encoding. Each source is first stream-copied into an
 * MPEG-TS file (temp0.ts, temp1.ts, …) in the working folder, while a list file named concat
 * records those names. The concat demuxer then reads that list and copies the streams into the
 * target. This class splits arguments and clears logs with its own private copies of the helpers,
 * because it does not extend VideoTask.
 */
package com.alvevo.chhmpeg;

import android.content.Context;
import android.util.Log;

import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoConcatTask {
    /**
     * aac_adtstoasc rewrites the ADTS AAC taken from the TS intermediates into the form MP4 needs;
     * paths are single-quoted so split keeps each one as a single argument.
     */
    private static final String FFMPEG_COMMAND_CONCAT =
            "ffmpeg -f concat  -i '%1$s' -c copy -bsf:a aac_adtstoasc '%2$s'";
    /**
     * h264_mp4toannexb converts H.264 into the Annex B stream format that MPEG-TS carries.
     */
    private static final String FFMPEG_COMMAND_INTERMEDIATE =
            "ffmpeg -i '%1$s' -c copy -bsf:v h264_mp4toannexb -f mpegts '%2$s'";

    private final Context context;
    private final File[] sourceVideos;
    private int duration;
    private File targetVideo;

    public VideoConcatTask(Context context, File targetVideo, File... sourceVideos) throws IOException {
        this.context = context;
        this.sourceVideos = sourceVideos;
        this.targetVideo = targetVideo;
        if (targetVideo.exists()) {
            targetVideo.delete();
        }

        // Sums the source durations in milliseconds; a source MediaPlayer cannot prepare throws
        // IOException here.
        for (File sourceVideo : sourceVideos) {
            duration += VideoUtil.getVideoInfo(sourceVideo).duration;
        }
    }

    public void execute() throws IOException {
        LoadJNI jni = new LoadJNI();
        int count = 0;
        List<String> targets = new ArrayList<>();
        String concatFile = new File(CHHMpeg.getInstance().getWorkingFolder(), "concat").getAbsolutePath();
        PrintWriter writer = new PrintWriter(concatFile, "UTF-8");
        for (File sourceVideo : sourceVideos) {
            removeLog(CHHMpeg.getInstance().getWorkingFolder());
            // Intermediates are numbered by position, so the list order follows the order of
            // sourceVideos.
            String target = "temp" + count + ".ts";
            count++;
            target = target.substring(0, target.lastIndexOf(".")) + ".ts";
            // The list holds bare names, which the concat demuxer resolves relative to the list
            // file in the same working folder.
            writer.println("file '" + target + "'");
            targets.add(new File(CHHMpeg.getInstance().getWorkingFolder(), target).toString());
            String command = String.format(FFMPEG_COMMAND_INTERMEDIATE, sourceVideo, new File(CHHMpeg.getInstance().getWorkingFolder(), target));
            jni.run(split(command), CHHMpeg.getInstance().getWorkingFolder().getAbsolutePath(), context);
            Log.i("CHHMpeg", "Executed command:" + command);
        }
        // Closing flushes the list to disk before the concat run reads it.
        writer.close();
        join(targets, "|");
        String command = String.format(FFMPEG_COMMAND_CONCAT, concatFile, targetVideo);
        Log.i("CHHMpeg", "Executed command:" + command);
        removeLog(CHHMpeg.getInstance().getWorkingFolder());
        jni.run(split(command), CHHMpeg.getInstance().getWorkingFolder().getAbsolutePath(), context);
    }

    /**
     * Splits on whitespace but keeps a single-quoted span as one token without its quotes, e.g. -i
     * '/a b/x.mp4' gives -i and /a b/x.mp4.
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

    /**
     * Deletes vk.log in the folder so that any log present after the next run was not left over
     * from an earlier one.
     */
    private void removeLog(File folder) {
        File log = new File(folder, "vk.log");
        if (log.exists()) {
            log.delete();
        }
    }

    /**
     * Puts conjunction only between items, e.g. [a, b] with | gives a|b; an empty list gives an
     * empty string.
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
