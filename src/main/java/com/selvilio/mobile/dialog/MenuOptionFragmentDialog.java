/*
 * Shows a menu of actions for one post passed in the arguments: share, report, subscribe or
 * unsubscribe, delete, and cancel. onCreate reads the post, the analytics tracker and the button
 * labels, and saves the activity as context. onCreateView uses the post's flags to choose whether
 * to show the subscribe button or the delete button. Each action dismisses this dialog first, then
 * either opens a follow-up dialog or sends a REST call. That call's callback broadcasts the result
 * locally with the post under "extra-post".
 */
package com.selvilio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alvevo.lib.view.CHHTextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.detail.DetailActivity;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.rest.app.AppRestService;
import com.selvilio.mobile.rest.app.respone.Response;
import com.selvilio.mobile.rest.app.respone.ResponseCallback;
import com.alvevo.lib.util.StringUtil;

public class MenuOptionFragmentDialog extends DialogFragment {

    /**
     * Bundle key for the post. ReportOptionFragmentDialog uses the same string for its own
     * arguments.
     */
    private final static String FRAGMENT_ARGUMENT_POST = "fragment-argument-post";

    /**
     * Set by the view injector in onCreateView and set to null again by reset in onDestroyView, so
     * these are only usable while the view exists.
     */
    @InjectView(R.id.unsubscribe_button)
    CHHTextView unsubscribeButton;

    @InjectView(R.id.delete_button)
    CHHTextView deleteButton;

    private Post post;

    private Tracker tracker;

    /**
     * Labels for the subscribe toggle. They are read once in onCreate, and onCreateView picks one
     * according to post.getIsSubscribed().
     */
    private String subscribe;
    private String unsubscribe;

    /**
     * The hosting activity, saved in onCreate. Callbacks that arrive after dismiss() use it to
     * reach LocalBroadcastManager and, after a delete, to finish the activity.
     */
    private Context context;

    /**
     * Puts the post in the arguments bundle rather than a field, so onCreate can read it back from
     * getArguments() even if the system recreates the fragment.
     */
    public static MenuOptionFragmentDialog newDialog(Post post) {
        MenuOptionFragmentDialog dialogFragment = new MenuOptionFragmentDialog();

        Bundle argument = new Bundle();
        argument.putParcelable(FRAGMENT_ARGUMENT_POST, post);

        dialogFragment.setArguments(argument);

        return dialogFragment;
    }

    private AppRestService appRestService = AppRestController.getInstance().getAppRestService();

    /**
     * On a reply with no error text, sends two local broadcasts carrying the post: first
     * "action-subscribe", then "action-add-subscribe". It calls dismiss() in either case.
     */
    private ResponseCallback<Response> subscribeCallback = new ResponseCallback<Response>(getActivity()) {
        @Override
        public void success(Response response, retrofit.client.Response response2) {

            // The broadcasts go out only when StringUtil.isNotEmpty returns false for the
            // response's error, that is, when no error text came back.
            if(!StringUtil.isNotEmpty(response.getError())) {
                Intent intent = new Intent("action-subscribe");
                intent.putExtra("extra-post", post);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);


                Intent intentAddSubscribe = new Intent("action-add-subscribe");
                intentAddSubscribe.putExtra("extra-post", post);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentAddSubscribe);
            }

