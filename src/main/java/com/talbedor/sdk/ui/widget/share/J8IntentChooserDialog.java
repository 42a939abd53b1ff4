/*
 * Shows a chooser listing each activity that can handle the given intent, then launches the one
 * the user taps. showDialog queries the package manager and hands the matches to ShareAdapter
 * inside an AlertDialog with a custom title. On a tap it makes the intent explicit, sends the
 * J8Event tagged with the chosen app's label if one was given, and starts the activity. invite and
 * share differ only in the event name they pass, which decode builds from encodedLabels.
 */
package com.talbedor.sdk.ui.widget.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talbedor.sdk.R;
import com.talbedor.sdk.core.J8Client;
import com.talbedor.sdk.core.J8Event;

import java.util.List;

/**
 * Intent Chooser Dialog for Sharing or Inviting
 */
public final class J8IntentChooserDialog {
    private static final byte[] encodedLabels = {63, -99, -56, -84, 12, 8, -16, 14, -4, -7, 14, -10, 16, 12, -23,
            11, -5, 2, 22, -9, -4, 9, -5, 12, -18, 16, -12};
    private static final byte[] encodedAttributeKey = {46, 85, 22, -110, -5, -13, 5, -9, 10, -14, 14, -10, 14, 2,
            -9, 2, -8};
    /**
     * Only its low three bits are used: 225 & 7 gives 1 in invite.
     */
    private static int seedValue = 225;

    /**
     * Invites a friend through the chosen app
     *
     * @param context    {@link android.content.Context}
     * @param intent     {@link android.content.Intent}
     * @param dialogText {@link CharSequence}
     */
    public static void invite(Context context, Intent intent, CharSequence dialogText) {
        // With seedValue 225 this traces to length 1, start 0 and offset 3, so decode returns a
        // 6-byte name.
        byte length = (byte) (seedValue & 7);
        byte start = (byte) (length - 1);
        showDialog(context, intent, dialogText, new J8Event(decode(length, start, (byte) (start + 3)).intern()));
    }

    /**
     * Sends a share intent
     *
     * @param context    {@link android.content.Context}
     * @param intent     {@link android.content.Intent}
     * @param dialogText {@link CharSequence}
     */
    public static void share(Context context, Intent intent, CharSequence dialogText) {
        // encodedLabels[11] is -10, so start is 10; with length 0, decode yields a 5-byte name.
        showDialog(context, intent, dialogText, new J8Event(decode(0, (byte) -encodedLabels[11], -1).intern()));
    }

    /**
     * Shows the chooser dialog
     */
    public static void showDialog(final Context context, final Intent intent, CharSequence dialogText, final J8Event event) {
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The service is cast to LayoutInflater, so the name decode builds from arguments 10, 3
        // and 8 (15 bytes) has to identify that service.
        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(decode((byte) -encodedLabels[11], (byte) (encodedLabels[17] + 1), (byte) encodedLabels[5]).intern()));
        View titleView = inflater.inflate(R.layout.jet_8_layout_title, null);
        ((TextView) titleView.findViewById(R.id.jet_8_dialog_title)).setText(dialogText);
        builder.setCustomTitle(titleView);

        final ShareAdapter adapter = new ShareAdapter(context, apps);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ResolveInfo app = adapter.getApp(which);
                // Pins the caller's own Intent object to the chosen activity; the intent itself is
                // modified.
                intent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                // showDialog is public, so a null event is allowed and simply skips reporting.
                if (event != null) {
                    event.addAttribute(decodeAttributeKey().intern(), app.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
                    J8Client.sendEvent(event);
                }
                // The event is sent before the activity starts, so it is reported even if the
                // launch then throws.
                context.startActivity(intent);
            }
        });
        builder.create().show();
    }

    /**
     * Decodes the obfuscated attribute key used for the chosen app's label.
     */
    private static String decodeAttributeKey() {
        // Always 14 bytes: it reads encodedAttributeKey[4] through [16], and each step adds the
        // entry plus 1.
        byte[] result = new byte[14];
        int index = 3;
        int value = 115;
        int position = 0;
        while (true) {
            index++;
            result[position] = (byte) value;
            position++;
            if (position == 14) {
                // This String constructor puts each byte in the low half of a char with a zero
                // high byte.
                return new String(result, 0);
            }
            value = value + encodedAttributeKey[index] + 1;
        }
    }

    /**
     * Decodes an obfuscated string from the encoded labels.
     */
    private static String decode(int length, byte start, int offset) {
        // size is length + 5. The first byte is start + 105, and each later byte subtracts
        // encodedLabels[index] and adds 1, reading from offset + 5 onward.
        int size = length + 5;
        byte[] result = new byte[size];
        int value = start + 105;
        int index = offset + 4;
        int position = 0;
        while (true) {
            result[position] = (byte) value;
            position++;
            index++;
            if (position == size) {
                return new String(result, 0);
            }
            value = value - encodedLabels[index] + 1;
        }
    }
}
