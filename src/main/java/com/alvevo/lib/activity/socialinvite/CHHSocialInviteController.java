/*
 * Wires the invite screen's rows to its click callbacks. In onPostCreate it gives each row a
 * listener that ignores the clicked view and calls the matching method of the registered
 * OnSocialInviteClick. The activity registers itself through setOnSocialInviteClick during its own
 * create.
 */
package com.alvevo.lib.activity.socialinvite;

import android.view.View;

import com.alvevo.lib.base.NewBaseActivityController;

public class CHHSocialInviteController extends NewBaseActivityController<CHHSocialInviteActivity> {

    public CHHSocialInviteController(CHHSocialInviteActivity activity) {
        super(activity);
    }

    @Override
    protected void onPostCreate() {
        // The superclass runs first. After that, all nine row fields of the activity must be set
        // and non-null.
        super.onPostCreate();

        getActivity().rlInstagram.setOnClickListener(onClickInstagram);
        getActivity().rlFacebook.setOnClickListener(onClickFacebook);
        getActivity().rlTwitter.setOnClickListener(onClickTwitter);
        getActivity().rlGplus.setOnClickListener(onClickGplus);
        getActivity().rlViber.setOnClickListener(onClickViber);
        getActivity().rlWhatsapp.setOnClickListener(onClickWhatsapp);
        getActivity().rlemail.setOnClickListener(onClickEmail);
        getActivity().rlWhatsapp.setOnClickListener(onClickWhatsapp);
        getActivity().rlemail.setOnClickListener(onClickEmail);
        getActivity().rlContact.setOnClickListener(onClickContact);
        getActivity().rlOtherApps.setOnClickListener(onClickOtherApps);
    }

    /**
     * Not null-checked by the listeners below, so it must be set before the first click.
     */
    OnSocialInviteClick onSocialInviteClick;

    /**
     * One callback per row on the invite screen.
     */
    public interface OnSocialInviteClick {
        void onClickInstagram();

        void onClickFacebook();

        void onClickTwitter();

        void onClickGplus();

        void onClickViber();

        void onClickWhatsapp();

        void onClickEmail();

        void onClickContact();

        void onClickOtherApps();
    }

    /**
     * Each listener forwards straight to the registered callback, whatever the clicked view.
     */
    View.OnClickListener onClickInstagram = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onSocialInviteClick.onClickInstagram();
        }
    };

    View.OnClickListener onClickFacebook = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onSocialInviteClick.onClickFacebook();
        }
    };

    View.OnClickListener onClickTwitter = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onSocialInviteClick.onClickTwitter();
        }
    };

    View.OnClickListener onClickGplus = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onSocialInviteClick.onClickGplus();
        }
    };

    View.OnClickListener onClickViber = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onSocialInviteClick.onClickViber();
        }
    };

    View.OnClickListener onClickWhatsapp = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onSocialInviteClick.onClickWhatsapp();
        }
    };

    View.OnClickListener onClickEmail = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onSocialInviteClick.onClickEmail();
        }
    };

    View.OnClickListener onClickContact = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onSocialInviteClick.onClickContact();
        }
    };

    View.OnClickListener onClickOtherApps = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onSocialInviteClick.onClickOtherApps();
        }
    };

    //----------------------------------
    //On Social Invite Click
    //----------------------------------

    public void setOnSocialInviteClick(OnSocialInviteClick onSocialInviteClick) {
        // Keeps a single callback. A later call replaces the earlier one.
        this.onSocialInviteClick = onSocialInviteClick;
    }
}
