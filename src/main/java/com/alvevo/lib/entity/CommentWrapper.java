/*
 * Wraps a comment for a list and tags it with a view type. The single-argument comment constructor
 * uses type 0, and the view-type-only constructor leaves the comment null.
 */
package com.alvevo.lib.entity;

public class CommentWrapper {
    private CommentImpl comment;

    private int viewType;

    public CommentWrapper(int viewType) {
        this.viewType = viewType;
    }

    public CommentWrapper(CommentImpl comment) {
        this.comment = comment;
        this.viewType = 0;
    }

    public CommentWrapper(CommentImpl comment, int viewType) {
        this.comment = comment;
        this.viewType = viewType;
    }

    public CommentImpl getComment() {
        return comment;
    }

    public void setComment(CommentImpl comment) {
        this.comment = comment;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public boolean equals(Object o) {
        // Two wrappers of type 0 are equal when their comments are equal; otherwise only the view
        // types are compared. So (c1, 3) and (c2, 3) are equal, while (c1, 0) and (c1, 3) are not.
        // Any non-wrapper object compares unequal, since Object.equals is identity.
        if(o instanceof CommentWrapper){
            CommentWrapper other = (CommentWrapper) o;
            if(other.getViewType()==viewType && viewType == 0){
                return comment.equals(other.getComment());
            }else{
                return viewType == other.getViewType();
            }
        }else{
            return super.equals(o);
        }
    }
}