            dismiss();
        }
    };

    /**
     * Works like subscribeCallback but broadcasts "action-unsubscribe" and then
     * "action-remove-subscribe".
     */
    private ResponseCallback<Response> unsubscribeCallback = new ResponseCallback<Response>(getActivity()) {
        @Override
        public void success(Response response, retrofit.client.Response response2) {

            if(!StringUtil.isNotEmpty(response.getError())) {
                Intent intent = new Intent("action-unsubscribe");
                intent.putExtra("extra-post", post);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);


                Intent intentAddSubscribe = new Intent("action-remove-subscribe");
                intentAddSubscribe.putExtra("extra-post", post);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentAddSubscribe);
            }

            dismiss();
        }
    };

    /**
     * On a delete reply with no error text, broadcasts "action-delete" with the post and closes
     * the host if it is a DetailActivity.
     */
    private ResponseCallback<Response> deleteCallback = new ResponseCallback<Response>(getActivity()) {
        @Override
        public void success(Response response, retrofit.client.Response response2) {

            if(!StringUtil.isNotEmpty(response.getError())) {
                Intent intent = new Intent("action-delete");
                intent.putExtra("extra-post", post);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                // Only a DetailActivity host is finished. Any other host is left open and gets
                // only the broadcast.
                if(context instanceof DetailActivity){
                    ((Activity) context).finish();
                }
            }

            dismiss();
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

        subscribe = getActivity().getResources().getString(R.string.rd_feed_dialog_subscribe);
        unsubscribe = getActivity().getResources().getString(R.string.rd_feed_dialog_unsubscribe);

        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_fragment_menu_option, container, false);

        ButterKnife.inject(this, v);

        // A null isMine counts as the user's own post. Examples: isMine null shows Delete and
        // hides the subscribe button. isMine false with isSubscribed true shows the button with
        // the unsubscribe label. isMine false with isSubscribed false or null shows it with the
        // subscribe label.
        if(post.getIsMine() != null && !post.getIsMine()) {
            deleteButton.setVisibility(View.GONE);
            unsubscribeButton.setVisibility(View.VISIBLE);

            if(post.getIsSubscribed() != null && post.getIsSubscribed()) {
                unsubscribeButton.setText(unsubscribe);
            } else {
                unsubscribeButton.setText(subscribe);
            }
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            unsubscribeButton.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window gets no title bar, fills the screen both ways, and closes on a touch outside
        // its content.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before content is added to the window, and DialogFragment adds
        // the content only after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * This dialog closes first. The share dialog is then shown on the activity's fragment manager,
     * tagged with this class's simple name.
     */
    @OnClick(R.id.share_button)
    protected void onShare() {
        dismiss();
        ShareOptionFragmentDialog shareOptionFragmentDialog = ShareOptionFragmentDialog.newDialog(post);
        shareOptionFragmentDialog.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        shareOptionFragmentDialog.show(getActivity().getFragmentManager(), MenuOptionFragmentDialog.class.getSimpleName());
    }

    @OnClick(R.id.report_button)
    protected void onReport() {
        dismiss();

        // Logs a plain "report" event here. ReportOptionFragmentDialog logs a second "report"
        // event, labelled with the chosen reason.
        tracker.send(new HitBuilders.EventBuilder().setCategory("post").setAction("report").build());
        ReportOptionFragmentDialog reportOptionFragmentDialog = ReportOptionFragmentDialog.newDialog(post);
        reportOptionFragmentDialog.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        reportOptionFragmentDialog.show(getActivity().getFragmentManager(), MenuOptionFragmentDialog.class.getSimpleName());
    }

    /**
     * The same button toggles the subscription. The current getIsSubscribed() decides which call
     * is sent, and null counts as not subscribed. The matching analytics action is logged before
     * the request.
     */
    @OnClick(R.id.unsubscribe_button)
    protected void onSubcribe() {
        dismiss();

        if(post.getIsSubscribed() != null && post.getIsSubscribed()){
            tracker.send(new HitBuilders.EventBuilder().setCategory("post").setAction("unsubscribe").build());
            appRestService.unSubscribePost(post.getId(), unsubscribeCallback);
        } else {
            tracker.send(new HitBuilders.EventBuilder().setCategory("post").setAction("subscribe").build());
            appRestService.subscribePost(post.getId(), subscribeCallback);
        }
    }

    /**
     * Sends the delete request without asking for confirmation. deleteCallback handles the reply.
     */
    @OnClick(R.id.delete_button)
    protected void onDelete() {
        dismiss();
        appRestService.deletePost(post.getId(), deleteCallback);
    }

    @OnClick(R.id.cancel_button)
    protected void onCancel() {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the references to the two bound buttons now that their views are gone.
        ButterKnife.reset(this);
        ButterKnife.reset(this);
    }

}
