/*
 * Merges several audio files into one by building an ffmpeg concat filter command and running it
 * through VideoTask. execute first turns the path list into repeated -i arguments, and only then
 * does the base execute call getCommand, so the inputs are in place when the command is built.
 */
package com.alvevo.chhmpeg;

import android.content.Context;

import java.io.IOException;
import java.util.List;

public class AudioMergeTask extends VideoTask {

    private static final String FFMPEG_COMMAND =
            "ffmpeg %1$s -filter_complex 'concat=n=%3$s:v=0:a=1' -movflags faststart -b:a 32k -strict -2 %2$s";
    private static final String CONCAT_FILE = "concat.txt";
    private String inputPath;
    private String finalPath;
    private final List<String> pathFile;

    public AudioMergeTask(Context context, String finalPath, List<String> pathFile) {
        super(context);
        this.finalPath = finalPath;
        this.pathFile = pathFile;
    }

    @Override
    public void execute() throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        for (String path : pathFile) {
            stringBuilder.append("-i ");
            stringBuilder.append(path);
            stringBuilder.append(" ");
        }
        // For [a.m4a, b.m4a] this gives "-i a.m4a -i b.m4a " with a trailing space; the doubled
        // space that leaves in the command is collapsed before splitting.
        inputPath = stringBuilder.toString();
        super.execute();
    }

    @Override
    public String getCommand() {
        // The third argument is the list size, so two files give concat=n=2:v=0:a=1.
        return String.format(FFMPEG_COMMAND, inputPath, finalPath, String.valueOf(pathFile.size()));
    }
}
