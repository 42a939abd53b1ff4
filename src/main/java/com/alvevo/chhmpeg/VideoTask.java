/*
 * Base for single-command ffmpeg tasks. A subclass supplies the command string, and execute makes
 * sure the license file is in the working folder, logs the command, clears vk.log and runs the
 * split arguments through LoadJNI there. getCommand is called twice per execute, once for the log
 * and once for the run, so it should return the same text both times.
 */
package com.alvevo.chhmpeg;

import android.content.Context;
import android.util.Log;

import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class VideoTask {
    private final Context context;

    public VideoTask(Context context) {
        // Keeps the application context so a task does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    private String[] getCommandArray() {
        // Collapsing double spaces tidies gaps such as the one a trailing input space leaves;
        // split skips any remaining whitespace runs anyway.
        return split(getCommand().replaceAll("  ", " "));
    }

    public abstract String getCommand();

    private String[] split(String input) {
        List<String> matchList = new ArrayList<>();
        // Honours double quotes as well as single ones, e.g. -i "/a b.mp4" gives -i and /a b.mp4.
        Pattern regex = Pattern.compile("[^\\s\"']+|\"([^\"]*)\"|'([^']*)'");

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

    public void execute() throws IOException {
        LoadJNI jni = new LoadJNI();
        // The license is copied from the app assets only when it is missing from the working
        // folder; if the asset cannot be opened, the IOException ends execute before ffmpeg runs.
        checkLicense(context.getApplicationContext());

        Log.i("CHHMpeg", "Executed command:" + getCommand());
        removeLog(CHHMpeg.getInstance().getWorkingFolder());
        jni.run(getCommandArray(), CHHMpeg.getInstance().getWorkingFolder().getAbsolutePath(), context);
    }

    private void checkLicense(Context context) throws IOException {
        File file = new File(CHHMpeg.getInstance().getWorkingFolder(), CHHMpeg.getInstance().getLicenseFilename());
        if (!file.exists()) {
            try {
                FileUtil.saveInputStream(context.getAssets().open(CHHMpeg.getInstance().getLicenseFilename()), file);
            } catch (IOException e) {
                throw e;
            }
        }
    }

    private void removeLog(File folder) {
        File log = new File(folder, "vk.log");
        if (log.exists()) {
            log.delete();
        }
    }

    protected Context getContext() {
        return context;
    }
}
