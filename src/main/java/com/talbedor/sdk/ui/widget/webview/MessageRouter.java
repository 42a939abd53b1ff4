/*
 * Turns strings that a web page posts through a JavaScript interface into calls on Java handlers.
 * The constructor exposes the router to the page, postMessage moves each message onto the UI
 * thread, and route picks a handler from the parsed JSON. Callers fill the handlers map by name
 * before messages arrive.
 */
package com.talbedor.sdk.ui.widget.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes bridge messages to handlers by name. A message is a JSON object
 * {"handler": name, "data": payload}; the named handler gets the payload as a string. A message
 * that is not such an object, or names no registered handler, goes whole to the default handler.
 * The page sends messages through the JavaScript interface window.J8Bridge.postMessage(message).
 */
public final class MessageRouter {
    static final String JS_INTERFACE = "J8Bridge";
    static final String KEY_HANDLER = "handler";
    static final String KEY_DATA = "data";

    public interface MessageHandler {
        void handle(String data);
    }

    /**
     * Filled by callers with name-to-handler entries. route reads it on the UI thread for every
     * message, so an entry added later applies from the next message on.
     */
    public final Map<String, MessageHandler> handlers = new HashMap<String, MessageHandler>();
    private final Activity activity;
    private final MessageHandler defaultHandler;

    public MessageRouter(Activity activity, J8WebView webView, MessageHandler defaultHandler) {
        this.activity = activity;
        this.defaultHandler = defaultHandler;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, JS_INTERFACE);
    }

    public void route(String message) {
        try {
            JSONObject json = new JSONObject(message);
            // For {"handler":"share","data":{"id":7}}, the share handler gets the text {"id":7},
            // because optString turns a nested object into its JSON string.
            MessageHandler handler = handlers.get(json.optString(KEY_HANDLER));
            if (handler != null) {
                handler.handle(json.optString(KEY_DATA));
                return;
            }
        } catch (JSONException e) {
            // Not a routed message: the default handler shows it as it is.
        }
        // Reached when parsing fails, for example on a JSON array or plain text, and when the name
        // matches no handler in the map. The whole original string is passed, not just its data
        // part.
        defaultHandler.handle(message);
    }

    /**
     * Called by the page on the web view's JavaScript thread; the message is routed on the UI
     * thread, where the handlers open screens and change the action bar.
     */
    @JavascriptInterface
    public void postMessage(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                route(message);
            }
        });
    }
}
