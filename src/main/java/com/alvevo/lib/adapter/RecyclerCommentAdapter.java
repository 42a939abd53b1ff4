/*
 * RecyclerView adapter for a mixed comment list in which each CommentWrapper carries its own view
 * type: a regular comment, an unread marker, a "load previous" row or a loading footer.
 * getItemViewType reads that type from the wrapper. onCreateViewHolder builds the matching view
 * and holder, and onBindViewHolder casts the holder using the same type and fills or shows it. The
 * list is held by reference, so changes the owner makes to it appear at the next bind. Taps on the
 * load-previous row go to OnCommentViewListener.onPrevious.
 */
package com.alvevo.lib.adapter;

import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alvevo.lib.entity.CommentWrapper;
import com.alvevo.lib.view.CHHCommentViewGroup;
import com.alvevo.lib.view.CHHFooterLoadingViewGroup;
import com.alvevo.lib.view.CHHLoadPreviousViewGroup;
import com.alvevo.lib.view.CHHUnreadCommentViewGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class RecyclerCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<CommentWrapper> commentList;
    private final CHHCommentViewGroup.CommentListener commentListener;
    private final OnCommentViewListener commentViewListener;

    public RecyclerCommentAdapter(List<CommentWrapper> commentList, CHHCommentViewGroup.CommentListener commentListener, OnCommentViewListener commentViewListener) {
        this.commentList = commentList;
        this.commentListener = commentListener;
        this.commentViewListener = commentViewListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, @ViewMode int viewMode) {
        // Besides VIEW_MODE_COMMENT, the default branch also catches any value outside the three
        // special constants, so an unknown type gets a comment view.
        switch (viewMode) {
            default:
                // Measures how long the comment view takes to construct and logs the milliseconds
                // at debug level.
                long createTime = System.currentTimeMillis();
                CHHCommentViewGroup commentViewGroup = new CHHCommentViewGroup(viewGroup.getContext());
                Log.d("devlog", "Create Comment View : " + (System.currentTimeMillis() - createTime));
                return new CommentViewHolder(commentViewGroup, commentListener);
            case VIEW_MODE_NEW_COMMENT:
                CHHUnreadCommentViewGroup unreadCommentViewGroup = new CHHUnreadCommentViewGroup(viewGroup.getContext());
                return new NewCommentViewHolder(unreadCommentViewGroup);
            case VIEW_MODE_LOAD_PREVIOUS:
                CHHLoadPreviousViewGroup loadPreviousViewGroup = new CHHLoadPreviousViewGroup(viewGroup.getContext());
                return new LoadPreviousCommentViewHolder(loadPreviousViewGroup, commentViewListener);
            case VIEW_MODE_LOAD_MORE:
                CHHFooterLoadingViewGroup footerLoadingViewGroup = new CHHFooterLoadingViewGroup(viewGroup.getContext());
                return new LoadMoreCommentViewHolder(footerLoadingViewGroup);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // The cases must mirror onCreateViewHolder. Because both switches send unknown types to
        // the default branch, the cast to CommentViewHolder there always matches the holder that
        // was built.
        switch (getItemViewType(i)) {
            default:
                ((CommentViewHolder) viewHolder).commentViewGroup.bind(commentList.get(i).getComment());
                break;
            case VIEW_MODE_NEW_COMMENT:
                ((NewCommentViewHolder) viewHolder).newCommentViewGroup.setUnreadText(commentList.get(i).getComment().getImplUnreadTag());
                ((NewCommentViewHolder) viewHolder).newCommentViewGroup.setVisibility(View.VISIBLE);
                break;
            case VIEW_MODE_LOAD_PREVIOUS:
                ((LoadPreviousCommentViewHolder) viewHolder).loadPreviousViewGroup.setVisibility(View.VISIBLE);
                break;
            case VIEW_MODE_LOAD_MORE:
                ((LoadMoreCommentViewHolder) viewHolder).loadMoreViewGroup.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public
    @ViewMode
    int getItemViewType(int position) {
        // Positions index the list directly, so its order is the display order. A position past
        // the end throws IndexOutOfBoundsException.
        return commentList.get(position).getViewType();
    }

    /**
     * Counts only regular comments. For example, the list [load-previous, comment, unread,
     * comment, footer] gives 2 here, while getItemCount gives 5.
     */
    public int getCommentCount() {
        int count = 0;
        for (CommentWrapper comment : commentList) {
            //Will only count ViewType = 0
            if (comment.getViewType() == VIEW_MODE_COMMENT) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    /**
     * Regular comments use 0 and every special row uses a negative value; the wrappers must return
     * exactly these values.
     */
    public static final int VIEW_MODE_COMMENT = 0;
    public static final int VIEW_MODE_NEW_COMMENT = -1;
    public static final int VIEW_MODE_LOAD_PREVIOUS = -2;
    public static final int VIEW_MODE_LOAD_MORE = -3;


    /**
     * With source retention, this annotation only lets lint check the int values at build time and
     * has no effect at runtime.
     */
    @IntDef({VIEW_MODE_COMMENT, VIEW_MODE_NEW_COMMENT, VIEW_MODE_LOAD_PREVIOUS, VIEW_MODE_LOAD_MORE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewMode {
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        CHHCommentViewGroup commentViewGroup;

        public CommentViewHolder(CHHCommentViewGroup v, CHHCommentViewGroup.CommentListener commentListener) {
            super(v);
            v.setCommentListener(commentListener);
            commentViewGroup = v;
        }
    }

    public static class NewCommentViewHolder extends RecyclerView.ViewHolder {
        CHHUnreadCommentViewGroup newCommentViewGroup;

        public NewCommentViewHolder(CHHUnreadCommentViewGroup v) {
            super(v);
            newCommentViewGroup = v;
        }
    }

    public static class LoadPreviousCommentViewHolder extends RecyclerView.ViewHolder {
        CHHLoadPreviousViewGroup loadPreviousViewGroup;

        public LoadPreviousCommentViewHolder(CHHLoadPreviousViewGroup v, OnCommentViewListener onCommentViewListener) {
            super(v);
            // The setOnClickListener call on the next line makes the view clickable again, so taps
            // still reach the listener.
            v.setClickable(false);
            v.setOnClickListener(view -> {
                // The listener may be null, in which case a tap does nothing.
                if (onCommentViewListener != null) {
                    onCommentViewListener.onPrevious();
                }
            });
            loadPreviousViewGroup = v;
        }
    }

    public static class LoadMoreCommentViewHolder extends RecyclerView.ViewHolder {
        CHHFooterLoadingViewGroup loadMoreViewGroup;

        public LoadMoreCommentViewHolder(CHHFooterLoadingViewGroup v) {
            super(v);
            loadMoreViewGroup = v;
        }
    }

    /**
     * Single callback, fired when the user taps the load-previous row.
     */
    public interface OnCommentViewListener {
        void onPrevious();
    }
}
