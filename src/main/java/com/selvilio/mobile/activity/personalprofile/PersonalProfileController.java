/*
 * Fills the profile's link list and opens a tapped link once the user confirms. onPostCreate
 * creates an EditProfileAdapter, loads it with the links of the user the activity received, and
 * then hands it to the activity. Loading must come first, because setListAdapter's row count
 * decides whether the list is shown. A tap on a row whose link has a URL opens a confirmation
 * dialog. Choosing the positive button sends a view intent for that URL.
 */
package com.selvilio.mobile.activity.personalprofile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import butterknife.OnItemClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selvilio.mobile.R;
import com.selvilio.mobile.adapter.EditProfileAdapter;
import com.selvilio.mobile.base.BaseActivityController;
import com.selvilio.mobile.dialog.CommonAlertDialog;
import com.selvilio.mobile.entity.Links;

public class PersonalProfileController extends BaseActivityController<PersonalProfileActivity> {

  private EditProfileAdapter adapter;

  public PersonalProfileController(PersonalProfileActivity activity) {
    super(activity);
  }


  @Override
  protected void onPostCreate() {
    super.onPostCreate();

    PersonalProfileActivity activity = getActivity();
    if (activity != null){
      // The adapter lives in a field so getReferences can fill it before it is attached.
      adapter = new EditProfileAdapter(activity, false);

      getReferences();

      activity.setListAdapter(adapter);
    }


  }

  @OnItemClick (R.id.lv_reference)
  protected void onItemClick(AdapterView<EditProfileAdapter> parent, final View view, int position, long id) {
    final PersonalProfileActivity activity = getActivity();
    if (activity != null) {

      // Each row holds a Links. A row whose link or URL is null does nothing when tapped.
      final Links links = (Links) parent.getItemAtPosition(position);

      if (links != null && links.getUrl() != null) {

        CommonAlertDialog.confirmationAlert(getActivity(), R.string.rd_editprofile_dialog_openurl, R.string.rd_editprofile_dialog_openurlcontent, new MaterialDialog.ButtonCallback() {
          @Override public void onPositive(MaterialDialog dialog) {

            String url = links.getUrl();
            // ACTION_VIEW with the parsed URI lets the system choose an app that can show it.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            try {
              getActivity().startActivity(i);
            } catch (ActivityNotFoundException e) {
              // No installed app can open this link; leave the profile screen as it is.
            }

          }
        });

      }
    }

  }

  /**
   * The activity must hold a user, because getUserProfile returns null when the intent carried
   * none.
   */
  private void getReferences() {
    PersonalProfileActivity activity = getActivity();
    if (activity != null){
      adapter.setItems(activity.getUserProfile().getLinkList());

    }
  }


}
