/*
 * Tracks the analytics session: its id, start time, last-active time and the event keys already
 * sent in it, all persisted through UserSessionStore. refreshSession reloads stored state and then
 * either starts a session, rolls over to a new one after the timeout, or continues the current
 * one. A rollover sends an event for the old session, then a start event for the new one, both
 * through J8Client. saveState stamps the last-active time and persists everything, so it must run
 * before the next refreshSession for the gap to be measured.
 */
package com.talbedor.sdk.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

final class SessionManager implements SessionListener {
    /**
     * Milliseconds of inactivity allowed between saveState and refreshSession before the session
     * rolls over.
     */
    private static final int DEFAULT_SESSION_TIMEOUT = 3000;
    /**
     * Masked with constants to produce decode arguments; 127 & 0xa8 = 40, for example.
     */
    private static int cursor = 127;
    private static final byte[] encodedBytes = {93,5,69,30,-16,12,-2,-12,4,-3,-17,18,-1,-7,-1,-19,19,-13,2,-10,-16,12,-2,-12,4,-3,-17,18,-1,-21,15,0,-23,19,-13,2,-10,-16,12,-2,-12,4,-3,-17,18,-1,-7,-1,16,12,-2,-12,4,-3,-80,66,-5,17,-21,-67,85,-24,16,-85,83,-9,-15,15,-17,3,-1,11,-19,-3,-70,85,-16,9,-14,-74,81,0,-20,-2,0,12,-2,-16,12,-2,-12,4,-3,-17,8,-7,-16,12,-2,-12,4,-3,-17,18,-1,-21,15,0,16,12,-2,-12,4,-3,-80,66,-5,17,-21,-67,85,-24,16,-85,63,15,-17,3,-1,11,-19,-3,-70,85,-16,9,-14,-74,81,0,-20,-2,0,12,-2,-85,11,-15,35,43,-2,-5,1,-58,-28,16,12,-2,-12,4,-3,-80,66,-5,17,-21,-67,85,-24,16,-85,63,15,-17,3,-1,11,-19,-3,-70,85,-16,9,-14,-74,81,0,-20,-2,0,12,-2,16,12,-2,-12,4,-3,-80,66,-5,17,-21,-67,85,-24,16,-85,83,-9,-15,15,-17,3,-1,11,-19,-3,-70,85,-16,9,-14,-74,81,0,-20,-2,0,12,-2,-85,11,-15,35,43,-2,-5,1,-58,-28
    };

    private Date sessionStart;
    private Date lastActive;
    private String sessionId;

    private final UserSessionStore storage;
    /**
     * Query-string keys of events already accepted in the current session, used by shouldSendEvent
     * to drop duplicates.
     */
    private final ArrayList<String> eventNames = new ArrayList<>();
    private int timeoutMillis;

    /**
     * Stored state is loaded right away, so getSessionId can return a persisted id before the
     * first refreshSession.
     */
    SessionManager(Context context) {
        storage = new UserSessionStore(context);
        timeoutMillis = DEFAULT_SESSION_TIMEOUT;
        restoreState();
    }

    // Rebuilds an encoded string from the byte table
    private static String decode(byte extraLength, int start, byte seed) {
        byte[] data = encodedBytes;
        // The result has extraLength + 10 characters. The first character code is (seed << 5) +
        // 83, and each later one adds data[pos] + 2 from start + 4 onward, so extraLength 0 reads
        // data[start + 4] to data[start + 12].
        byte[] bytes = new byte[extraLength + 10];
        int last = bytes.length - 1;
        int value = (seed << 5) + 83;
        int pos = start + 4;
        int index = 0;
        for (;;) {
            bytes[index] = (byte) value;
            if (index == last) {
                break;
            } else {
                value = data[pos] + value + 2;
                pos++;
                index++;
            }
        }
        return new String(bytes, 0).intern();
    }

    private void sendSessionStart() {
        // The start event carries the session id and the start time as a UTC string.
        J8Event event = new J8Event(decode((byte) encodedBytes[69], (short) (cursor & 0x1dc), (byte) encodedBytes[152]));
        event.addAttribute(decode((byte) encodedBytes[31], (short) encodedBytes[64], (byte) encodedBytes[152]), sessionId);
        event.addAttribute(decode((byte) encodedBytes[94], (short) encodedBytes[48], (byte) encodedBytes[152]), DateUtils.formatUtc(sessionStart));
        J8Client.sendEvent(event);
    }

