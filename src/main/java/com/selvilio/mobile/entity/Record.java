/*
 * Mutable state for one audio recording tied to a question: file path, title, progress, maximum
 * time and flags for completion, re-recording and playback. Modes are plain int constants rather
 * than an enum, and equality and hashing use only the path.
 */
package com.selvilio.mobile.entity;

public class Record {

    /**
     * The constants overlap: RECORD_MODE_QUESTION equals PLAY_MODE and RECORD_MODE_ANSWER equals
     * STOP_RECORD_MODE, so a value means nothing without knowing whether it is a state mode or a
     * record mode.
     */
    public static final int RECORD_MODE = 0,
            PLAY_MODE = 1,
            STOP_RECORD_MODE = 2,
            STOP_PLAY_MODE = 3,
            RECORDING_MODE = 100,
            RECORD_MODE_QUESTION = 1,
            RECORD_MODE_ANSWER = 2;

    private int questionId;
    /**
     * path starts as an empty string so equals and hashCode work on a fresh Record; title starts
     * null.
     */
    private String path = "", title;
    private boolean isRecordCompleted = false, isRecordAgain = false, isPlaying = false;
    /**
     * All four ints default to 0, which equals RECORD_MODE.
     */
    private int progress, recordMode, stateMode, timeMax;


    public Record() {
    }

    public Record(int questionId, String title, String path, boolean isRecordCompleted, int progress, int recordMode, int stateMode, int timeMax, boolean isRecordAgain, boolean isPlaying) {
        this.questionId = questionId;
        this.title = title;
        this.path = path;
        this.isRecordCompleted = isRecordCompleted;
        this.progress = progress;
        this.recordMode = recordMode;
        this.stateMode = stateMode;
        this.timeMax = timeMax;
        this.isRecordAgain = isRecordAgain;
        this.isPlaying = isPlaying;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isRecordCompleted() {
        return isRecordCompleted;
    }

    public void setRecordCompleted(boolean isRecordCompleted) {
        this.isRecordCompleted = isRecordCompleted;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    public int getStateMode() {
        return stateMode;
    }

    public void setStateMode(int stateMode) {
        this.stateMode = stateMode;
    }

    public int getTimeMax() {
        return timeMax;
    }

    public void setTimeMax(int timeMax) {
        this.timeMax = timeMax;
    }

    public boolean isRecordAgain() {
        return isRecordAgain;
    }

    public void setRecordAgain(boolean recordAgain) {
        isRecordAgain = recordAgain;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean playing) {
        isPlaying = playing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Record record = (Record) o;

        // Two records are equal when their paths match, whatever their other fields; a null path
        // set through the constructor or setPath throws NullPointerException here and in hashCode.
        return path.equals(record.path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }



}
