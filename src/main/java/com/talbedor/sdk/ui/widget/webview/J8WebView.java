/*
 * Wraps an Android WebView so that every page load sends the current client's user id, app id,
 * token and a derived hash as extra HTTP headers, and links named messages to a listener. Each
 * constructor runs init, which reads J8Client, fills the shared params map and sets up storage and
 * caching. Both loadUrl overloads then send that map with the request. startJ8 or initBridge must
 * run before sendMessage. They build a MessageRouter and register handlers under keys rebuilt from
 * the static byte tables. Each handler forwards to the WebViewListener from setListener, or opens
 * a page in J8WebViewActivity or in an outside app.
 */
package com.talbedor.sdk.ui.widget.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.talbedor.sdk.core.J8Client;
import com.talbedor.sdk.core.J8Logger;
import com.talbedor.sdk.ui.screen.J8WebViewActivity;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class J8WebView extends WebView implements MessageRouter.MessageHandler {
    /**
     * Serves two roles: decodeString reads runs of it as step deltas, and init, startJ8,
     * initBridge and handle read single entries as decode arguments. Editing any byte can
     * therefore change several rebuilt keys at once.
     */
    private static final byte[] STRING_DATA = {89, -37, -65, -15, -13, 21, -13, -2, -6, 19, -15, 53, -3, 19, -19, 1,
            -1, 18, -14, -54, -1, 1, -28, 27, -29, 29, 0, 5, -5, 15, -60, -10, -1, 1, -43, 29, 27, 15, -71, 40, 30, -14,
            13, 9, 3, 4, -14, 2, -3, -11, 52, -2, 2, 5, -3, 12, 0, -4, 3, -57, -11, 0, 55, 6, 13, -20, 13, -68, 60, -5,
            15, -60, -10, 59, 6, -64, 65, 2, -3, -9, 3, 3, -7, 1, -5, 1, -23, 19, 21, -13, -2, -6, 19, -11, 6, -1, -37,
            43, -15, 8, 6, -5, 15, -60, -1, -14, -25, 11, -43, 20, 47, 0, -67, 28, 27, -11, -7, -20, 5, 3, 1, 19, -2, 2,
            4, 13, -17, -1, -68, 77, -8, 14, 0, -18, 6, -2, -69, 70, 12, -3, -2, -77, 74, -9, 21, -21, 18, -16, 15, -9,
            7, 4, -58, -26, -11, 11, -8, -7, -43, 20, 52, -1, -12, 7, 3, -9, 17, -25, 19, -11, 6, -1, -43, 29, 27, 15,
            -71, 38, 22, -2, 7, -13, 19, 1, -3, -13, 12, 0, -4, -54, -11, 0, 55, 6, 13, -20, 13, -68, 52, 3, 15, -19,
            -51, 60, -5, 15, -60, -10, 59, 6, -64, 65, 2, -3, -9, 3, 3, -7};
    /**
     * Mixed by bit masks into many decode arguments, so the rebuilt keys, paths and URLs all
     * depend on it staying 175.
     */
    private static int stringSeed = 175;
    /**
     * Header map sent with every load. It holds the client values from init plus any headers
     * merged in by the two-argument loadUrl.
     */
    private final HashMap<String, String> params = new HashMap<String, String>();
    private MessageRouter router;
    /**
     * Stays null until setListener is called; every handler checks for null first and then does
     * nothing.
     */
    private WebViewListener listener;

    public interface WebViewListener {
        void onBack();

        void onFinish();

        void onClose();

        void onReload();

        void onMessage(String message);
    }

    /**
     * All three constructors call init, so J8Client must already hold the user, app id and token
     * when the view is created.
     */
    public J8WebView(Context context) {
        super(context);
        init();
    }

    public J8WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public J8WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // 由字节表还原字符串
    private static String decodeString(short sizeCode, byte startCode, int offsetCode) {
        byte[] data = STRING_DATA;
        // The output length is 34 - sizeCode, so sizeCode 24 gives 10 bytes. The first byte is 116
        // - startCode, and reading starts at STRING_DATA[186 - offsetCode].
        int length = 34 - sizeCode;
        byte[] out = new byte[length];
        int last = length - 1;
        int value = 116 - startCode;
        int index = 186 - offsetCode;
        int pos = 0;
        while (true) {
            out[pos] = (byte) value;
            // Checking before adding means a length of n reads only n - 1 deltas. The byte after
            // the last output byte is never touched.
            if (pos == last) {
                break;
            }
            value += data[index];
            pos++;
            index++;
        }
        // The deprecated String(byte[], hibyte) constructor uses each byte as the low 8 bits of a
        // char with a high byte of 0. Interning makes equal keys share one instance.
        return new String(out, 0).intern();
    }

    private void init() {
        J8Client client = J8Client.getInstance();
        String userId = client.user().getUserId();
        String appId = client.getAppId();
        String secret = client.getToken();

        // HashMap accepts null values, so a missing userId, appId or token is still put in and
        // later handed to the WebView as a header value.
        this.params.put(decodeString((short) 24, (byte) STRING_DATA[113], 152), userId);
        this.params.put(decodeString((byte) -STRING_DATA[153], (byte) STRING_DATA[113],
                (short) (STRING_DATA[129] + 1)), appId);
        byte tokenKeyCode = (byte) STRING_DATA[113];
        this.params.put(decodeString((byte) STRING_DATA[9], tokenKeyCode, (short) tokenKeyCode), secret);
        byte prefixCode = (byte) -STRING_DATA[31];
        String separator = decodeString((byte) (stringSeed & 0x71), (byte) STRING_DATA[137], (short) stringSeed);
        // The digest input is a decoded prefix, then appId, separator, secret, separator, userId,
        // in that order. Reordering or changing any part changes the hex value sent.
        this.params.put(decodeString((byte) STRING_DATA[9], (byte) STRING_DATA[113], (short) STRING_DATA[131]),
                hashHex(decodeString((byte) STRING_DATA[25], prefixCode, (short) (prefixCode | 0x94)) + appId
                        + separator + secret + separator + userId));
        // The cache and database paths below are made by string concatenation onto this directory,
        // not by building File children.
        File cachePath = getContext()
                .getExternalFilesDir(decodeString((byte) STRING_DATA[40], (byte) -STRING_DATA[31], 85));
        WebSettings webSettings = this.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCachePath(cachePath
                + decodeString((byte) STRING_DATA[113], (byte) -STRING_DATA[136], (short) (stringSeed & 0x3d8)));
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The database path is set only below KitKat; on newer versions the default location is
        // kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webSettings.setDatabasePath(cachePath
                    + decodeString((short) 24, (byte) -STRING_DATA[136], (short) stringSeed));
        }
    }

    /**
     * Digests the string's bytes, using an algorithm and charset named by decoded strings, and
     * returns the result as lowercase hex.
     */
    private static String hashHex(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance(decodeString((byte) STRING_DATA[23],
                    (byte) (stringSeed & 0x71), (short) -STRING_DATA[38]));
            md.update(str.getBytes(decodeString((byte) STRING_DATA[25], (byte) (STRING_DATA[25] + 2), 82)));
            // 摘要转为小写十六进制，每字节两位
            StringBuilder buf = new StringBuilder();
            byte[] byteArray = md.digest();
            int i = 0;
            while ((i < byteArray.length)) {
                int v = byteArray[i] & 0xFF;
                String hex = Integer.toHexString(v);
                // Integer.toHexString drops leading zeros: byte 0x0A gives "a", which is padded to
                // "0a". Every byte thus takes exactly two characters.
                if (hex.length() == 1) {
                    buf.append("0");
                }
                buf.append(hex);
                i++;
            }
            return buf.toString();
        } catch (Exception e) {
            // Checked failures, such as an unknown algorithm or charset, are wrapped unchecked. A
            // failure therefore surfaces from init through the constructor.
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void loadUrl(String url) {
        // Always passes the shared header map, so a plain loadUrl still carries the client
        // headers.
        super.loadUrl(url, this.params);
    }

    @Override
    public final void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // The merge changes params permanently. Caller headers then go out on all later loads, and
        // a key equal to an existing one replaces its value. HashMap.putAll throws
        // NullPointerException for a null map.
        this.params.putAll(additionalHttpHeaders);
        super.loadUrl(url, this.params);
    }

    public final void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    /**
     * The bridge is set up before the first load, so handlers exist once the page starts sending
     * messages. One decoded environment name selects the first URL; anything else selects the
     * second.
     */
    public final void startJ8(Activity activity) {
        initBridge(activity);
        if (J8Client.getInstance().getClientConfiguration().getEnvironment()
                .equals(decodeString((byte) STRING_DATA[40], (byte) STRING_DATA[45], (short) (stringSeed & 0x3db)))) {
            this.loadUrl(decodeString((byte) STRING_DATA[27], (byte) STRING_DATA[55], (short) (stringSeed & 0x3c3)));
        } else {
            this.loadUrl(decodeString((byte) STRING_DATA[15], (byte) STRING_DATA[55], (short) STRING_DATA[26]));
        }
    }

    public final void initBridge(final Activity activity) {
        // The router gets the activity, this view and this object as its MessageHandler; the local
        // alias only shortens the registrations below.
        this.router = new MessageRouter(activity, this, this);
        MessageRouter router = this.router;
        MessageRouter.MessageHandler handler;
        byte messageKeyCode = (byte) STRING_DATA[26];
        String param = decodeString((byte) STRING_DATA[25], messageKeyCode, (short) (messageKeyCode | 0x20));

        // Takes one string field from the JSON payload and passes it to onMessage. A missing
        // listener or missing field drops the message, and parse errors are printed and swallowed.
        handler = new MessageRouter.MessageHandler() {
            private static final byte[] KEY_DATA = {101, 79, -94, -45, 119, -51, 95, 56};

            // 还原消息字段名
            private static String decodeKey() {
                byte[] data = KEY_DATA;
                int index = 4;
                int value = 116;
                // Builds 5 bytes. It starts at 116 and subtracts KEY_DATA[4] to KEY_DATA[7] in
                // turn, so the first four table bytes are never read.
                byte[] out = new byte[5];
                int pos = 0;
                while (true) {
                    out[pos] = (byte) value;
                    if (++pos == 5) {
                        break;
                    }
                    value -= data[index++];
                }
                return new String(out, 0);
            }

            @Override
            public final void handle(String data) {
                if (listener == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    if (!json.has(decodeKey().intern())) {
                        return;
                    }
                    listener.onMessage(json.getString(decodeKey().intern()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        router.handlers.put(param, handler);

        byte pageKeyCode = (byte) STRING_DATA[63];
        param = decodeString((byte) -STRING_DATA[153], pageKeyCode, (short) (pageKeyCode | 0xb0));
        // Opens the URL from the payload. URLs without a decoded prefix open in J8WebViewActivity.
        // URLs with it leave the app, unless their host contains a decoded substring, in which
        // case nothing happens.
        handler = new MessageRouter.MessageHandler() {
            private static final byte[] PAGE_DATA = {63, -99, -56, -84, 2, -1, 7, -6, 6, 0, 20, -55, -5, 64, 11,
                    17, 5, 1, -6, 16, -3, -2, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6,
                    11, 4, -59, 45, -8, 1, 23};

            // 由字节表还原字符串
            private static String decodePageString(byte sizeCode, byte offsetCode, int startCode) {
                byte[] data = PAGE_DATA;
                // The output length is 26 - sizeCode, reading starts at PAGE_DATA[22 -
                // offsetCode], and the first byte is 117 - startCode. Each later byte adds the
                // next table entry minus 5.
                int length = 26 - sizeCode;
                byte[] out = new byte[length];
                int index = 22 - offsetCode;
                int value = 117 - startCode;
                int pos = 0;
                while (true) {
                    out[pos] = (byte) value;
                    if (++pos == length) {
                        break;
                    }
                    value = value + data[index] - 5;
                    index++;
                }
                return new String(out, 0).intern();
            }

            @Override
            public final void handle(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    if (!json.has(decodePageString((byte) PAGE_DATA[46], (byte) PAGE_DATA[22],
                            (byte) PAGE_DATA[9]))) {
                        return;
                    }
                    String url = json.getString(decodePageString((byte) PAGE_DATA[46], (byte) PAGE_DATA[22],
                            (byte) PAGE_DATA[9]));
                    if (!url.startsWith(decodePageString((byte) PAGE_DATA[38], (byte) PAGE_DATA[6],
                            (byte) (PAGE_DATA[33] - 1)))) {
                        // Defaults to an empty string, so both launch calls get a non-null value
                        // when the payload omits this field.
                        String extra = "";
                        if (json.has(decodePageString((byte) PAGE_DATA[38], (byte) PAGE_DATA[19],
                                (byte) -PAGE_DATA[44]))) {
                            extra = json.getString(decodePageString((byte) PAGE_DATA[38], (byte) PAGE_DATA[19],
                                    (byte) -PAGE_DATA[44]));
                        }
                        // An optional title is passed only when the caller is itself a
                        // J8WebViewActivity. Any other activity gets the simpler launch with just
                        // the URL.
                        if (activity instanceof J8WebViewActivity) {
                            if (json.has(decodePageString((byte) (PAGE_DATA[38] - 1), (byte) PAGE_DATA[41],
                                    (byte) PAGE_DATA[17]))) {
                                J8WebViewActivity.launchWithPageAndTitle(activity, extra, url,
                                        json.getString(decodePageString((byte) (PAGE_DATA[38] - 1),
                                                (byte) PAGE_DATA[41], (byte) PAGE_DATA[17])));
                            } else {
                                J8WebViewActivity.launchWithPage(activity, extra, url);
                            }
                        } else {
                            J8WebViewActivity.launch(activity, url);
                        }
                        return;
                    }
                    // 外部链接交给系统处理
                    try {
                        if (!new URL(url).getHost().contains(decodePageString((byte) PAGE_DATA[24],
                                (byte) (PAGE_DATA[33] - 1), (byte) PAGE_DATA[14]))) {
                            Intent intent = new Intent(decodePageString((byte) PAGE_DATA[9], (byte) PAGE_DATA[9],
                                    (byte) PAGE_DATA[10]), Uri.parse(url));
                            // The intent starts only if some activity resolves it, so a missing
                            // handler app skips the launch instead of throwing
                            // ActivityNotFoundException.
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(intent);
                            }
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        router.handlers.put(param, handler);

        param = decodeString((byte) STRING_DATA[25], (byte) STRING_DATA[166], (short) (stringSeed & 0x3df));
        // The close, reload, back and finish handlers ignore the payload and call only the
        // matching listener method, if one is set.
        handler = new MessageRouter.MessageHandler() {
            @Override
            public final void handle(String data) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        };
        router.handlers.put(param, handler);

        param = decodeString((byte) (STRING_DATA[40] + 1), (byte) STRING_DATA[45], 154);
        handler = new MessageRouter.MessageHandler() {
            @Override
            public final void handle(String data) {
                if (listener != null) {
                    listener.onReload();
                }
            }
        };
        router.handlers.put(param, handler);

        byte backKeyCode = (byte) STRING_DATA[45];
        param = decodeString((byte) -STRING_DATA[106], backKeyCode, (short) (backKeyCode | 0xa2));
        handler = new MessageRouter.MessageHandler() {
            @Override
            public final void handle(String data) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        };
        router.handlers.put(param, handler);

        param = decodeString((byte) STRING_DATA[29], (byte) STRING_DATA[55], 103);
        handler = new MessageRouter.MessageHandler() {
            @Override
            public final void handle(String data) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        router.handlers.put(param, handler);
    }

    /**
     * router is assigned only in initBridge, so calling this before startJ8 or initBridge throws
     * NullPointerException.
     */
    public final void sendMessage(String message) {
        this.router.route(message);
    }

    @Override
    public final void handle(String data) {
        byte logCode = (byte) STRING_DATA[26];
        J8Logger.log(decodeString(logCode, (byte) (logCode | 0x22), (short) STRING_DATA[76]) + data, 4);
        Toast.makeText(this.getContext(), data, Toast.LENGTH_SHORT).show();
    }
}
