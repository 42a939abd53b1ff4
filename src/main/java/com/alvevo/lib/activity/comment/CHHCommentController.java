/*
 * Builds the ordered row list behind the comment adapter and tracks which server pages it covers.
 * onPostCreate shows the cached comments, then asks the subclass for a page. Subclasses fetch
 * pages at getNextPage or getPrevPage and hand each response to handleResponseComment, which
 * merges it, moves the unread marker, updates the page bounds and rebuilds the load-previous row.
 * The list is handed to the adapter once at construction and is only changed in place, each change
 * followed by a notify.
 */
package com.alvevo.lib.activity.comment;

import com.alvevo.lib.adapter.RecyclerCommentAdapter;
import com.alvevo.lib.base.NewBaseActivity;
import com.alvevo.lib.base.NewBaseActivityController;
import com.alvevo.lib.entity.CommentImpl;
import com.alvevo.lib.entity.CommentWrapper;
import com.alvevo.lib.view.CHHCommentViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a post's comments, oldest first, behind a {@link RecyclerCommentAdapter} that the screen
 * shows: the cached ones first, then pages from the server. Pages after the last one loaded come
 * through getComments, earlier ones through loadPrevious (the "load previous" row, shown while
 * there are earlier pages). An unread-marker row goes before the first unread comment.
 */
public abstract class CHHCommentController<T extends NewBaseActivity> extends NewBaseActivityController<T>
        implements CHHCommentViewGroup.CommentListener {

    private final List<CommentWrapper> commentList = new ArrayList<>();
    private final RecyclerCommentAdapter adapter = new RecyclerCommentAdapter(commentList, this, this::loadPrevious);
    /**
     * The first and last pages shown; 0 until the server has sent one, so the server picks the
     * first page to show.
     */
    private int firstPage;
    private int currentPage;
    private int lastPage;

    public CHHCommentController(T activity) {
        super(activity);
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        List<CommentImpl> cached = getCacheComment();
        if (cached != null) {
            // Cached comments carry no page, so the page bounds stay at 0 and the first server
            // response still sets them.
            handleResponseComment(cached, 0, true);
        }
        getComments();
    }

    public RecyclerCommentAdapter getAdapter() {
        return adapter;
    }

    protected abstract List<CommentImpl> getCacheComment();

    public abstract void getComments();

    public abstract void sendComment(String text);

    public abstract void loadPrevious();

    /**
     * The page after the last one shown, or 0 before any.
     */
    protected int getNextPage() {
        // Example: with page 3 of 5 shown this gives 4; at page 5 of 5 it stays 5, so the last
        // page is asked for again and the comments already shown are skipped.
        return currentPage == 0 ? 0 : Math.min(currentPage + 1, lastPage);
    }

    protected int getPrevPage() {
        // Example: firstPage 3 gives 2; at 1, or before any page, it gives 1.
        return Math.max(firstPage - 1, 1);
    }

    protected void handleResponseComment(List<CommentImpl> comments, int unread, boolean isNext) {
        handleResponseComment(comments, unread, isNext, currentPage, lastPage);
    }

    /**
     * Adds one page: after the comments shown (isNext) or before them. Comments already shown are
     * skipped.
     */
    protected void handleResponseComment(List<CommentImpl> comments, int unread, boolean isNext, int currentPage, int lastPage) {
        // The load-previous row is taken out first so it neither shifts the insertion index nor
        // ends up in the list twice; it is put back at the top below if still needed.
        commentList.remove(new CommentWrapper(RecyclerCommentAdapter.VIEW_MODE_LOAD_PREVIOUS));
        int at = isNext ? commentList.size() : 0;
        for (CommentImpl comment : comments) {
            if (!commentList.contains(new CommentWrapper(comment))) {
                if (unread > 0 && comment.getImplUnreadTag() > 0) {
                    // One marker only: it moves to the newest first unread comment.
                    int old = commentList.indexOf(new CommentWrapper(RecyclerCommentAdapter.VIEW_MODE_NEW_COMMENT));
                    if (old >= 0) {
                        commentList.remove(old);
                        at -= old < at ? 1 : 0;
                    }
                    commentList.add(at++, new CommentWrapper(comment, RecyclerCommentAdapter.VIEW_MODE_NEW_COMMENT));
                }
                commentList.add(at++, new CommentWrapper(comment));
            }
        }
        if (currentPage > 0) {
            // Example: a first response for page 4 of 6 sets the bounds to 4, 4 and 6; a later
            // page 3 lowers firstPage to 3 and leaves currentPage at 4.
            this.firstPage = this.firstPage == 0 ? currentPage : Math.min(this.firstPage, currentPage);
            this.currentPage = Math.max(this.currentPage, currentPage);
            this.lastPage = lastPage;
        }
        if (this.firstPage > 1) {
            commentList.add(0, new CommentWrapper(RecyclerCommentAdapter.VIEW_MODE_LOAD_PREVIOUS));
        }
        adapter.notifyDataSetChanged();
    }

    protected void addNewComment(CommentImpl comment) {
        commentList.add(new CommentWrapper(comment));
        adapter.notifyItemInserted(commentList.size() - 1);
    }
}
