/*
 * Keeps one process-wide client holding the app id, token, configuration and the stores for user
 * and session, and exposes static entry points that route events and identity through it. initiate
 * must run first: flush, getInstance, identify, identifyWithUser and sendEvent only log a warning
 * while no instance exists. The constructor starts a Timer that calls flush at the configured
 * interval, and flush asks the event dispatcher to send. sendEvent attaches the current user and
 * device info before handing the event to the dispatcher. Warning texts and page values are
 * rebuilt from a byte table by decodeString.
 */
package com.talbedor.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.talbedor.sdk.ui.screen.J8WebViewActivity;

import java.util.Timer;
import java.util.TimerTask;

public final class J8Client {

    /**
     * Set once by initiate and never cleared; the static methods read it to decide whether to act
     * or to warn.
     */
    private static J8Client instance;
    /**
     * Set by identify even when no instance exists, but it is only written to userStore if an
     * instance exists at that moment; user() prefers it over the stored user.
     */
    private static J8User currentUser;
    private static int previousSeed = 0;
    private static int nextSeed = 1;
    /**
     * Delta table read by decodeString; several call sites also take their decodeString arguments
     * from entries of this same table.
     */
    private static final byte[] encodedStrings = {122, -31, -115, 108, 40, -8, 1, -75, 80, 4, -81, 74, 6, 9, -20, 12, -2, -4, -67, 70, 18, -16, 10, 7, -83, 81, 3, -2, 8, -12, -4, 2, 0, -67, 85, -4, -78, 84, -13, 10, -9, -30, 50, -16, 10, 7, 41, 4, 5, 6, -88, 34, 48, 1, -79, 42, 28, -53, 41, 4, 5, 6, -88, 53, 28, -3, -5, 10, 40, -8, 1, -75, 86, -1, -13, 14, -81, 81, 3, -2, 8, -12, -4, 2, 0, -17, 12, 42, -2, -3, 10, 7, -83, 68, -1, 12, 1, -6, 0, -67, 67, 4, 2, 10, 4, -12, -68, 74, 6, -4, 12, -10, -7, 20, -14, 69, -10, 8, 2, 58, -2, 8, 5, -64, 56, -4, 17, -17, -23, 36, 42, -2, -3, 10, 7, -83, 68, 13, 0, -7, 4, -1, 15, -2, -16, 20, -10, 7, 0, -77, 79, 2, 6, -83, 81, 3, -2, 8, -12, -4, 2, 0, -55, -11, 69, 2, 2, -4, 21, -8, 9, -83, 68, 13, 0, -7, 4, -1, 15, -2, -16, 20, -10, 7, 0, -77, 88, -13, 4, 1, -75, 67, 4, -68, 86, -1, -13, 0, -53, 69, -10, 8, 2, -64, 73, -21, 12, 1, -6, 16, 38, 9, -20, 12, -2, -4, -67, 85, -11, -2, 9, -7, -68, 74, -4, -17, -23, 36, 42, -2, -3, 10, 7, -83, 66, 12, 7, -12, -3, 4, 22, -88, 74, 6, -4, 12, -10, -7, 20, -14};
    /**
     * OR'd into the table offset that showShop passes to decodeString.
     */
    private static int seedOffset = 12;
    /**
     * THEME_WHITE and THEME_BLACK are the only values setTheme accepts.
     */
    public static final int THEME_WHITE = 0;
    public static final int THEME_BLACK = 1;
    private String token;
    private final Context context;
    private final EventDispatcher eventDispatcher;
    private final String appId;
    private final SessionManager sessionStore;
    private final UserSessionStore userStore;
    private J8ClientConfiguration clientConfiguration;
    private FlushTask flushTask;
    private int theme = THEME_WHITE;

