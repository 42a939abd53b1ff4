/*
 * Pairs a Question with the Record holding its answer recording. The answer starts as a fresh
 * empty Record, so it is non-null unless a caller sets null.
 */
package com.selvilio.mobile.entity;

public class Answers {
    private Question listOfQuestion;
    private Record listOfRecordAnswer = new Record();

    public Question getListOfQuestion() {
        return listOfQuestion;
    }

    public void setListOfQuestion(Question listOfQuestion) {
        this.listOfQuestion = listOfQuestion;
    }

    public Record getListOfRecordAnswer() {
        return listOfRecordAnswer;
    }

    public void setListOfRecordAnswer(Record listOfRecordAnswer) {
        this.listOfRecordAnswer = listOfRecordAnswer;
    }
}
