/*
 * A comment row for a RecyclerView. Construction inflates the comment layout, finds the avatar,
 * name, comment and time views, and wires avatar and name clicks to the listener's onProfile. bind
 * stores the comment and fills the views, loading the avatar with Glide. When the comment carries
 * hashtags, bind hands the text to TextViewUtil.generateMovement, so matching hashtags become
 * clickable and report to the same CommentListener. Call setCommentListener before bind, because
 * generateMovement captures the listener present at bind time.
 */
package com.alvevo.lib.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvevo.lib.R;
import com.alvevo.lib.entity.CommentImpl;
import com.alvevo.lib.entity.UserImpl;
import com.alvevo.lib.util.TextViewUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class CHHCommentViewGroup extends RelativeLayout {

    TextView nameTextView;
    TextView timeTextView;
    TextView commentTextView;

    CircleImageView photoImageView;

    private CHHCommentViewGroup.CommentListener commentListener;

    private CommentImpl comment;

    public CHHCommentViewGroup(Context context) {
        super(context);
        init();
    }

    public CHHCommentViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CHHCommentViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initViewProperty();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_group_comment_lib, this, true);

        photoImageView = (CircleImageView) findViewById(R.id.photo_image_view_lib);
        nameTextView = (TextView) findViewById(R.id.name_text_view_lib);
        commentTextView = (TextView) findViewById(R.id.comment_text_view_lib);
        timeTextView = (TextView) findViewById(R.id.time_text_view_lib);

        photoImageView.setOnClickListener(view -> {
            if (commentListener != null) {
                // The listener and comment fields are read at click time, so a listener set after
                // bind still receives profile clicks.
                commentListener.onProfile(comment.getImplUser());
            }
        });
        // The name opens the profile too, as on the app's own comment row.
        nameTextView.setOnClickListener(view -> photoImageView.performClick());
    }

    private void initViewProperty() {
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        setPadding(getResources().getDimensionPixelSize(R.dimen.padding_small), 0, 0, 0);
        TypedValue outValue = new TypedValue();
        // Resolves the theme's selectableItemBackground to a resource id, so the row uses the
        // theme's touch feedback background.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        setBackgroundResource(outValue.resourceId);
    }

    public void bind(CommentImpl comment) {
        this.comment = comment;
        // A null avatar loads the placeholder explicitly, so a recycled row does not keep the
        // previous user's image; error() covers failed URL loads.
        if (comment.getImplUser().getImplAvatar() != null) {
            Glide.with(getContext()).load(comment.getImplUser().getImplAvatar()).error(R.drawable.ic_no_image_user_lib).into(photoImageView);
        } else {
            Glide.with(getContext()).load(R.drawable.ic_no_image_user_lib).into(photoImageView);
        }
        nameTextView.setText(comment.getImplUser().getImplName());
        if (comment.getImplComment() != null) {
            // With no hashtags, the plain text is set directly and no spans are built.
            if (comment.getImplHashtag() != null && comment.getImplHashtag().size() > 0) {
                TextViewUtil.generateMovement(getContext(), commentTextView, comment.getImplComment(), comment.getImplHashtag(), commentListener);
            } else {
                commentTextView.setText(comment.getImplComment());
            }
        } else {
            // Clearing the text stops a reused row from showing the previous comment.
            commentTextView.setText("");
        }
        timeTextView.setText(comment.getImplTimeStamp());
    }

    public void setCommentListener(CHHCommentViewGroup.CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    public interface CommentListener {
        void onProfile(UserImpl userImpl);

        void onHashtag(String hashTag);

    }

}
