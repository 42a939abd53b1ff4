/*
 * Tracks whether any activity of the app is started, and queues analytics events for upload.
 * Registered as the Application's activity lifecycle callback, it tells the SessionListener to
 * refresh the session when the first activity starts and to save state when the last one stops.
 * handleEvent lets the listener filter each event and posts accepted ones to a background handler
 * thread, which appends them to the EventStore. sendStartMessage posts a separate message;
 * handling it reads the stored events, posts them as JSON when the network is available and clears
 * the store on success. Store access from handled messages runs on that single thread, in posting
 * order.
 */
package com.talbedor.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class EventDispatcher implements Application.ActivityLifecycleCallbacks {

    /**
     * Only its parity is read in decode, and both parities lead to the same per-character update.
     */
    private static int decodeSeed = 1;
    // Encoded string table, read by decode()
    private static final byte[] STRINGS = {31, 69, 42, -42, -29, -6, 0, -2, 14, 70, -84, 8, 6, -7, -3, 17, 70, -68, -16, 18,
            -8, -5, 85, -17, -8, 11, 69, -41, 19, -12, -48, 18, -8, -5, 85, -83, 6, 80, -54, -23, -2, 8, 7, -12, -17,
            -8, 11, 69, -69, -5, -8, 3, 12, 73, -76, 9, -13, 1, 19, -5, 3, 70, -83, 6, 80, -54, -23, -2, 8, 7, -12, 19,
            25, -34, -40, 4, 5, -8, -5, 85, -66, -11, 2, 9, -2, 3, -13, 4, 18, -18, 12, -5, 2, 79, -77, 0, -4, 85, -79,
            -1, 4, -6, 14, 6, 0, 2, 57, 13, -67, 0, 0, 6, -19, 10, -7, 85, -66, -11, 2, 9, -2, 3, -13, 4, 18, -18, 12,
            -5, 2, 79, -86, 15, -2, 1, 77, -65, -2, 70, -84, 3, 15, 2, 55};

    /**
     * Owns the background thread that stores and uploads events; it is created last in the
     * constructor.
     */
    private final DispatchQueue dispatcher;
    private final SessionListener listener;
    /**
     * Never null after construction, because a default instance replaces a null argument.
     */
    private final J8ClientConfiguration configuration;
    /**
     * Used for the network-availability check; it holds the Application when one is reached
     * through an Activity.
     */
    private final Context appContext;
    private final EventStore eventStore;


    /**
     * stateIdle and stateActive match the case labels 0 and 1 used by the lifecycle switches.
     */
    private final int stateIdle = 0;
    private final int stateActive = 1;
    /**
     * Holds the boxed hashCode of each activity that has started and not yet stopped; whether it
     * is empty is the app's foreground test.
     */
    private final ArrayList startedActivities = new ArrayList();


    EventDispatcher(Context context, J8ClientConfiguration config, SessionListener l) {
        listener = l;
        if (context instanceof Application) {
            appContext = context;
            ((Application) appContext).registerActivityLifecycleCallbacks(this);
        } else if (context instanceof Activity) {
            appContext = ((Activity) context).getApplication();
            ((Activity) context).getApplication().registerActivityLifecycleCallbacks(this);
        } else {
            // Any other context is kept as it is, and callbacks are registered only if its
            // application context is an Application; otherwise the session callbacks never fire.
            appContext = context;
            Context applicationContext = context.getApplicationContext();
            if (applicationContext instanceof Application) {
                ((Application) applicationContext).registerActivityLifecycleCallbacks(this);
            }
        }

        // A null config falls back to defaults and logs at verbose level.
        if (config == null)
        {
            configuration = new J8ClientConfiguration();
            J8Logger.log(decode((byte) STRINGS[6], (short) -STRINGS[108], (byte) STRINGS[55]), Log.VERBOSE);
        } else {
            configuration = config;
        }
        // EventStore gets the context as passed in, not appContext.
        eventStore= new EventStore(context);
        dispatcher = new DispatchQueue();
    }

    // Decodes a string from the embedded table.
    private static String decode(int lengthKey, short offsetKey, short startKey) {
        // Builds a string of 73 - lengthKey bytes: the first is 83 - startKey, and each later byte
        // is the previous one minus the table byte read from offsetKey + 4 onward, plus 1.
        byte[] data = STRINGS;
        int current = 83 - startKey;
        int index = -1;
        int length = 73 - lengthKey;
        int position = offsetKey + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        nextChar: while (true) {
            index++;
            result[index] = (byte) current;
            if (index == last) {
                // new String(bytes, 0) is the high-byte constructor, so each byte becomes a char
                // from 0 to 255 with no charset applied; intern returns the shared copy.
                return new String(result, 0).intern();
            }
            byte delta = data[position];
            int branch = 0;
            int taken;
            // For either parity of decodeSeed the inner loop reaches case 25 or case 87, and both
            // advance position and apply the same update, so the result does not depend on the
            // seed.
            if ((decodeSeed + 115) % 2 != 0) {
                taken = 0;
            } else {
                branch = 25;
                taken = 1;
            }
            while (true) {
                if (taken != 0) {
                    switch (branch) {
                        case 25:
                            position++;
                            current = current + -delta + 1;
                            continue nextChar;
                        case 87:
                            position++;
                            current = current + -delta + 1;
                            continue nextChar;
                        default:
                            taken = 0;
                            continue;
                    }
                }
                branch = 87;
                taken = 1;
            }
        }
    }

    // MARK: Application life cycle
    public final void onActivityResumed(Activity activity) {

    }
    public final void onActivityPaused(Activity activity) {

    }
    public final void onActivityCreated(Activity activity, Bundle bundle) {

    }
    public final void onActivityDestroyed(Activity activity) {

    }
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }
    /**
     * refreshSession runs only on the step from zero to one started activity, because the check
     * comes before the activity is added.
     */
    public final void onActivityStarted(Activity activity) {
        int state = this.startedActivities.size() == 0 ? this.stateIdle : this.stateActive;
        switch(state) {
            case 1:
                break;
            default:
                this.listener.refreshSession();
                break;
        }
        // The hash is autoboxed to Integer so that onActivityStopped can remove it by value.
        this.startedActivities.add(activity.hashCode());
    }
    public final void onActivityStopped(Activity activity) {
        // Integer.valueOf selects remove(Object); a bare int would call remove(int index) instead.
        // Only one matching entry is removed, so two activities with equal hash codes are still
        // counted separately.
        this.startedActivities.remove(Integer.valueOf(activity.hashCode()));
        // saveState runs only once the last started activity has stopped.
        int state = this.startedActivities.size() == 0 ? this.stateIdle : this.stateActive;
        switch(state) {
            case 1: break;
            default:this.listener.saveState();break;
        }
    }

    // MARK: Dispatching
    public final String buildUrl(EventStore.EventType eventType) {
        StringBuilder stringBuilder = new StringBuilder();
        // Concatenates the base environment URL, the app id, a fixed decoded segment and the event
        // type key, with no separator added here.
        return stringBuilder.append(configuration.getBaseEnvironmentURL()).append(J8Client.getInstance().getAppId()).append(decode((byte) (STRINGS[53] - 1), (short) 139, (short) 36)).append(eventType.getKey()).toString();
    }
    /**
     * Posts a message with what=0, which the handler thread answers by uploading stored EVENTS;
     * this method returns at once.
     */
    public final void sendStartMessage(){
        J8Logger.log(decode(45, (short) -STRINGS[74], (byte) STRINGS[6]), Log.INFO);
        Message addEventMessage = Message.obtain();
        addEventMessage.what = 0;
        this.dispatcher.postMessage(addEventMessage);
    }

    public final void handleEvent(J8Event j8Event) {
        // The listener adds its values before the decision, so the filter sees the enriched event.
        j8Event.addValue(this.listener);
        int state = this.listener.shouldSendEvent(j8Event) ? 1 : 0;
        switch(state) {
            // A rejected event is logged if it serializes, then dropped; nothing is stored.
            case 0:
                JSONObject json;
                if ((json = j8Event.toJson()) != null) {
                    J8Logger.log(decode(53, (short) STRINGS[6], (byte) STRINGS[113]) + json.toString(), Log.INFO);
                }
                return;
            default:
                J8Logger.log(decode(51, (short) STRINGS[28], (byte) STRINGS[6]), Log.INFO);
                // An accepted event goes to the handler thread as what=1, so storing happens off
                // the calling thread.
                Message addEventMessage = Message.obtain();
                addEventMessage.what = 1;
                addEventMessage.obj = j8Event;
                this.dispatcher.postMessage(addEventMessage);
                return;
        }


    }

    // MARK: Inner classes
    final class DispatchQueue {
        // Encoded string table, read by decodeQueueString()
        private static final byte[] QUEUE_STRINGS = {26, 83, 91, 70, -26, -5, 5, 4, -15, 80, -70, -3, 2, -5, 54, 10, -70, -16, 1,
                -3, 78, -79, 6, -16, -2, 16, -8, 0, -14, 0, 61, -62, 3, -17, 58, 8, -71, 13, -9, 59, -55, -14, -5, 11,
                53, -25, -51, 15, -11, -8, 27, -26, -5, 5, 4, -15};
        /**
         * Serializes callers of postMessage around the handler check and the send.
         */
        private final Object lock = new Object();

        private DispatchHandler handler;

        public DispatchQueue() {
            byte key = (byte) QUEUE_STRINGS[18];
            // Starts a dedicated HandlerThread, named by a decoded string, with priority 1; its
            // Looper drives DispatchHandler, so messages are handled on this one thread in order.
            HandlerThread newInstance=new HandlerThread(decodeQueueString(key, key, (byte) QUEUE_STRINGS[27]).intern(), 1);
            newInstance.start();
            this.handler = new DispatchHandler(newInstance.getLooper());
        }

        // Decodes a string from the embedded table.
        private static String decodeQueueString(int lengthKey, int startKey, short offsetKey) {
            // Builds lengthKey*4 + 25 bytes. The first is startKey*12 + 87, and each next one is
            // the previous minus the table byte minus 2. Reading starts at index 28 -
            // offsetKey*24, because position is incremented before each use.
            byte[] data = QUEUE_STRINGS;
            int length = lengthKey * 4 + 25;
            byte[] result = new byte[length];
            int current = startKey * 12 + 87;
            int position = 27 - offsetKey * 24;
            int index = 0;
            while (true) {
                position++;
                int next = index + 1;
                result[index] = (byte) current;
                if (next == length) {
                    return new String(result, 0);
                }
                current = current - data[position] - 2;
                index = next;
            }
        }

        public final void postMessage(Message message) {
            Object newInstance = this.lock;



            synchronized(newInstance) {
                // Without a handler the message is logged and dropped rather than queued.
                if (this.handler == null) {
                    byte key = (byte) QUEUE_STRINGS[27];
                    J8Logger.log(decodeQueueString(key, key, (byte) QUEUE_STRINGS[18]).intern(), Log.VERBOSE);
                    return;
                }else {
                    this.handler.sendMessage(message);
                }
                return;
            }

        }

        /**
         * Runs on the queue's HandlerThread and switches on Message.what: 0 uploads stored events,
         * 1 stores the event carried in msg.obj, and any other value is only logged.
         */
        final class DispatchHandler extends Handler {
            // Encoded string table, read by decodeHandlerString()
            private static final byte[] HANDLER_STRINGS = {3, 71, 19, 86, 24, 3, -7, -6, 13, -82, 70, 6, 9, -2, -11, -72, 77, -8, 14,
                    0, -18, 6, -2, 24, 3, -7, -6, 13, -82, 82, -13, -2, 2, 4, 13, -17, -69, 42, -18, 13, 49, -17, 9, 6,
                    -84, 77, -8, 14, 0, -18, 6, -2, -69, 5, 78, 24, 3, -7, -6, 13, -82, 82, -13, -2, 2, 4, 13, -17, -69,
                    53, 25, -3, 3, 1, 8, -9, -78, 77, -8, 14, 0, -18, 6, -2, 18, 9, -10, -68, 42, 9, -4, -1, -46, 26, 5,
                    -1, -84, 69, 17, -17, 9, 6, -84, 84, -5, -79, 68, -3, 19, -19, 1, -1, 18, -14};
            /**
             * Masked in sendEvents to form a decode offset: 242 & 0x15c is 80.
             */
            private static int handlerSeed = 242;

            public DispatchHandler(Looper looper) {
                super(looper);
            }

            public final void handleMessage(Message msg) {
                switch(msg.what) {
                    case 0:
                        J8Logger.log(decodeHandlerString((byte) HANDLER_STRINGS[19], (byte) HANDLER_STRINGS[33], (byte) HANDLER_STRINGS[8]), Log.INFO);
                        this.sendEvents(EventStore.EventType.EVENTS);
                        break;
                    case 1:
                        J8Event j8Event = (J8Event)msg.obj;
                        J8Logger.log(String.format(decodeHandlerString((byte) HANDLER_STRINGS[2], (byte) HANDLER_STRINGS[33], (byte) HANDLER_STRINGS[19]), j8Event.toJson()), Log.INFO);
                        J8Logger.log(decodeHandlerString((byte) 90, 29, (byte) 12), Log.INFO);
                        // toJson is called again here, so the stored JSON is a fresh serialization
                        // of the event at the time it is handled.
                        eventStore.addEvent(j8Event.toJson(), EventStore.EventType.EVENTS);
                        break;
                    default:
                        J8Logger.log(decodeHandlerString((byte) 51, (byte) HANDLER_STRINGS[33], (byte) HANDLER_STRINGS[0]), Log.VERBOSE);
                        break;
                }

            }

            // Decodes a string from the embedded table.
            private static String decodeHandlerString(byte offsetKey, int startKey, byte lengthKey) {
                // Builds 33 - lengthKey bytes starting at startKey + 83; each next byte adds the
                // table byte read from offsetKey + 4 onward.
                byte[] data = HANDLER_STRINGS;
                int length = 33 - lengthKey;
                byte[] result = new byte[length];
                int last = length - 1;
                int current = startKey + 83;
                int position = offsetKey + 4;
                int index = 0;
                while (true) {
                    result[index] = (byte) current;
                    int next = index + 1;
                    if (index == last) {
                        return new String(result, 0).intern();
                    }
                    current = data[position] + current;
                    position++;
                    index = next;
                }
            }

            /**
             * Uploads all stored events of one type as a single JSON object keyed by the type's
             * key.
             */
            private void sendEvents(EventStore.EventType eventType) {
                JSONArray queuedEvents = eventStore.getEvents(eventType);
                // When nothing is stored there is no network check and no post.
                if (queuedEvents.length() <= 0) {
                    return;
                }
                new NetworkHelper();
                // When the network is unavailable, events stay in the store until a later what=0
                // message.
                if (NetworkHelper.isNetworkAvailable(EventDispatcher.this.appContext, EventDispatcher.this.configuration)) {
                    JSONObject releaseState = new JSONObject();

                    try {
                        releaseState.put(eventType.getKey(), queuedEvents);
                        byte offset = (byte) (handlerSeed & 0x15c);
                        byte start = (byte) HANDLER_STRINGS[19];
                        J8Logger.log(decodeHandlerString(offset, start, (byte) (start | 0x16)), Log.INFO);
                        J8Logger.log(releaseState.toString(), Log.INFO);
                        // Events are cleared only when postJson reports success; a failed post
                        // leaves them for the next attempt.
                        if (NetworkHelper.postJson(EventDispatcher.this.buildUrl(eventType),releaseState)) {
                            eventStore.clearEvents(eventType);
                            // A batch of 200 or more triggers another pass right away. The
                            // recursion stops when a batch is under 200, the store returns an
                            // empty array, the network is unavailable or a post fails.
                            if (queuedEvents.length() >= 200) {
                                this.sendEvents(eventType);
                            }
                        }
                    } catch (JSONException e) {
                        // On a JSON error the trace is printed and the events stay stored.
                        e.printStackTrace();
                    }
                }

            }
        }
    }

}
