/*
 * When the base network receiver reports that the internet is connected, this calls
 * UploadService.reupload with the receiving context.
 */
package com.selvilio.mobile.receiver;

import android.content.Context;
import android.content.Intent;

import com.alvevo.lib.receiver.NetworkStateReceiver;
import com.selvilio.mobile.service.UploadService;

public class InternetConnectionReceiver extends NetworkStateReceiver {

    @Override
    protected void onInternetConnected(Context context, Intent intent) {
        UploadService.reupload(context);
    }
}
