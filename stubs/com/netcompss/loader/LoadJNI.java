/*
 * Stand-in for the ffmpeg JNI library com.netcompss.loader.LoadJNI, which cannot be had here.
 * It hands the command on to Debian's ffmpeg binary, run in the working folder, and writes the
 * tool's output to vk.log there, as the library does.
 */
package com.netcompss.loader;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class LoadJNI {

    /** Runs the command (args[0] is "ffmpeg") and waits for it to end. */
    public void run(String[] args, String workFolder, Context ctx) {
        String[] command = Arrays.copyOf(args, args.length);
        command[0] = "ffmpeg";
        ProcessBuilder builder = new ProcessBuilder(command)
                .directory(new File(workFolder))
                .redirectErrorStream(true)
                .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(workFolder, "vk.log")));
        try {
            builder.start().waitFor();
        } catch (IOException e) {
            throw new IllegalStateException("ffmpeg could not be started", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
