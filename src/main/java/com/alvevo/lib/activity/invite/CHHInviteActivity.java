/*
 * Invite screen that lists the device's phone contacts, lets the user search them and keeps the
 * invite text passed in by the caller. startActivity packs the text and an action-bar flag into
 * the intent, and the flag picks the opening transition and, in finish, the matching closing one.
 * onCreate starts the contact loader with the controller as its callbacks. The controller then
 * drives the views through setListAdapter and updateListAdapter, which switch between the loading,
 * list and empty states.
 */
package com.alvevo.lib.activity.invite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alvevo.lib.R;
import com.alvevo.lib.adapter.InviteAdapter;
import com.alvevo.lib.util.NavigationUtil;
import com.alvevo.lib.util.TypefacePool;
import com.alvevo.lib.util.swipeback.app.NewSwipeBackActivity;
import com.alvevo.lib.view.CHHListView;
import com.alvevo.lib.view.CHHTextView;
import com.talbedor.sdk.core.J8Client;
import com.talbedor.sdk.core.J8Event;

public class CHHInviteActivity<T extends CHHInviteController> extends NewSwipeBackActivity<CHHInviteController> {
	public static final String EXTRA_TEXT = "extra-text";

	public static final String EXTRA_FROM_ACTION_BAR = "extra-from-action-bar";

	CHHListView contactListViewLib;
	ProgressBar loadProgressBar;

	RelativeLayout emptyFeedContainer;
	CHHTextView emptyFeedOopsText;
	CHHTextView emptyPlaceholderText;

	/**
	 * Invite text from EXTRA_TEXT, read by the controller as the SMS body; it stays null when the
	 * extra is absent.
	 */
	String text;

	/**
	 * False unless the extra is present; finish uses it to play the reverse of the opening
	 * transition.
	 */
	boolean isFromActionBar;

	public static void startActivity(Activity context, String text, boolean isFromActionBar) {
		Intent intent = new Intent(context, CHHInviteActivity.class);
		intent.putExtra(EXTRA_TEXT, text);
		intent.putExtra(EXTRA_FROM_ACTION_BAR, isFromActionBar);
		if (isFromActionBar) {
			NavigationUtil.transitionDownToUp(context, intent);
		} else {
			NavigationUtil.transitionRightToLeft(context, intent);
		}
	}