    /**
     * Empty appId or token only logs a warning and construction continues; a null for either
     * throws NullPointerException from length() before any field is set.
     */
    private J8Client(Context context, String appId, String token, J8ClientConfiguration clientConfiguration) {
        if (appId.length() == 0) {
            byte b = encodedStrings[46];
            J8Logger.log(decodeString((byte) encodedStrings[28], (byte) encodedStrings[13], (short) b), J8Logger.J8LogLevelWarning);
        }

        if (token.length() == 0) {
            byte b = encodedStrings[63];
            J8Logger.log(decodeString((byte) encodedStrings[12], (byte) encodedStrings[13], (short) b), J8Logger.J8LogLevelWarning);
        }

        if (clientConfiguration == null) {
            // A null configuration is replaced by defaults, so the rest of the constructor and
            // getClientConfiguration never see null.
            clientConfiguration = new J8ClientConfiguration();
            byte b = encodedStrings[0];
            J8Logger.log(decodeString((byte) encodedStrings[93], (byte) encodedStrings[9], (short) b), J8Logger.J8LogLevelWarning);
        }
        this.context = context;
        this.appId = appId;
        this.token = token;
        this.clientConfiguration = clientConfiguration;
        this.userStore = new UserSessionStore(context);
        // The same SessionManager is handed to the dispatcher, so getJ8SessionId reads the session
        // the dispatcher uses.
        this.sessionStore = new SessionManager(context);
        this.eventDispatcher = new EventDispatcher(context, clientConfiguration, this.sessionStore);
        this.flushTask = new FlushTask();
        // The delay of 0 makes the first flush run at once; later runs follow every
        // getDispatchInterval milliseconds, read only here, so changing the interval after
        // initiate does not change the timer. The Timer is not kept in a field, so nothing here
        // cancels it.
        Timer timer = new Timer();
        timer.schedule(this.flushTask, 0L, clientConfiguration.getDispatchInterval());
    }

    /**
     * Called both by FlushTask on the timer thread and directly by the app; without an instance it
     * only warns.
     */
    public static void flush() {
        if (instance != null) {
            instance.eventDispatcher.sendStartMessage();
            return;
        }
        byte b = encodedStrings[9];
        J8Logger.log(decodeString((byte) 26, (byte) b, (short) encodedStrings[8]), J8Logger.J8LogLevelWarning);
    }

    public static J8Client getInstance() {
        if (instance == null) {
            byte b = encodedStrings[9];
            J8Logger.log(decodeString((byte) 26, (byte) b, (short) encodedStrings[8]), J8Logger.J8LogLevelWarning);
        }
        return instance;
    }

    /**
     * Returns null rather than warning when initiate has not run.
     */
    public static String getJ8SessionId() {
        String sessionId = null;
        if (instance != null) {
            sessionId = instance.sessionStore.getSessionId();
        }
        return sessionId;
    }

    /**
     * A null id clears the current user silently; a non-null id replaces any earlier user, and it
     * is persisted only when an instance exists.
     */
    public static void identify(String player_id) {
        if (player_id != null) {
            currentUser = new J8User(player_id);
            if (instance != null) {
                instance.userStore.saveUser(currentUser);
                return;
            }
            byte b = encodedStrings[9];
            J8Logger.log(decodeString((byte) 26, (byte) b, (short) encodedStrings[8]), J8Logger.J8LogLevelWarning);
            return;
        }
        currentUser = null;
    }

    /**
     * Unlike identify, a null user logs a warning before the current user is cleared.
     */
    public static void identifyWithUser(J8User user) {
        if (user != null) {
            currentUser = user;
            if (instance != null) {
                instance.userStore.saveUser(currentUser);
                return;
            }
            byte b = encodedStrings[9];
            J8Logger.log(decodeString((byte) 26, (byte) b, (short) encodedStrings[8]), J8Logger.J8LogLevelWarning);
            return;
        }
        byte b = encodedStrings[32];
        J8Logger.log(decodeString((byte) encodedStrings[137], (byte) b, (short) (b | 0x3f)), J8Logger.J8LogLevelWarning);
        currentUser = null;
    }

    /**
     * A second call ignores all new arguments, logs a warning and returns the existing instance
     * unchanged.
     */
    public static J8Client initiate(Context context, String appId, String token, J8ClientConfiguration clientConfiguration) {
        if (instance == null) {
            instance = new J8Client(context, appId, token, clientConfiguration);
        } else {
            byte b = encodedStrings[9];
            J8Logger.log(decodeString((byte) encodedStrings[168], (byte) b, (short) (b | 0xd8)), J8Logger.J8LogLevelWarning);
        }
        return instance;
    }

