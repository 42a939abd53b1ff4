/*
 * Lets the user choose a reason for reporting a post, using five reason buttons and a cancel
 * button. Tapping a reason sends the post id and the button's visible text to the REST service. It
 * then logs an analytics event labelled with that text and dismisses the dialog. The post comes
 * from the arguments bundle that newDialog fills, and onCreate gets the tracker from the
 * application.
 */
package com.selvilio.mobile.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selvilio.mobile.R;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.rest.app.AppRestService;
import com.selvilio.mobile.rest.app.respone.Response;
import com.selvilio.mobile.rest.app.respone.ResponseCallback;
import com.alvevo.lib.util.StringUtil;

public class ReportOptionFragmentDialog extends DialogFragment {
    private final static String FRAGMENT_ARGUMENT_POST = "fragment-argument-post";

    private Post post;

    private Tracker tracker;

    /**
     * Uses the same argument pattern as MenuOptionFragmentDialog.newDialog, so the post survives
     * fragment recreation through getArguments().
     */
    public static ReportOptionFragmentDialog newDialog(Post post) {
        ReportOptionFragmentDialog dialogFragment = new ReportOptionFragmentDialog();

        Bundle argument = new Bundle();
        argument.putParcelable(FRAGMENT_ARGUMENT_POST, post);

        dialogFragment.setArguments(argument);

        return dialogFragment;
    }

    private AppRestService appRestService = AppRestController.getInstance().getAppRestService();

    private ResponseCallback<Response> reportCallback = new ResponseCallback<Response>(getActivity()) {
        @Override
        public void success(Response response, retrofit.client.Response response2) {

            if (StringUtil.isNotEmpty(response.getError())) {

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SelvilioDialog);

        // Only newDialog sets the arguments. Creating the dialog any other way leaves
        // getArguments() null, and this line then throws.
        post = getArguments().getParcelable(FRAGMENT_ARGUMENT_POST);
        SelvilioApplication application = (SelvilioApplication) getActivity().getApplication();
        tracker = application.getTracker();
        tracker.enableAdvertisingIdCollection(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_fragment_menu_report, container, false);

        // Wires the five reason buttons and the cancel button to the handlers below. No view
        // fields are bound.
        ButterKnife.inject(this, v);

        return v;
    }

    /**
     * Same window setup as the menu dialog: no title bar, full screen, and closed by a touch
     * outside its content.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * The reason sent to the server and the analytics label are both the button's displayed text.
     * Changing a label's string resource or its translation therefore changes what the server
     * receives and what analytics records.
     */
    @OnClick({R.id.spam_button, R.id.inappropriate_button, R.id.bullying_button, R.id.self_harm_button, R.id.not_interesting_button})
    protected void onReport(TextView button) {
        appRestService.reportPost(post.getId(), button.getText().toString(), reportCallback);

        tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("post")
                        .setAction("report")
                        .setLabel(button.getText().toString())
                        .build()
        );
        // The dialog is dismissed only after the request and the event have been sent, so the
        // reply reaches reportCallback after the dialog is gone.
        dismiss();
    }

    @OnClick(R.id.cancel_button)
    protected void cancel() {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

}