    private void restoreState() {
        try {
            sessionId = storage.getToken();
            sessionStart = storage.getSessionStart();
            lastActive = storage.getSessionEnd();
            // The list is cleared first so the stored list replaces the in-memory keys instead of
            // being appended to them.
            eventNames.clear();
            eventNames.addAll(storage.getStringList());
            J8Logger.log(decode((byte) encodedBytes[3], (short) (cursor & 0xac), (byte) encodedBytes[31]), 4);
        } catch (Exception e) {
            // Any storage failure is logged at level 1 with its message. Fields assigned before
            // the failure keep their new values.
            byte length = (byte) (cursor & 0xa8);
            J8Logger.log(decode(length, (short) (length | 0x94), (byte) encodedBytes[31]) + e.getMessage(), 1);
        }
    }

    // Returns true the first time an event key is seen in this session
    public final boolean shouldSendEvent(J8Event event) {
        // A null key returns true without being recorded, so such events are never treated as
        // duplicates.
        String key = event.buildQueryString();
        boolean isNew = true;
        switch (key == null ? 'x' : 'L') {
            case 'L':
                switch (eventNames.contains(key) ? '+' : 'Y') {
                    case '+':
                        isNew = false;
                        return isNew;
                    default:
                        eventNames.add(key);
                        return isNew;
                }
            default:
                return isNew;
        }
    }

    public final void refreshSession() {
        restoreState();
        switch (sessionStart == null ? (char) 242 : '@') {
            case '@':
                // A session last active 5000 ms ago gives 5000 > 3000 and rolls over; one last
                // active 2000 ms ago continues.
                if (lastActive == null || new Date().getTime() - lastActive.getTime() > timeoutMillis) {
                    if (lastActive == null) {
                        // When nothing was stored, lastActive becomes now so the event attribute
                        // and event time are never null.
                        lastActive = new Date();
                    }
                    J8Event event = new J8Event(decode((byte) encodedBytes[18], (short) (cursor & 0xa1), (byte) encodedBytes[152]));
                    event.addAttribute(decode((byte) encodedBytes[31], (short) encodedBytes[64], (byte) encodedBytes[152]), sessionId);
                    event.addAttribute(decode((byte) -encodedBytes[13], (short) encodedBytes[31], (byte) encodedBytes[152]), DateUtils.formatUtc(lastActive));
                    event.setEventTime(lastActive);
                    J8Client.sendEvent(event);
                    // The new session gets a random UUID, and the seen-key list is cleared so
                    // events sent in the old session can be sent again.
                    sessionId = UUID.randomUUID().toString();
                    sessionStart = new Date();
                    eventNames.clear();
                    sendSessionStart();
                    return;
                }
                // Inside the timeout the id is kept, but the start is reset to now and lastActive
                // is cleared.
                sessionStart = new Date();
                lastActive = null;
                return;
            default:
                // Reached when no start time is stored; (char) 242 is not '@', so it takes the
                // default branch.
                sessionId = UUID.randomUUID().toString();
                sessionStart = new Date();
                sendSessionStart();
        }
    }

    public final void saveState() {
        try {
            // The current time is saved as the last-active time, and the next refreshSession
            // measures the gap from it.
            lastActive = new Date();
            storage.setSessionStart(sessionStart);
            storage.setSessionEnd(lastActive);
            storage.saveToken(sessionId);
            storage.saveStringList(eventNames);
            // The keys are cleared only from memory after being stored. Until restoreState runs
            // again, shouldSendEvent sees an empty list.
            eventNames.clear();
            J8Logger.log(decode((byte) -encodedBytes[154], 151, (byte) encodedBytes[31]), 4);
        } catch (Exception e) {
            J8Logger.log(decode((byte) (cursor & 0xa6), (short) (cursor & 0x1e8), (byte) encodedBytes[31]) + e.getMessage(), 1);
        }
    }

    public final String getSessionId() {
        return sessionId;
    }
}