	@Override
	protected String generateActionBarTitle() {
		return getString(R.string.find_people_title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_lib);
		initView();
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			inflateActionBar(actionBar);
		}
		// A launch without these extras leaves text null and isFromActionBar false.
		if (getIntent().hasExtra(EXTRA_TEXT)) {
			text = getIntent().getExtras().getString(EXTRA_TEXT);
		}
		if (getIntent().hasExtra(EXTRA_FROM_ACTION_BAR)) {
			isFromActionBar = getIntent().getExtras().getBoolean(EXTRA_FROM_ACTION_BAR);
		}
		// The controller gets onCreateLoader and onLoadFinished for this id, and initLoader reuses
		// an existing loader with the same id, for example after a rotation.
		getLoaderManager().initLoader(CHHInviteController.CONTACT_LOADER, null, getController());
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every resume, so returning to this screen counts as another view.
		J8Event event = new J8Event("view_screen");
		event.addAttribute("viewed_screen", "inviteContacts_screen");
		J8Client.sendEvent(event);
	}

	private void initView() {
		contactListViewLib = (CHHListView) findViewById(R.id.contact_list_view_lib);
		loadProgressBar = (ProgressBar) findViewById(R.id.invite_progress_bar_lib);
		emptyFeedContainer = (RelativeLayout) findViewById(R.id.empty_feed_lib);
		emptyFeedOopsText = (CHHTextView) findViewById(R.id.oops_text_view_lib);
		emptyPlaceholderText = (CHHTextView) findViewById(R.id.empty_placeholder_text_view_lib);
	}

	protected void inflateActionBar(ActionBar actionBar) {
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// setElevation exists only from API 21, so older devices keep the bar's default look.
		if (Build.VERSION.SDK_INT >= 21) {
			actionBar.setElevation(0);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {
			// The up arrow behaves exactly like the back key.
			case android.R.id.home:
				onBackPressed();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the reverse of the transition chosen in startActivity.
		if (isFromActionBar) {
			NavigationUtil.transitionUpToDown(this);
		} else {
			NavigationUtil.transitionLeftToRight(this);
		}
	}

	/**
	 * Attaching the adapter shows the spinner, and the list appears only once updateListAdapter
	 * reports results.
	 */
	public void setListAdapter(InviteAdapter adapter) {
		contactListViewLib.setAdapter(adapter);
		startLoadFeed();
	}

	public void updateListAdapter(InviteAdapter adapter) {
		adapter.notifyDataSetChanged();
		// An empty result shows the empty placeholder instead of the list; for example, a search
		// matching nobody gives a count of 0 and calls failLoadFeed.
		if (adapter.getCount() > 0) {
			finishLoadFeed();
		} else {
			failLoadFeed();
		}
	}

	/**
	 * Each of the three state methods sets all five views, so any call fully replaces the previous
	 * state.
	 */
	public void startLoadFeed() {
		contactListViewLib.setVisibility(View.GONE);
		loadProgressBar.setVisibility(View.VISIBLE);
		emptyFeedContainer.setVisibility(View.GONE);
		emptyFeedOopsText.setVisibility(View.GONE);
		emptyPlaceholderText.setVisibility(View.GONE);
	}

	public void finishLoadFeed() {
		contactListViewLib.setVisibility(View.VISIBLE);
		loadProgressBar.setVisibility(View.GONE);
		emptyFeedContainer.setVisibility(View.GONE);
		emptyFeedOopsText.setVisibility(View.GONE);
		emptyPlaceholderText.setVisibility(View.GONE);
	}

	public void failLoadFeed() {
		contactListViewLib.setVisibility(View.GONE);
		loadProgressBar.setVisibility(View.GONE);
		emptyFeedContainer.setVisibility(View.VISIBLE);
		emptyFeedOopsText.setVisibility(View.VISIBLE);
		emptyPlaceholderText.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_contact_lib, menu);

		// The controller becomes the query listener, and only a submitted query reloads the
		// contacts.
		final MenuItem item = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView) item.getActionView();
		searchView.setOnQueryTextListener(getController());

		Typeface typeface = TypefacePool.getTypeface(this, "fonts/" + getString(R.string.lato_semibold));

		// The SearchView's inner parts are found by their support-library ids and may be absent,
		// so each lookup is null-checked before it is styled.
		EditText searchTextView = (EditText) searchView.findViewById(R.id.search_src_text);
		if (searchTextView != null) {
			searchTextView.setHintTextColor(getResources().getColor(R.color.action_bar_search_text_color_lib));
			searchTextView.setHint(getString(R.string.hint_search_title_lib));
			searchTextView.setTextColor(getResources().getColor(R.color.action_bar_search_text_color_lib));
			searchTextView.setTypeface(typeface);
		}

		ImageView searchImageView = (ImageView) searchView.findViewById(R.id.search_button);
		if (searchImageView != null) {
			searchImageView.setImageResource(R.drawable.ic_action_bar_search);
		}

		// The go button is forced visible and given the close icon.
		ImageView searchMagImageView = (ImageView) searchView.findViewById(R.id.search_go_btn);
		if (searchMagImageView != null) {
			searchMagImageView.setVisibility(View.VISIBLE);
			searchMagImageView.setImageResource(R.drawable.ic_action_bar_search_close);
		}

		ImageView closeImageView = (ImageView) searchView.findViewById(R.id.search_close_btn);
		if (closeImageView != null) {
			closeImageView.setImageResource(R.drawable.ic_action_bar_search_close);
		}

		// Returning true shows the inflated menu.
		return true;
	}
}
