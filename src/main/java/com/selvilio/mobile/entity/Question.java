/*
 * Plain mutable holder with a getter and setter for each field and no checks, so every value, null
 * strings included, is stored exactly as given.
 */
package com.selvilio.mobile.entity;

/**
 * A recorded question of an interview and its playback state.
 */
public class Question {
    private String id;
    private String key;
    private String foreignKey;
    private String questionPath;
    private String status;
    /**
     * Kept as a plain int with no bounds; whatever range it counts in is set by the callers, not
     * here.
     */
    private int progress;
    /**
     * The complete and playing flags are independent booleans and nothing here keeps them from
     * both being true.
     */
    private boolean complete;
    private boolean playing;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getForeignKey() {
        return foreignKey;
    }

    public void setForeignKey(String foreignKey) {
        this.foreignKey = foreignKey;
    }

    public String getQuestionPath() {
        return questionPath;
    }

    public void setQuestionPath(String questionPath) {
        this.questionPath = questionPath;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
