/*
 * Backs a screen that lists users and lets the viewer follow or unfollow them. getFollow requests
 * one page from the REST service. The activity's type picks the list: the likers of a post,
 * suggested users for a search input, the people a target follows, or a target's followers. The
 * page callbacks hand the users to the base controller's handleResponse, switch load-more on or
 * off, and show an empty state when the page is empty or fails. onFollow updates the row through
 * the listener first and then calls the server. The follow and unfollow handlers store the result
 * on the user and send a local broadcast.
 */
package com.selvilio.mobile.activity.follow;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alvevo.lib.activity.follow.CHHFollowController;
import com.alvevo.lib.entity.UserImpl;
import com.alvevo.lib.listener.FollowListener;
import com.alvevo.lib.util.InternetConnectionUtil;
import com.alvevo.lib.view.CHHTextView;
import com.alvevo.lib.view.FollowViewGroup;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.userprofilesettings.UserProfilesSettingsActivity;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.rest.app.AppRestErrorHandler;
import com.selvilio.mobile.rest.app.AppRestService;
import com.selvilio.mobile.rest.app.respone.Response;
import com.selvilio.mobile.rest.app.respone.UserWrapper;
import com.alvevo.lib.util.SoundUtil;
import com.alvevo.lib.util.StringUtil;
import com.selvilio.mobile.util.UiUtil;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowController extends CHHFollowController<FollowActivity>
{

	/**
	 * Taken once from the shared controller and used for page loads; onFollow reads its own local
	 * copy from the same singleton.
	 */
	private AppRestService appRestService;
	/**
	 * Set to true just before a follow or unfollow request starts. It goes back to false when that
	 * request's response or error arrives, but only while the activity is still there.
	 */
	boolean isRest;
	Tracker tracker;
	/**
	 * Holds the most recent page request so that the next getFollow can unsubscribe it before
	 * starting another.
	 */
	private Subscription listRequest;
	public FollowController(FollowActivity activity)
	{
		super(activity);
		appRestService = AppRestController.getInstance()
				.getAppRestService();
		// The application object is cast to SelvilioApplication to reach the tracker, which
		// records follow and unfollow events.
		tracker = ((SelvilioApplication) activity.getApplication()).getTracker();
	}

	/**
	 * Supplies the follow and unfollow labels; returns null once the activity is gone.
	 */
	@Override
	protected FollowViewGroup.FollowState constructFollowState()
	{
		FollowActivity activity = getActivity();
		if (activity != null)
		{
			return new FollowViewGroup.FollowState(activity.getString
					(R.string.follow_lib),
					activity.getString(R.string.unfollow_lib));
		}
		return null;
	}

	/**
	 * Returns null, so no cached list is ever provided.
	 */
	@Override
	protected List<UserImpl> getCacheFollow()
	{
		return null;
	}

	@Override
	protected void getFollow()
	{
		FollowActivity activity = getActivity();
		if (activity != null)
		{
			// The progress bar is shown and the empty view hidden before the connectivity check.
			// With no connection the only feedback is the toast, and no request is made.
			activity.showLoadDataProgressBar();
			activity.getEmptyFeedContainer().setVisibility(View.GONE);
			if (InternetConnectionUtil.isConnectionAvailable(activity))
			{
				// A page still on its way belongs to the list before this one (a new search), so
				// it is dropped.
				if (listRequest != null)
				{
					listRequest.unsubscribe();
				}
				// Type 2 loads the likes of activity.post, 3 loads suggestions for getInput(), 1
				// loads whom the target follows, and any other value loads the target's followers.
				// Every branch asks for getCurrentPage(), delivers on the main thread and is bound
				// to DESTROY, so no callback runs after the activity is destroyed.
				switch (activity.getType())
				{
					case 2:
						// Likes return a UserWrapper rather than a Response, so they go to
						// likeCallBack instead of showSuggestedUser.
						listRequest = appRestService.getLikes(activity.post.getId(),
								getCurrentPage())
								.observeOn(AndroidSchedulers.mainThread())
								.compose(bindUntilEvent(ActivityEvent.DESTROY))
								.subscribe(this::likeCallBack, this::onErrorThrowable);
						break;

					case 3:
						listRequest = appRestService.suggested(getInput(),
								getCurrentPage())
								.observeOn(AndroidSchedulers.mainThread())
								.compose(bindUntilEvent(ActivityEvent.DESTROY))
								.subscribe(this::showSuggestedUser, this::onErrorThrowable);
						break;
					case 1:
						listRequest = appRestService.following(activity.getTarget()
										.getImplId(),
								getCurrentPage())
								.observeOn(AndroidSchedulers.mainThread())
								.compose(bindUntilEvent(ActivityEvent.DESTROY))
								.subscribe(this::showSuggestedUser, this::onErrorThrowable);
						break;

					default:
						listRequest = appRestService.followers(activity.getTarget()
										.getImplId(),
								getCurrentPage())
								.observeOn(AndroidSchedulers.mainThread())
								.compose(bindUntilEvent(ActivityEvent.DESTROY))
								.subscribe(this::showSuggestedUser, this::onErrorThrowable);
                			break;
				}
			}
			else
			{
				Toast.makeText(activity, activity.getString(R.string
								.rd_error_toast_troubleinternetconnection),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onProfile(final UserImpl user)
	{
		FollowActivity activity = getActivity();
		if (activity != null)
		{
			// The UserImpl is wrapped in a User because the profile screen takes that type.
			UserProfilesSettingsActivity.startActivity(activity, new User(user));
		}
	}

	/**
	 * The user's current following flag picks the branch. Unfollowing waits for a confirmed
	 * dialog, while following starts at once. In both cases followListener changes the row before
	 * the server answers, and the request runs on a new thread with results on the main thread.
	 */
	@Override
	public void onFollow(final UserImpl user, final FollowListener
			followListener,
	                     final RelativeLayout layoutLike,
	                     final ImageView imageFav,
	                     final CHHTextView followText)
	{
		final FollowActivity activity = getActivity();
		if (activity != null)
		{
			final AppRestService
					appRestService =
					AppRestController.getInstance().getAppRestService();

			if (user.getImplFollowing())
			{

				new MaterialDialog.Builder(activity)
						.title(R.string
								.rd_profile_dialog_unfollowtitle)
						.positiveText(R.string
								.rd_profile_dialog_unfollowyes)
						.negativeText(R.string
								.rd_profile_dialog_unfollowcancel)
						.callback(new MaterialDialog.ButtonCallback()
						{
							@Override
							public void onPositive(MaterialDialog dialog)
							{
								// Reached only through the positive button; cancelling the dialog
								// sends nothing and leaves the row unchanged.
								isRest = true;
								tracker.send(new HitBuilders.EventBuilder()
										.setCategory("user")
										.setAction("unfollow")
										.build());
								SoundUtil.playSoundEffect(activity,R.raw.unlike);
								UiUtil.pulseAnimate(layoutLike, activity);
								followListener.onUnFollow();
								appRestService.unfollow(user.getImplId())
										.subscribeOn(Schedulers.newThread())
										.compose(bindUntilEvent(ActivityEvent.DESTROY))
										.observeOn(AndroidSchedulers.mainThread())
										.subscribe(response ->
														handleResponseUnFollow(response, user),
												FollowController.this::handleErrorResponseFollow);
							}
						})
						.show();
			}
			else
			{
				isRest = true;
				tracker.send(new HitBuilders.EventBuilder()
						.setCategory("user")
						.setAction("follow")
						.build());
				SoundUtil.playSoundEffect(activity,R.raw.like);
				UiUtil.pulseAnimate(layoutLike, activity);
				followListener.onFollow();
				appRestService.follow(user.getImplId())
						.subscribeOn(Schedulers.newThread())
						.compose(bindUntilEvent(ActivityEvent.DESTROY))
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(response ->
								handleResponseFollow(response, user), this::handleErrorResponseFollow);
			}
		}

	}

	@Override
	public boolean onDrag(View v, DragEvent event)
	{
		// Returning false leaves drag events unconsumed.
		return false;
	}

	/**
	 * Handles a page of following, followers or suggested users. A non-empty page is passed with
	 * its last page number to handleResponse. An empty page or an error string shows the empty
	 * container; for suggestions (type 3) the placeholder button appears as well.
	 */
	protected void showSuggestedUser(Response response)
	{
		FollowActivity activity = getActivity();
		if (activity != null)
		{
			if (StringUtil.isEmpty(response.getError()))
			{
				if (response.getUsers().getData().size() > 0)
				{
					activity.hideLoadDataProgressBar();
					// The cast goes through a raw List so the page data can be passed where the
					// base class expects its own element type.
					handleResponse(response.getUsers().getLastPage(), (List)
							response.getUsers().getData());
				}
				else
				{
					activity.hideLoadDataProgressBar();
					activity.getEmptyFeedContainer().setVisibility(View.VISIBLE);
					if (activity.getType() == 3)
					{
						activity.getEmptyPlaceholderButton().setVisibility(View.VISIBLE);
					}
				}
				// Paging is read even when the page was empty, so load-more is still set on that
				// path.
				int currentPage = response.getUsers().getCurrentPage();
				int totalPage = response.getUsers().getLastPage();
				// More pages are offered while at least one remains past the current one:
				// current 2 of last 3 gives true, current 3 of last 3 gives false.
				if (totalPage - currentPage > 0)
				{
					getAdapter().setLoadMore(true);

				}
				else
				{
					getAdapter().setLoadMore(false);
				}
			}
			else
			{
				Toast.makeText(getActivity(), response.getError(), Toast
						.LENGTH_SHORT)
						.show();
				activity.hideLoadDataProgressBar();
				activity.getEmptyFeedContainer().setVisibility(View.VISIBLE);
				if (activity.getType() == 3)
				{
					activity.getEmptyPlaceholderButton().setVisibility(View.VISIBLE);
				}
			}
		}

	}

	/**
	 * Works like showSuggestedUser, but the users sit under getPagingResponse. The progress bar is
	 * hidden before the error is checked, and the placeholder button is never touched here.
	 */
	protected void likeCallBack(UserWrapper<User> response)
	{
		FollowActivity activity = getActivity();
		if (activity != null)
		{
			activity.hideLoadDataProgressBar();
            if (StringUtil.isEmpty(response.getError()))
            {
                if (response.getPagingResponse().getData().size() > 0)
                {
                    // The double cast through a raw List views the User page as List<UserImpl>.
                    handleResponse(response.getPagingResponse().getLastPage(), (List<UserImpl>) (List)
                            response.getPagingResponse().getData());
                }
                else
                {
					activity.getEmptyFeedContainer().setVisibility(View.VISIBLE);
                }
                int currentPage = response.getPagingResponse().getCurrentPage();
                int totalPage = response.getPagingResponse().getLastPage();
                // Same paging rule as showSuggestedUser: current 2 of last 3 enables load-more,
                // current 3 of last 3 does not.
                if (totalPage - currentPage > 0)
                {
                    getAdapter().setLoadMore(true);

                }
                else
                {
                    getAdapter().setLoadMore(false);
                }
            }
            else
            {
                Toast.makeText(activity, response.getError(), Toast.LENGTH_SHORT)
                        .show();
				activity.getEmptyFeedContainer().setVisibility(View.VISIBLE);
            }
		}
	}

	/**
	 * Runs when a page request fails outright. It shows the empty state, plus the placeholder for
	 * type 3, and lets AppRestErrorHandler show the message.
	 */
	protected void onErrorThrowable(Throwable throwable)
	{
		FollowActivity activity = getActivity();
		if (activity != null)
		{
			activity.hideLoadDataProgressBar();
			activity.getEmptyFeedContainer().setVisibility(View.VISIBLE);
			if (activity.getType() == 3)
			{
				activity.getEmptyPlaceholderButton().setVisibility(View.VISIBLE);
			}
			AppRestErrorHandler.showErrorMessage(throwable, getContext());
		}
	}

	/**
	 * A non-empty error string means the server refused the follow: the flag is set back to false
	 * and the message is shown. On success the flag becomes true and an "action-follow" broadcast
	 * carries a User copy under "extra-user-profile" to local receivers.
	 */
	private void handleResponseFollow(Response response, UserImpl user)
	{
		FollowActivity activity = getActivity();
		if (activity != null)
		{
			if (StringUtil.isNotEmpty(response.getError()))
			{
				Toast.makeText(activity, response.getError(), Toast.LENGTH_SHORT).show();
				user.setImplFollowing(false);
			}
			else
			{
				user.setImplFollowing(true);
				Intent intent = new Intent("action-follow");
				intent.putExtra("extra-user-profile", new User(user));
				LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
			}
			// Reached only while the activity exists; after the activity is gone, isRest stays
			// true.
			isRest = false;
		}
	}
	/**
	 * Mirror of handleResponseFollow: on an error the flag is set back to true, and on success it
	 * becomes false and "action-unfollow" is broadcast.
	 */
	final void handleResponseUnFollow(Response response, UserImpl
			user)
	{
		FollowActivity activity = getActivity();
		if (activity != null)
		{
			if (StringUtil.isNotEmpty(response.getError()))
			{
				Toast.makeText(activity, response.getError(), Toast
						.LENGTH_SHORT)
						.show();
				user.setImplFollowing(true);

			}
			else
			{
				user.setImplFollowing(false);
				Intent intent = new Intent("action-unfollow");
				intent.putExtra("extra-user-profile", new User(user));
				LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
			}
			isRest = false;
		}
	}

	/**
	 * Handles transport failures of follow and unfollow. Only the message is shown; the user's
	 * flag and the row are left as the listener last set them.
	 */
	final void handleErrorResponseFollow(Throwable throwable)
	{
		FollowActivity activity = getActivity();
		if (activity != null)
		{
			AppRestErrorHandler.showErrorMessage(throwable, activity);
			isRest = false;
		}
	}
}
