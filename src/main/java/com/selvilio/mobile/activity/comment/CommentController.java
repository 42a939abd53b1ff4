/*
 * Runs the comment screen for one post: it shows comments cached in SQLite, fetches pages from the
 * REST service, stores each response and passes the results to the inherited list methods. Each
 * request has the same shape. A doOnNext step writes the response to the database on a new thread,
 * the chain is bound to the activity's DESTROY event, and the UI handler runs on the main thread.
 * The broadcast receiver refetches when a new comment arrives for the post on screen and updates
 * the subscription flag on subscribe or unsubscribe. Publishing disables input until the request
 * succeeds or fails, then bumps the post's comment count and broadcasts "action-comment".
 */
package com.selvilio.mobile.activity.comment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alvevo.lib.activity.comment.CHHCommentController;
import com.alvevo.lib.entity.CommentImpl;
import com.alvevo.lib.entity.UserImpl;
import com.alvevo.lib.util.InternetConnectionUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.hashtag.HashTagActivity;
import com.selvilio.mobile.activity.userprofilesettings.UserProfilesSettingsActivity;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.entity.Comment;
import com.selvilio.mobile.entity.PersonalizeComment;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.rest.app.AppRestErrorHandler;
import com.selvilio.mobile.rest.app.AppRestService;
import com.selvilio.mobile.rest.app.respone.Comments;
import com.selvilio.mobile.rest.app.respone.Response;
import com.selvilio.mobile.storage.database.DaoFacade;
import com.selvilio.mobile.storage.database.SelvilioSQLiteHelper;
import com.alvevo.lib.util.StringUtil;
import com.trello.rxlifecycle.ActivityEvent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentController extends CHHCommentController<CommentActivity> {
    /**
     * One REST service for the controller's lifetime, taken from the shared controller instance.
     */
    AppRestService appRestService = AppRestController.getInstance().getAppRestService();
    /**
     * The facade handles plain saves and deletes; queries and refreshes go through the SQLite
     * helper fields below.
     */
    DaoFacade daoController = DaoFacade.getInstance();
    /**
     * The action decides the branch: "action-new-comment" may trigger a refetch. Any other action
     * only changes state when its post extra equals the activity's post, and then only for the
     * subscribe and unsubscribe actions.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives after the activity is gone is ignored.
            CommentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (intent.getAction().equals("action-new-comment")) {
                Post newPost = intent.getParcelableExtra("extra-post");

                // A push's post holds only its id: the server then sends the last page.
                String lastId = newPost.getCommentList() == null ? null : getLastElement(newPost.getCommentList()).getId();
                // The pushed post is stored before the id comparison, so it is saved even when the
                // screen shows a different post.
                daoController.saveOrUpdate(newPost);

                // Only the post on screen triggers a fetch, always of page 0, resuming after
                // lastId when the push carried comments.
                if (activity.post.getId().equals(newPost.getId())) {
                    appRestService.comments(activity.post.getId(), 0, lastId)
                            .doOnNext(response -> saveToDBResponseComment(response))
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    response -> handleResponseComment(response),
                                    throwable -> AppRestErrorHandler.showErrorMessage(throwable, getContext())
                            );
                }
            } else {
                Post post = intent.getParcelableExtra("extra-post");
                if (post == null) {
                    return;
                }
                Post activityPost = activity.post;
                // Matching relies on Post.equals, not on comparing ids.
                if (post.equals(activityPost)) {
                    if (intent.getAction().equals("action-subscribe")) {
                        activityPost.setIsSubscribed(true);
                    } else if (intent.getAction().equals("action-unsubscribe")) {
                        activityPost.setIsSubscribed(false);
                    }
                }
            }

        }
    };
    /**
     * Set in the constructor and set again from the activity in getCacheComment.
     */
    private SelvilioApplication selvilioApplication;
    private SelvilioSQLiteHelper selvilioSQLiteHelper;

    public CommentController(CommentActivity activity) {
        super(activity);
        // The cast requires the app's Application class to be SelvilioApplication, or construction
        // throws ClassCastException.
        selvilioApplication = (SelvilioApplication) activity.getApplication();
        selvilioSQLiteHelper = selvilioApplication.getSelvilioSQLiteHelper();
    }

    @Override
    protected void onPostCreate() {

        // Replaces the post handed to the activity with its stored copy, so later steps see the
        // persisted PersonalizeComment. When no row exists or the query fails, the original post
        // is kept.
        Dao<Post, String> postDao = selvilioSQLiteHelper.getPostDao();
        CommentActivity activity = getActivity();
        if (activity != null) {
            try {
                Post post = postDao.queryForId(activity.post.getId());
                if (post != null) {
                    activity.post = post;
                    selvilioSQLiteHelper.getPostDao().refresh(activity.post);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // The superclass runs last so that its setup sees the replaced post.
        super.onPostCreate();
    }

    @Override
    protected List<CommentImpl> getCacheComment() {
        CommentActivity activity = getActivity();
        ArrayList<CommentImpl> commentList = null;
        // With no activity the result is null, not an empty list.
        if (activity == null) {
            return commentList;
        }

        selvilioApplication = (SelvilioApplication) activity.getApplication();
        selvilioSQLiteHelper = selvilioApplication.getSelvilioSQLiteHelper();
        try {
            // Rows for this post are sorted by created_at ascending, so the newest comments sit at
            // the end of the list.
            QueryBuilder<Comment, String> builder = selvilioSQLiteHelper.getCommentDao().queryBuilder();
            Where<Comment, String> wh = builder.where();
            wh.eq("post_id", activity.post.getId());
            builder.orderBy("created_at", true);
            List<Comment> commentList1 = builder.query();
            // keep only the 20 most recent cached comments
            if (commentList1.size() > 20) {
                // For example, 35 rows give subList(15, 35), which holds the 20 newest. The view
                // is copied into a new ArrayList just below.
                commentList1 = commentList1.subList(commentList1.size() - 20, commentList1.size());
            }
            commentList = new ArrayList<CommentImpl>(commentList1);

        } catch (SQLException e) {
            e.printStackTrace();
            // If the query fails, the comments already held by the in-memory post are used
            // instead.
            commentList = new ArrayList<CommentImpl>(activity.post.getCommentList());
        }

        return commentList;
    }

    /**
     * Walks the iterator to its end, which is linear in size. On an empty collection the first
     * next() throws NoSuchElementException, so the publish paths check the size before calling.
     */
    public Comment getLastElement(final Collection<Comment> c) {
        final Iterator<Comment> itr = c.iterator();
        Comment lastElement = itr.next();
        while (itr.hasNext()) {
            lastElement = itr.next();
        }
        return lastElement;
    }

    /**
     * True until the first getComments call. Only that call sends the stored last comment id, so
     * the server can resume where the cache stopped.
     */
    private boolean isFirst = true;

    @Override
    public void getComments() {
        CommentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // When offline, a toast is shown and no request is made.
        if (InternetConnectionUtil.isConnectionAvailable(activity)) {

            String lastCommentId = null;
            if (isFirst && activity.post.getPersonalizeComment() != null) {
                lastCommentId = activity.post.getPersonalizeComment().getLastCommentId();
            }
            appRestService.comments(activity.post.getId(), getNextPage(), lastCommentId)
                    .doOnNext(response -> saveToDBResponseComment(response))
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            response -> {
                                saveToDBResponseComment(response);
                                handleResponseComment(response);
                            },
                            throwable -> AppRestErrorHandler.showErrorMessage(throwable, getContext())
                    );
            // Cleared as soon as the request is issued, whatever its outcome, so a retry after a
            // failed first load sends no id.
            isFirst = false;
        } else {
            activity.showMessage(activity.getString(R.string.rd_error_toast_troubleinternetconnection));
        }
    }

    @Override
    public void sendComment(String text) {

        CommentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (InternetConnectionUtil.isConnectionAvailable(activity)) {
            // Input stays disabled until handleResponsePublishComment or
            // failedHandleResponsePublish turns it back on.
            activity.enableComment(false);
            appRestService.createComment(activity.post.getId(), false, text)
                    .doOnNext(response -> saveToDBResponsePublishComment(response))
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            response -> handleResponsePublishComment(response),
                            throwable -> failedHandleResponsePublish(throwable)
                    );
        } else {
            activity.showMessage(activity.getString(R.string.rd_error_toast_troubleinternetconnection));
        }

    }

    @Override
    public void loadPrevious() {
        CommentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (InternetConnectionUtil.isConnectionAvailable(activity)) {
            // Older pages are requested without a last comment id. Their storage step keeps the
            // existing cached comments, whereas saveToDBResponseComment replaces them.
            appRestService.comments(activity.post.getId(), getPrevPage(), null)
                    .doOnNext(response -> saveToDBResponsePreviousComment(response))
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            response -> handleResponsePreviousComment(response),
                            throwable -> AppRestErrorHandler.showErrorMessage(throwable, getContext())
                    );
        } else {
            activity.showMessage(activity.getString(R.string.rd_error_toast_troubleinternetconnection));
        }
    }

    @Override
    public void onHashtag(String hashtag) {
        CommentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        HashTagActivity.startActivity(activity, hashtag);
    }

    @Override
    public void onProfile(UserImpl user) {
        CommentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        UserProfilesSettingsActivity.startActivity(activity, new User(user));
    }

    /**
     * Differs from handleResponsePreviousComment only in the true flag passed to the superclass
     * overload. An error text in the response is shown as a message instead.
     */
    final void handleResponseComment(final Response response) {
        CommentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (StringUtil.isEmpty(response.getError())) {
            Post post = response.getPost();

            Comments comments = response.getComments();
            int unRead = post.getUnread();
            int currentPage = comments.getCurrentPage();
            int lastPage = comments.getLastPage();
            // The raw List cast is needed because List<Comment> is not a List<CommentImpl>, even
            // though Comment can be used as a CommentImpl.
            handleResponseComment((List) comments.getCommentList(), unRead, true, currentPage, lastPage);
        } else {
            activity.showMessage(response.getError());
        }
    }

    /**
     * Replaces this post's cached comments with the returned page and updates its stored
     * PersonalizeComment. For example, page 3 with 15 comments records position 15, page 3 and the
     * 15th comment's id as the last id. It runs in doOnNext on the background thread.
     */
    final void saveToDBResponseComment(final Response response) {
        CommentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!StringUtil.isEmpty(response.getError())) {
            return;
        }
        // The delete happens before the try, so if a later SQLException occurs the old comments
        // are already gone while the post is still saved below.
        daoController.deleteAllCommentById(activity.post.getId());
        Post post = response.getPost();
        activity.post.getCommentList();
        Comments comments1 = response.getComments();

        try {
            // A blank post with only the id is refreshed, so the stored PersonalizeComment is read
            // without overwriting the fields of the response's post.
            Post tempPost = new Post();
            tempPost.setId(post.getId());
            selvilioSQLiteHelper.getPostDao().refresh(tempPost);
            PersonalizeComment personalizeComment = new PersonalizeComment();
            // The stored record is reused when present, so fields not set here keep their saved
            // values.
            if (tempPost.getPersonalizeComment() != null) {
                personalizeComment = tempPost.getPersonalizeComment();
            }

            if (comments1.getCommentList() != null && comments1.getCommentList().size() > 0) {

                String lastCommentId = comments1.getCommentList().get(comments1.getCommentList().size() - 1).getId();
                Integer lastPosition = comments1.getCommentList().size();
                personalizeComment.setLastCommentPosition(lastPosition);
                personalizeComment.setLastCommentId(lastCommentId);
            }
            // The page is recorded even for an empty list; the last id and position change only
            // when comments came back.
            personalizeComment.setLastCommentPage(comments1.getCurrentPage());
            post.setPersonalizeComment(personalizeComment);
            post.setCommentList(comments1.getCommentList());
            daoController.batchSaveOrUpdateComment(comments1.getCommentList());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Saved outside the try, so the post is written even when the comment work failed part
        // way.
        daoController.saveOrUpdate(post);
    }

    final void handleResponsePreviousComment(final Response response) {
        CommentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (StringUtil.isEmpty(response.getError())) {
            Post post = response.getPost();

            Comments comments = response.getComments();
            int unRead = post.getUnread();
            int currentPage = comments.getCurrentPage();
            int lastPage = comments.getLastPage();
            handleResponseComment((List) comments.getCommentList(), unRead, false, currentPage, lastPage);
        } else {
            activity.showMessage(response.getError());
        }
    }

    /**
     * Has no activity check and deletes nothing. It leaves the stored last comment id alone, so
     * that id keeps pointing at the newest page's tail, and it sets the position to this page's
     * size.
     */
    final void saveToDBResponsePreviousComment(final Response response) {
        if (!StringUtil.isEmpty(response.getError())) {
            return;
        }
        Post post = response.getPost();
        Comments comments1 = response.getComments();

        try {
            Post tempPost = new Post();
            tempPost.setId(post.getId());
            selvilioSQLiteHelper.getPostDao().refresh(tempPost);
            PersonalizeComment personalizeComment = new PersonalizeComment();
            if (tempPost.getPersonalizeComment() != null) {
                personalizeComment = tempPost.getPersonalizeComment();
            }

            if (comments1.getCommentList() != null && comments1.getCommentList().size() > 0) {

                Integer lastPosition = comments1.getCommentList().size();
                personalizeComment.setLastCommentPosition(lastPosition);
            }
            personalizeComment.setLastCommentPage(comments1.getCurrentPage());
            post.setPersonalizeComment(personalizeComment);
            post.setCommentList(comments1.getCommentList());
            daoController.batchSaveOrUpdateComment(comments1.getCommentList());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        daoController.saveOrUpdate(post);
    }

    /**
     * The edit text is cleared and input re-enabled before the error check, so both outcomes give
     * input back to the user.
     */
    final void handleResponsePublishComment(final Response response) {
        CommentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.clearCommentEditText();
        activity.enableComment(true);
        if (StringUtil.isEmpty(response.getError())) {
            if (response.getPost().getCommentList() != null) {
                int commentsListSize = response.getPost().getCommentList().size();
                if (commentsListSize > 0) {
                    // The last comment in the returned post is taken as the one just published. It
                    // is linked to the logged-in user and the screen's post before being added.
                    Comment newComment = getLastElement(response.getPost().getCommentList());
                    newComment.setUser(selvilioApplication.getLoggedUser());
                    newComment.setPost(activity.post);
                    addNewComment(newComment);
                }
            } else {
                Post post = response.getPost();
                int unRead = post.getUnread();
                // No comment list came back: there is nothing to add, the list is only redrawn.
                handleResponseComment(new ArrayList<CommentImpl>(), unRead, true);
            }
        } else {
            activity.showMessage(response.getError());
        }
    }

    /**
     * Runs in doOnNext on the background thread chosen by subscribeOn, so the stored comment, the
     * count change on activity.post and the broadcast all happen off the main thread.
     */
    final void saveToDBResponsePublishComment(final Response response) {
        CommentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (StringUtil.isEmpty(response.getError())) {
            if (response.getPost().getCommentList() != null) {
                int commentsListSize = response.getPost().getCommentList().size();
                if (commentsListSize > 0) {
                    Comment newComment = getLastElement(response.getPost().getCommentList());
                    newComment.setUser(selvilioApplication.getLoggedUser());
                    newComment.setPost(activity.post);
                    daoController.saveOrUpdate(newComment);

                }
            } else {
                // With no comment list returned, only the post and its carried-over
                // PersonalizeComment are saved.
                Post post = response.getPost();
                Post tempPost = null;
                try {
                    tempPost = new Post();
                    tempPost.setId(post.getId());
                    selvilioSQLiteHelper.getPostDao().refresh(tempPost);
                    // Attaches a new record when none is stored; otherwise it keeps the stored
                    // one.
                    if (tempPost.getPersonalizeComment() == null) {
                        PersonalizeComment personalizeComment = new PersonalizeComment();
                        if (post.getCommentList() != null) {
                            personalizeComment.setLastCommentPosition(post.getCommentList().size());
                        }
                        post.setPersonalizeComment(personalizeComment);
                    } else {
                        PersonalizeComment personalizeComment = tempPost.getPersonalizeComment();
                        if (post.getCommentList() != null) {
                            personalizeComment.setLastCommentPosition(post.getCommentList().size());
                        }
                        post.setPersonalizeComment(tempPost.getPersonalizeComment());
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                daoController.saveOrUpdate(post);
            }
            Post activityPost = activity.post;
            // The count grows by exactly one, and the commented flag is set, only when the
            // response has no error.
            activityPost.setCommentsCount(activityPost.getCommentsCount() + 1L);
            activityPost.setIsCommented(true);

            // The updated screen post is sent locally, so any receiver registered for
            // "action-comment" gets the new count and flag.
            Intent intent = new Intent("action-comment");
            intent.putExtra("extra-post", activityPost);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

        }
    }

    /**
     * On a network failure the error is shown and input is restored, but the typed text is cleared
     * and therefore lost.
     */
    final void failedHandleResponsePublish(final Throwable error) {

        CommentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        AppRestErrorHandler.showErrorMessage(error, activity);
        activity.clearCommentEditText();
        activity.enableComment(true);
    }
}
