/*
 * Stand-in for the ffmpeg JNI library com.netcompss.loader.LoadJNI, which cannot be had here.
 * It hands the command on to Debian's ffmpeg binary, run in the working folder, and writes the
 * tool's output to vk.log there, as the library does. The library has no terminal to ask on and
 * writes over an existing output (the upload's merge creates its output file first), so -y is
 * passed.
 */
package com.netcompss.loader;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class LoadJNI {

    /** Runs the command (args[0] is "ffmpeg") and waits for it to end. */
    public void run(String[] args, String workFolder, Context ctx) {
        String[] command = new String[args.length + 1];
        command[0] = "ffmpeg";
        command[1] = "-y";
        System.arraycopy(args, 1, command, 2, args.length - 1);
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
