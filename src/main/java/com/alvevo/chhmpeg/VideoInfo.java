/*
 * Holds a video's pixel size and its duration in milliseconds.
 */
package com.alvevo.chhmpeg;

public class VideoInfo {
    public int width, height;
    public int duration;
}
