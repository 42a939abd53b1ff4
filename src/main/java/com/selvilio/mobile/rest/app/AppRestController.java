/*
 * Builds the single Retrofit client for the app backend and serves the generated AppRestService
 * proxy. The same object is the adapter's request interceptor, adding login and device headers to
 * every call, and its error handler, turning server error bodies into RestAppErrorException. The
 * application stored by generateRest is shared state that intercept reads. So generateRest must
 * run before getAppRestService returns anything but null and before any request is sent.
 */
package com.selvilio.mobile.rest.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selvilio.mobile.context.HeaderConstant;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.rest.app.respone.Response;
import com.selvilio.mobile.rest.app.respone.RestAppErrorException;
import com.alvevo.lib.util.StringUtil;
import com.selvilio.mobile.util.Util;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.AndroidLog;
import retrofit.client.UrlConnectionClient;
import retrofit.converter.GsonConverter;

public class  AppRestController implements ErrorHandler, RequestInterceptor  {

    /**
     * Eager singleton created at class load; its fields stay null until generateRest runs.
     */
    private static AppRestController instance =  new AppRestController();

    private AppRestService appRestService;

    private SelvilioApplication selvilioApplication;

    protected AppRestController(){

    }

    public static AppRestController getInstance(){
        return instance;
    }

    /**
     * Calling this again rebuilds the adapter and replaces the proxy; callers holding the earlier
     * proxy keep using the old adapter.
     */
    public void generateRest(SelvilioApplication selvilioApplication) {
        this.selvilioApplication = selvilioApplication;
        // Date fields are parsed and written only in this year-month-day 24-hour pattern; a body
        // with another date layout fails conversion.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // The endpoint comes from the selvilio.api.url system property, or the built-in default
        // when it is unset. Registering this object twice makes every request and every failure
        // pass through intercept and handleError below.
        RestAdapter restAdapter  = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setLog(new AndroidLog("AppRest"))
                .setEndpoint(System.getProperty("selvilio.api.url", "https://app-backend.example/api"))
                .setRequestInterceptor(this)
                .setErrorHandler(this)
                .setConverter(new GsonConverter(gson))
                // The likes, follows and subscriptions POST without a body, which OkHttp 2.7 refuses.
                .setClient(new UrlConnectionClient())
                .build();
        appRestService = restAdapter.create(AppRestService.class);
    }

    public AppRestService getAppRestService(){
        return  appRestService;
    }
    @Override
    public Throwable handleError(RetrofitError cause) {
        Throwable throwable = cause;

        try {
            if (cause.getBody() != null) {
                if(cause.getBody() instanceof Response) {
                    Response response = ((Response) cause.getBody());
                    // A Response whose error text is null or empty is not wrapped, and the
                    // original RetrofitError is returned.
                    if(StringUtil.isNotEmpty(response.getError())) {
                        throwable = new RestAppErrorException(response.getError(), cause);
                    }
                }
            }
        } catch (Exception e) {
            // body could not be read; fall back to the original error
        }

        return  throwable;
    }

    @Override
    public void intercept(RequestFacade request) {
        // Runs for every request; generateRest must have been called first or selvilioApplication is
        // null here.
        User user = selvilioApplication.getLoggedUser();
        // Anonymous requests carry only the device headers below; the id and token headers are
        // added only while a user is logged in.
        if(user != null){
            request.addHeader("x-user",user.getId());
            request.addHeader("x-password", user.getToken());
        }
        // A new HeaderConstant is built from the application for each request rather than cached.
        HeaderConstant headerConstant = new HeaderConstant(selvilioApplication);
        request.addHeader("Accept",headerConstant.ACCEPT );
        request.addHeader("X-Push-Token",headerConstant.PUSH_TOKEN );
        request.addHeader("X-App-Version",headerConstant.APP_VERSION );
        request.addHeader("X-App-Platform",headerConstant.APP_PLATFORM );
        request.addHeader("X-App-Platform-Version",headerConstant.APP_PLATFORM_VERSION );
        // The same platform version value goes out under two header names.
        request.addHeader("X-Platform-Version",headerConstant.APP_PLATFORM_VERSION );
        request.addHeader("X-Language",headerConstant.APP_LANGUAGE );
        request.addHeader("X-Carrier-MCC",headerConstant.CARRIER_MCC );
        request.addHeader("X-Carrier-MNC",headerConstant.CARRIER_MNC );
        request.addHeader("X-Manufacturer",headerConstant.MANUFACTURE );
        request.addHeader("X-Device",headerConstant.DEVICE );
        request.addHeader("X-Locale",headerConstant.LOCALE );

        // Logs the device header values just added on every request; the user id and token headers
        // are not logged.
        Util.log("Accept HEADER:" + headerConstant.ACCEPT);
        Util.log("X-Push-Token HEADER:" + headerConstant.PUSH_TOKEN);
        Util.log("X-App-Version HEADER:" + headerConstant.APP_VERSION);
        Util.log("X-App-Platform HEADER:" + headerConstant.APP_PLATFORM);
        Util.log("X-App-Platform-Version HEADER:" + headerConstant.APP_PLATFORM_VERSION);
        Util.log("X-Platform-Version HEADER:" + headerConstant.APP_PLATFORM_VERSION);
        Util.log("X-Language HEADER:" + headerConstant.APP_LANGUAGE);
        Util.log("X-Carrier-MCC HEADER:" + headerConstant.CARRIER_MCC);
        Util.log("X-Carrier-MNC HEADER:" + headerConstant.CARRIER_MNC);
        Util.log("X-Manufacturer HEADER:" + headerConstant.MANUFACTURE);
        Util.log("X-Device HEADER:" + headerConstant.DEVICE);
        Util.log("X-Locale HEADER:" + headerConstant.LOCALE);
    }
}
