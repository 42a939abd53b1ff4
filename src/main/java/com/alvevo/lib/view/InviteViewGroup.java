/*
 * A contact row with photo, name and phone number, whose invite button reports the bound contact's
 * phone to an InviteViewGroupListener. bind must run before the button is tapped, because the
 * click handler reads the phone from the stored contact.
 */
package com.alvevo.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.alvevo.lib.R;
import com.alvevo.lib.entity.Contact;

public class InviteViewGroup extends RelativeLayout {

    private InviteViewGroupListener inviteViewGroupListener;

    /**
     * Set by bind; the invite click reads its phone.
     */
    private Contact contact;

    private ImageView photoImageView;
    private CHHTextView nameTextView;
    private CHHTextView phoneTextView;
    private CHHTextView inviteButton;

    public InviteViewGroup(Context context) {
        super(context);
        init();
    }

    public InviteViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InviteViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        initViewProperty();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_group_invite_lib, this, true);

        photoImageView = (ImageView) findViewById(R.id.photo_image_view_lib);
        nameTextView = (CHHTextView) findViewById(R.id.name_text_view_lib);
        phoneTextView = (CHHTextView) findViewById(R.id.phone_text_view_lib);

        inviteButton = (CHHTextView) findViewById(R.id.invite_button_lib);
        inviteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (inviteViewGroupListener != null) {
                    inviteViewGroupListener.onInvite(contact.getPhone());
                }
            }
        });
    }

    private void initViewProperty() {
        // Full-width white row at main_row_height_lib height, sized with FrameLayout params.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.main_row_height_lib)));
        setBackgroundColor(getResources().getColor(android.R.color.white));
        setClipChildren(true);
    }

    public void bind(Contact contact) {
        this.contact = contact;

        // The photo is center-cropped and resized to 100x100 pixels, and a failed load shows the
        // default user image.
        Glide.with(getContext())
                .load(contact.getPhoto())
                .error(R.drawable.ic_no_image_user_lib)
                .centerCrop()
                .override(100, 100)
                .into(photoImageView);
        // Name and phone come straight from the contact, and the phone shown is the one later sent
        // on invite.
        nameTextView.setText(contact.getName());
        phoneTextView.setText(contact.getPhone());
    }

    /**
     * May be null, in which case invite taps are ignored.
     */
    public void setInviteViewGroupListener(InviteViewGroupListener inviteViewGroupListener) {
        this.inviteViewGroupListener = inviteViewGroupListener;
    }

    public interface InviteViewGroupListener {
        void onInvite(String phone);
    }
}