    /**
     * Null or invalid events are dropped with a warning. A valid event gets the current user only
     * when one is set, so an event's own user is otherwise left as is; device info is collected
     * before the dispatcher takes the event.
     */
    public static void sendEvent(J8Event event) {
        if (event == null || !event.isValid()) {
            byte b = encodedStrings[32];
            J8Logger.log(decodeString((byte) encodedStrings[210], (byte) b, (short) encodedStrings[73]), J8Logger.J8LogLevelWarning);
        } else if (instance != null) {
            if (currentUser != null) {
                event.setUser(currentUser);
            }
            event.collectDeviceInfo(instance.context);
            instance.eventDispatcher.handleEvent(event);
        } else {
            byte b = encodedStrings[9];
            J8Logger.log(decodeString((byte) 26, (byte) b, (short) encodedStrings[8]), J8Logger.J8LogLevelWarning);
        }
    }

    public final String getAppId() {
        return this.appId;
    }

    public final J8ClientConfiguration getClientConfiguration() {
        return this.clientConfiguration;
    }

    public final int getTheme() {
        return this.theme;
    }

    public final String getToken() {
        return this.token;
    }

    /**
     * Any value other than 0 or 1 leaves the theme unchanged and logs a warning.
     */
    public final void setTheme(int theme) {
        if (theme == THEME_WHITE || theme == THEME_BLACK) {
            this.theme = theme;
            return;
        }
        byte b = encodedStrings[48];
        J8Logger.log(decodeString((byte) -encodedStrings[163], (byte) b, (short) (b | 0xc8)), J8Logger.J8LogLevelWarning);
    }

    /**
     * Falls back to the stored user when no user is held in memory, e.g. before identify has run
     * in this process.
     */
    public final J8User user() {
        if (currentUser == null) {
            return this.userStore.getUser();
        }
        return currentUser;
    }

    public static void showFAQ(Activity activity){
        // showFAQ, showWallet and showShop each pass an empty string as the second argument and a
        // rebuilt page value as the third, and do not check whether initiate has run.
        J8WebViewActivity.launchWithPage(activity, "", decodeString((byte) encodedStrings[9], (byte) -encodedStrings[1], (short) 114));
    }

    public static void showWallet(Activity activity){
        J8WebViewActivity.launchWithPage(activity, "",decodeString((byte) encodedStrings[23], (byte) -encodedStrings[1], (short) 194));
    }

    public static void showShop(Activity activity){
        J8WebViewActivity.launchWithPage(activity, "",decodeString((byte) encodedStrings[32], (byte) -encodedStrings[1], (short) (seedOffset | 98)));
    }

    // Rebuilds a string from the encoded table: each character is the previous one plus a stored delta.
    private static String decodeString(byte lengthOffset, short startOffset, short tableOffset) {
        byte[] table = encodedStrings;
        // The output holds lengthOffset + 5 bytes; a lengthOffset of -6 or less makes the array
        // size negative and throws NegativeArraySizeException.
        byte[] decoded = new byte[(lengthOffset + 5)];
        int lastIndex = decoded.length - 1;
        int position = 0;
        int value = 78 - startOffset;
        // tableIndex is incremented before its first use, so with tableOffset 10 the first delta
        // is read from index 15.
        int tableIndex = tableOffset + 4;
        while (true) {
            tableIndex++;
            decoded[position] = (byte) value;
            if (position == lastIndex) {
                // The String(byte[], int) constructor with high byte 0 maps each byte to the char
                // with the same low 8 bits, so every character lies in 0 to 255; interning makes
                // repeated calls share one String.
                return new String(decoded, 0).intern();
            }
            // Each next character is the previous one plus the table entry minus one.
            value = (table[tableIndex] + value) - 1;
            nextSeed = (previousSeed + 81) % 128;
            position++;
        }
    }

    /**
     * Inner TimerTask run on the Timer's thread; run calls the static flush, so it acts on
     * whatever instance currently holds.
     */
    final class FlushTask extends TimerTask {
        private J8Client client;

        FlushTask() {
            this.client = J8Client.this;
        }

        @Override
        public final void run() {
            J8Client.flush();
        }
    }

}
