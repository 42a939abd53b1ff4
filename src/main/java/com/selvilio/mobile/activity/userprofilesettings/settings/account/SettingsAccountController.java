/*
 * Runs logout from the account screen and answers the delete-account row with a not-available
 * toast. onLogout needs mounted external storage, then a confirmation and then a connection before
 * it sends the stored GCM id to the logout endpoint. When the server reports no error, the
 * callback clears local user data on a new thread while the UI thread replaces the whole task with
 * LoginActivity.
 */
package com.selvilio.mobile.activity.userprofilesettings.settings.account;

import android.content.Intent;
import android.widget.Toast;

import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alvevo.android.tutoriallibrary.TutorialManager;
import com.alvevo.lib.util.InternetConnectionUtil;
import com.alvevo.lib.util.SoundUtil;
import com.facebook.login.LoginManager;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.login.LoginActivity;
import com.selvilio.mobile.base.BaseActivityController;
import com.selvilio.mobile.dialog.CommonAlertDialog;
import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.rest.app.AppRestService;
import com.selvilio.mobile.rest.app.respone.Response;
import com.selvilio.mobile.rest.app.respone.ResponseCallback;
import com.selvilio.mobile.storage.PreferenceProvider;
import com.selvilio.mobile.util.StorageUtil;
import com.alvevo.lib.util.StringUtil;

import java.sql.SQLException;

public class SettingsAccountController extends BaseActivityController<SettingsAccountActivity> {

    /**
     * Field initializers run after the super constructor returns, so getContext() here sees what
     * BaseActivityController set up. This single callback instance serves every logout request.
     */
    private ResponseCallback<Response> logoutCallBack = new ResponseCallback<Response>(getContext()) {
        @Override
        public void success(Response objectsResponse, retrofit.client.Response response) {
            // A non-empty error string leaves the user on this screen with only a toast, and no
            // local data is touched.
            if (StringUtil.isNotEmpty(objectsResponse.getError())) {
                Toast.makeText(getActivity(), objectsResponse.getError(), Toast.LENGTH_SHORT).show();
            }
            else {
                // Nothing waits for this thread, so its clean-up may still be running when
                // LoginActivity appears.
                Thread logoutThread = new Thread() {
                    @Override
                    public void run() {
                        //remove user from local storage
                        PreferenceProvider.clearLoggedUser(getSelvilioApplication());

                        TutorialManager.clearTutorialPreference(getSelvilioApplication());
                        StorageUtil.clearAllPicture(getSelvilioApplication());

                        // If one delete throws, the remaining deletes in this block are skipped.
                        // The GCM flag and the Facebook logout below still run.
                        try {
                            //Cleaning local storage
                            getFotokuSQLiteHelper().getFeedDao().deleteBuilder().delete();
                            getFotokuSQLiteHelper().getCommentDao().deleteBuilder().delete();
                            getFotokuSQLiteHelper().getIntervieweeDao().deleteBuilder().delete();

                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        PreferenceProvider.setSentGCM(getSelvilioApplication(), false);

                        LoginManager.getInstance().logOut();

                    }
                };
                logoutThread.start();

                //destroy activity and start login activity
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
                // Back from the login screen cannot return to the settings screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        }
    };

    public SettingsAccountController(SettingsAccountActivity activity) {
        super(activity);
    }

    @OnClick(R.id.setting_button_delete_account)
    protected void onDeleteAccount() {
        SoundUtil.playSoundEffect(getActivity(), R.raw.sound_menu);
        Toast.makeText(getActivity(), getActivity().getString(R.string.rd_publish_toast_errornotfeatureavailable), Toast.LENGTH_LONG).show();
    }

    @OnClick(R.id.setting_button_logout)
    protected void onLogout() {
        SoundUtil.playSoundEffect(getActivity(), R.raw.sound_menu);

        // Without mounted external storage, logout is refused with a toast before any event is
        // sent or dialog is shown.
        if (StorageUtil.isExtrenalStorageMounted()) {
            //Sent Event
            setEventTracker("user", "logout");

            //Sent Logout
            CommonAlertDialog.confirmationAlert(getActivity(), R.string.rd_settings_dialog_logout, R.string.rd_settings_dialog_logoutconfirmation, new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);

                    // Connectivity is checked only after confirmation. Without a connection
                    // nothing is sent or cleared.
                    if (InternetConnectionUtil.isConnectionAvailable(getContext())) {
                        AppRestService appRestService = AppRestController.getInstance().getAppRestService();
                        appRestService.logout(PreferenceProvider.getGcmID(getActivity()), logoutCallBack);
                    } else {
                        Toast.makeText(getContext(), getActivity().getString(R.string.rd_error_toast_troubleinternetconnection), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else {
            Toast.makeText(getContext(), R.string.rd_error_toast_unmountbeforelogout, Toast.LENGTH_SHORT).show();
        }
    }
}
