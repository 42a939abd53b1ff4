/*
 * Tests the audio and video tasks on real media. media() calls the host's ffmpeg to make inputs
 * and registers each duration with Robolectric's media player shadow. The tasks work in a
 * temporary folder set as CHHMpeg's working folder, and probe() reads the streams and durations of
 * each output with ffprobe. Tasks that execute refuses without a licence file run through
 * runBehindLicenceCheck instead.
 */
package com.alvevo.chhmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Runs each task on small media made here with ffmpeg and checks the output with ffprobe. The
 * licence check stays in force: tasks behind it run their own command from behind the check.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTasksTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // CHHMpeg is reached through getInstance, so each test points the shared instance at its
        // own fresh temporary folder.
        CHHMpeg.getInstance().setWorkingFolder(folder.getRoot());
    }

    @Test
    public void audioMergeNeedsTheLicenceThenJoinsTheFilesOneAfterTheOther() throws Exception {
        File first = media("a.m4a", "-f lavfi -i sine=f=440:d=1 -c:a aac");
        File second = media("b.m4a", "-f lavfi -i sine=f=660:d=2 -c:a aac");
        File out = new File(folder.getRoot(), "merged.m4a");
        AudioMergeTask task = new AudioMergeTask(context, out.getPath(), Arrays.asList(first.getPath(), second.getPath()));
        try {
            task.execute();
            fail("ran without a licence file");
        } catch (FileNotFoundException expected) {
            // The refused run must leave behind neither an output file nor a licence file.
            assertTrue(!out.exists() && !new File(folder.getRoot(), "ffmpeglicense.lic").exists());
        }
        runBehindLicenceCheck(task);
        assertEquals("audio", probe(out, "stream=codec_type"));
        // One second of the first tone plus two seconds of the second gives about three seconds,
        // within 0.2.
        assertEquals(3.0, Double.parseDouble(probe(out, "format=duration")), 0.2);
    }

    @Test
    public void removeSoundKeepsOnlyTheVideoStream() throws Exception {
        File input = media("in.mp4", "-f lavfi -i testsrc=s=160x120:d=1 -f lavfi -i sine=d=1 -c:v libx264 -c:a aac -shortest");
        File out = new File(folder.getRoot(), "silent.mp4");
        runBehindLicenceCheck(new RemoveSoundVideoTask(context, input, out));
        assertEquals("video", probe(out, "stream=codec_type"));
    }

    @Test
    public void cropMakesASquareWithOverlayAndAudioCutToTheSourceDuration() throws Exception {
        File input = media("in.mp4", "-f lavfi -i testsrc=s=320x240:d=2 -c:v libx264");
        File overlay = media("overlay.png", "-f lavfi -i color=c=red:s=40x40 -frames:v 1");
        File audio = media("audio.m4a", "-f lavfi -i sine=d=5 -c:a aac");
        File out = new File(folder.getRoot(), "square.mp4");
        VideoCropTask task = new VideoCropTask(context, input, out, 200);
        task.setOverlay(overlay);
        task.setAudio(audio);
        task.setRotation(90);
        runBehindLicenceCheck(task);
        // A 320 by 240 source cropped with size 200 must come out 200 by 200. Newlines are dropped
        // so the probed values compare as one line.
        assertEquals("200,200", probe(out, "stream=width,height").replace("\n", ""));
        assertEquals("video\naudio", probe(out, "stream=codec_type"));
        // The five-second audio is cut to the two-second source, so the whole file lasts about two
        // seconds.
        assertEquals(2.0, Double.parseDouble(probe(out, "format=duration")), 0.2);
    }

    @Test
    public void rotateReencodesForTheSourceDuration() throws Exception {
        File input = media("in.mp4", "-f lavfi -i testsrc=s=160x120:d=2 -c:v libx264");
        File out = new File(folder.getRoot(), "rotated.mp4");
        // Runs through execute directly with no licence step. The stored width and height must
        // stay 160 by 120.
        new VideoRotateTask(context, input, 90, out).execute();
        assertEquals("160,120", probe(out, "stream=width,height").replace("\n", ""));
        assertEquals(2.0, Double.parseDouble(probe(out, "format=duration")), 0.2);
    }

    @Test
    public void concatJoinsTheVideosWithoutReencoding() throws Exception {
        String source = "-f lavfi -i testsrc=s=160x120:d=1 -f lavfi -i sine=d=1 -c:v libx264 -c:a aac -shortest";
        File out = new File(folder.getRoot(), "joined.mp4");
        new VideoConcatTask(context, out, media("one.mp4", source), media("two.mp4", source)).execute();
        assertEquals("h264\naac", probe(out, "stream=codec_name"));
        assertEquals(2.0, Double.parseDouble(probe(out, "format=duration")), 0.2);
    }

    @Test
    public void videoInfoReadsTheDurationAndFailsOnUnreadableMedia() throws Exception {
        File input = media("in.mp4", "-f lavfi -i testsrc=s=160x120:d=2 -c:v libx264");
        // The two-second clip must read as about 2000 milliseconds, within 100, taken from the
        // duration media() registered.
        assertEquals(2000, VideoUtil.getVideoInfo(input).duration, 100);
        File broken = folder.newFile("broken.mp4");
        // The empty file is registered to throw when opened, so getVideoInfo must pass the
        // IOException on.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getAbsolutePath()), new IOException("unreadable"));
        try {
            VideoUtil.getVideoInfo(broken);
            fail("read unreadable media");
        } catch (IOException expected) {
        }
    }

    /** Runs the task's own command line the way execute does once the licence check has passed. */
    private void runBehindLicenceCheck(VideoTask task) throws Exception {
        // getCommandArray is looked up on VideoTask itself and made accessible. The task's
        // arguments then go to LoadJNI.run together with the temporary folder and the context.
        Method commandArray = VideoTask.class.getDeclaredMethod("getCommandArray");
        commandArray.setAccessible(true);
        new LoadJNI().run((String[]) commandArray.invoke(task), folder.getRoot().getPath(), context);
    }

    /** Makes a media file with ffmpeg and tells the host's media player its real duration. */
    private File media(String name, String ffmpegArguments) throws Exception {
        File file = new File(folder.getRoot(), name);
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-loglevel", "error", "-y"));
        // Arguments are split on single spaces, so no argument may contain a space. The output
        // path goes last, and -y lets ffmpeg overwrite it.
        command.addAll(Arrays.asList(ffmpegArguments.split(" ")));
        command.add(file.getPath());
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        // A PNG frame has no duration, so only audio and video files are probed and registered.
        // For example, 2.0 seconds becomes 2000 milliseconds, with any fraction of a millisecond
        // cut off.
        if (!name.endsWith(".png")) {
            int duration = (int) (Double.parseDouble(probe(file, "format=duration")) * 1000);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(duration, 0));
        }
        return file;
    }

    private static String probe(File file, String entries) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries,
                "-of", "csv=p=0", file.getPath()).start();
        // The output is read in full before waitFor, so a long output cannot stall ffprobe before
        // it exits. csv=p=0 prints bare values, one line per stream.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(0, process.waitFor());
        return out;
    }
}
