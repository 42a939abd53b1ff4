/*
 * Wraps a caller's clip list with a bundled intro and outro and hands it to AudioMergeTask to
 * produce one audio file. mergeAudio copies the two bundled clips out of raw resources through
 * copyFileFromRaw only when they are missing, then recreates the output file before starting the
 * task. The intro, outro and output share the app's external music directory under fixed names, so
 * each call reuses the copies and replaces the previous result.
 */
package com.selvilio.mobile.util;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.RawRes;

import com.alvevo.chhmpeg.AudioMergeTask;
import com.selvilio.mobile.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AudioUtil {

    private static final String INTRO = "intro.m4a";
    private static final String OUTRO = "outro.m4a";
    private static final String FINAL_FILE = "final.m4a";

    /**
     * Mutates the given list: [a, b] becomes [intro, a, b, outro], and a null list yields just
     * [intro, outro]. Returns the output path after execute() returns, or null if creating the
     * file throws.
     */
    public static String mergeAudio(Context context, List<String> pathList) {

        if (pathList == null) {
            pathList = new ArrayList<>();
        }

        // Copy intro and outro from raw resources when not yet present
        File intro = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), INTRO);
        if (!intro.exists()) {
            AudioUtil.copyFileFromRaw(context, R.raw.opening, INTRO);
        }
        File outro = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), OUTRO);
        if (!outro.exists()) {
            AudioUtil.copyFileFromRaw(context, R.raw.closing, OUTRO);
        }
        // Intro goes first, outro last
        pathList.add(0, intro.getPath());
        pathList.add(outro.getPath());

        File finalFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), FINAL_FILE);
        // Deleting an earlier result first hands the task a fresh, empty output file.
        if (finalFile.exists()) {
            finalFile.delete();
        }

        String result = null;
        try {
            finalFile.createNewFile();
            AudioMergeTask audioMergeTask = new AudioMergeTask(context, finalFile.getPath(), pathList);
            audioMergeTask.execute();
            result = finalFile.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void copyFileFromRaw(Context context, @RawRes int rawId, String fileName) {
        InputStream in = context.getResources().openRawResource(rawId);
        FileOutputStream out = null;
        try {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC).getPath(), fileName);
            out = new FileOutputStream(file);
            byte[] buff = new byte[1024];
            int read;
            // Copies in 1 KB chunks until read reports no more bytes.
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
