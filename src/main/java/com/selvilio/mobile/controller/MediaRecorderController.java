/*
 * A MediaRecorder subclass held as one instance, created when the class loads, plus a recording
 * flag that callers set and read.
 */
package com.selvilio.mobile.controller;

import android.media.MediaRecorder;

public class MediaRecorderController extends MediaRecorder {
	protected static MediaRecorderController instance;
	/**
	 * Not updated by the recorder itself, only through setRecording.
	 */
	private boolean isRecording = false;

	protected MediaRecorderController() {
		super();
	}

	static {
		instance = new MediaRecorderController();
	}

	public static MediaRecorderController getInstance() {
		return instance;
	}

	@Override
	public void finalize() {
		super.finalize();
	}

	public boolean isRecording() {
		return isRecording;
	}

	public void setRecording(boolean isRecording) {
		this.isRecording = isRecording;
	}
}
