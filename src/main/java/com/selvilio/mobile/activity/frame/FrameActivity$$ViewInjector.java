/*
 * Copies four views out of the activity's layout into FrameActivity's fields and clears them
 * again. inject looks up each view by id in source through the finder and casts it to the field's
 * type. reset sets the same four fields to null so the views are no longer held.
 */
package com.selvilio.mobile.activity.frame;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.alvevo.lib.view.CHHButton;
import com.alvevo.lib.view.ContentSelectorViewGroup;
import com.selvilio.mobile.R;
import com.selvilio.mobile.view.ImageFrameViewGroup;

public class FrameActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.selvilio.mobile.activity.frame.FrameActivity target, Object source) {
        View view;
        // Each lookup is required, and the quoted text names the field so that a missing id can be
        // reported against it.
        view = finder.findRequiredView(source, R.id.image_frame_view_group, "field 'imageFrameViewGroup'");
        target.imageFrameViewGroup = (ImageFrameViewGroup) view;
        view = finder.findRequiredView(source, R.id.test_image_view, "field 'testImageView'");
        target.testImageView = (ImageView) view;
        view = finder.findRequiredView(source, R.id.content_selector_view, "field 'contentSelectorViewGroup'");
        target.contentSelectorViewGroup = (ContentSelectorViewGroup) view;
        view = finder.findRequiredView(source, R.id.publish_button, "field 'publishButton'");
        target.publishButton = (CHHButton) view;
    }

    public static void reset(com.selvilio.mobile.activity.frame.FrameActivity target) {
        target.imageFrameViewGroup = null;
        target.testImageView = null;
        target.contentSelectorViewGroup = null;
        target.publishButton = null;
    }
}
