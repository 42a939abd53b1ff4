/*
 * Older profile screen, marked deprecated, built on the library profile-settings activity. It
 * shows the intent's profile or else the logged-in user. The owner gets the own-profile layouts
 * and an edit button, and other users get the personal layout. If started with post data, it opens
 * the pending feed screen for that post at once. An edited profile returned with request code 3
 * becomes the target and its profession fills the header info line.
 */
package com.selvilio.mobile.activity.userprofilesettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alvevo.lib.activity.userprofilesetting.CHHUserProfileSettingsActivity;
import com.alvevo.lib.entity.UserImpl;
import com.alvevo.lib.util.NavigationUtil;
import com.alvevo.lib.util.SoundUtil;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.feedpending.FeedPendingActivity;
import com.selvilio.mobile.entity.PostData;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.storage.PreferenceProvider;

@Deprecated
public class UserProfilesSettingsActivity extends CHHUserProfileSettingsActivity<UserProfilesSettingsController> {
  /**
   * Set only by updateTarget. getTarget reads the extra without caching it here.
   */
  private User user;

  /**
   * Without a profile, no extra is added and the logged-in user's profile is shown.
   */
  public static void startActivity(Activity activity, @Nullable User userProfile){
    Intent intent = new Intent(activity, UserProfilesSettingsActivity.class);
    if(userProfile != null) {
      intent.putExtra("extra-user-profile", userProfile);
    }
    NavigationUtil.transitionRightToLeft(activity, intent);
  }

  public static void startActivity(Activity activity, PostData postData) {
    Intent intent = new Intent(activity, UserProfilesSettingsActivity.class);
    intent.putExtra("extra-post-data", postData);
    NavigationUtil.transitionRightToLeft(activity, intent);
  }

  public void setButtonEditProfile(){
    userProfileSettingsHeaderLib.setButtonIcon(getResources().getDrawable(R.drawable.ic_pencil_profile));
    userProfileSettingsHeaderLib.setButtonText(getString(R.string.rd_profile_button_editprofile));
  }

  public Boolean isOwner(){
    if(getTarget().getImplId().equals(PreferenceProvider.getLoggedUser(this).getImplId())){
      return true;
    }
    return false;
  }

  /**
   * The info line is made visible with a star at its start and 10 pixels of padding before the
   * text is set.
   */
  public void setTextInfoUser(String textInfoUser) {
    userProfileSettingsHeaderLib.getUserProfileSettingsHeaderInfoLib().setVisibility(View.VISIBLE);
    userProfileSettingsHeaderLib.getUserProfileSettingsHeaderInfoLib().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_profile, 0, 0, 0);
    userProfileSettingsHeaderLib.getUserProfileSettingsHeaderInfoLib().setCompoundDrawablePadding(10);

    userProfileSettingsHeaderLib.getUserProfileSettingsHeaderInfoLib().setText(textInfoUser);
  }

  /**
   * For the own profile, the follow button is shown, the personal layout is hidden, and the
   * settings, content, invite and posts layouts are shown.
   */
  @Override protected void initMyProfile(){
    userProfileSettingsHeaderLib.getUserProfileSettingsHeaderButtonFollowLib().setVisibility(View.VISIBLE);
    hidePersonalProfileLayout();
    showGlobalSettingsLayout();
    showAppContentLayout();
    showAppInviteFriendLayout();
    showPostsLayout();
  }

  /**
   * Another user's profile gets the base setup plus the personal layout.
   */
  @Override protected void initOtherProfile() {
    super.initOtherProfile();
    showPersonalProfileLayout();
  }

  @Override protected String generateTitleAppContent() {
    return getString(R.string.rd_title_actionbar_interviews);
  }

  /**
   * The edited user wins first, then the intent parcel, which is read on every call. Without the
   * extra, the logged-in user is used.
   */
  @Override protected UserImpl getTarget() {
    return getIntent().hasExtra("extra-user-profile")
        ? user != null ? user : (UserImpl) getIntent().getExtras().getParcelable("extra-user-profile")
        : PreferenceProvider.getLoggedUser(this);
  }

  /**
   * Handles the same result as the newer screen but only updates the header text, with no list
   * redraw.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if(requestCode == 3 && resultCode == RESULT_OK){
      if(data.getParcelableExtra("extra-update-user-profile") != null){
        User user = data.getParcelableExtra("extra-update-user-profile");
        updateTarget(user);
        setTextInfoUser(user.getProfession());
      }
    }
  }

  @Override protected UserImpl getOwner() {
    return PreferenceProvider.getLoggedUser(this);
  }

  @Override protected String generateActionBarTitle() {
    return getString(R.string.rd_title_actionbar_profile);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    if (getIntent() != null) {
      // The pending feed screen opens on top of this one, which stays underneath once started.
      if (getIntent().hasExtra("extra-post-data")) {
        PostData postData =
            getIntent().getParcelableExtra("extra-post-data");
        FeedPendingActivity.startActivity(this, postData);
      }
    }

    // The owner check runs after base creation, then the header button becomes the edit button.
    if(isOwner()){
      setButtonEditProfile();
    }
  }

  public void updateTarget(User user){
    this.user = user;
  }

  /**
   * Returns null until updateTarget has been called.
   */
  public User getTargetUser(){
    return user;
  }

  @Override public void onBackPressed() {
    // The sound plays before the base back handling runs.
    SoundUtil.playSoundEffect(this, R.raw.sound_back);
    super.onBackPressed();
  }
}
