/*
 * Connects a RecordAudioViewGroup to its layout. Each of the seven annotated fields is looked up
 * by resource id inside source and cast to its declared widget type. The description and reject
 * texts also get click listeners that call the target's onDescriptionClicked and onRejectQuestion,
 * and reset sets all seven fields back to null.
 */
package com.selvilio.mobile.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;

public class RecordAudioViewGroup$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final RecordAudioViewGroup target, Object source) {
        View view;
        // findRequiredView fails when the id is not found, and the text passed in names the field
        // in its error.
        view = finder.findRequiredView(source, R.id.question_title_text_view, "field 'questionTitleView'");
        target.questionTitleView = (CHHTextView) view;
        view = finder.findRequiredView(source, R.id.iv_record, "field 'imageViewRecord'");
        target.imageViewRecord = (ImageView) view;
        view = finder.findRequiredView(source, R.id.fl_record, "field 'layoutRecord'");
        target.layoutRecord = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.time_text_view, "field 'timeView'");
        target.timeView = (CHHTextView) view;
        view = finder.findRequiredView(source, R.id.description_text_view, "field 'descriptionView' and method 'onDescriptionClicked'");
        target.descriptionView = (CHHTextView) view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap reaches the
        // handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onDescriptionClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.reject_text_view, "field 'rejectView' and method 'onRejectQuestion'");
        target.rejectView = (CHHTextView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRejectQuestion();
            }
        });
    }

    /**
     * After this every injected view field of the target is null, so none of its methods that
     * touch views may run until inject is called again.
     */
    public static void reset(RecordAudioViewGroup target) {
        target.questionTitleView = null;
        target.imageViewRecord = null;
        target.layoutRecord = null;
        target.progressBar = null;
        target.timeView = null;
        target.descriptionView = null;
        target.rejectView = null;
    }
}
