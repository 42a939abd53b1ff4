package com.alvevo.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alvevo.lib.R;
import com.alvevo.lib.base.AbstractHeteroViewAdapter;
import com.alvevo.lib.entity.CommentImpl;
import com.alvevo.lib.view.CHHCommentViewGroup;
import com.alvevo.lib.view.CHHUnreadCommentViewGroup;

import java.util.List;

/**
 * Comment list that swaps between normal and unread row views and adds one blank footer row.
 */
public class CommentAdapter extends AbstractHeteroViewAdapter<CommentImpl> {

    private CHHCommentViewGroup.CommentListener commentListener;

    public CommentAdapter(Context context, List<CommentImpl> items, CHHCommentViewGroup.CommentListener commentListener) {
        super(context, items);
        this.commentListener = commentListener;
    }

    @Override
    public View onBind(int position, View v, ViewGroup parent) {

        // The last position is the extra footer row, not a real comment, so getItem is never
        // called for it.
        if (position == getCount() - 1) {
            v.setVisibility(View.INVISIBLE);
        } else {
            v.setVisibility(View.VISIBLE);
            CommentImpl item = getItem(position);
            // A positive unread tag turns the row into an unread marker instead of a comment.
            if (item.getImplUnreadTag() > 0) {
                if (!(v instanceof CHHUnreadCommentViewGroup)) {
                    // A row recycled from another view type is replaced, because the cast below
                    // needs the matching class.
                    v = new CHHUnreadCommentViewGroup(context);
                }
                CHHUnreadCommentViewGroup unreadCommentViewGroup = (CHHUnreadCommentViewGroup) v;
                unreadCommentViewGroup.setUnreadBackground(R.color.background_comment_color);
                unreadCommentViewGroup.setUnreadText(1);
            } else {
                if (!(v instanceof CHHCommentViewGroup)) {
                    // Views created here get no comment listener; only onCreate attaches one.
                    v = new CHHCommentViewGroup(context);
                }
                CHHCommentViewGroup commentViewGroup = (CHHCommentViewGroup) v;
                commentViewGroup.bind(item);
            }
        }
        return v;
    }

    @Override
    public int getCount() {
        // Adds one to the item count for the footer, so an empty list still reports 1.
        return super.getCount() + 1;
        // Use an empty view as the Footer
    }

    @Override
    public View onCreate(int position, View v, ViewGroup parent) {
        CHHCommentViewGroup commentViewGroup = new CHHCommentViewGroup(context);
        commentViewGroup.setCommentListener(commentListener);
        return commentViewGroup;
    }
}
