/*
 * Shadows MediaRecorder: start notes the uptime clock after the base shadow starts, and stop,
 * after the base shadow stops, writes a tone of the elapsed length to the output path.
 */
package com.selvilio.mobile;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;

/**
 * The microphone, a device: a stand-in that "records" a plain tone. When the recorder stops it
 * writes an AAC tone, as long as the recording ran on the device's clock, where the recorder writes.
 */
@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {
    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        // Never under 100 ms: a 30 ms recording still gives 0.1 s, and 2500 ms gives 2.5 s.
        StandInDevice.tone(new File(getOutputPath()), Math.max(100, SystemClock.uptimeMillis() - startedAt) / 1000.0);
    }
}
