/*
 * A gallery button that shows how many photos have been taken. It starts with the take-photo
 * background; the first increaseCounter call switches it to the gallery background, and each call
 * then raises an AtomicInteger and shows the new count.
 */
package com.selvilio.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selvilio.mobile.R;

import java.util.concurrent.atomic.AtomicInteger;

public class PhotoCounterViewGroup extends RelativeLayout {
    @InjectView(R.id.counter_photo)
    TextView counterPhoto;

    @InjectView(R.id.background_photo)
    ImageView backgroundPhoto;

    /**
     * Starts at 0; only increaseCounter changes it.
     */
    private AtomicInteger atomicInteger = new AtomicInteger();

    public PhotoCounterViewGroup(Context context) {
        super(context);

        init();
    }

    public PhotoCounterViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public PhotoCounterViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_photo_counter, this, true);

        ButterKnife.inject(this);

        // Initial look before any photo is counted.
        backgroundPhoto.setBackgroundResource(R.drawable.selector_button_gallery_take);
    }

    public void increaseCounter() {
        // The check runs before the increment, so only the first call switches the background, and
        // that call shows "1".
        if (atomicInteger.get() == 0) {
            backgroundPhoto.setBackgroundResource(R.drawable.selector_button_gallery);
        }

        counterPhoto.setText(String.valueOf(atomicInteger.incrementAndGet()));
    }
}
