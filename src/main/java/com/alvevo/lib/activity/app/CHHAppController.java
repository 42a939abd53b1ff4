/*
 * Builds a fixed catalogue of apps and web pages for the list screen and handles taps on it. The
 * adapter is created in the constructor over the same appList instance, so entries added later
 * show through it. generateList fills appList in row order, drops the entry matching the host
 * app's type and hands the adapter back to the activity. A tap picks the entry at the tapped
 * position and either launches the package, opens its store listing, or opens its URL in a web
 * view.
 */
package com.alvevo.lib.activity.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.alvevo.lib.R;
import com.alvevo.lib.activity.webview.CHHWebViewActivity;
import com.alvevo.lib.adapter.AppAdapter;
import com.alvevo.lib.base.NewBaseActivityController;
import com.alvevo.lib.entity.App;
import com.alvevo.lib.entity.WebViewItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CHHAppController extends NewBaseActivityController<CHHAppActivity> implements
        AdapterView.OnItemClickListener {

    /**
     * Backing list shared with the adapter; its order is the row order, so the position in
     * onItemClick indexes it directly.
     */
    private final List<App> appList = new ArrayList<App>();

    private AppAdapter adapter = null;

    public CHHAppController(CHHAppActivity activity) {
        super(activity);

        // Built once over appList; generateList only mutates the list and never replaces it.
        adapter = new AppAdapter(getActivity(), appList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position is taken as an index into appList, which the adapter was built over.
        App app = appList.get(position);

        // Entries with a package name take the app route; all others fall through to the URL route
        // below.
        if (app.getPackageName() != null) {
            try {
                // getLaunchIntentForPackage returns null when the package isn't installed or has
                // no launcher activity, which selects the store link instead.
                Intent appIntent = getActivity().getPackageManager()
                        .getLaunchIntentForPackage(app.getPackageName());
                
                if (appIntent != null) {
                    getActivity().startActivity(appIntent);
                } else {
                    // The market: scheme needs an installed store app to handle it; when none
                    // does, ActivityNotFoundException is thrown and caught below.
                    getActivity().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                    + app.getPackageName())));
                }
            } catch (ActivityNotFoundException anfe) {
                // The launch lookup is repeated before falling back to the store's http web page,
                // which a browser can open.
                Intent appIntent = getActivity().getPackageManager()
                        .getLaunchIntentForPackage(app.getPackageName());
                
                if (appIntent != null) {
                    getActivity().startActivity(appIntent);
                } else {
                    getActivity().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("http://play.google.com/store/apps/details?id="
                                            + app.getPackageName())));
                }
            }
        } else if (app.getUrl() != null && app.getName() != null) {

            // Both URL and name are required, and the name becomes the web view's title; an entry
            // without a package name and without both of these does nothing on tap.
            WebViewItem item = new WebViewItem();
            item.setTitle(app.getName());
            item.setUrl(app.getUrl());

            CHHWebViewActivity.startActivity(getActivity(), item);
        }
    }

    /**
     * Appends one entry per app, each with name, slug and icon, plus either a package name for the
     * app route or a URL for the web view route. The activity's onCreate calls it with the decoded
     * type.
     */
    void generateList(App.Type type) {

        CHHAppActivity activity = getActivity();

        // Entries are appended in this order, which is the order the rows appear in.
        App chopChatApp = new App();
        chopChatApp.setName(activity.getString(R.string.our_apps_chopchat_lib));
        chopChatApp.setSlug(activity.getString(R.string.our_apps_chopchat_quotes_lib));
        chopChatApp.setPackageName(activity.getString(R.string.our_apps_chopchat_misc_lib));
        chopChatApp.setIcon(R.drawable.fw_chopchat);
        appList.add(chopChatApp);

        App fotokuApp = new App();
        fotokuApp.setName(activity.getString(R.string.our_apps_fotoku_lib));
        fotokuApp.setSlug(activity.getString(R.string.our_apps_fotoku_quotes_lib));
        fotokuApp.setPackageName(activity.getString(R.string.our_apps_fotoku_misc_lib));
        fotokuApp.setIcon(R.drawable.fw_fotoku);
        appList.add(fotokuApp);

        App clipsterApp = new App();
        clipsterApp.setName(activity.getString(R.string.our_apps_clipster_lib));
        clipsterApp.setSlug(activity.getString(R.string.our_apps_clipster_quotes_lib));
        clipsterApp.setPackageName(activity.getString(R.string.our_apps_clipster_misc_lib));
        clipsterApp.setIcon(R.drawable.fw_clipster);
        appList.add(clipsterApp);

        App pletoon = new App();
        pletoon.setName(activity.getString(R.string.our_apps_pletoon_lib));
        pletoon.setSlug(activity.getString(R.string.our_apps_pletoon_quotes_lib));
        pletoon.setPackageName(activity.getString(R.string.our_apps_pletoon_misc_lib));
        pletoon.setIcon(R.drawable.fw_pletoon);
        appList.add(pletoon);

        App legatalkApp = new App();
        legatalkApp.setName(activity.getString(R.string.our_apps_legatalk_lib));
        legatalkApp.setSlug(activity.getString(R.string.our_apps_legatalk_quotes_lib));
        legatalkApp.setPackageName(activity.getString(R.string.our_apps_legatalk_misc_lib));
        legatalkApp.setIcon(R.drawable.fw_legatalk);
        appList.add(legatalkApp);

        App selvilioApp = new App();
        selvilioApp.setName(activity.getString(R.string.our_apps_selvilio_lib));
        selvilioApp.setSlug(activity.getString(R.string.our_apps_selvilio_quotes_lib));
        selvilioApp.setPackageName(activity.getString(R.string.our_apps_selvilio_misc_lib));
        selvilioApp.setIcon(R.drawable.fw_selvilio);
        appList.add(selvilioApp);

        App kungfoodApp = new App();
        kungfoodApp.setName(activity.getString(R.string.our_apps_kungfood_lib));
        kungfoodApp.setSlug(activity.getString(R.string.our_apps_kungfood_quotes_lib));
        kungfoodApp.setPackageName(activity.getString(R.string.our_apps_kungfood_misc_lib));
        kungfoodApp.setIcon(R.drawable.fw_kungfood);
        appList.add(kungfoodApp);

        App stickibroApp = new App();
        stickibroApp.setName(activity.getString(R.string.our_apps_stikibro_lib));
        stickibroApp.setSlug(activity.getString(R.string.our_apps_stikibro_quotes_lib));
        // This entry gets a URL rather than a package name, so a tap opens it in the web view.
        stickibroApp.setUrl(activity.getString(R.string.our_apps_stikibro_misc_lib));
        stickibroApp.setIcon(R.drawable.fw_stikibro);
        appList.add(stickibroApp);

        App onSaleApp = new App();
        onSaleApp.setName(activity.getString(R.string.our_apps_onsale_lib));
        onSaleApp.setSlug(activity.getString(R.string.our_apps_onsale_quotes_lib));
        onSaleApp.setPackageName(activity.getString(R.string.our_apps_onsale_misc_lib));
        onSaleApp.setIcon(R.drawable.fw_onsale);
        appList.add(onSaleApp);

        App lolaBuyApp = new App();
        lolaBuyApp.setName(activity.getString(R.string.our_apps_lolabuy_lib));
        lolaBuyApp.setSlug(activity.getString(R.string.our_apps_lolabuy_quotes_lib));
        lolaBuyApp
                .setPackageName(activity.getString(R.string.our_apps_lolabuy_misc_lib));
        lolaBuyApp.setIcon(R.drawable.fw_goodbuy);
        appList.add(lolaBuyApp);

        App giggoApp = new App();
        giggoApp.setName(activity.getString(R.string.our_apps_giggo_lib));
        giggoApp.setSlug(activity.getString(R.string.our_apps_giggo_quotes_lib));
        giggoApp.setPackageName(activity.getString(R.string.our_apps_giggo_misc_lib));
        giggoApp.setIcon(R.drawable.fw_giggo);
        appList.add(giggoApp);

        App ayoApp = new App();
        ayoApp.setName(activity.getString(R.string.our_apps_ayo_lib));
        ayoApp.setSlug(activity.getString(R.string.our_apps_ayo_quotes_lib));
        ayoApp.setUrl(activity.getString(R.string.our_apps_ayo_misc_lib));
        ayoApp.setIcon(R.drawable.fw_ayo);
        appList.add(ayoApp);

        App zockoApp = new App();
        zockoApp.setName(activity.getString(R.string.our_apps_zocko_lib));
        zockoApp.setSlug(activity.getString(R.string.our_apps_zocko_quotes_lib));
        // Country of the default locale, lower-cased; a country of "ID" becomes "id".
        String country = Locale.getDefault().getCountry().toLowerCase();
        // The URL resource is a format string filled with a two-letter code for the host type and
        // the country, so for FOTOKU with country "id" it is getString(res, "ft", "id"). Types
        // without a case leave this entry's URL unset.
        switch (type) {
            case LEGATALK:
                zockoApp.setUrl(activity.getString(R.string.our_apps_zocko_misc_lib, "lt",
                        country));
                break;
            case CHOPCHAT:
                zockoApp.setUrl(activity.getString(R.string.our_apps_zocko_misc_lib, "cc",
                        country));
                break;
            case CLIPSTER:
                zockoApp.setUrl(activity.getString(R.string.our_apps_zocko_misc_lib, "cl",
                        country));
                break;
            case FOTOKU:
                zockoApp.setUrl(activity.getString(R.string.our_apps_zocko_misc_lib, "ft",
                        country));
                break;
            case PLETOON:
                zockoApp.setUrl(activity.getString(R.string.our_apps_zocko_misc_lib, "pl",
                        country));
                break;
            case SELVILIO:
                zockoApp.setUrl(activity.getString(R.string.our_apps_zocko_misc_lib, "rd",
                        country));
                break;
            case KUNGFOOD:
                zockoApp.setUrl(activity.getString(R.string.our_apps_zocko_misc_lib, "kf",
                        country));
                break;
            default:
                break;
        }
        zockoApp.setIcon(R.drawable.fw_zocko);
        appList.add(zockoApp);

        App dokdokterApp = new App();
        dokdokterApp.setName(activity.getString(R.string.our_apps_dokdokter_lib));
        dokdokterApp.setSlug(activity.getString(R.string.our_apps_dokdokter_quotes_lib));
        dokdokterApp.setUrl(activity.getString(R.string.our_apps_dokdokter_misc_lib));
        dokdokterApp.setIcon(R.drawable.ic_fw_dokdokter_lib);
        appList.add(dokdokterApp);

        App belajooApp = new App();
        belajooApp.setName(activity.getString(R.string.our_apps_belajoo_lib));
        belajooApp.setSlug(activity.getString(R.string.our_apps_belajoo_quotes_lib));
        belajooApp.setUrl(activity.getString(R.string.our_apps_belajoo_misc_lib));
        belajooApp.setIcon(R.drawable.ic_fw_belajoo_lib);
        appList.add(belajooApp);

        // Remove app that equal to current app
        switch (type) {
            // Each case removes the object built above for that type, so the host app doesn't list
            // itself; remove(Object) compares with equals, which matches the same instance. Types
            // without a case keep the full list.
            case LEGATALK:
                appList.remove(legatalkApp);
                break;
            case CHOPCHAT:
                appList.remove(chopChatApp);
                break;
            case CLIPSTER:
                appList.remove(clipsterApp);
                break;
            case FOTOKU:
                appList.remove(fotokuApp);
                break;
            case PLETOON:
                appList.remove(pletoon);
                break;
            case SELVILIO:
                appList.remove(selvilioApp);
                break;
            case KUNGFOOD:
                appList.remove(kungfoodApp);
                break;
            default:
                break;
        }

        // The adapter already wraps appList, so passing it here shows the finished list;
        // setListAdapter also hides the list if it ended up empty.
        activity.setListAdapter(adapter);
    }
}
