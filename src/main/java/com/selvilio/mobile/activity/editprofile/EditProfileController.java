/*
 * Drives the edit-profile screen: it loads the profile's reference links into a list adapter, lets
 * the user tap rows to mark links for deletion, and sends the edited title, bio and links to the
 * server. The marked links are kept in linksListTemp, and through checkMode they decide whether
 * the action bar shows delete mode or save mode. Saving checks both text fields and calls
 * updateMe. On success it stores the returned user and finishes the activity with that user as the
 * result.
 */
package com.selvilio.mobile.activity.editprofile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import butterknife.OnClick;
import butterknife.OnItemClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selvilio.mobile.R;
import com.selvilio.mobile.adapter.EditProfileAdapter;
import com.selvilio.mobile.base.BaseActivityController;
import com.selvilio.mobile.dialog.CommonAlertDialog;
import com.selvilio.mobile.entity.Links;
import com.selvilio.mobile.entity.ProfileBio;
import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.rest.app.AppRestService;
import com.selvilio.mobile.rest.app.respone.Response;
import com.selvilio.mobile.rest.app.respone.ResponseCallback;
import com.selvilio.mobile.storage.PreferenceProvider;
import com.alvevo.lib.util.StringUtil;
import com.selvilio.mobile.view.EditProfileActionBarViewGroup;
import com.selvilio.mobile.view.ProfileReferenceViewGroup;

import java.util.ArrayList;
import java.util.List;

public class EditProfileController extends BaseActivityController<EditProfileActivity>
        implements EditProfileActionBarViewGroup.OnEditProfileListener {

    /**
     * Links that are shown and saved; this same list object goes to the adapter and to the save
     * request.
     */
    private final List<Links> linksList = new ArrayList<>();
    /**
     * Links currently marked for deletion; while it is non-empty the action bar stays in delete
     * mode.
     */
    private final List<Links> linksListTemp = new ArrayList<>();
    private EditProfileAdapter adapter;
    private AppRestService appRestService = AppRestController.getInstance().getAppRestService();

    public EditProfileController(EditProfileActivity activity) {
        super(activity);
    }

    /**
     * A response with a non-empty error string only shows an error toast and keeps the screen
     * open. Otherwise the stored logged-in user is replaced and returned to the caller under
     * "extra-update-user-profile" with RESULT_OK.
     */
    private ResponseCallback<Response> updateMeCallBack = new ResponseCallback<Response>(
            getActivity()) {
        @Override
        public void success(Response response, retrofit.client.Response response2) {
            if (StringUtil.isNotEmpty(response.getError())) {
                getActivity().showToast(
                        getActivity().getString(R.string.rd_publish_dialog_errormessage));
            } else {
                getActivity().closeKeyboard();
                PreferenceProvider.setLoggedUser(getActivity(), response.getUser());
                getActivity().showToast(
                        getActivity().getString(R.string.rd_editprofile_toast_saved));
                Intent intent = new Intent();
                intent.putExtra("extra-update-user-profile", response.getUser());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    };

    @Override
    protected void onCreate() {
        super.onCreate();
        final EditProfileActivity activity = getActivity();
        if (activity != null) {

            // A profile with no link list starts with an empty list instead of failing on addAll.
            if (activity.getUserProfile().getLinkList() != null) {
                linksList.addAll(getActivity().getUserProfile().getLinkList());
            }
            adapter = new EditProfileAdapter(activity,
                    true);

            getReferences();
            activity.setListAdapter(adapter);
        }
    }

    private void getReferences() {
        adapter.setItems(linksList);
    }

    /**
     * Appends one link and rebinds the adapter so the new row appears; the added link is also sent
     * with the next save.
     */
    public void updateDataList(Links links) {
        linksList.add(links);
        adapter.setItems(linksList);
        EditProfileActivity activity = getActivity();
        if (activity != null) {
            activity.setListAdapter(adapter);
        }
    }

    public void onSave() {
        EditProfileActivity activity = getActivity();
        if (activity != null) {
            // The title is checked before the bio, so with both empty only the title toast shows.
            // A title of "Dev" with an empty bio gives the bio toast. Neither case sends a
            // request.
            if (activity.etEditProfileTitle.getText().length() < 1) {
                activity.showToast(getActivity().getString(R.string.rd_editprofile_toast_titlemustfilled));
                return;
            }

            if (getActivity().etEditProfileBio.getText().length() < 1) {
                activity.showToast(getActivity().getString(R.string.rd_editprofile_toast_biomustfilled));
                return;
            }

            String profileBio = getActivity().etEditProfileBio.getText().toString();
            String profileTitle = getActivity().etEditProfileTitle.getText().toString();
            List<Links> linkses = linksList;
            ProfileBio profile = new ProfileBio();
            profile.setProfileBio(profileBio);
            profile.setProfessionalTitle(profileTitle);
            profile.setLinks(linkses);

            appRestService.updateMe(profile,
                    updateMeCallBack);
        }
    }

    @OnClick(R.id.fab_reference)
    protected void onAddReferenceClick() {
        EditProfileActivity activity = getActivity();
        if (activity != null) {
            activity.closeKeyboard();
            AddReferenceActivity.startActivity(activity);
        }
    }

    @OnItemClick(R.id.lv_reference)
    protected void onItemClick(AdapterView<EditProfileAdapter> parent, View view, int pos, long id) {
        // The row's selected flag flips first; the tracked selection and the bar mode change only
        // when the tapped view is a ProfileReferenceViewGroup.
        Links links = (Links) parent.getItemAtPosition(pos);
        links.setIsSelected(!links.getIsSelected());
        if (view instanceof ProfileReferenceViewGroup) {
            boolean isSelected = links.getIsSelected();
            if (!isSelected) {
                // Deselecting drops the link from the tracked selection; contains and remove match
                // by Links.equals.
                if (linksListTemp.contains(links)) {
                    linksListTemp.remove(links);
                }
            } else {
                linksListTemp.add(links);
            }
            checkMode();

            parent.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Selecting two rows gives delete mode, deselecting one of them keeps it, and deselecting the
     * second returns to save mode.
     */
    private void checkMode() {
        EditProfileActivity activity = getActivity();
        if (activity != null) {
            if (linksListTemp.size() > 0) {
                activity.showDeleteMode();
            } else {
                activity.showSaveMode();
            }
        }
    }

    @Override
    public void onDeleteClick() {
        // With nothing selected the button does nothing; otherwise links are removed only after
        // the user confirms.
        if (linksListTemp.size() > 0) {
            CommonAlertDialog.confirmationAlert(
                    getActivity(),
                    R.string.rd_editprofile_dialog_deletereference,
                    R.string.rd_editprofile_dialog_deletereferencecontent,
                    new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // Each marked link is taken out of the displayed list, then the
                            // selection is cleared so the bar can return to save mode.
                            for (Links temp : linksListTemp) {
                                if (linksList.contains(temp)) {
                                    linksList.remove(temp);
                                }
                            }
                            linksListTemp.clear();
                            adapter.notifyDataSetChanged();
                            // Back to save mode
                            final EditProfileActivity activity = getActivity();
                            if (activity != null) {
                                activity.showSaveMode();
                            }
                        }
                    });
        }
    }

    @Override
    public void onSaveClick() {
        onSave();
    }

    @Override
    public void onBackClick() {
        EditProfileActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
