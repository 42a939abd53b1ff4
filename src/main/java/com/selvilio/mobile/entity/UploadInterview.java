/*
 * ORMLite row for an interview waiting to be uploaded, keyed by a string id and stamped with the
 * time of its last attempt. It is built either from a Post, keeping only the id and the answer
 * file paths, or from a PostData, keeping its metadata but not the answer paths; PostData has a
 * reverse constructor from this class.
 */
package com.selvilio.mobile.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.Iterator;

@DatabaseTable
public class UploadInterview {
    public final static String FIELD_ID = "id";
    public final static String FIELD_LAST_TRY = "lastTry";
    @DatabaseField(columnName = FIELD_ID, id = true)
    private String id;
    @DatabaseField
    private String answerPath;
    @DatabaseField
    private String description;
    @DatabaseField
    private Double lat;
    @DatabaseField
    private Double lng;
    @DatabaseField
    private String jingleId;
    @DatabaseField
    private Integer questionsCount;
    @DatabaseField
    private String receiverId;
    @DatabaseField
    private String questions;

    /**
     * Both copying constructors set lastTry to the current time; its column name is exposed as
     * FIELD_LAST_TRY.
     */
    @DatabaseField(columnName = FIELD_LAST_TRY)
    private Date lastTry;

    public UploadInterview() {

    }

    /**
     * Uses the Post's id as the key; description, location and the other metadata stay null.
     */
    public UploadInterview(Post post) {
        id = post.getId();
        StringBuilder stringBuilder = new StringBuilder();
        // Joins the answer paths with commas and no trailing comma: paths a, b and c become
        // "a,b,c", an empty list gives an empty string, and a path that itself contains a comma
        // cannot be split back apart unambiguously.
        for (Iterator<String> iterator = post.getAnswerPath().iterator(); iterator.hasNext(); ) {
            stringBuilder.append(iterator.next());
            if (iterator.hasNext()) {
                stringBuilder.append(",");
            }
        }
        answerPath = stringBuilder.toString();
        lastTry = new Date();
    }

    /**
     * Uses the PostData's uuid as the key, so both constructors fill the same id column from
     * different fields; answerPath stays null.
     */
    public UploadInterview(PostData postData) {
        id = postData.getUuid();
        description = postData.getDescription();
        lat = postData.getLat();
        lng = postData.getLng();
        jingleId = postData.getJingleId();
        // A PostData question count is an int, so this Integer is never null when built here.
        questionsCount = postData.getQuestionsCount();
        receiverId = postData.getReceiverId();
        questions = postData.getQuestions();
        lastTry = new Date();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getJingleId() {
        return jingleId;
    }

    public void setJingleId(String jingleId) {
        this.jingleId = jingleId;
    }

    public Integer getQuestionsCount() {
        return questionsCount;
    }

    public void setQuestionsCount(Integer questionsCount) {
        this.questionsCount = questionsCount;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getAnswerPath() {
        return answerPath;
    }

    public void setAnswerPath(String answerPath) {
        this.answerPath = answerPath;
    }

    public String getQuestions() {
        return questions;
    }

    public void setQuestions(String question) {
        questions = question;
    }


    public Date getLastTry() {
        return lastTry;
    }

    public void setLastTry(Date lastTry) {
        this.lastTry = lastTry;
    }

}
