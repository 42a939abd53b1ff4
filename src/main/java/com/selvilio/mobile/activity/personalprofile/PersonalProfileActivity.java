/*
 * Shows one user's profession, bio and list of links. startActivity packs the User into the
 * intent, and onCreate reads it back under the same key. After the layout is set and the views are
 * bound, initDataProfile fills the two text views. The list is filled from outside:
 * PersonalProfileController builds the adapter, reads the user through getUserProfile and calls
 * setListAdapter. That call hides the list when the adapter has no rows.
 */
package com.selvilio.mobile.activity.personalprofile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alvevo.lib.util.NavigationUtil;
import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;
import com.selvilio.mobile.adapter.EditProfileAdapter;
import com.selvilio.mobile.base.BaseWithSwipeBackActionBarActivity;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.view.NestedListView;

public class PersonalProfileActivity extends BaseWithSwipeBackActionBarActivity<PersonalProfileController> {

  @InjectView(R.id.tv_edit_profile_title)
  CHHTextView tvEditProfileTitle;

  @InjectView(R.id.tv_edit_profile_bio)
  CHHTextView tvEditProfileBio;

  @InjectView(R.id.lv_reference)
  NestedListView lvReference;

  User userProfile;

  /**
   * The extra key must match the one onCreate reads. The screen enters with a right-to-left
   * transition.
   */
  public static void startActivity(Activity activity, User userProfile) {
    Intent intent = new Intent(activity, PersonalProfileActivity.class);
    intent.putExtra("extra-data-user-profile", userProfile);
    NavigationUtil.transitionRightToLeft(activity, intent);
  }

  public void setListAdapter(EditProfileAdapter adapter) {
    lvReference.setAdapter(adapter);
    updateListAdapter(adapter);
  }

  /**
   * The list is VISIBLE only when the adapter has at least one row; with zero rows it is GONE and
   * takes no space. The null checks cover the list only, so adapter itself must not be null.
   */
  public void updateListAdapter(EditProfileAdapter adapter) {
    if (adapter.getCount() > 0) {
      adapter.notifyDataSetChanged();
      if (lvReference != null) lvReference.setVisibility(View.VISIBLE);
    } else {
      if (lvReference != null) lvReference.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_personal_profile);

    // Binding must come after setContentView because the views are looked up in the inflated
    // layout, and initDataProfile needs them set.
    ButterKnife.inject(this);

    // This is null when the activity was started without the extra. In that case the text views
    // keep their layout defaults.
    userProfile = getIntent().getParcelableExtra("extra-data-user-profile");

    initDataProfile();
  }


  private void initDataProfile() {

    if (userProfile != null) {
      tvEditProfileBio.setText(userProfile.getBio());
      tvEditProfileTitle.setText(userProfile.getProfession());
    }
  }

  public User getUserProfile() {
    return userProfile;
  }

  @Override
  protected String generateTitleActionBar() {
    return getString(R.string.rd_title_actionbar_personalprofile);
  }

  /**
   * The home (up) arrow behaves like back, and every other item goes to the base class.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(item);
    }
    return result;
  }
}
