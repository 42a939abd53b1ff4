/*
 * Shows a J8WebView screen that another activity opens for a result through one of three static
 * launchers, each passing the path to load plus optional page, title and require-result extras.
 * onCreate joins a base address, chosen by comparing the client's configured environment with a
 * decoded string, with the path and loads it. Web-view callbacks change the action bar, and
 * onClose and onBack finish with a RESULT_ACTION extra. When an activity this one started under
 * REQUEST_CODE returns that same extra, onActivityResult acts on it, so a close can unwind a stack
 * of these screens.
 */
package com.talbedor.sdk.ui.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.talbedor.sdk.R;
import com.talbedor.sdk.core.J8Client;
import com.talbedor.sdk.ui.widget.webview.J8WebView;

public final class J8WebViewActivity extends AppCompatActivity implements J8WebView.WebViewListener {
    /**
     * Must stay declared above the decoded constants: static initializers run in textual order,
     * and decodeKey would otherwise read a null table.
     */
    private static final byte[] encodedTable = new byte[]{43, -77, -110, -104, 16, 2, 4, -8, 17, -6, 31, -11, 3, 5,
            19, -7, -1, 20, -9, 1, 4, 9, 6, 1, -7, 16, 2, 4, -8, 17, -6, 31, -11, 3, 5, 19, -14, 6, -7, 5, 23, 0, 2,
            -13, 34, -24, 16, 2, 4, -8, 17, -6, 23, 0, 2, -13, 34, -6, 1, -2, 16, 4, 0, 7, -53, -7, 4, 59, 10, 17,
            -16, 17, -64, 64, -1, 19, -56, -6, 63, 10, 6, -7, 1, 15, 23, 0, 2, -13, 34, -14, 6, -7, 5, 16, 4, 0, -50,
            -7, 4, 59, 10, 17, -16, 17, -64, 56, 7, 19, -15, -47, 64, -1, 19, -56, -6, 63, 10, 16, 2, 4, -8, 17, -6,
            31, -24, 13, 7, 8, -10, 23, 0, 2, -13, 34, -7, -7, 15, -4, -3, 23, 0, 2, -13, 34, -9, 1, 4, 9, -1, -4, 4,
            9, -3, -20, 28, 13, 11
    };
    private final static int REQUEST_CODE = 1;
    /**
     * The extra names are decoded once, when the class loads, and both the launchers and the
     * result handling rely on them.
     */
    private final static String RESULT_ACTION = decodeKey((byte)encodedTable[21], 108, (byte)-encodedTable[109]);
    private final static String EXTRA_URL = decodeKey((byte)encodedTable[13], 96, (byte)-encodedTable[109]);
    private final static String EXTRA_REQUIRE_RESULT = decodeKey((byte)encodedTable[22], (short)encodedTable[21], (byte)-encodedTable[109]);
    private final static String EXTRA_TITLE = decodeKey((byte)encodedTable[63], (short)encodedTable[14], (byte)-encodedTable[109]);
    private final static String EXTRA_PAGE = decodeKey((byte)encodedTable[22], (short)encodedTable[73], (byte)-encodedTable[109]);
    public static void launch(@NonNull Activity activity, @NonNull String url) {
        Intent intent = new Intent(activity, J8WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // Only this launcher sets the flag, which later makes onBack a no-op for the screen it
        // opens.
        intent.putExtra(EXTRA_REQUIRE_RESULT, true);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
    public static void launchWithPage(@NonNull Activity activity, @NonNull String page, @NonNull String url) {
        Intent intent = new Intent(activity, J8WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PAGE, page);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
    /**
     * Only this launcher supplies a title; the other two lead onCreate to set an empty one.
     */
    public static void launchWithPageAndTitle(@NonNull Activity activity, @NonNull String page, @NonNull String url, @NonNull String title) {
        Intent intent = new Intent(activity, J8WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PAGE, page);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
    private J8WebView webView;
    private String initialUrl;
    private boolean resultPending;
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jet_8_webview_activity);
        webView = (J8WebView) findViewById(R.id.jet_8_web_view);
        webView.initBridge(this);
        webView.setListener(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Absent means false, so pages opened with launchWithPage* do finish on back.
        resultPending = getIntent().getBooleanExtra(EXTRA_REQUIRE_RESULT, false);
        // initialUrl holds the page extra, not the loaded URL, and falls back to "" so that the
        // later equals and isEmpty calls never see null.
        initialUrl = getIntent().getStringExtra(EXTRA_PAGE);
        if (initialUrl == null)
            initialUrl = "";
        // Sets the title through the same callback the web view uses, which also sets the up
        // indicator.
        if(getIntent().hasExtra(EXTRA_TITLE)) {
            this.onMessage(getIntent().getStringExtra(EXTRA_TITLE));
        }else {
            this.onMessage("");
        }
        // The prefix depends on whether the configured environment equals the decoded value, and
        // the EXTRA_URL path is appended to it.
        String url = new StringBuilder()
                .append(J8Client.getInstance().getClientConfiguration().getEnvironment().equals(decodeKey((byte)encodedTable[41], (short)(encodedTable[41] | 0x7e), (byte)encodedTable[6]))
                        ? decodeKey((byte)encodedTable[8], 88, (byte)(encodedTable[125] - 1))
                        : decodeKey((byte)(encodedTable[17] + 1), (short)((encodedTable[17] + 1) | 0x22), (byte)(encodedTable[125] - 1)))
                .append(getIntent().getStringExtra(EXTRA_URL))
                .toString();
        webView.loadUrl(url);
    }
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from activities this screen started with REQUEST_CODE and finished with
        // RESULT_OK are handled.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data.hasExtra(RESULT_ACTION)) {
            final String result = data.getStringExtra(RESULT_ACTION);
            // Passing a close on through onClose sets this screen's own result and finishes it, so
            // each parent in turn does the same.
            if (result.equals(decodeKey((byte)encodedTable[21], (short)encodedTable[10], (byte)49))) {
                onClose();
            } else if (result.equals(decodeKey((byte)encodedTable[83], 144, (byte)49))) {
                onBack();
            } else if (result.equals(decodeKey((byte)(encodedTable[125] - 1), 123, (byte)49))) {
                String page = data.getStringExtra(EXTRA_PAGE);
                if (page != null && initialUrl.equals(page)) {
                    finish();
                }
            }
        }
    }
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // For most pages the up button sends a message into the web content and leaves
                // navigation to the page; only the one matching initialUrl gets the system back
                // behaviour.
                if(!initialUrl.equals(decodeKey((byte)encodedTable[19], 68, (byte)encodedTable[63]))) {
                    webView.sendMessage(decodeKey((byte)encodedTable[22], (short)encodedTable[41], (byte)encodedTable[41]));
                } else {
                    onBackPressed();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * The web content signalled completion, so the action bar is hidden while the page stays
     * shown.
     */
    @Override public void onFinish() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
    @Override public void onMessage(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            // The menu icon replaces the up arrow under the same initialUrl test used in
            // onOptionsItemSelected; theme 1 gets the black icon and any other value the white
            // one.
            if(!initialUrl.equals(decodeKey((byte)encodedTable[19], 68, (byte)encodedTable[63]))) {
                switch (J8Client.getInstance().getTheme()) {
                    case 1:
                        actionBar.setHomeAsUpIndicator(R.drawable.j8_ic_menu_black);
                        break;
                    default:
                        actionBar.setHomeAsUpIndicator(R.drawable.j8_ic_menu_white);
                        break;
                }
            }
        }
    }
    @Override public void onReload() {
        // Finishes without setResult, so the caller receives RESULT_CANCELED and onActivityResult
        // ignores it.
        finish();
    }
    @Override public void onClose() {
        Intent result = new Intent();
        // With no page, the parent gets a close action and closes as well; otherwise the page is
        // sent back, and the parent finishes only if its own initialUrl matches.
        if(initialUrl.isEmpty()) {
            result.putExtra(RESULT_ACTION, decodeKey((byte)encodedTable[21], (short)encodedTable[10], (byte)49));
        } else {
            result.putExtra(RESULT_ACTION, decodeKey((byte)(encodedTable[125] - 1), 123, (byte)49));
            result.putExtra(EXTRA_PAGE, initialUrl);
        }
        setResult(RESULT_OK, result);
        finish();
    }
    @Override public void onBack() {
        // Screens opened through launch() ignore back requests from the web content and stay open.
        if(resultPending) { return; }
        Intent result = new Intent();
        result.putExtra(RESULT_ACTION, decodeKey((byte)encodedTable[83], 144, (byte)49));
        setResult(RESULT_OK, result);
        finish();
    }
    // Rebuilds an obfuscated string from the lookup table.
    private static String decodeKey(byte length, int val, byte extra) {
        // Produces length + 4 characters: the first is 116 - extra, and each next one adds
        // data[idx] - 4, where idx is advanced before each read, so the first table entry read is
        // at 148 - val.
        byte[] data = encodedTable;
        int keyLen = length + 4;
        byte[] encodedKey = new byte[keyLen];
        int idx = 147 - val;
        int key = 116 - extra;
        int counter = 0;
        while (true) {
            encodedKey[counter] = (byte) key;
            idx += 1;
            counter += 1;
            if (counter == keyLen) {
                // Each byte becomes one char from 0 to 255 via a high byte of 0, and intern()
                // returns the canonical instance, so the results can be compared with equals as
                // ordinary constants.
                return new String(encodedKey, 0).intern();
            }
            key = key + data[idx] - 4;
        }
    }
}
