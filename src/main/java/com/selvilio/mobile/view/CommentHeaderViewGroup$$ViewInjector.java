/*
 * Assigns the seven child views of a CommentHeaderViewGroup to its fields after looking each one
 * up by id in source and casting it to the field's type. No click listeners are set here. reset
 * sets all seven fields back to null.
 */
package com.selvilio.mobile.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.alvevo.lib.view.CHHTextView;
import com.alvevo.lib.view.SquareImageView;
import com.selvilio.mobile.R;

/**
 * Class in charge to inject the views.
 */
public class CommentHeaderViewGroup$$ViewInjector {

    /**
     * Every view is looked up with findRequiredView, so each of these ids must be present in the
     * inflated header layout.
     */
    public static void inject(ButterKnife.Finder finder, final CommentHeaderViewGroup target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.photo_image_view, "field 'photoImageView'");
        target.photoImageView = (SquareImageView) view;
        view = finder.findRequiredView(source, R.id.frame_image_view, "field 'frameImageView'");
        target.frameImageView = (SquareImageView) view;
        view = finder.findRequiredView(source, R.id.powered_by_label, "field 'poweredByLabel'");
        target.poweredByLabel = (ImageView) view;
        view = finder.findRequiredView(source, R.id.timer_text_view, "field 'timerTextView'");
        target.timerTextView = (CHHTextView) view;
        view = finder.findRequiredView(source, R.id.timer_label, "field 'timerLabel'");
        target.timerLabel = (RelativeLayout) view;
        // CircleProgressBar lives in this same package, so no import is needed.
        view = finder.findRequiredView(source, R.id.circle_progess_bar, "field 'circleProgessBar'");
        target.circleProgessBar = (CircleProgressBar) view;
        // The play_image_view id fills the playButton field, which is why the description names
        // playButton.
        view = finder.findRequiredView(source, R.id.play_image_view, "field 'playButton'");
        target.playButton = (ImageView) view;
    }

    /**
     * Clears the same seven fields that inject sets; the views themselves are not touched.
     */
    public static void reset(CommentHeaderViewGroup target) {
        target.photoImageView = null;
        target.frameImageView = null;
        target.poweredByLabel = null;
        target.timerTextView = null;
        target.timerLabel = null;
        target.circleProgessBar = null;
        target.playButton = null;
    }

}
