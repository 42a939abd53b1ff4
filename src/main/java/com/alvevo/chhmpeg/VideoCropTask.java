/*
 * Crops a video to a square, rotates it, can lay an overlay input on top and add an audio input,
 * and trims the result to the source length. getCommand assembles three parts: the -i inputs, one
 * -filter_complex graph, and the output options. setAudio, setOverlay and setRotation change what
 * getCommand produces, so they must be called before execute.
 */
package com.alvevo.chhmpeg;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class VideoCropTask extends VideoTask {
    private static final String FFMPEG_COMMAND =
            "ffmpeg %1$s %2$s %3$s";
    private static final String ADVANCED_FILTER = "-filter_complex %1$s";
    private static final String FILTER_OVERLAY = "[1]overlay";
    /**
     * Takes a targetSize by targetSize region, then rotates by degrees turned into radians; 480
     * and 90 give crop=480:480[a];[a]rotate=90*PI/180.
     */
    private static final String FILTER_CROP = "[0:v]crop=%1$s:%1$s[a];[a]rotate=%2$d*PI/180";
    private static final String AUDIO_CONFIG = "-shortest";
    private static final String OUPUT_CONFIG = "-strict -2 -ar 44100 -ac 1";
    private static final String INPUT_ENTRY = "-i \"%1$s\"";
    private static final String OUTPUT_STRING = "-t %1$.2f -r 30 -profile:v baseline -level 3.0  -strict -2 -ar 44100 -ac 2 \"%2$s\"";
    private static final String CROP_OUTPUT = "[cropped]";
    private static final String OUTPUT_DURATION = "-t %1$.2f";
    private final File sourceVideo;
    private final int targetSize;
    private int duration;
    private File targetVideo;
    private File endingVideo = null;
    private File audio = null;
    private File overlay = null;
    private int rotation = 0;


    public VideoCropTask(Context context, File sourceVideo, File targetVideo, int targetSize) throws IOException {
        super(context);
        this.sourceVideo = sourceVideo;
        this.targetVideo = targetVideo;
        this.targetSize = targetSize;
        if (targetVideo.exists()) {
            targetVideo.delete();
        }
        // The duration is in milliseconds and sets the -t trim of the output.
        duration = VideoUtil.getVideoInfo(sourceVideo).duration;

    }

    @Override
    public String getCommand() {
        return String.format(FFMPEG_COMMAND, getInputString(), getFilterString(), getOutputString());
    }

    private String getInputString() {
        StringBuilder input = new StringBuilder();
        input.append(getInputItemString(sourceVideo));
        // The overlay goes right after the source so it becomes input 1, which is the [1] the
        // overlay filter refers to; the audio input follows it.
        if (overlay != null) {
            input.append(" ").append(getInputItemString(overlay));
        }
        if (audio != null) {
            input.append(" ").append(getInputItemString(audio));
        }
        return input.toString();
    }

    private String getInputItemString(File file) {
        return String.format(INPUT_ENTRY, file.getAbsolutePath());
    }

    private String getFilterString() {
        StringBuilder filters = new StringBuilder();
        filters.append(String.format(FILTER_CROP, targetSize, rotation));
        if (overlay != null) {
            // Labels the rotated stream [cropped] and overlays input 1 on it, giving
            // …rotate=90*PI/180[cropped];[cropped][1]overlay.
            filters.append(CROP_OUTPUT).append(";").append(CROP_OUTPUT).append(FILTER_OVERLAY);
        }
        if (audio != null) {
            // The graph is unquoted, so the space makes -shortest a separate argument after the
            // filter value, ending the output at the shortest input.
            filters.append(" ").append(AUDIO_CONFIG);
        }
        return String.format(ADVANCED_FILTER, filters.toString());

    }

    private String getOutputString() {
        StringBuilder outputStringBuilder = new StringBuilder();
        // Locale.ENGLISH keeps a dot as the decimal mark, so 12500 ms gives -t 12.50; the
        // double-quoted path is unwrapped by VideoTask.split.
        return String.format(Locale.ENGLISH, OUTPUT_STRING, duration / 1000.0f, targetVideo.getAbsolutePath());
    }

    public void setAudio(File audio) {
        this.audio = audio;
    }

    public void setOverlay(File overlay) {
        this.overlay = overlay;
    }

    public void setRotation(int degrees) {
        rotation = degrees;
    }
}
