/*
 * Shows a profile on the library's profile-setting screen. onCreate fills the section list
 * returned by setUpItemViews before the base onCreate runs. The logged-in user's own profile gets
 * nine section ids, and another user's profile gets three. The target comes from the intent extra
 * or the logged-in user, and an edited profile returned with request code 3 replaces it and
 * redraws the list.
 */
package com.selvilio.mobile.activity.userprofilesettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alvevo.lib.activity.userprofilesetting.CHHNewUserProfileSettingActivity;
import com.alvevo.lib.entity.UserImpl;
import com.alvevo.lib.entity.UserProfileSetupWrapper;
import com.alvevo.lib.util.NavigationUtil;
import com.selvilio.mobile.R;
import com.selvilio.mobile.entity.PostData;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.storage.PreferenceProvider;

import java.util.ArrayList;
import java.util.List;

public class NewUserProfileSettingsActivity
    extends CHHNewUserProfileSettingActivity<NewUserProfileSettingsActivityController> {

  /**
   * Section ids for the base list, filled in onCreate ahead of super.onCreate.
   */
  private final List<UserProfileSetupWrapper> items = new ArrayList<>();
  /**
   * The profile from the intent, cached on the first getTarget call or replaced by updateTarget
   * after editing.
   */
  private User user;
  /**
   * Returned by canRefresh(). It is true for the full own-profile list and false for another
   * user's profile.
   */
  private boolean canRefresh;

  /**
   * A null profile adds no extra. getTarget then falls back to the logged-in user, so the screen
   * shows the owner's full list.
   */
  public static void startActivity(Activity activity, @Nullable User userProfile) {
    Intent intent = new Intent(activity, NewUserProfileSettingsActivity.class);
    if (userProfile != null) {
      intent.putExtra("extra-user-profile", userProfile);
    }
    NavigationUtil.transitionRightToLeft(activity, intent);
  }

  public static void startActivity(Activity activity, PostData postData) {
    Intent intent = new Intent(activity, NewUserProfileSettingsActivity.class);
    intent.putExtra("extra-post-data", postData);
    NavigationUtil.transitionRightToLeft(activity, intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {

    // Ownership is checked before super.onCreate, and the check reads the target through
    // getTarget.
    if(isOwner()){
      setButtonEditProfile();
    }

    // With the extra and a matching id, the full nine ids are used. With another id, only 0, 4 and
    // 9 are used. Without the extra, the target is the logged-in user and the full list is used.
    if (getIntent().hasExtra("extra-user-profile")) {
      if(isOwner()){
        defaultUserProfileItems();
      }else{
        otherProfile();
      }
    } else {
      defaultUserProfileItems();
    }

    super.onCreate(savedInstanceState);
    getUserProfileSettingWrapper().setIsSelvilio(true);
    // Swipe refresh stays off here even when canRefresh is true.
    enableSwipeRefresh(false);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 3 with RESULT_OK and a non-null updated profile is handled. The profile
    // becomes the target, its profession becomes the info text, and the adapter redraws.
    if (requestCode == 3
        && resultCode == RESULT_OK) {
      if (data.getParcelableExtra("extra-update-user-profile")
          != null) {
        User user =
            data.getParcelableExtra("extra-update-user-profile");
        updateTarget(user);
        getUserProfileSettingWrapper().setUserInfoSelvilio(user.getProfession());
        getAdapter().notifyDataSetChanged();
      }
    }
  }

  /**
   * With the extra, the parcel is read once and cached in user. Later calls return the cache or
   * the edited profile. Without the extra, every call reads the logged-in user from preferences.
   */
  @Override protected UserImpl getTarget() {
    if (getIntent()
        .hasExtra("extra-user-profile")) {
      return user != null ? user
          : (user = (User) getIntent().getExtras()
              .getParcelable("extra-user-profile"));
    } else {

      return PreferenceProvider.getLoggedUser(this);
    }
  }

  @Override protected UserImpl getOwner() {
    return PreferenceProvider.getLoggedUser(this);
  }

  @Override protected boolean canRefresh() {
    return canRefresh;
  }

  @Override protected List<UserProfileSetupWrapper> setUpItemViews() {
    return items;
  }

  @Nullable @Override
  protected String generateActionBarTitle() {
    return getString(R.string.rd_title_actionbar_profile);
  }

  /**
   * Owner means the target's impl id equals the logged-in user's. The result is a boxed Boolean.
   */
  public Boolean isOwner(){
    if(getTarget().getImplId().equals(PreferenceProvider.getLoggedUser(this).getImplId())){
      return true;
    }
    return false;
  }

  /**
   * The follow button is reused as an edit button with a pencil icon.
   */
  public void setButtonEditProfile(){
    getUserProfileSettingWrapper().setBtnFollowText(getString(R.string.rd_profile_button_editprofile));
    getUserProfileSettingWrapper().setBtnFollowIcon(R.drawable.ic_pencil_profile);
  }

  public void updateTarget(User user){
    this.user = user;
  }

  /**
   * Returns null until getTarget caches the intent profile or updateTarget runs. It never returns
   * the preferences user.
   */
  public User getTargetUser(){
    return user;
  }

  private void otherProfile(){
    // The list is cleared, refresh is turned off and the wrapper is flagged as another user's
    // profile before the three ids are added.
    items.clear();
    canRefresh = false;
    getUserProfileSettingWrapper().setIsOtherProfile(true);
    items.add(new UserProfileSetupWrapper(0));
    items.add(new UserProfileSetupWrapper(4));
    items.add(new UserProfileSetupWrapper(9));
  }

  /**
   * Turns refresh on and appends ids 0 to 9 except 3, for nine entries.
   */
  private void defaultUserProfileItems() {
    canRefresh = true;
    items.add(new UserProfileSetupWrapper(0));
    items.add(new UserProfileSetupWrapper(1));
    items.add(new UserProfileSetupWrapper(2));
    items.add(new UserProfileSetupWrapper(4));
    items.add(new UserProfileSetupWrapper(5));
    items.add(new UserProfileSetupWrapper(6));
    items.add(new UserProfileSetupWrapper(7));
    items.add(new UserProfileSetupWrapper(8));
    items.add(new UserProfileSetupWrapper(9));
  }
}
