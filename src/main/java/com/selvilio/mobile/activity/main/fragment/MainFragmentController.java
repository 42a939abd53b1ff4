/*
 * Drives one feed tab by keeping a post list filled first from the local database cache and then
 * from paged REST feed responses. It also keeps that list in step with app-wide local broadcasts
 * about likes, comments, uploads and subscriptions. The fragment's position decides the feed type
 * string, which extra broadcasts are heard, which unread-marker row is used and where the
 * empty-state button leads. Server data passes first through handleResponse, which rewrites the
 * cache before the switch to the main thread, and then through updateResponse on the main thread,
 * which merges it into postList and refreshes the adapter. currentPage carries the paging state
 * between getFeed, onRefresh, onLoadMore and updateResponse.
 */
package com.selvilio.mobile.activity.main.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.DragEvent;
import android.view.View;
import android.widget.Toast;

import butterknife.OnClick;

import com.alvevo.lib.base.BaseRecycleAdapterWithLoadMore;
import com.alvevo.lib.util.SoundUtil;
import com.j256.ormlite.dao.Dao;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.follow.FollowActivity;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.activity.userprofilesettings.settings.location.SettingsLocationActivity;
import com.selvilio.mobile.adapter.PostAdapter;
import com.selvilio.mobile.base.SupportBaseFragmentController;
import com.selvilio.mobile.dialog.CommonAlertDialog;
import com.selvilio.mobile.entity.Feed;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.PostData;
import com.selvilio.mobile.entity.UnreadFeed;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.rest.app.AppRestErrorHandler;
import com.selvilio.mobile.rest.app.AppRestService;
import com.selvilio.mobile.rest.app.respone.FeedWarper;
import com.selvilio.mobile.rest.app.respone.PagingFeed;
import com.selvilio.mobile.storage.PreferenceProvider;
import com.selvilio.mobile.storage.database.DaoFacade;
import com.alvevo.lib.util.StringUtil;
import com.trello.rxlifecycle.FragmentEvent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.EnumUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainFragmentController extends SupportBaseFragmentController<MainFragment>
        implements SwipeRefreshLayout.OnRefreshListener,
        View.OnDragListener, BaseRecycleAdapterWithLoadMore.LoadMoreListener {

    /**
     * Posts shown by the adapter. getCache assigns a new list here, and every later change in this
     * class mutates the list in place.
     */
    protected List<Post> postList = new ArrayList<>();

    protected PostAdapter postAdapter;

    protected DaoFacade daoController = DaoFacade.getInstance();

    /**
     * One-based number of the next page to request. updateResponse sets it to -1 once the last
     * page has been merged, and onRefresh resets it to 1.
     */
    protected int currentPage = 1;

    protected AppRestService appRestService = AppRestController.getInstance().getAppRestService();
    /**
     * UnreadFeed rows keyed by fragment position, which handleResponse uses to remember each tab's
     * top post.
     */
    private Dao<UnreadFeed, Integer> dao;

    public MainFragmentController(MainFragment fragment) {
        super(fragment);
        dao = getSelvilioApplication().getSelvilioSQLiteHelper().getUnreadFeedDao();
    }

    @Override
    protected void onCreate(View view) {
        super.onCreate(view);
        MainFragment mainFragment = getFragment();
        if (mainFragment != null) {
            // The type name is uppercased and checked with isValidEnum first, because
            // Feed.Type.valueOf throws on a name that is not a constant.
            String stringType = intToStringType(mainFragment.getPosition()).toUpperCase();
            if (EnumUtils.isValidEnum(Feed.Type.class, stringType)) {
                getCache(stringType);
            }
            // The adapter is built after getCache because getCache assigns a new list to postList,
            // and an adapter created earlier would get the list that was replaced.
            postAdapter = new PostAdapter(postList, this);
        }
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        MainFragment mainFragment = getFragment();
        if (mainFragment != null) {
            // The adapter is attached before getFeed, so the response callbacks that call
            // updateListAdapter find it in place.
            mainFragment.setListAdapter(postAdapter);
            getFeed();
            registerReceiver();
        }
    }

    private void registerReceiver() {
        MainFragment mainFragment = getFragment();
        if (mainFragment != null) {
            Activity activity = mainFragment.getActivity();
            // One receiver is registered under several filters, and every tab hears these actions.
            // The single unregister call in onDestroy removes all of them.
            LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter("action-tab-feed-click"));
            LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter("action-update-feed"));
            LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter("action-like"));
            LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter("action-unlike"));
            LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter("action-comment"));
            LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter("action-delete"));
            LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter("action-subscribe"));
            LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter("action-unsubscribe"));
            LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter("action-new-comment"));

            // Only position -1 hears the upload and question-rejection events. Through
            // intToStringType, that position still requests the trending type.
            if (mainFragment.getPosition() == -1) {
                LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter("action-new-upload"));
                LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter("action-finish-upload"));
                LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter("action-reject-question"));
            }

            // The location-based tab at position 0 refreshes or empties itself when a location
            // becomes available or unavailable.
            if (mainFragment.getPosition() == 0) {
                LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter("action-location"));
                LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter("action-no-location"));
            }

            // Position 1 alone hears the start and finish of interview uploads.
            if (mainFragment.getPosition() == 1) {
                LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter("action-pre-upload-interview"));
                LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter("action-finish-upload-interview"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        Context context = getContext();
        if (context != null) {
            // This step is skipped when there is no context, since LocalBroadcastManager is looked
            // up through one.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    protected void getCache(String stringType) {
        // Loads the cached posts for the type and then each post's likers, so the list has content
        // before the network answers.
        postList = daoController.getListByType(Feed.Type.valueOf(stringType));
        for (Post post : postList) {
            daoController.getLikers(post);
        }
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes updateResponse clear postList before it adds the fresh first
        // page.
        currentPage = 1;
        getFeed();
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        // The sound plays on every drag event. Returning true keeps the view receiving the rest of
        // that drag's events.
        com.alvevo.lib.util.SoundUtil.playSoundEffect(getContext(), R.raw.sound_drag);
        return true;
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainFragment mainFragment = getFragment();
            // Broadcasts are ignored until the adapter exists and whenever the fragment is gone.
            if (postAdapter != null && mainFragment != null) {
                // This action scrolls the list and then falls through the checks below. It changes
                // nothing else unless the intent also carries a post already in the list, in which
                // case the final branch refreshes the adapter.
                if (intent.getAction().equals("action-tab-feed-click")) {
                    mainFragment.scrollToTop();
                }
                if (intent.getAction().equals("action-update-feed")) {
                    mainFragment.updateListAdapter(postAdapter);
                } else if (intent.getAction().equals("action-new-upload")) {
                    // The pending upload is inserted at index 0 so it shows at the top of the
                    // list.
                    PostData post = intent.getParcelableExtra("extra-post-data");
                    postList.add(0, post);
                    mainFragment.updateListAdapter(postAdapter);
                } else {
                    if (intent.getAction().equals("action-pre-upload-interview")) {
                        Post post = intent.getParcelableExtra("extra-post");
                        // contains relies on Post.equals, so a repeated start event adds no
                        // duplicate. The action then reaches the final branch, where the post, now
                        // in the list, only causes an adapter refresh.
                        if (!postList.contains(post)) {
                            postList.add(0, post);
                            postAdapter.notifyDataSetChanged();
                        }
                    }
                    if (intent.getAction().equals("action-finish-upload-interview")) {
                        Post post = intent.getParcelableExtra("extra-post");
                        // On success the entry with the same id is replaced by the returned post,
                        // placed at the top. On error the list is left unchanged and an alert
                        // shows the message.
                        if (post.getError() == null) {
                            for (Post currentPost : postList) {
                                if (currentPost.getId() != null && currentPost.getId().equals(post.getId())) {
                                    // Breaking right after remove ends the for-each loop before
                                    // its iterator could throw ConcurrentModificationException.
                                    postList.remove(currentPost);
                                    break;
                                }
                            }
                            postList.add(0, post);
                            mainFragment.updateListAdapter(postAdapter);
                        } else {
                            CommonAlertDialog.simpleAlert(mainFragment.getActivity(), R.string.rd_publish_dialog_errortitle, post.getError());
                        }
                        SoundUtil.playSoundEffect(mainFragment.getActivity(), R.raw.sound_next);
                    } else if (intent.getAction().equals("action-finish-upload")) {
                        Post post = intent.getParcelableExtra("extra-post");
                        for (Post currentPost : postList) {
                            // Entries are matched by uuid, and the matching entry is removed
                            // whether or not the upload failed. Only a successful post is put back
                            // at the top; a failed one just leaves the alert.
                            if (currentPost.getUuid() != null && currentPost.getUuid().equals(post.getUuid())) {
                                postList.remove(currentPost);
                                break;
                            }
                        }
                        if (post.getError() == null) {
                            postList.add(0, post);
                        } else {
                            CommonAlertDialog.simpleAlert(mainFragment.getActivity(), R.string.rd_publish_dialog_errortitle, post.getError());
                        }
                        mainFragment.updateListAdapter(postAdapter);
                        SoundUtil.playSoundEffect(mainFragment.getActivity(), R.raw.sound_next);
                    } else if (intent.getAction().equals("action-reject-question")) {
                        Post post = intent.getParcelableExtra("extra-post");
                        for (Post currentPost : postList) {
                            // Removes the first entry equal to the rejected post, if there is one.
                            if (currentPost.equals(post)) {
                                postList.remove(currentPost);
                                break;
                            }
                        }
                        mainFragment.updateListAdapter(postAdapter);
                    } else {
                        Post post = intent.getParcelableExtra("extra-post");
                        // These two actions append the post at the end, and only when it is not
                        // already present.
                        if (intent.getAction().equals("action-add-heart") && !postList.contains(post)) {
                            postList.add(post);
                            mainFragment.updateListAdapter(postAdapter);
                        } else if (intent.getAction().equals("action-add-subscribe") && !postList.contains(post)) {
                            postList.add(post);
                            mainFragment.updateListAdapter(postAdapter);
                        } else if (intent.getAction().equals("action-location")) {
                            // A new location restarts the feed from page 1, and getFeed reads the
                            // location fresh from the activity.
                            MainFragmentController.this.onRefresh();
                        } else if (intent.getAction().equals("action-no-location")) {
                            // Without a location the list is emptied and the refresh indicator
                            // stopped, and no request is made.
                            postList.clear();
                            mainFragment.hideRefresh();
                            mainFragment.updateListAdapter(postAdapter);
                        } else {
                            if (post != null) {
                                // The remaining actions update the copy already in the list, found
                                // with Post.equals. A null extra or a post that is not in the list
                                // is ignored.
                                int pos = postList.indexOf(post);
                                if (pos >= 0) {
                                    if (intent.getAction().equals("action-like")) {
                                        Post currentPost = postList.get(pos);
                                        // The like count is taken from the broadcast post, and the
                                        // logged-in user is added to the current post's liker
                                        // collection at most once.
                                        currentPost.setLikeCount(post.getLikeCount());
                                        Collection<User> liker = currentPost.getLikesUserList();
                                        if (liker == null) {
                                            liker = new ArrayList<>();
                                        }
                                        if (!liker.contains(PreferenceProvider.getLoggedUser(context))) {
                                            liker.add(PreferenceProvider.getLoggedUser(context));
                                        }

                                        currentPost.setIsLiked(true);
                                    } else if (intent.getAction().equals("action-unlike")) {
                                        Post currentPost = postList.get(pos);
                                        currentPost.setLikeCount(post.getLikeCount());
                                        Collection<User> liker = currentPost.getLikesUserList();
                                        if (liker == null) {
                                            liker = new ArrayList<>();
                                        }
                                        // Mirrors the like branch: the count comes from the
                                        // broadcast post and the logged-in user is removed from
                                        // the likers.
                                        liker.remove(PreferenceProvider.getLoggedUser(context));

                                        currentPost.setIsLiked(false);
                                    } else if (intent.getAction().equals("action-comment")) {
                                        // Here the count is copied from the broadcast, while
                                        // action-new-comment below adds one to the count already
                                        // held.
                                        postList.get(pos).setCommentsCount(post.getCommentsCount());
                                        postList.get(pos).setIsCommented(true);
                                    } else if (intent.getAction().equals("action-delete")) {
                                        // Removal goes by the index just found. The remove-heart
                                        // and remove-subscribe actions below do the same.
                                        postList.remove(pos);
                                    } else if (intent.getAction().equals("action-subscribe")) {
                                        postList.get(pos).setIsSubscribed(true);
                                    } else if (intent.getAction().equals("action-unsubscribe")) {
                                        postList.get(pos).setIsSubscribed(false);
                                    } else if (intent.getAction().equals("action-new-comment")) {
                                        postList.get(pos).setCommentsCount(postList.get(pos).getCommentsCount() + 1);
                                    } else if (intent.getAction().equals("action-remove-heart")) {
                                        postList.remove(pos);
                                    } else if (intent.getAction().equals("action-remove-subscribe")) {
                                        postList.remove(pos);
                                    }
                                    // Runs for every action that gets this far with its post in
                                    // the list, even when no branch above matched.
                                    mainFragment.updateListAdapter(postAdapter);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Returns the same instance that registerReceiver registers and onDestroy unregisters.
     */
    public BroadcastReceiver getBroadcastReceiver() {
        return broadcastReceiver;
    }

    @OnClick(R.id.no_content_button)
    public void onContentButton() {
        MainFragment mainFragment = getFragment();
        if (mainFragment != null) {
            if (mainFragment.getPosition() == 0) {
                SettingsLocationActivity.startActivity(getFragment().getActivity());
            } else if (mainFragment.getPosition() == 1) {
                FollowActivity.startActivityInvite(getFragment().getActivity());
            }
        }

    }

    public List<Post> getNextList(Post post) {
        // Returns a view of postList from the given post to the end, backed by postList rather
        // than copied. For example, with 10 posts and the post at index 7 it holds indexes 7, 8
        // and 9. It returns null when the post is absent.
        int pos = postList.indexOf(post);
        if (pos >= 0) {
            return postList.subList(pos, postList.size());
        }
        return null;
    }

    public void getFeed() {
        MainFragment fragment = getFragment();
        if (fragment != null) {
            String type = intToStringType(fragment.getPosition());
            // Assumes the host activity is a MainActivity. With no location, 0 is sent for both
            // coordinates.
            MainActivity activity = (MainActivity) fragment.getActivity();
            Location location = activity.getLocation();
            double lat = 0;
            double lng = 0;
            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
            }
            // handleResponse runs in doOnNext ahead of observeOn, so the cache work happens before
            // the switch to the main thread, where updateResponse and handleErrorRest run.
            // bindUntilEvent ends the subscription when the fragment is destroyed.
            appRestService.feed(type, lat, lng, currentPage)
                    .doOnNext(new Action1<FeedWarper>() {
                        @Override
                        public void call(FeedWarper feedWarper) {
                            handleResponse(feedWarper);
                        }
                    })
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<FeedWarper>() {
                                    @Override
                                    public void call(FeedWarper feedWarper) {
                                        updateResponse(feedWarper);
                                    }
                                },
                            new Action1<Throwable>() {
                                @Override public void call(final Throwable throwable) {
                                    handleErrorRest(throwable);
                                }
                            });
        }

    }

    /**
     * Maps position 0 to around, 1 to following and any other value, including -1, to trending.
     */
    public String intToStringType(int pos) {
        String type;
        switch (pos) {
            case 0: type = "around"; break;
            case 1: type = "following"; break;
            default: type = "trending"; break;
        }
        return type;
    }

    public void handleResponse(final FeedWarper feedWarper) {
        PagingFeed pagingFeed = feedWarper.getPosts();
        MainFragment mainFragment = getFragment();
        // Nothing is cached when the fragment is gone, the page is missing, or the page carries an
        // error.
        if (mainFragment != null && pagingFeed != null && StringUtil.isEmpty(pagingFeed.getError())) {
            String stringType = intToStringType(mainFragment.getPosition()).toUpperCase();
            if (EnumUtils.isValidEnum(Feed.Type.class, stringType)) {
                // Every successful page, first or later, deletes all cached rows of this type
                // before storing only its own posts. For example, after page 2 loads the cache
                // holds page 2 alone.
                daoController.deleteAllFeedByType(Feed.Type.valueOf(stringType));
                if (pagingFeed.getFeedList().size() > 0) {
                    // Mark the feed as unread when its top post differs from the stored one
                    try {
                        // A row seen for the first time is created as unread. A changed top id
                        // marks the row unread and broadcasts action-update-unread-feed, and an
                        // unchanged top id marks it read. For example, stored top id a and new
                        // first post b give topId b, unread, and a broadcast.
                        UnreadFeed unreadFeed = dao.queryForId(mainFragment.getPosition());
                        if(unreadFeed == null){
                            unreadFeed = new UnreadFeed();
                            unreadFeed.setIsUnread(true);
                            if(pagingFeed.getFeedList().size() > 0){
                                unreadFeed.setTopId(pagingFeed.getFeedList().get(0).getId());
                            } else {
                                unreadFeed.setTopId("");
                            }
                        } else if(pagingFeed.getFeedList().size() > 0 && !(pagingFeed.getFeedList().get(0).getId()).equals(unreadFeed.getTopId())) {
                            unreadFeed.setTopId(pagingFeed.getFeedList().get(0).getId());
                            unreadFeed.setIsUnread(true);
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action-update-unread-feed"));
                        } else {
                            unreadFeed.setIsUnread(false);
                        }
                        dao.createOrUpdate(unreadFeed);
                    } catch (SQLException e) {
                        // A database error here is only logged, and the Feed rows below are still
                        // saved.
                        e.printStackTrace();
                    }

                }
            }

            List<Feed> feedList = new ArrayList<>();
            for (Post post : pagingFeed.getFeedList()) {
                String type = intToStringType(mainFragment.getPosition()).toUpperCase();
                // This repeats the type check above, so for a type with no constant nothing is
                // deleted and nothing is saved.
                if (EnumUtils.isValidEnum(Feed.Type.class, type)) {
                    Feed feed = new Feed();
                    feed.setType(Feed.Type.valueOf(type));
                    feed.setPost(post);
                    feedList.add(feed);
                }
            }

            daoController.batchSaveOrUpdate(feedList);
        }
    }

    public void updateResponse(FeedWarper feedWarper) {
        MainFragment mainFragment = getFragment();
        if (mainFragment != null) {
            boolean isLoadMore = false;
            PagingFeed pagingFeed = feedWarper.getPosts();
            // Posts are merged only while paging is active and the page has no error. A response
            // that arrives with currentPage at -1 changes nothing here.
            if (currentPage > 0 && pagingFeed != null && StringUtil.isEmpty(pagingFeed.getError())) {
                if (currentPage == 1) {
                    postList.clear();
                }
                // For example, on page 1 of 3 currentPage becomes 2 and load-more stays on. On
                // page 3 of 3 it becomes -1 and load-more is turned off.
                if (currentPage >= pagingFeed.getLastPage()) {
                    currentPage = -1;
                } else {
                    currentPage++;
                }
                List<Post> newPostList = new ArrayList<>();
                for (Post post : pagingFeed.getFeedList()) {
                    // Posts already present by Post.equals are dropped, so overlap between pages
                    // adds no duplicates.
                    if (!postList.contains(post)) {
                        newPostList.add(post);
                    }
                }
                if (currentPage > 0) {
                    isLoadMore = true;
                }
                postList.addAll(newPostList);
            } else if (pagingFeed != null && StringUtil.isNotEmpty(pagingFeed.getError())) {
                Context context = getContext();
                if (context != null) {
                    Toast.makeText(getContext(), pagingFeed.getError(), Toast.LENGTH_SHORT).show();
                }

            }

            // setLoadMore receives false on any error and after the last page.
            postAdapter.setLoadMore(isLoadMore);
            // The release sound plays only when this response ends a visible pull-to-refresh.
            if(mainFragment.isRefreshing()) {
                mainFragment.hideRefresh();
                com.alvevo.lib.util.SoundUtil.playSoundEffect(getContext(), R.raw.sound_release);
            }
            mainFragment.updateListAdapter(postAdapter);
        }

    }

    public void handleErrorRest(Throwable error) {
        MainFragment mainFragment = getFragment();
        if (mainFragment != null) {
            // Shows the error, hides the refresh indicator and turns load-more off. currentPage is
            // not advanced.
            AppRestErrorHandler.showErrorMessage(error, getContext());
            mainFragment.hideRefresh();
            postAdapter.setLoadMore(false);
            mainFragment.updateListAdapter(postAdapter);
        }
    }


    @Override
    public void onLoadMore() {
        getFeed();
    }
}
