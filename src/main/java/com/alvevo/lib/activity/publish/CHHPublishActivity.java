/*
 * Builds the shared publish screen, where the user writes a caption, toggles four hashtags, picks
 * share targets and sets two switches. Every user action is sent to a controller of type T, and
 * the controller drives the screen back through the public show/set methods. In onCreate the
 * layout is inflated and the views are looked up first, then the controller is wired to them, then
 * the hashtag chips are filled. That order matters because the later steps dereference the view
 * fields. Clicks on the location row go through an Rx stream that is rebuilt on every resume and
 * ends at pause.
 */
package com.alvevo.lib.activity.publish;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvevo.lib.R;
import com.alvevo.lib.base.BaseSwipeBackActivity;
import com.alvevo.lib.view.CHHButton;
import com.alvevo.lib.view.CHHPublishEditText;
import com.alvevo.lib.view.CHHSettingToggleViewGroup;
import com.alvevo.lib.view.CHHTextView;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.view.ViewClickEvent;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * T is the controller type, got from the base class through getController(); the view fields below
 * are shared state that initViews fills once per onCreate.
 */
public abstract class CHHPublishActivity<T extends CHHPublishController> extends BaseSwipeBackActivity<T> {
	/**
	 * All view fields stay null until initViews runs, so a subclass can use them only after
	 * super.onCreate has returned.
	 */
	protected CHHTextView        publishDescriptionInfoTextviewLib;
	protected CHHPublishEditText publishMessageEdittextLib;

