/*
 * Records microphone audio into .m4a files under a Selvilio folder at the root of external
 * storage, using the shared recorder from MediaRecorderController. It plays audio back through its
 * own MediaPlayer. startRecording configures and prepares the recorder on a worker thread, then
 * starts the recorder and a count-up timer through the handler. stopRecording runs when the caller
 * asks or when the timer ends, and finalises the file. Outcomes go to the OnCaptureAudioListener;
 * the timer calls it without a null check, so it must be set before recording starts.
 */
package com.selvilio.mobile.controller;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.selvilio.mobile.entity.Record;

import java.io.File;
import java.io.IOException;

public class CaptureAudioController implements MediaPlayer.OnCompletionListener, MediaRecorder.OnErrorListener,
		MediaPlayer.OnErrorListener {
	/**
	 * onRecording receives elapsed time in hundredths of a second; onRecordFinished receives the
	 * absolute path of the finished file.
	 */
	public interface OnCaptureAudioListener {
		void onRecordFinished(String pathString);

		void onRecordError(String message);

		void onRecording(int counter);

		void onPlayFinished(boolean isFinished);

		void onPlayError(String message);

		void onPlaying(boolean isPlaying);
	}

	private static final String SELVILIO_DIRECTORY_NAME = "Selvilio";
	private Context context;
	private MediaRecorderController recorder;
	private MediaPlayer player;
	private File audioFile;
	private Record record;
	private String pathString;
	private OnCaptureAudioListener onCaptureAudioListener;
	private Timer mTimer;
	/**
	 * Created on the constructing thread, so posted work runs on that thread's looper.
	 */
	private Handler handler = new Handler();
	private Timer countUp;
	/**
	 * Worker thread of the latest startRecording, acting as a token; stopRecording sets it to
	 * null.
	 */
	private Thread startThread;
	private int count = 0;
	/**
	 * Milliseconds; limits both the recorder's maximum duration and the count-up timer.
	 */
	private int timeLimit = 15000;

	public CaptureAudioController(Context context) {
		this.context = context;
		recorder = MediaRecorderController.getInstance();
		player = new MediaPlayer();
	}

	/**
	 * Makes one directory level under the storage root if it is missing. It names the file after
	 * the current time in milliseconds and prepares the recorder for it, reporting failures to
	 * onRecordError.
	 */
	private void prepare() {
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + SELVILIO_DIRECTORY_NAME;
		File dirs = new File(dir);
		if (!dirs.exists()) {
			dirs.mkdir();
		}
		audioFile = new File(dirs, "SELVILIO_" + System.currentTimeMillis() + ".m4a");
		// Either branch ends with a new empty file at that path.
		if (audioFile.exists()) {
			audioFile.delete();
			try {
				audioFile.createNewFile();
			} catch (IOException e) {
				Log.d("MyLog", "error=>" + e.getMessage());
			}
		} else {
			try {
				audioFile.createNewFile();
			} catch (IOException e) {
				Log.d("MyLog", "error=>" + e.getMessage());
			}
		}
		recorder.setOutputFile(audioFile.getAbsolutePath());
		try {
			recorder.prepare();
		} catch (IllegalStateException e) {
			if (onCaptureAudioListener != null)
				onCaptureAudioListener.onRecordError(e.getMessage().toString());
		} catch (IOException e) {
			if (onCaptureAudioListener != null)
				onCaptureAudioListener.onRecordError(e.getMessage().toString());
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (onCaptureAudioListener != null)
			onCaptureAudioListener.onPlayFinished(true);
		// reset returns the player to idle so startMusic can set a new data source.
		player.reset();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (onCaptureAudioListener != null)
			onCaptureAudioListener.onPlayError("play error");
		// Returning false makes MediaPlayer call onCompletion too, so an error is followed by
		// onPlayFinished and a reset.
		return false;
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		if (onCaptureAudioListener != null)
			onCaptureAudioListener.onRecordError("record error");
	}

	public void setOnCaptureAudioListener(
			OnCaptureAudioListener onCaptureAudioListener) {
		this.onCaptureAudioListener = onCaptureAudioListener;
	}

	/**
	 * Returns false and does nothing while the recorder's flag is set. The flag is set at once, so
	 * a second call cannot start a second thread.
	 */
	public synchronized boolean startRecording() {
		if (!recorder.isRecording()) {
			recorder.setRecording(true);
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					final Thread self = Thread.currentThread();
					synchronized (CaptureAudioController.this) {
						// Gives up if stopRecording ran, or a newer start replaced this thread,
						// before this stage got the lock.
						if (startThread != self)
							return;
						// MediaRecorder needs the source, then the format, then the encoder, and
						// the output file before prepare.
						recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
						recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
						recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
						recorder.setMaxDuration(timeLimit);
						recorder.setOnErrorListener(CaptureAudioController.this);
						prepare();
					}
					// CountDownTimer needs a thread with a looper, which this worker thread lacks,
					// so the timer and recorder are started through the handler.
					handler.post(new Runnable() {
						@Override
						public void run() {
							synchronized (CaptureAudioController.this) {
								if (startThread != self)
									return;
								startTimer();
								try {
									recorder.start();
								} catch (IllegalStateException e) {

								}
							}
						}
					});

				}
			});
			startThread = t;
			t.start();
			return true;
		}
		return false;
	}

	/**
	 * Clears the flag and the token first so pending start stages exit, then stops and resets the
	 * shared recorder for its next use.
	 */
	public synchronized void stopRecording() {
		recorder.setRecording(false);
		startThread = null;
		try {
			// stop throws a RuntimeException when too little has been recorded or the recorder was
			// never started. In that case the recorder is still reset, the timer cancelled and an
			// error callback made.
			recorder.stop();
			recorder.reset();
			countUp.cancel();
			// The finished path is kept and reported only when the file exists.
			if (audioFile != null && audioFile.exists()) {
				pathString = audioFile.getAbsolutePath();
				if (onCaptureAudioListener != null)
					onCaptureAudioListener.onRecordFinished(pathString);
			}
		} catch (RuntimeException stopException) {
			record = null;
			recorder.reset();
			if (countUp != null)
				countUp.cancel();
			if (onCaptureAudioListener != null)
				onCaptureAudioListener.onRecordError("record error");
		}
	}

	private void startTimer() {
		// Ticks every 10 ms for timeLimit milliseconds.
		countUp = new Timer(timeLimit, 10);
		countUp.start();
	}

	/**
	 * The player must be idle, as it is when new or after the reset in onCompletion or stopMusic.
	 * A setDataSource error is passed to onPlayError and ends the method.
	 */
	public void startMusic(String path) {
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			player.setDataSource(path);
		} catch (IllegalArgumentException e) {
			if (onCaptureAudioListener != null)
				onCaptureAudioListener.onPlayError(e.getMessage().toString());
			return;
		} catch (IllegalStateException e) {
			if (onCaptureAudioListener != null)
				onCaptureAudioListener.onPlayError(e.getMessage().toString());
			return;
		} catch (IOException e) {
			if (onCaptureAudioListener != null)
				onCaptureAudioListener.onPlayError(e.getMessage().toString());
			return;
		}
		// The prepared listener is set after prepareAsync has been called; if setDataSource
		// failed, the method returns before prepareAsync.
		player.prepareAsync();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				player.start();
				if (onCaptureAudioListener != null)
					onCaptureAudioListener.onPlaying(true);
			}
		});
	}

	public void stopMusic() {
		// Does nothing and reports nothing when the player is not playing.
		if (player.isPlaying()) {
			player.stop();
			player.reset();
			if (onCaptureAudioListener != null)
				onCaptureAudioListener.onPlayFinished(true);
		}
	}

	// Timer with fine granularity.
	private class Timer extends CountDownTimer {
		private long total;

		public Timer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.total = millisInFuture;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Elapsed hundredths of a second: with total 15000 and 14000 ms left, 1000 / 10 gives
			// 100.
			onCaptureAudioListener.onRecording((int) (total - millisUntilFinished) / 10);
			Log.d("trace", "" + (total - millisUntilFinished));
		}

		@Override
		public void onFinish() {
			// Reports the full time, 15000 / 10 = 1500 for the default limit, then ends the
			// recording.
			onCaptureAudioListener.onRecording((int) total / 10);
			stopRecording();
		}
	}

	public MediaPlayer getPlayer() {
		return player;
	}

	public void setPlayer(MediaPlayer player) {
		this.player = player;
	}

	public String getPathString() {
		return pathString;
	}

	public void setPathString(String pathString) {
		this.pathString = pathString;
	}

	public void setRecord(Record record) {
		this.record = record;
	}

	/**
	 * Read when the next recording is configured and its timer created.
	 */
	public void setTimeLimit(int timeLimit) {
		this.timeLimit = timeLimit;
	}
}
