/*
 * Connects a CommentActionBarViewGroup to the views inflated inside it. inject looks up each child
 * by id in source through the finder, casts it to the type of the matching field and stores it. It
 * also attaches click listeners so the cross calls doClosePage and the avatar calls goToProfile.
 * reset drops the three field references again.
 */
package com.selvilio.mobile.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Class in charge to inject the views.
 */
public class CommentActionBarViewGroup$$ViewInjector {

    /**
     * Each findRequiredView call passes a description string that the finder can use to name the
     * field or method in its error when the id is absent.
     */
    public static void inject(ButterKnife.Finder finder, final CommentActionBarViewGroup target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.comment_action_cross, "field 'commentActionCross' and method 'doClosePage'");
        target.commentActionCross = (ImageView) view;
        // ButterKnife's DebouncingOnClickListener folds rapid repeated taps into one doClick, so
        // doClosePage is not triggered twice by a double tap.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.doClosePage();
                    }
                }
        );
        // The username view has no handler, so it is cast and stored directly without keeping the
        // View for a listener.
        target.commentUsernameTextView = (CHHTextView) finder.findRequiredView(source, R.id.comment_username_text_view, "field 'commentUsernameTextView'");
        view = finder.findRequiredView(source, R.id.comment_action_avatar, "field 'commentActionAvatar' and method 'goToProfile'");
        target.commentActionAvatar = (CircleImageView) view;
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
    }

    /**
     * Only the fields are cleared; the click listeners set in inject stay on the views.
     */
    public static void reset(CommentActionBarViewGroup target) {
        target.commentActionCross = null;
        target.commentUsernameTextView = null;
        target.commentActionAvatar = null;
    }

}