	protected LinearLayout publishContainerLib;
	protected CHHTextView  publishCountTextviewLib;
	protected CHHTextView  publishShareInfoTextviewLib;
	protected CHHTextView  hashTag1TextView;
	protected CHHTextView  hashTag2TextView;
	protected CHHTextView  hashTag3TextView;
	protected CHHTextView  hashTag4TextView;
	protected CHHTextView  publishLocationInfoTextviewLib;
	protected LinearLayout publishLocationInfoLib;
	protected ImageView    publishLocationInfoIconLib;
	protected CHHTextView  publishLocationInfoDescLib;
	// row 1
	protected LinearLayout publishSocialMediaRow1Lib;
	protected LinearLayout publishShareFacebookLib;
	protected LinearLayout publishShareTwitterLib;
	// row 2
	protected LinearLayout publishSocialMediaRow2Lib;
	protected LinearLayout publishShareInstagramLib;
	protected LinearLayout publishShareTumblrLib;
	// row 3
	protected LinearLayout publishSocialMediaRow3Lib;
	protected LinearLayout publishShareFlickrLib;
	protected LinearLayout publishShareWeiboLib;
	// row 4
	protected LinearLayout publishSocialMediaRow4Lib;
	protected LinearLayout publishShareQqLib;
	protected LinearLayout publishShareFoursquareLib;
	// toggle action
	protected LinearLayout publishToggleLib;
	protected LinearLayout publishToggleSaveOnCameraLib;
	protected LinearLayout publishTogglePublicPrivateLib;
	protected CHHSettingToggleViewGroup publishPostSaveOnCameraButtonLib;
	protected CHHSettingToggleViewGroup publishPostPublicPrivateButtonLib;
	// share button
	protected CHHButton    publishShareButtonLib;
	/**
	 * Cached from the two toggle groups in initViews; the two setSwitchCompat methods use these
	 * instead of looking them up again.
	 */
	protected SwitchCompat switchCompatSaveOnCamera;
	protected SwitchCompat switchCompatPublicPrivate;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_lib);
		initViews();
		// Uses SOFT_INPUT_STATE_ALWAYS_HIDDEN so the keyboard does not open just because the
		// caption field takes focus when the screen appears.
		forceKeyboardClose();

		// Fetched only after initViews, because setEventController and initHashtag both attach to
		// the views found there.
		T controller = getController();
		setEventController(controller);
		initHashtag(controller);

	}

	/**
	 * Needs at least four entries and uses only the first four. Entry 0 is lowercased with no null
	 * check, so it must be non-null, while entries 1 to 3 may be null or empty, which hides their
	 * chip. For example {"Food", "", null, "Trip"} shows "food" and "trip" and hides chips 2 and
	 * 3.
	 */
	protected void initHashtag(T controller) {
		String[] hashTags = controller.getAllHashtag();
		// Fewer than four entries stops onCreate with IllegalStateException; any entries past the
		// fourth are ignored.
		if (hashTags.length < 4) {
			throw new IllegalStateException("Required 4 hashtag at minimum");
		}

		hashTag1TextView.setText(hashTags[0].toLowerCase());

		if (hashTags[1] != null && !hashTags[1].isEmpty()) {
			hashTag2TextView.setText(hashTags[1].toLowerCase());
		}
		else {
			// A GONE chip keeps whatever text the layout gave it; it still takes part in
			// updateHashtag but cannot be clicked.
			hashTag2TextView.setVisibility(View.GONE);
		}

		if (hashTags[2] != null && !hashTags[2].isEmpty()) {
			hashTag3TextView.setText(hashTags[2].toLowerCase());
		}
		else {
			hashTag3TextView.setVisibility(View.GONE);
		}

		if (hashTags[3] != null && !hashTags[3].isEmpty()) {
			hashTag4TextView.setText(hashTags[3].toLowerCase());
		}
		else {
			hashTag4TextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Each lookup is cast to the type the field expects, so a layout with a missing id leaves a
	 * null field, and a view of another type throws ClassCastException here.
	 */
	private void initViews() {
		publishContainerLib = (LinearLayout) findViewById(R.id.publish_container_lib);
		// info
		publishDescriptionInfoTextviewLib = (CHHTextView) findViewById(R.id.publish_description_info_textview_lib);
		publishMessageEdittextLib = (CHHPublishEditText) findViewById(R.id.publish_message_edittext_lib);
		publishCountTextviewLib = (CHHTextView) findViewById(R.id.publish_count_textview_lib);
		publishShareInfoTextviewLib = (CHHTextView) findViewById(R.id.publish_share_info_textview_lib);
		//hashtags
		hashTag1TextView = (CHHTextView) findViewById(R.id.hashtags_1_text_view);
		hashTag2TextView = (CHHTextView) findViewById(R.id.hashtags_2_text_view);
		hashTag3TextView = (CHHTextView) findViewById(R.id.hashtags_3_text_view);
		hashTag4TextView = (CHHTextView) findViewById(R.id.hashtags_4_text_view);
		//location
		publishLocationInfoTextviewLib = (CHHTextView) findViewById(R.id.publish_location_info_textview_lib);
		publishLocationInfoLib = (LinearLayout) findViewById(R.id.publish_location_info_lib);
		publishLocationInfoIconLib = (ImageView) findViewById(R.id.publish_location_info_icon_lib);
		publishLocationInfoDescLib = (CHHTextView) findViewById(R.id.publish_location_info_desc_lib);
		//social media
		// row 1
		publishSocialMediaRow1Lib = (LinearLayout) findViewById(R.id.publish_social_media_row_1_lib);
		publishShareFacebookLib = (LinearLayout) findViewById(R.id.publish_share_facebook_lib);
		publishShareTwitterLib = (LinearLayout) findViewById(R.id.publish_share_twitter_lib);
		// row 2
		publishSocialMediaRow2Lib = (LinearLayout) findViewById(R.id.publish_social_media_row_2_lib);
		publishShareInstagramLib = (LinearLayout) findViewById(R.id.publish_share_instagram_lib);
		publishShareTumblrLib = (LinearLayout) findViewById(R.id.publish_share_tumblr_lib);
		// row 3
		publishSocialMediaRow3Lib = (LinearLayout) findViewById(R.id.publish_social_media_row_3_lib);
		publishShareFlickrLib = (LinearLayout) findViewById(R.id.publish_share_flickr_lib);
		publishShareWeiboLib = (LinearLayout) findViewById(R.id.publish_share_weibo_lib);
		// row 4
		publishSocialMediaRow4Lib = (LinearLayout) findViewById(R.id.publish_social_media_row_4_lib);
		publishShareQqLib = (LinearLayout) findViewById(R.id.publish_share_qq_lib);
		publishShareFoursquareLib = (LinearLayout) findViewById(R.id.publish_share_foursquare_lib);
		//toggle action
		publishToggleLib = (LinearLayout) findViewById(R.id.publish_toggle_lib);
		publishToggleSaveOnCameraLib = (LinearLayout) findViewById(R.id.publish_toggle_save_on_camera_lib);
		publishTogglePublicPrivateLib = (LinearLayout) findViewById(R.id.publish_toggle_public_private_lib);
		publishPostSaveOnCameraButtonLib = (CHHSettingToggleViewGroup) findViewById(R.id.publish_post_save_on_camera_button_lib);
		publishPostPublicPrivateButtonLib = (CHHSettingToggleViewGroup) findViewById(R.id.publish_post_public_private_button_lib);
		//share
		publishShareButtonLib = (CHHButton) findViewById(R.id.publish_share_button_lib);

		// Both switches come from the toggle groups, so those two lookups must succeed before
		// these calls.
		switchCompatSaveOnCamera = publishPostSaveOnCameraButtonLib.getSettingToggleButton();
		switchCompatPublicPrivate = publishPostPublicPrivateButtonLib.getSettingToggleButton();
		// Initial state: the save-to-camera-roll switch starts off and the keep-private switch
		// starts on, each with its title bound from string resources.
		setSettingToggleViewGroupValue(publishPostSaveOnCameraButtonLib, getResources().getString(R.string.publish_switch_save_to_camera_roll), false);
		setSettingToggleViewGroupValue(publishPostPublicPrivateButtonLib, getResources().getString(R.string.publish_switch_keep_it_private), true);
	}

	/**
	 * A null view is silently skipped; otherwise bind sets the title and the initial switch value
	 * together.
	 */
	public void setSettingToggleViewGroupValue(CHHSettingToggleViewGroup view, final String title, final boolean value) {
		if (view != null) {
			view.bind(title, value);
		}
	}

	private void setEventController(T controller) {
		// Together with the next line, this lets the caption wrap onto as many lines as it needs
		// instead of scrolling sideways.
		publishMessageEdittextLib.setHorizontallyScrolling(false);
		publishMessageEdittextLib.setMaxLines(Integer.MAX_VALUE);
		//hashtag
		hashTag1TextView.setOnClickListener(view -> controller.submitHashTag(hashTag1TextView.getText().toString().trim(), getCaption()));
		hashTag2TextView.setOnClickListener(view -> controller.submitHashTag(hashTag2TextView.getText().toString().trim(), getCaption()));
		hashTag3TextView.setOnClickListener(view -> controller.submitHashTag(hashTag3TextView.getText().toString().trim(), getCaption()));
		hashTag4TextView.setOnClickListener(view -> controller.submitHashTag(hashTag4TextView.getText().toString().trim(), getCaption()));

		//add listener
		publishShareFacebookLib.setOnClickListener(view -> controller.onFacebook());
		publishShareTwitterLib.setOnClickListener(view -> controller.onTwitter());
		publishShareInstagramLib.setOnClickListener(view -> controller.onInstagram());
		publishShareTumblrLib.setOnClickListener(view -> controller.onTumblr());
		publishShareFlickrLib.setOnClickListener(view -> controller.onFlickr());
		publishShareWeiboLib.setOnClickListener(view -> controller.onWeibo());
		publishShareQqLib.setOnClickListener(view -> controller.onQQ());
		publishShareFoursquareLib.setOnClickListener(view -> controller.onFourSquare());

		// The caption is read at click time, so whatever is currently typed is what gets
		// published.
		publishShareButtonLib.setOnClickListener(view -> controller.doPublish(getCaption()));

		//publish_switch_save_to_camera_roll
		publishPostSaveOnCameraButtonLib.getSettingToggleButton().setOnCheckedChangeListener(controller);
		//publish_switch_keep_it_private
		publishPostPublicPrivateButtonLib.getSettingToggleButton().setOnCheckedChangeListener(controller);
		//caption
		publishMessageEdittextLib.addTextChangedListener(controller.textWatcher);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stream built in handleDebounceEvent ends at pause, so it has to be subscribed again
		// on every resume.
		handleDebounceEvent();
	}

	/**
	 * Merges click events from the location row, its icon and its text. bindUntilEvent(PAUSE) ends
	 * the stream at pause, and take(1) delivers only the first click of each resume. After that
	 * the stream completes, so later taps do nothing until the next onResume re-subscribes it.
	 */
	private void handleDebounceEvent() {
		Observable
			.merge(Arrays.asList(
				RxView.clickEvents(publishLocationInfoLib),
				RxView.clickEvents(publishLocationInfoIconLib),
				RxView.clickEvents(publishLocationInfoDescLib)
			))
			.compose(bindUntilEvent(ActivityEvent.PAUSE))
			.take(1)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(this::getClickObserver);
	}

	/**
	 * Matches the view by reference; all three location views lead to the same onLocationInfo
	 * call, and any other view is ignored.
	 */
	final void getClickObserver(ViewClickEvent viewClickEvent) {
		T controller = getController();
		View view = viewClickEvent.view();

		if (view == publishLocationInfoLib) {
			controller.onLocationInfo();
		}
		else if (view == publishLocationInfoIconLib) {
			controller.onLocationInfo();
		}
		else if (view == publishLocationInfoDescLib) {
			controller.onLocationInfo();
		}
	}

	/**
	 * Set the background color of the publish container
	 *
	 * @param color color resource id
	 */
	public void changeBackgroundColor(int color) {
		// The argument is resolved as a color resource, so passing a raw ARGB value instead of an
		// id fails the resource lookup.
		publishContainerLib.setBackgroundColor(getResources().getColor(color));
	}

	/**
	 * Hides the whole toggle area and both rows inside it; the show methods below change only the
	 * inner rows, so the outer container stays hidden after this.
	 */
	public void hidePublishToggle() {
		publishToggleLib.setVisibility(View.GONE);
		publishTogglePublicPrivateLib.setVisibility(View.GONE);
		publishToggleSaveOnCameraLib.setVisibility(View.GONE);
	}

	/**
	 * Only the save-on-camera row changes; the outer toggle container keeps whatever visibility it
	 * already had.
	 */
	public void showSaveOnCameraToggle(boolean isShown) {
		if (isShown) {
			publishToggleSaveOnCameraLib.setVisibility(View.VISIBLE);
		}
		else {
			publishToggleSaveOnCameraLib.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows or hides the location title and the clickable location row together.
	 */
	public void showLocationInfo(boolean isShown) {
		if (isShown) {
			publishLocationInfoTextviewLib.setVisibility(View.VISIBLE);
			publishLocationInfoLib.setVisibility(View.VISIBLE);
		}
		else {
			publishLocationInfoTextviewLib.setVisibility(View.GONE);
			publishLocationInfoLib.setVisibility(View.GONE);
		}
	}

	/**
	 * The Boolean is unboxed, so passing null throws NullPointerException; the same holds for
	 * every show and set method below that takes a Boolean.
	 */
	public void showPublicPrivateToggle(Boolean isSet) {
		publishTogglePublicPrivateLib.setVisibility(isSet ? View.VISIBLE : View.GONE);
	}

	public void showFacebookShare(Boolean isSet) {
		publishShareFacebookLib.setVisibility(isSet ? View.VISIBLE : View.GONE);
	}

	public void showTwitterShare(Boolean isSet) {
		publishShareTwitterLib.setVisibility(isSet ? View.VISIBLE : View.GONE);
	}

	public void showInstagramShare(Boolean isSet) {
		publishShareInstagramLib.setVisibility(isSet ? View.VISIBLE : View.GONE);
	}

	public void showTumblrShare(Boolean isSet) {
		publishShareTumblrLib.setVisibility(isSet ? View.VISIBLE : View.GONE);
	}

	public void showFlickrShare(Boolean isSet) {
		publishShareFlickrLib.setVisibility(isSet ? View.VISIBLE : View.GONE);
	}

	public void showWeiboShare(Boolean isSet) {
		publishShareWeiboLib.setVisibility(isSet ? View.VISIBLE : View.GONE);
	}

	public void showQQShare(Boolean isSet) {
		publishShareQqLib.setVisibility(isSet ? View.VISIBLE : View.GONE);
	}

	public void showFoursquareShare(Boolean isSet) {
		publishShareFoursquareLib.setVisibility(isSet ? View.VISIBLE : View.GONE);
	}

	/**
	 * Changes only the selected state of the share row, not whether it is visible; the controller
	 * calls this to mark a chosen target.
	 */
	public void setFacebookShare(Boolean isSet) {
		publishShareFacebookLib.setSelected(isSet);
	}

	public void setTwitterShare(Boolean isSet) {
		publishShareTwitterLib.setSelected(isSet);
	}

	public void setInstagramShare(Boolean isSet) {
		publishShareInstagramLib.setSelected(isSet);
	}

	public void setTumblrShare(Boolean isSet) {
		publishShareTumblrLib.setSelected(isSet);
	}

	public void setFlickrShare(Boolean isSet) {
		publishShareFlickrLib.setSelected(isSet);
	}

	public void setWeiboShare(Boolean isSet) {
		publishShareWeiboLib.setSelected(isSet);
	}

	public void setQQShare(Boolean isSet) {
		publishShareQqLib.setSelected(isSet);
	}

	public void setFoursquareShare(Boolean isSet) {
		publishShareFoursquareLib.setSelected(isSet);
	}

	/**
	 * Changes the switch's selected state; its checked state is left alone, so the checked-change
	 * listener is not called.
	 */
	public void setSwitchCompatSaveOnCameraSelected(Boolean isSet) {
		switchCompatSaveOnCamera.setSelected(isSet);
	}

	public void setSwitchCompatPublicPrivateSelected(Boolean isSet) {
		switchCompatPublicPrivate.setSelected(isSet);
	}

	/**
	 * A null text keeps the description already shown, while the icon's selected state is always
	 * updated.
	 */
	public void setLocationInfoSelected(Boolean isSet, String textLocation) {
		publishLocationInfoIconLib.setSelected(isSet);
		if (textLocation != null) {
			publishLocationInfoDescLib.setText(textLocation);
		}

	}

	/**
	 * The text is shown exactly as given; building the counter string is the controller's job.
	 */
	public void setCounterCaption(String counterCaption) {
		publishCountTextviewLib.setText(counterCaption);
	}

	/**
	 * Returns the caption untrimmed, including any line breaks.
	 */
	public String getCaption() {
		return publishMessageEdittextLib.getText().toString();
	}

	/**
	 * The caption must be non-null because its length places the cursor at the end; setting the
	 * text also fires the controller's text watcher.
	 */
	public void setCaption(String caption) {
		publishMessageEdittextLib.setText(caption);
		publishMessageEdittextLib.setSelection(caption.length());
	}

	/**
	 * Compares each chip's lowercased text with every string by exact equals and restyles all four
	 * chips on each call. Chips with a match get the selected style and the rest return to the
	 * default style, so an empty list resets every chip. For example, chips "food", "trip" and a
	 * list ["trip", "Food"] select chip 2 only, because "Food" is not lowercase.
	 */
	public void updateHashtag(List<String> comment) {
		boolean isHashtag1 = false;
		boolean isHashtag2 = false;
		boolean isHashtag3 = false;
		boolean isHashtag4 = false;
		for (String string : comment) {
			if (hashTag1TextView.getText().toString().toLowerCase().equals(string)) {
				isHashtag1 = true;
			}
			if (hashTag2TextView.getText().toString().toLowerCase().equals(string)) {
				isHashtag2 = true;
			}
			if (hashTag3TextView.getText().toString().toLowerCase().equals(string)) {
				isHashtag3 = true;
			}
			if (hashTag4TextView.getText().toString().toLowerCase().equals(string)) {
				isHashtag4 = true;
			}
		}

		if (isHashtag1) {
			hashTag1TextView.setBackgroundResource(R.drawable.hashtag_background_selected_lib);
			hashTag1TextView.setTextColor(getResources().getColor(R.color.hashtag_text_color_selected_lib));
		}
		else {
			hashTag1TextView.setBackgroundResource(R.drawable.hashtag_background_lib);
			hashTag1TextView.setTextColor(getResources().getColor(R.color.hashtag_text_color_lib));
		}
		if (isHashtag2) {
			hashTag2TextView.setBackgroundResource(R.drawable.hashtag_background_selected_lib);
			hashTag2TextView.setTextColor(getResources().getColor(R.color.hashtag_text_color_selected_lib));
		}
		else {
			hashTag2TextView.setBackgroundResource(R.drawable.hashtag_background_lib);
			hashTag2TextView.setTextColor(getResources().getColor(R.color.hashtag_text_color_lib));
		}
		if (isHashtag3) {
			hashTag3TextView.setBackgroundResource(R.drawable.hashtag_background_selected_lib);
			hashTag3TextView.setTextColor(getResources().getColor(R.color.hashtag_text_color_selected_lib));
		}
		else {
			hashTag3TextView.setBackgroundResource(R.drawable.hashtag_background_lib);
			hashTag3TextView.setTextColor(getResources().getColor(R.color.hashtag_text_color_lib));
		}
		if (isHashtag4) {
			hashTag4TextView.setBackgroundResource(R.drawable.hashtag_background_selected_lib);
			hashTag4TextView.setTextColor(getResources().getColor(R.color.hashtag_text_color_selected_lib));
		}
		else {
			hashTag4TextView.setBackgroundResource(R.drawable.hashtag_background_lib);
			hashTag4TextView.setTextColor(getResources().getColor(R.color.hashtag_text_color_lib));
		}
	}

	/**
	 * Public so a subclass or the controller can hide the keyboard again after onCreate.
	 */
	public void forceKeyboardClose() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

}
