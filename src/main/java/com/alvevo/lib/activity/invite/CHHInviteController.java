/*
 * Loads phone contacts from the contacts provider, keeps them as a sorted list without empty or
 * repeated entries, and sends an SMS invite to a chosen number. onCreateLoader builds the query,
 * filtered by display name once a search has been submitted. onLoadFinished rebuilds contactList,
 * which the adapter shares, and asks the activity to refresh. onPostCreate attaches the adapter,
 * and each submitted search restarts the loader so the list is rebuilt for the new filter.
 */
package com.alvevo.lib.activity.invite;

import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v7.widget.SearchView;

import com.alvevo.lib.adapter.InviteAdapter;
import com.alvevo.lib.base.NewBaseActivityController;
import com.alvevo.lib.entity.Contact;
import com.alvevo.lib.view.InviteViewGroup;
import com.talbedor.sdk.core.J8Client;
import com.talbedor.sdk.core.J8Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CHHInviteController extends NewBaseActivityController<CHHInviteActivity>
		implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener, InviteViewGroup.InviteViewGroupListener {

	static final int CONTACT_LOADER = 0;
	/**
	 * The single bound argument carries its own % wildcards from onQueryTextSubmit, so the text
	 * can match anywhere in the name.
	 */
	private static final String SELECTION = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?";
	private static final String[] PROJECTION =
			{
					ContactsContract.CommonDataKinds.Phone._ID,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.CommonDataKinds.Phone.PHOTO_URI
			};
	/**
	 * Shared by reference with the adapter, so clearing and refilling it changes what the adapter
	 * shows after notifyDataSetChanged.
	 */
	private final List<Contact> contactList = new ArrayList<>();
	/**
	 * Field initializers run after the super constructor returns, so getActivity() is called after
	 * the base has received the activity.
	 */
	private final InviteAdapter adapter = new InviteAdapter(getActivity(), contactList, this);
	/**
	 * Null until the first submit; null or empty means no name filter.
	 */
	private String query;

	public CHHInviteController(CHHInviteActivity activity) {
		super(activity);
	}

	@Override
	protected void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onPostCreate() {
		super.onPostCreate();
		CHHInviteActivity activity = getActivity();
		if (activity != null) {
			activity.setListAdapter(adapter);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
		CursorLoader loader = null;

		switch (loaderId) {
			case CONTACT_LOADER:
				// For example, submitting "ann" stores "%ann%", which matches "Joanna".
				if (query != null && !query.isEmpty()) {
					String[] selectionArgs = {query};
					loader = new CursorLoader(getActivity(),
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
							SELECTION,
							selectionArgs, null);
				} else {
					loader = new CursorLoader(getActivity(),
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null,
							null, null);
				}
				break;
		}

		// Any other id returns null.
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// A null cursor leaves both the list and the views unchanged.
		if (data != null) {
			contactList.clear();
			// Rewinds first because a loader can deliver the same cursor again, already moved past
			// its last row.
			data.moveToPosition(-1);
			while (data.moveToNext()) {
				Contact contact = new Contact();
				contact.setName(data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
				contact.setPhone(data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
				contact.setPhoto(data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI)));
				// contains relies on Contact's equals and scans the whole list for each row.
				if (!contact.isEmpty() && (!contactList.contains(contact))) {
					contactList.add(contact);
				}
			}
			// Uses Contact's natural ordering.
			Collections.sort(contactList);
			CHHInviteActivity activity = getActivity();
			if (activity != null) {
				activity.updateListAdapter(adapter);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	private void sendSms(String phoneNumber) {
		Intent intent;

		// From KitKat on, an smsto: SENDTO intent is aimed at the default SMS app when one is set;
		// earlier versions use the older mms-sms typed intent with the number in "address".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(getActivity());

			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(phoneNumber)));
			intent.putExtra("sms_body", getActivity().text);

			if (defaultSmsPackageName != null) {
				intent.setPackage(defaultSmsPackageName);
			}
		} else {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setType("vnd.android-dir/mms-sms");
			intent.putExtra("address", phoneNumber);
			intent.putExtra("sms_body", getActivity().text);
		}

		// Sent before the launch, so an invite is counted even when no app opens.
		J8Event event = new J8Event("invite");
		event.addAttribute("social_network", "contacts");
		J8Client.sendEvent(event);

		try {
			getActivity().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No app on this device can handle SMS, so there is nothing to open.
		}
	}

	@Override
	public boolean onQueryTextSubmit(String s) {
		// An empty submit gives "%%", which still uses the filter and matches every non-null name.
		query = "%" + s + "%";
		CHHInviteActivity activity = getActivity();
		if (activity != null) {
			activity.getLoaderManager().restartLoader(CONTACT_LOADER, null, this);
		}
		// Returning false leaves the SearchView to carry on with its default submit handling.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String s) {
		// Typing alone never reloads the list.
		return false;
	}

	@Override
	public void onInvite(String phone) {
		sendSms(phone);
	}
}
