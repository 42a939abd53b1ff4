package com.talbedor.sdk.ui.widget.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.selvilio.mobile.StandInDevice;
import com.talbedor.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class J8IntentChooserDialogTest {
    @Before
    public void setUp() {
        StandInDevice.withoutAdsIdService();
    }

    @Test
    public void listsTheAppsForTheIntentAndStartsThePickedOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(chat).nonLocalizedLabel = "Chat";
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        packageManager.addIntentFilterForActivity(chat, filter);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");

        J8IntentChooserDialog.share(activity, intent, "Share with");
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Share with", ((TextView) dialog.findViewById(R.id.jet_8_dialog_title)).getText().toString());
        ListView list = dialog.getListView();
        assertEquals(1, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.jet_8_share_app_name);
        assertEquals("Chat", name.getText().toString());

        list.performItemClick(null, 0, 0);
        assertEquals(chat, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
