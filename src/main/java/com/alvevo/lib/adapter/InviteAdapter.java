/*
 * Binds Contact items to InviteViewGroup rows. onCreate builds each row and attaches the invite
 * listener, and onBind casts the given view back to InviteViewGroup and fills it with the contact.
 */
package com.alvevo.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alvevo.lib.base.AbstractAdapter;
import com.alvevo.lib.entity.Contact;
import com.alvevo.lib.view.InviteViewGroup;

import java.util.List;

public class InviteAdapter extends AbstractAdapter<Contact> {
    /**
     * Package-private, with no modifier. One instance is passed to every row built in onCreate.
     */
    InviteViewGroup.InviteViewGroupListener inviteViewGroupListener;

    public InviteAdapter(Context context, List<Contact> items, InviteViewGroup.InviteViewGroupListener inviteViewGroupListener) {
        super(context, items);
        this.inviteViewGroupListener = inviteViewGroupListener;
    }

    @Override
    public void onBind(int position, View convertView, ViewGroup parent) {
        // Relies on the view coming from onCreate; any other view type would throw
        // ClassCastException here.
        InviteViewGroup inviteViewGroup = (InviteViewGroup) convertView;
        inviteViewGroup.bind(getItem(position));
    }

    @Override
    public View onCreate(int position, View convertView, ViewGroup parent) {
        InviteViewGroup inviteViewGroup = new InviteViewGroup(context);
        inviteViewGroup.setInviteViewGroupListener(inviteViewGroupListener);
        return inviteViewGroup;
    }
}
