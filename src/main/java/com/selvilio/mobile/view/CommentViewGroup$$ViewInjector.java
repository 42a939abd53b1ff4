/*
 * Binds the four child views of a CommentViewGroup to its fields. The avatar and the name each get
 * a listener that calls goToProfile, so tapping either opens the same profile. The comment and
 * time text views are stored without handlers. reset nulls all four fields.
 */
package com.selvilio.mobile.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvilio.mobile.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Class in charge to inject the views.
 */
public class CommentViewGroup$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final CommentViewGroup target, Object source) {
        View view;
        // The description names both the field and the method, because this view is stored and
        // also given a click handler.
        view = finder.findRequiredView(source, R.id.photo_image_view, "field 'photoImageView' and method 'goToProfile'");
        target.photoImageView = (CircleImageView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.goToProfile();
                    }
                }
        );
        // A second listener instance, set separately, that ends in the same goToProfile call as
        // the avatar's.
        view = finder.findRequiredView(source, R.id.name_text_view, "field 'nameTextView' and method 'goToProfile'");
        target.nameTextView = (TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.goToProfile();
                    }
                }
        );
        // Stored by a direct cast, because no listener is attached.
        target.commentTextView = (TextView) finder.findRequiredView(source, R.id.comment_text_view, "field 'commentTextView'");
        // Kept in the local view variable like the clickable views, although no listener is set on
        // it.
        view = finder.findRequiredView(source, R.id.time_text_view, "field 'timeTextView'");
        target.timeTextView = (TextView) view;
    }

    /**
     * Listeners stay on the views; only the field references are dropped.
     */
    public static void reset(CommentViewGroup target) {
        target.photoImageView = null;
        target.nameTextView = null;
        target.commentTextView = null;
        target.timeTextView = null;
    }

}
