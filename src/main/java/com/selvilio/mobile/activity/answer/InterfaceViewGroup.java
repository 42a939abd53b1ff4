/*
 * Callbacks that answer rows raise so a host can play a question, time the answer, and react to
 * rejection.
 */
package com.selvilio.mobile.activity.answer;

import com.selvilio.mobile.entity.Answers;

/**
 * Callbacks the answer rows use to play their question and time it.
 */
public interface InterfaceViewGroup {

    void onPlayQuestion(Answers answers);

    void onRejectClicked();

    /**
     * Carries the question's path together with the row's answers it belongs to.
     */
    void onStartMediaPlayer(String questionPath, Answers answers);

    void onStopMediaPlayer();

    void onTickTimer();

    void onFinishTimer();

    void onFinishPlayer(String urlPath);
}
