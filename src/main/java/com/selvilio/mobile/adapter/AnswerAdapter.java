/*
 * Shows Answers as AnswerViewGroup rows and gathers, from every row it creates, the view as a play
 * callback and its record-audio listener. The callbacks and listeners are kept in two lists that
 * other code reads through getters. The InterfaceViewGroup and InterfaceViewGroupRecord handlers
 * are handed to each view when it is created, and so must be set before the list is shown. When a
 * row reports changed data, the adapter refreshes all rows.
 */
package com.selvilio.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selvilio.mobile.activity.answer.AnswerController;
import com.selvilio.mobile.activity.record.RecordController.OnCaptureAudioListener;
import com.selvilio.mobile.activity.answer.InterfaceViewGroup;
import com.selvilio.mobile.activity.record.InterfaceViewGroupRecord;
import com.selvilio.mobile.base.AbstractAdapter;
import com.selvilio.mobile.entity.Answers;
import com.selvilio.mobile.view.AnswerViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of answer views; keeps the play and record callbacks of the views it creates.
 */
public class AnswerAdapter extends AbstractAdapter<Answers> implements AnswerViewGroup.UpdateUiAnswer{
    /**
     * Gains one entry in each onCreate and none in onBind; this class never removes entries.
     */
    private final List<AnswerController.ViewGroupCallback> viewGroupPlayQuestion = new ArrayList<>();
    /**
     * Filled alongside viewGroupPlayQuestion, so both lists hold one entry per created view, in
     * the same order.
     */
    private final List<OnCaptureAudioListener> interfaceRecords = new ArrayList<>();
    private Context context;
    private InterfaceViewGroup interfaceViewGroup;
    /**
     * Holds whichever view was most recently created or bound.
     */
    private AnswerViewGroup answerViewGroup;
    protected InterfaceViewGroupRecord interfaceViewGroupRecord;
    public AnswerAdapter(Context context) {
        super(context);
        this.context = context;
    }



    @Override
    protected void onBind(int position, View convertView, ViewGroup parent) {
        answerViewGroup = (AnswerViewGroup) convertView;
        // The row's list position is what is passed as its question id.
        answerViewGroup.setIdQuestion(position);
        answerViewGroup.bindDataPost(getItem(position));

    }

    @Override
    protected View onCreate(int position, View convertView, ViewGroup parent) {
        answerViewGroup = new AnswerViewGroup(context);
        answerViewGroup.setUpdateUiAnswer(this);
        // Views get the handler values current at creation time. A setter called later does not
        // reach views that already exist.
        answerViewGroup.setInterfaceViewGroup(interfaceViewGroup);
        answerViewGroup.setInterfaceViewGroupRecord(interfaceViewGroupRecord);
        viewGroupPlayQuestion.add(answerViewGroup);
        interfaceRecords.add(answerViewGroup.getRecordAnswerAudio());
        return answerViewGroup;
    }


    public List<AnswerController.ViewGroupCallback> getViewGroupPlayQuestion() {
        return viewGroupPlayQuestion;
    }

    public void setInterfaceViewGroupRecord(InterfaceViewGroupRecord interfaceViewGroupRecord) {
        this.interfaceViewGroupRecord = interfaceViewGroupRecord;
    }

    /**
     * Called by a view through UpdateUiAnswer; notifyDataSetChanged rebinds every visible row.
     */
    @Override
    public void onChangeDataAnswer() {
        notifyDataSetChanged();
    }

    public void setInterfaceViewGroup(InterfaceViewGroup interfaceViewGroup) {
        this.interfaceViewGroup = interfaceViewGroup;
    }
    public List<OnCaptureAudioListener> getInterfaceRecords() {
        return interfaceRecords;
    }
}
