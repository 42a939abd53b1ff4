/*
 * Edits the user's profession, bio and reference links with the help of an EditProfileController.
 * The user is read from the intent before the base activity creates and is written into the text
 * fields. The controller supplies the list adapter and switches the action bar between save and
 * delete mode. Links returned by AddReferenceActivity are passed on to the controller.
 */
package com.selvilio.mobile.activity.editprofile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alvevo.lib.util.NavigationUtil;
import com.selvilio.mobile.R;
import com.selvilio.mobile.adapter.EditProfileAdapter;
import com.selvilio.mobile.base.BaseActivity;
import com.selvilio.mobile.entity.Links;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.view.EditProfileActionBarViewGroup;

/**
 * Editing the logged user's title, bio and reference links; the user comes in the extra
 * "extra-user-profile" and the saved one goes back as the result.
 */
public class EditProfileActivity extends BaseActivity<EditProfileController> {

    EditText etEditProfileTitle;
    EditText etEditProfileBio;
    private ListView lvReference;
    private EditProfileActionBarViewGroup editProfileActionBarViewGroup;
    private User userProfile;

    /**
     * The caller picks the request code, and the screen slides in with swipe_in while the outgoing
     * screen gets no animation.
     */
    public static void startActivity(Activity activity, User user, int requestCode) {
        Intent intent = new Intent(activity, EditProfileActivity.class);
        intent.putExtra("extra-user-profile", user);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.swipe_in, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so it is already set while the controller is created.
        userProfile = getIntent().getParcelableExtra("extra-user-profile");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        etEditProfileTitle = (EditText) findViewById(R.id.et_edit_profile_title);
        etEditProfileBio = (EditText) findViewById(R.id.et_edit_profile_bio);
        lvReference = (ListView) findViewById(R.id.lv_reference);
        editProfileActionBarViewGroup = (EditProfileActionBarViewGroup) findViewById(R.id.edit_profile_action_bar_view_group);
        // The controller receives the action bar's clicks, so both save and delete requests reach
        // it.
        editProfileActionBarViewGroup.setOnDeleOnEditProfileListener(getController());
        etEditProfileTitle.setText(userProfile.getProfession());
        etEditProfileBio.setText(userProfile.getBio());
        // Every screen opens in save mode, whatever mode it was in before being recreated.
        showSaveMode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from AddReferenceActivity that carries data reaches the
        // controller; a cancel or another request code is ignored.
        if (requestCode == AddReferenceActivity.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            Links links = data.getParcelableExtra(AddReferenceActivity.EXTRA_REFERENCE);
            getController().updateDataList(links);
        }
    }

    public User getUserProfile() {
        return userProfile;
    }

    public void setListAdapter(EditProfileAdapter adapter) {
        lvReference.setAdapter(adapter);
    }

    /**
     * The two modes are exclusive: each one hides the other's button before showing its own.
     */
    public void showDeleteMode() {
        editProfileActionBarViewGroup.hideSaveButton();
        editProfileActionBarViewGroup.showDeleteButton();
    }

    public void showSaveMode() {
        editProfileActionBarViewGroup.hideDeleteButton();
        editProfileActionBarViewGroup.showSaveButton();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever field has focus.
     */
    public void closeKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void finish() {
        // Slides out left to right after the base finish.
        super.finish();
        NavigationUtil.transitionLeftToRight(this);
    }
}
