/*
 * Plays a post's interview audio through one shared `MediaPlayer`, reading the file from the app's
 * external music directory and downloading it there first when it is missing. `playVideo` acts as
 * a toggle: calling it with the current post pauses or resumes, and calling it with another post
 * stops and loads that one. When a download is needed, `DownloadAudio` runs in the background, and
 * its `onPostExecute` calls `playVideo` again once the file exists. Each change sets the current
 * post's `InterviewStatus`, sends the local `action-update-feed` broadcast and notifies the
 * registered `AudioListener`s. `currentPlay`, `isPlay` and `downloadAudio` are shared by all of
 * these paths, and `init` must run before any broadcast because `LocalBroadcastManager` is built
 * from `contextController`.
 */
package com.selvilio.mobile.controller;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.alvevo.lib.util.InternetConnectionUtil;
import com.selvilio.mobile.R;
import com.selvilio.mobile.entity.InterviewStatus;
import com.selvilio.mobile.entity.Post;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class AudioController implements MediaPlayer.OnCompletionListener {
    /**
     * Set only by `init`; every local broadcast uses it.
     */
    private static Context contextController;

    /**
     * Eager singleton, so the one `MediaPlayer` exists from class load and every caller of
     * `getInstance` shares it.
     */
    protected static AudioController instance = new AudioController();

    private MediaPlayer mediaPlayer;

    /**
     * The post whose audio is loaded in the player; it is null after `stop`, after completion or
     * after a failed load.
     */
    private Post currentPlay;

    /**
     * True while playing; it is set before the file is loaded and set back to false if a download
     * is started instead.
     */
    private boolean isPlay = false;

    private List<AudioListener> listenerList = new ArrayList<>();

    /**
     * The latest download task, kept so `stop` can cancel it.
     */
    private DownloadAudio downloadAudio;

    protected AudioController() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    public static void init(Context context) {
        contextController = context;
    }

    public static AudioController getInstance() {
        return instance;
    }

    /**
     * A null URL counts as unavailable; otherwise the check looks for the URL's last path segment
     * in the external music directory.
     */
    public static boolean isFileAvailable(Context context, String url) {
        boolean isFileAvailable = false;
        if (url != null) {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC),
                    getFileName(url));

            isFileAvailable = file.exists();
        }

        return isFileAvailable;
    }

    /**
     * Keeps the text after the last '/'; for example "files/ab/track.mp3" gives "track.mp3".
     * `split` drops trailing empty strings, so "a/b/" gives "b".
     */
    private static String getFileName(String url) {
        String[] tempNameFile = url.split("/");
        return tempNameFile[tempNameFile.length - 1];
    }

    /**
     * Posts without an interview URL are ignored. If the player is busy with a different post, a
     * different URL stops it and recurses; because `stop` has cleared `isPlay`, the recursive call
     * takes the loading branch. The same URL does nothing.
     */
    synchronized public void playVideo(Context context, Post videoParams) {
        if (videoParams.getInterview() != null) {
            if (currentPlay != null && currentPlay.equals(videoParams)) {
                if (isPlay) {
                    // Pause
                    Intent intent = new Intent("action-update-feed");
                    InterviewStatus interviewStatus = new InterviewStatus();
                    interviewStatus.setStatus(InterviewStatus.Status.PAUSE);
                    currentPlay
                            .setInterviewStatus(interviewStatus);

                    LocalBroadcastManager.getInstance(contextController).sendBroadcast(intent);

                    mediaPlayer.pause();
                    for (AudioListener listener : listenerList) {
                        listener.onPause(currentPlay);
                    }

                    isPlay = false;
                } else {
                    // Resume
                    Intent intent = new Intent("action-update-feed");
                    InterviewStatus interviewStatus = new InterviewStatus();
                    interviewStatus.setStatus(InterviewStatus.Status.PLAY);
                    currentPlay
                            .setInterviewStatus(interviewStatus);

                    LocalBroadcastManager.getInstance(contextController).sendBroadcast(intent);

                    mediaPlayer.start();
                    for (AudioListener listener : listenerList) {
                        listener.onResume(currentPlay);
                    }

                    isPlay = true;
                }
            } else {
                if (!isPlay) {
                    // Resets the player to idle and clears the old post before a new data source
                    // is set.
                    stop();

                    isPlay = true;
                    File file = null;
                    try {
                        file = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC),
                                getFileName(videoParams.getInterview()));

                        // Preparation is synchronous, so `start` follows on the calling thread
                        // once the file is decoded.
                        if (file.exists()) {
                            currentPlay = videoParams;
                            mediaPlayer.setDataSource(file.getPath());
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            for (AudioListener listener : listenerList) {
                                listener.onPlay(currentPlay);
                            }

                            Intent intent = new Intent("action-update-feed");
                            InterviewStatus interviewStatus = new InterviewStatus();
                            interviewStatus.setStatus(InterviewStatus.Status.PLAY);
                            currentPlay.setInterviewStatus(interviewStatus);

                            LocalBroadcastManager.getInstance(contextController).sendBroadcast(intent);
                        } else {
                            // Playback then begins in `DownloadAudio.onPostExecute`. With no
                            // connection, `forceStop` also tells listeners.
                            if (InternetConnectionUtil.isConnectionAvailable(context)) {
                                isPlay = false;
                                downloadAudio = new DownloadAudio(context);
                                downloadAudio.execute(videoParams);

                                for (AudioListener listener : listenerList) {
                                    listener.onDownload(currentPlay);
                                }
                            } else {
                                Toast.makeText(context, R.string.rd_error_toast_troubleinternetconnection,
                                        Toast.LENGTH_SHORT).show();
                                forceStop();
                            }
                        }
                    } catch (IOException e) {
                        // The local file is deleted, so the next call for this post finds no file
                        // and downloads it again.
                        e.printStackTrace();
                        if (file != null)
                            file.delete();

                        isPlay = false;
                        for (AudioListener listener : listenerList) {
                            listener.onStop(currentPlay);
                        }
                        currentPlay = null;
                    }
                } else {
                    if (currentPlay != null) {
                        if (!currentPlay.getInterview().equals(videoParams.getInterview())) {
                            stop();
                            playVideo(context, videoParams);
                        }
                    }
                }
            }
        }
    }

    public void stop() {
        isPlay = false;

        // Detached here and re-attached in the posted runnable below.
        mediaPlayer.setOnCompletionListener(null);
        Intent intent = new Intent("action-update-feed");
        InterviewStatus interviewStatus = new InterviewStatus();
        interviewStatus.setStatus(InterviewStatus.Status.STOP);
        if (currentPlay != null)
            currentPlay.setInterviewStatus(interviewStatus);

        LocalBroadcastManager.getInstance(contextController).sendBroadcast(intent);

        currentPlay = null;

        if (downloadAudio != null)
            downloadAudio.cancel(true);

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // `reset` returns the player to the idle state, the only state in which `setDataSource`
        // may be called.
        mediaPlayer.reset();

        // Re-attach the completion listener a second after the reset
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.setOnCompletionListener(AudioController.this);
            }
        }, 1000);
    }

    public void forceStop() {
        // Same as `stop`, which notifies no listeners, plus an `onForceStop` to every listener.
        stop();

        for (AudioListener listener : listenerList) {
            listener.onForceStop();
        }
    }

    /**
     * A null argument clears all listeners; a listener already registered is not added twice.
     */
    public void setListener(AudioListener listener) {
        if (listener == null) {
            listenerList.clear();
        } else {
            if (!listenerList.contains(listener))
                listenerList.add(listener);
        }
    }

    public void removeListener(AudioListener listener) {
        if (listenerList.contains(listener))
            listenerList.remove(listener);
    }

    /**
     * Listeners get the finished post after the state is cleared, so one that plays the next post keeps its state.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Post finished = currentPlay;
        isPlay = false;
        Intent intent = new Intent("action-update-feed");
        InterviewStatus interviewStatus = new InterviewStatus();
        interviewStatus.setStatus(InterviewStatus.Status.STOP);
        if (currentPlay != null)
            currentPlay.setInterviewStatus(interviewStatus);

        currentPlay = null;

        LocalBroadcastManager.getInstance(contextController).sendBroadcast(intent);
        for (AudioListener listener : listenerList) {
            listener.onFinish(finished);
        }
    }

    /**
     * These act on the player directly and leave `isPlay`, `currentPlay`, the broadcast and the
     * listeners unchanged.
     */
    public void seekTo(int progress) {
        mediaPlayer.seekTo(progress);
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void start() {
        mediaPlayer.start();
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public Post getCurrentPlay() {
        return currentPlay;
    }

    /**
     * Replays the player's current state to listeners: `onPlay` while playing, otherwise `onStop`,
     * with `currentPlay` possibly null.
     */
    public void updateView() {
        if (mediaPlayer.isPlaying()) {
            for (AudioListener listener : listenerList) {
                listener.onPlay(currentPlay);
            }
        } else {
            for (AudioListener listener : listenerList) {
                listener.onStop(currentPlay);
            }
        }
    }

    /**
     * Inner, non-static class, so it can reach `listenerList` and call `playVideo` on the
     * controller.
     */
    class DownloadAudio extends AsyncTask<Post, Integer, Post> {
        private Context context;

        DownloadAudio(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Post doInBackground(Post... videoParam) {
            Post post = videoParam[0];
            String filename = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
                    + File.separator + getFileName(post.getInterview());
            try {
                URL url = new URL(post.getInterview());
                URLConnection connection = url.openConnection();

                InputStream is = connection.getInputStream();
                BufferedInputStream inStream = new BufferedInputStream(is, 5 * 1024);
                FileOutputStream outStream = new FileOutputStream(filename);

                byte[] buff = new byte[5 * 1024];
                int len;

                while ((len = inStream.read(buff)) != -1) {
                    if (isCancelled()) {
                        File data = new File(filename);
                        if (data.exists()) {
                            data.delete();
                        }
                        return null;
                    }
                    int current = 5 * 1024;
                    publishProgress(current);
                    outStream.write(buff, 0, len);
                }

                outStream.flush();
                outStream.close();
                inStream.close();

                return post;
            } catch (Exception e) {
                e.printStackTrace();

                // Any failure removes the partial file, so `isFileAvailable` will not report a
                // broken download.
                File data = new File(filename);
                if (data.exists()) {
                    data.delete();
                }
                for (AudioListener listener : listenerList) {
                    final Post postParam = post;
                    // Runs on a background thread, so listener callbacks are posted to the main
                    // looper.
                    new Handler(Looper.getMainLooper()).post(() -> listener.onFailedDownload(postParam));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Post result) {
            super.onPostExecute(result);
            if (result != null)
                playVideo(context, result);
        }
    }

    /**
     * `onFailedDownload` arrives posted to the main looper; the other callbacks run on the thread
     * that changed the state.
     */
    public interface AudioListener {
        void onPlay(Post post);

        void onPause(Post post);

        void onResume(Post post);

        void onFinish(Post post);

        void onStop(Post post);

        void onForceStop();

        void onDownload(Post post);

        void onFailedDownload(Post post);
    }
}
