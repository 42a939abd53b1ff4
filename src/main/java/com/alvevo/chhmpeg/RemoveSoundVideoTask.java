/*
 * Strips the audio track from a video: the command reads the input and writes the output with -an,
 * which makes ffmpeg drop audio.
 */
package com.alvevo.chhmpeg;

import android.content.Context;

import java.io.File;

public class RemoveSoundVideoTask extends VideoTask {
    private static final String FFMPEG_COMMAND =
            "ffmpeg -i %1$s -an %2$s";

    private final File input;
    private final File output;

    public RemoveSoundVideoTask(Context context, File input, File output) {
        super(context);
        this.input = input;
        this.output = output;
        // An existing output is deleted at construction, before execute runs.
        if (output.exists()) {
            output.delete();
        }
    }

    @Override
    public String getCommand() {
        return String.format(FFMPEG_COMMAND, input.getAbsolutePath(), output.getAbsolutePath());
    }
}
