/*
 * Background service that sends the stored GCM token to the server as an "android" push token.
 * Each start reads the token from preferences in onHandleIntent and passes it to pushToken along
 * with a callback. When the response carries no error string, the callback marks the token as sent
 * in preferences, so isSentGCM reports true afterwards.
 */
package com.selvilio.mobile.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.rest.app.AppRestService;
import com.selvilio.mobile.rest.app.respone.Response;
import com.selvilio.mobile.rest.app.respone.ResponseCallback;
import com.selvilio.mobile.storage.PreferenceProvider;
import com.alvevo.lib.util.StringUtil;
import com.selvilio.mobile.util.Util;

public class RegisterGcmService extends IntentService {

    public RegisterGcmService() {
        super("RegisterGcmService");
    }

    /**
     * A non-empty error is only logged; the sent flag is left as it was.
     */
    private ResponseCallback<Response> registerGcmCallback = new ResponseCallback<Response>(this) {
        @Override public void success(Response response, retrofit.client.Response httpResponse) {
            if(StringUtil.isNotEmpty(response.getError())) {
                Util.log("GCM REGISTER ERROR");
            } else {
                Util.log("GCM REGISTER SUCCESSFULLY");
                PreferenceProvider.setSentGCM(RegisterGcmService.this, true);
            }
        }
    };

    public static void startService(Context context) {
        context.startService(new Intent(context, RegisterGcmService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String gcmId = PreferenceProvider.getGcmID(this);
        // Logs only whether a token exists, never its value; a null token is still passed to
        // pushToken.
        Util.log("GCM token" + (gcmId != null ? " present" : " missing"));
        AppRestService appRestService = AppRestController.getInstance().getAppRestService();
        appRestService.pushToken("android", gcmId, registerGcmCallback);
    }
}
