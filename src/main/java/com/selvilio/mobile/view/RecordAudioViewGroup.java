/*
 * Base row for recording a question's audio. Each constructor inflates the shared layout into this
 * LinearLayout, injects the views and then calls the setup hook. Subclasses supply setup, bind,
 * doRecord and the description and reject handlers, which are empty here. While the view is
 * attached, taps on the record frame and on its container are merged into one stream, limited to
 * one per second and turned into doRecord calls.
 */
package com.selvilio.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alvevo.lib.view.CHHTextView;
import com.jakewharton.rxbinding.view.RxView;
import com.selvilio.mobile.R;
import com.selvilio.mobile.entity.Record;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class RecordAudioViewGroup extends LinearLayout {

    @InjectView(R.id.question_title_text_view)
    CHHTextView questionTitleView;
    @InjectView(R.id.iv_record)
    ImageView imageViewRecord;
    @InjectView(R.id.fl_record)
    FrameLayout layoutRecord;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    @InjectView(R.id.time_text_view)
    CHHTextView timeView;
    @InjectView(R.id.description_text_view)
    CHHTextView descriptionView;
    @InjectView(R.id.reject_text_view)
    CHHTextView rejectView;
    private Subscription clickSubscription;

    public RecordAudioViewGroup(Context context) {
        super(context);
        init();
    }

    public RecordAudioViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordAudioViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflation must come before injection, because ButterKnife finds the views among the inflated
     * children, and setup comes last so it can use them. Since this runs inside the constructor, a
     * subclass's setup runs before that subclass's own field initializers.
     */
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_record_audio, this, true);
        ButterKnife.inject(this);
        setup();
    }

    protected void setup() {

    }

    public void bind(Record record) {

    }

    @OnClick(R.id.description_text_view)
    protected void onDescriptionClicked() {

    }

    @OnClick(R.id.reject_text_view)
    protected void onRejectQuestion() {

    }

    protected void doRecord() {
    }

    /**
     * throttleFirst lets the first click through and drops the rest for 1000 ms. It emits on
     * RxJava's computation scheduler, so observeOn brings doRecord back to the main thread. A new
     * subscription is created on every attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        clickSubscription = RxView.clicks(findViewById(R.id.fl_record))
                .mergeWith(RxView.clicks(findViewById(R.id.ll_record_container)))
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(click -> doRecord());
    }

    /**
     * Ends the click stream on detach. It relies on onAttachedToWindow having run first, since the
     * field is null until then.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clickSubscription.unsubscribe();
    }
}
