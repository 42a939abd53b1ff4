/*
 * Keeps the signed-in user, an auth token, a list of strings and the session start and end times
 * in one private SharedPreferences file, so they survive process restarts. The file name and every
 * preference key are rebuilt at each use by decodeKey from the static keyTable, and each getter
 * must pass exactly the same arguments as its setter to reach the stored value. Every writer
 * commits with apply(), so the write to disk happens in the background, while reads through the
 * same SharedPreferences see the new value at once.
 */
package com.talbedor.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;

final class UserSessionStore {
    private final SharedPreferences prefs;

    public UserSessionStore(Context context){
        // MODE_PRIVATE limits the preferences file to this app's user id.
        prefs = context.getSharedPreferences(
                decodeKey((byte)keyTable[20],(byte)(keyTable[20]|45),(byte)keyTable[54])
                ,Context.MODE_PRIVATE);
    }

    public void saveUser(J8User user){
        prefs.edit()
                .putString(
                        decodeKey((byte)keyTable[8],(byte)keyTable[20],(byte)keyTable[20])
                        ,user.toJson()).apply();
    }
    @Nullable
    public J8User getUser(){
        // Reads the user only when the key exists; a stored value that fails JSON parsing is
        // swallowed, and the method falls through to null.
        if(prefs.contains(decodeKey((byte)keyTable[8],(byte)keyTable[20],(byte)keyTable[20])))
            try {
                return J8User.fromJson(
                        prefs.getString(
                                decodeKey((byte)keyTable[8],(byte)keyTable[20],(byte)keyTable[20])
                                ,null));
            } catch (JSONException ignore) {
        }

        // Reached when no user was saved or its JSON could not be parsed.
        return null;
    }


    public void saveToken(String token) {
        SharedPreferences.Editor editor = prefs.edit();
       // getToken must rebuild this key with the identical arguments, or it reads a different
       // preference and returns null.
       editor.putString(decodeKey((byte)(keyTable[8]-1),(byte)67,(byte)keyTable[6]),token);
        editor.apply();
    }

    public void saveStringList(ArrayList<String> list) {
        // The list is stored as a set, so duplicates are dropped and order is lost: saving
        // ["a","b","a"] reads back as two elements in the set's iteration order.
        Set<String> listAsSet = new HashSet<>(list);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(
                decodeKey((byte)keyTable[8],(byte)-keyTable[67],(byte)keyTable[24])
                ,listAsSet);
        editor.apply();
    }

    public void setSessionStart(Date sessionStart) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(
                decodeKey((byte)(keyTable[8]-1),(byte)keyTable[54],(byte)(keyTable[54]-3))
                ,sessionStart.getTime());
        editor.apply();
    }

    public void setSessionEnd(Date sessionEnd) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(
                decodeKey((byte)(keyTable[8]-1),(byte)((keyTable[8]-1)|0x31),(byte)keyTable[8])
                ,sessionEnd.getTime());
        editor.apply();
    }

    @Nullable
    public String getToken() {
        return prefs.getString(
                decodeKey((byte)(keyTable[8]-1),(byte)67,(byte)keyTable[6]
                ),null);
    }

    public ArrayList<String> getStringList() {
        Set<String> listAsString = prefs.getStringSet(
                decodeKey((byte)keyTable[8],(byte)-keyTable[67],(byte)keyTable[24])
                ,null);
        // With nothing stored, callers get an empty list rather than null.
        if(listAsString == null)
            return new ArrayList<String>();
        else return new ArrayList<>(listAsString);
    }

    @Nullable
    public Date getSessionStart() {
        long sessionStart = prefs.getLong(
                decodeKey((byte)(keyTable[8]-1),(byte)keyTable[54],(byte)(keyTable[54]-3))
                ,0);
        // The default 0 means "never set", so a stored time of 0 or earlier (the epoch or before
        // it) also reads back as null.
        return sessionStart > 0L ? new Date(sessionStart) : null;
    }

    @Nullable
    public Date getSessionEnd() {
        long sessionEnd = prefs.getLong(
                decodeKey((byte)(keyTable[8]-1),(byte)((keyTable[8]-1)|0x31),(byte)keyTable[8])
                ,0);
        return sessionEnd > 0L ? new Date(sessionEnd) : null;
    }
    // Rebuilds an obfuscated string from the lookup table.
    private static String decodeKey(short key1, byte key2, short len) {
        // Builds a string of len + 4 characters: the first is 95 + 2*key1, and each following one
        // adds keyTable[idx] - 5, with idx starting at 71 - key2 and moving up one step per
        // character; for len 2 that gives 6 characters and reads 5 table entries.
        int keyLen = len + 4;
        byte[] data = keyTable;
        byte[] decodedKey = new byte[keyLen];
        int idx = 71 - key2;
        int val = 95 + key1 * 2;
        int counter = 0;
        while (true) {
            int keyIdx = counter + 1;
            // The cast keeps only the low 8 bits, so the running sum may exceed a byte's range
            // without harm.
            decodedKey[counter] = (byte) val;

            if(keyIdx == keyLen)
                return new String(decodedKey, 0).intern();
            val = val + data[idx] - 5;
            idx += 1;
            counter = keyIdx;
        }
    }
    /**
     * All keys and the file name derive from these entries, and some entries also serve as
     * arguments, so changing any value can silently move stored data to a different key.
     */
    private static final byte[] keyTable = new byte[]{57, -63, -29, -123, -9, 19, 5, -5, 11, 4, -32, 32, -9, 19, 5,
            -5, 11, 4, -22, 38, 0, 6, -23, 26, 9, -3, -16, -13, 32, 26, -2, 22, -8, 4, -15, 39, -8, 6, 4, 18, -8,
            14, -6, 7, -2, 0, 13, 9, -11, -21, 31, 25, -40, 34, 15, 6, -9, 19, 5, -5, 11, 4, -22, 38, -14, 22, 7,
            -27, 26, 9, -3, 3, -9, 18
    };
}
