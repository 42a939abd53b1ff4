/*
 * Lists Comments with one extra row appended after the last one, which is left invisible. Each
 * other row is drawn in one of two ways. A comment whose unread tag is above zero shows as an
 * unread marker with a background colour and the count. Any other comment is bound to a
 * CommentViewGroup. A view of the wrong type for the row is replaced rather than reused.
 */
package com.selvilio.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alvevo.lib.view.CHHUnreadCommentViewGroup;
import com.selvilio.mobile.R;
import com.selvilio.mobile.base.AbstractHeteroViewAdapter;
import com.selvilio.mobile.entity.Comment;
import com.selvilio.mobile.view.CommentViewGroup;

import java.util.List;

public class CommentAdapter extends AbstractHeteroViewAdapter<Comment> {

    public CommentAdapter(Context context) {
        super(context);
    }

    public CommentAdapter(Context context, List<Comment> list) {
        super(context, list);
    }


    @Override
    public View onCreate(int position, View convertView, ViewGroup parent) {
        return new CommentViewGroup(context);
    }

    @Override
    public View onBind(int position, View convertView, ViewGroup parent) {
        // The extra last row never calls getItem. With 3 comments getCount is 4, and position 3
        // only hides whatever view it was given.
        if (position == getCount() - 1) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            Comment item = getItem(position);
            // An unread tag of 2, for example, shows the marker with that count instead of the
            // comment's content.
            if (item.getUnreadTag() > 0) {
                if (!(convertView instanceof CHHUnreadCommentViewGroup)) {
                    convertView = new CHHUnreadCommentViewGroup(context);
                }
                CHHUnreadCommentViewGroup unreadCommentView = (CHHUnreadCommentViewGroup) convertView;
                unreadCommentView.setUnreadBackground(R.color.bg_comment_color);
                unreadCommentView.setUnreadText(item.getUnreadTag());
            } else {
                if (!(convertView instanceof CommentViewGroup)) {
                    convertView = new CommentViewGroup(context);
                }
                CommentViewGroup commentView = (CommentViewGroup) convertView;
                commentView.bind(item);
            }
        }
        return convertView;
    }

    /**
     * One more than the real item count, to make room for the hidden trailing row.
     */
    public int getCount() {
        return super.getCount() + 1;
    }

}
