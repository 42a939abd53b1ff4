package com.selvilio.mobile.rest.app.respone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.selvilio.mobile.R;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit.RetrofitError;

@RunWith(RobolectricTestRunner.class)
public class ResponseCallbackTest {

    private static ResponseCallback<Response> callback(Context context) {
        return new ResponseCallback<Response>(context) {
            @Override
            public void success(Response response, retrofit.client.Response response2) {
            }
        };
    }

    @Test
    public void failureShowsTheErrorOfItsKind() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowToast.reset(); // the application's own start toast (no external storage here)
        callback(null).failure(RetrofitError.networkError("http://localhost/api/me", new IOException()));
        assertNull(ShadowToast.getLatestToast());

        callback(context).failure(RetrofitError.networkError("http://localhost/api/me", new IOException()));
        assertEquals(context.getString(R.string.rd_error_toast_troubleinternetconnection), ShadowToast.getTextOfLatestToast());

        callback(context).failure(RetrofitError.unexpectedError("http://localhost/api/me", new RestAppErrorException("no", null)));
        assertEquals(context.getString(R.string.rd_publish_dialog_errormessage), ShadowToast.getTextOfLatestToast());
    }
}
