/*
 * Callbacks that the record list adapter raises toward the screen's controller for starting,
 * stopping, redoing and finishing recordings, stopping playback and refreshing the list.
 */
package com.selvilio.mobile.activity.record;

import com.selvilio.mobile.entity.Answers;
import com.selvilio.mobile.entity.Record;

public interface InterfaceViewGroupRecord {

    void onSetViewGroupRecord(Record record);

    void onFinishRecording(Answers answers);

    boolean onStartRecording(Record record);

    void onRecordAgain(Record record);

    void onDoRecord(Record record, boolean isRecording);

    void onStopRecording(Record record);

    void setIsFinishRecording(boolean isFinishRecording);

    void onStopMediaPlayer();

    void onNotifyAdapter(Record record, Answers answers);
}
