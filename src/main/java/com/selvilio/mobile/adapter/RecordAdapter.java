/*
 * Shows Records as RecordQuestionViewGroup rows, giving each new row the current
 * InterfaceViewGroupRecord. Each created row is also added to a list of audio-capture listeners
 * that callers read through getRecordingCallbaklist. stopPlaying clears the playing flag of every
 * completed record and sets its state mode, then asks the list to refresh.
 */
package com.selvilio.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alvevo.lib.base.AbstractAdapter;
import com.selvilio.mobile.activity.record.InterfaceViewGroupRecord;
import com.selvilio.mobile.activity.record.RecordController;
import com.selvilio.mobile.entity.Record;
import com.selvilio.mobile.view.RecordQuestionViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends AbstractAdapter<Record> {

    /**
     * Gains one entry for each created row; this class never removes entries.
     */
    protected final List<RecordController.OnCaptureAudioListener> onCaptureAudioListeners = new ArrayList<>();
    protected InterfaceViewGroupRecord interfaceViewGroupRecord;
    private Context context;

    public RecordAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    protected void onBind(int position, View convertView, ViewGroup parent) {
        RecordQuestionViewGroup recordAudioViewGroup = (RecordQuestionViewGroup) convertView;
        recordAudioViewGroup.bind(getItem(position));
    }

    @Override
    protected View onCreate(int position, View convertView, ViewGroup parent) {
        RecordQuestionViewGroup recordAudioViewGroup = new RecordQuestionViewGroup(context);
        // Must be set before rows are created; later setter calls do not reach existing rows.
        recordAudioViewGroup.setInterfaceViewGroupRecord(interfaceViewGroupRecord);
        onCaptureAudioListeners.add(recordAudioViewGroup);
        return recordAudioViewGroup;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<RecordController.OnCaptureAudioListener> getRecordingCallbaklist() {
        return onCaptureAudioListeners;
    }

    public void setInterfaceViewGroupRecord(InterfaceViewGroupRecord interfaceViewGroupRecord) {
        this.interfaceViewGroupRecord = interfaceViewGroupRecord;
    }

    public void stopPlaying(Record item) {

        // Stop every completed record; the given one gets state mode 1, the others 3.

        for (Record record : getItems()) {
            // Records that are not completed keep their playing flag and mode. For example, with A
            // and B completed, C not completed and item A, A gets mode 1, B gets mode 3 and C is
            // left as it was.
            if (record.isRecordCompleted()) {
                record.setIsPlaying(false);
                if (record.equals(item)) {
                    record.setStateMode(1);
                } else {
                    record.setStateMode(3);
                }
            }
            // Runs once per record inside the loop; an empty list sends no notification.
            notifyDataSetChanged();
        }
    }
}
