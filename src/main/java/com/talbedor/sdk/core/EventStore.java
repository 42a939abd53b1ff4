/*
 * Persists events across restarts by rewriting the whole JSON array of a type on every add and
 * clear, with synchronous commits. getEvents records how many events it handed out, and the next
 * clearEvents removes exactly that many from the front. The two must therefore run in that order
 * for each upload. Events added in between are appended at the end and survive the clear.
 */
package com.talbedor.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps queued events per EventType as a JSON array in SharedPreferences until they are posted.
 * getEvents hands out at most one batch (the oldest BATCH_SIZE events) and clearEvents drops
 * that batch, so EventDispatcher sends the rest in another pass.
 */
final class EventStore {
    private static final String PREFS_NAME = "j8_event_store";
    private static final int BATCH_SIZE = 200;
    private final SharedPreferences preferences;
    /**
     * Tells the next clearEvents how many events to remove. It is reset to BATCH_SIZE after each
     * clear, so a clear with no getEvents before it drops up to 200.
     */
    private volatile int lastBatchSize = BATCH_SIZE;

    enum EventType {
        EVENTS("events");

        private final String key;

        EventType(String key) {
            this.key = key;
        }

        String getKey() {
            return key;
        }
    }

    EventStore(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    void addEvent(JSONObject event, EventType eventType) {
        JSONArray events = readAll(eventType);
        events.put(event);
        // commit writes synchronously, so the event is stored when addEvent returns.
        preferences.edit().putString(eventType.getKey(), events.toString()).commit();
    }

    JSONArray getEvents(EventType eventType) {
        JSONArray events = readAll(eventType);
        JSONArray batch = new JSONArray();
        for (int i = 0; i < events.length() && i < BATCH_SIZE; i++) {
            batch.put(events.opt(i));
        }
        // With 450 stored, the batch holds 200 and lastBatchSize becomes 200. With 50 stored, it
        // becomes 50.
        lastBatchSize = batch.length();
        return batch;
    }

    void clearEvents(EventType eventType) {
        JSONArray events = readAll(eventType);
        JSONArray rest = new JSONArray();
        // Continuing the 450 example, indices 200 to 449 are kept, so 250 remain for the next
        // pass.
        for (int i = lastBatchSize; i < events.length(); i++) {
            rest.put(events.opt(i));
        }
        lastBatchSize = BATCH_SIZE;
        preferences.edit().putString(eventType.getKey(), rest.toString()).commit();
    }

    private JSONArray readAll(EventType eventType) {
        try {
            return new JSONArray(preferences.getString(eventType.getKey(), "[]"));
        } catch (JSONException e) {
            // A stored value that is not valid JSON reads as empty, and the next add or clear then
            // overwrites it.
            return new JSONArray();
        }
    }
}
