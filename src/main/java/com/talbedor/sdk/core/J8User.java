/*
 * Holds a user's profile (user id, optional chop chat id, birthday and gender) and converts it to
 * and from a JSON string. Each setter validates its input, stores it only when it passes, and logs
 * the outcome through J8Logger. Rejected input leaves the old value in place. toJson and fromJson
 * share the same key strings and date pattern, all rebuilt at run time by decode from the byte
 * table. fromJson sends every optional field through the setters, so invalid stored values are
 * logged and dropped rather than loaded.
 */
package com.talbedor.sdk.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class J8User {
    public static final String J8UserGenderFemale = "female";
    public static final String J8UserGenderMale = "male";
    public static final String J8UserGenderOther = "other";

    /**
     * Every JSON key, log message and date pattern in this class is read from this table by decode
     * at fixed indexes, so changing any entry or shifting its order changes all of those strings.
     */
    private static final byte[] encodedBytes = {36, 117, 115, -97, 20, 17, -82, 87, 0, -12, 15, -80, 73, 0, 11, -8, 3,
            15, -54, -24, 7, 80, -10, 13, -5, 31, -9, 0, 8, -1, 5, -2, 1, -66, 87, 0, -12, 15, -80, 43, 29, -66, 75, 12,
            -81, 80, 3, 7, -82, 69, 14, 5, 2, -11, 0, 19, -68, 7, -10, -1, 15, 0, 11, -8, 3, 15, 31, -9, 0, 8, -1, 5,
            -2, 1, -66, 87, 0, -12, 15, -80, 68, 9, 11, 4, -10, -2, -1, 26, -87, 75, 12, -81, 80, 3, 7, -82, 69, 14, 5,
            2, -11, 0, 19, -68, 0, -12, 15, -39, 29, 20, 17, -82, 87, 0, -12, 15, -80, 43, 29, -40, -24, 7, 80, 20, 17,
            -82, 87, 0, -12, 15, -80, 68, 9, 11, 4, -10, -2, -1, 26, -61, -24, 7, 80, 20, 17, -82, 37, 39, 9, 3, -43,
            39, -5, 21, -82, 43, 29, -40, -24, 7, 80, 1, 10, -10, 13, -5, 9, 11, 4, -10, -2, -1, 26, 31, -9, 0, 8, -1,
            5, -2, 1, -66, 37, 39, 9, 3, -43, 39, -5, 21, -82, 43, 29, -66, 75, 12, -81, 80, 3, 7, -82, 69, 14, 5, 2,
            -11, 0, 19, -68, 31, -9, 0, 8, -1, 5, -2, 1, -66, 87, 0, -12, 15, -80, 73, 0, 11, -8, 3, 15, -80, 75, 12,
            -81, 80, 3, 7, -82, 69, 14, 5, 2, -11, 0, 19, -68, 2, 2, 2, -42, 2, 25, 2, 7, 9, 3, -43, 39, -5, 21, -41,
            29};
    /**
     * Used as an argument to decode in several places, alone or combined with table entries by
     * masking, shifting or adding.
     */
    private static int keyOffset = 26;

    /**
     * Optional, and stored only when non-empty; toJson leaves it out while it is still null.
     */
    private String chopChatId;
    /**
     * Stays null when the constructor was given a null or empty id, because setUserId rejects
     * both.
     */
    private String userId;
    private Date birthday;
    private String gender;

    public J8User(String userId) {
        setUserId(userId);
    }

    public final void setUserId(String userId) {
        // A non-null id gives (88 - 28) / 15 = 4, which leads to the length check. A null id gives
        // (713 - 683) % 3 = 0, which goes to the default branch. Both null and empty ids log at
        // level 2 and keep the previous value.
        switch (userId != null ? (88 - 28) / 15 : (713 - 683) % 3) {
            case 4:
                switch (userId.length() > 0 ? 'q' : '_') {
                    case '_':
                        J8Logger.log(decode((byte) encodedBytes[8], (byte) encodedBytes[40], (short) encodedBytes[153]), 2);
                        return;
                    default:
                        this.userId = userId;
                        // String.format places the accepted id into the decoded message, which is
                        // logged at level 4.
                        J8Logger.log(String.format(decode((byte) encodedBytes[8], (byte) encodedBytes[14], (short) 105), userId), 4);
                        return;
                }
            case 0:
            default:
                J8Logger.log(decode((byte) encodedBytes[8], (byte) encodedBytes[40], (short) encodedBytes[153]), 2);
        }
    }

    public final String getUserId() {
        return userId;
    }

    public final void setChopChatId(String chopChatId) {
        // A non-null value gives (996 - 680) / 79 = 4, and null gives (13 - 6) % 7 = 0. Only a
        // non-empty string is stored; null or empty is logged at level 2.
        switch (chopChatId != null ? (996 - 680) / 79 : (13 - 6) % 7) {
            case 4:
                switch (chopChatId.length() > 0 ? 28 : 65) {
                    case 28:
                        this.chopChatId = chopChatId;
                        J8Logger.log(String.format(decode((byte) encodedBytes[8], (byte) encodedBytes[10], (short) 139), chopChatId), 4);
                        return;
                    default:
                        J8Logger.log(decode((byte) encodedBytes[8], (byte) (encodedBytes[8] | 0x21), (short) ((encodedBytes[8] | 0x21) | 0x88)), 2);
                        return;
                }
            case 0:
            default:
                J8Logger.log(decode((byte) encodedBytes[8], (byte) (encodedBytes[8] | 0x21), (short) ((encodedBytes[8] | 0x21) | 0x88)), 2);
        }
    }

    public final String getChopChatId() {
        return chopChatId;
    }

    public final void setBirthday(Date birthday) {
        // A null date is logged and the previous birthday is kept; any non-null date is accepted
        // as given.
        switch (birthday != null ? '1' : '\'') {
            case '\'':
                J8Logger.log(decode((byte) encodedBytes[8], (byte) (encodedBytes[8] | 0x23), (short) (keyOffset | 0x24)), 2);
                return;
            default:
                this.birthday = birthday;
                J8Logger.log(String.format(decode((byte) encodedBytes[8], (byte) encodedBytes[5], (short) (encodedBytes[5] | 0x66)), birthday), 4);
        }
    }

    public final Date getBirthday() {
        return birthday;
    }

    public final void setGender(String gender) {
        switch (gender != null ? 'S' : '1') {
            case 'S':
                // Only the three known gender values are accepted
                if (gender.equals(decode((byte) encodedBytes[55], (byte) encodedBytes[52], (short) 157))
                        || gender.equals(decode((byte) keyOffset, (byte) encodedBytes[8], (short) (encodedBytes[8] | 0x12)))
                        || gender.equals(decode((byte) (keyOffset + 2), (byte) encodedBytes[32], (short) (encodedBytes[32] | 0x34)))) {
                    this.gender = gender;
                    J8Logger.log(String.format(decode((byte) encodedBytes[8], (byte) encodedBytes[10], (short) encodedBytes[8]), gender), 4);
                    return;
                }
                // A non-null value that matches none of the accepted strings breaks out of the
                // switch to the rejection log below.
                break;
            default:
                break;
        }
        // Reached for null and for unmatched values, and in both cases the stored gender is
        // unchanged.
        J8Logger.log(decode((byte) encodedBytes[8], (byte) (encodedBytes[8] | 0x21), (short) 205), 2);
    }

    public final String getGender() {
        return gender;
    }

    public final String toJson() {
        JSONObject jObject = new JSONObject();
        try {
            // The user id is written under the same key that fromJson requires.
            jObject.put(decode(34, (byte) encodedBytes[52], (short) 100), getUserId());
            // The chop chat id is written only when it is non-null and non-empty.
            switch (chopChatId != null ? ']' : ',') {
                case ']':
                    if (!chopChatId.isEmpty()) {
                        jObject.put(decode((byte) (keyOffset & 0x74), (byte) (keyOffset >>> 2), (short) 248), chopChatId);
                    }
                    break;
                default:
                    break;
            }
            if (birthday != null) {
                // Formatting with Locale.US keeps the output independent of the device locale.
                // fromJson parses with the same decoded pattern, so the two calls must change
                // together.
                jObject.put(decode((byte) encodedBytes[10], (byte) encodedBytes[83], (short) 162),
                        new SimpleDateFormat(decode((byte) (encodedBytes[147] - 1), (byte) encodedBytes[83], (short) 241), Locale.US).format(birthday));
            }
            if (gender != null && !gender.isEmpty()) {
                jObject.put(decode((byte) encodedBytes[4], (byte) encodedBytes[52], (short) 57), gender);
            }
        } catch (JSONException e) {
            // The exception is only printed. The returned string still holds every key put before
            // the failure.
            e.printStackTrace();
        }
        return jObject.toString();
    }

    public static J8User fromJson(String jsonString) throws JSONException {
        JSONObject jObject = new JSONObject(jsonString);
        // getString throws JSONException when the user id key is missing or null, so that key is
        // the only required one.
        J8User user = new J8User(jObject.getString(decode(34, (byte) encodedBytes[52], (short) 100)));
        // When the key is absent, (32 - 26) / 3 = 2 matches no case, so nothing happens.
        switch (jObject.has(decode((byte) (keyOffset & 0x74), (byte) (keyOffset >>> 2), (short) 248)) ? 'K' : (32 - 26) / 3) {
            case 'K':
                user.setChopChatId(jObject.getString(decode((byte) (keyOffset & 0x74), (byte) (keyOffset >>> 2), (short) 248)));
                break;
        }
        if (jObject.has(decode((byte) encodedBytes[10], (byte) encodedBytes[83], (short) 162))) {
            try {
                // A value that does not parse raises ParseException, which is swallowed, so the
                // birthday stays null and no log is written.
                user.setBirthday(new SimpleDateFormat(decode((byte) (encodedBytes[147] - 1), (byte) encodedBytes[83], (short) 241), Locale.US)
                        .parse(jObject.getString(decode((byte) encodedBytes[10], (byte) encodedBytes[83], (short) 162))));
            } catch (ParseException e) {
            }
        }
        // 18 when the gender key exists, otherwise 12. Both paths return the same user object.
        switch (jObject.has(decode((byte) encodedBytes[4], (byte) encodedBytes[52], (short) 57)) ? 18 : 12) {
            case 12:
            default:
                return user;
            case 18:
                user.setGender(jObject.getString(decode((byte) encodedBytes[4], (byte) encodedBytes[52], (short) 57)));
                return user;
        }
    }

    // Rebuilds an encoded string from the byte table
    private static String decode(int initial, byte extraLength, short start) {
        // The result has extraLength + 4 characters. The first character code is initial + 83, and
        // each later one adds data[pos] - 2, reading from start + 4 onward. For example,
        // extraLength 0 gives 4 characters built from data[start + 4] to data[start + 6].
        int length = extraLength + 4;
        int value = initial + 83;
        int index = -1;
        byte[] data = encodedBytes;
        int pos = start + 4;
        byte[] bytes = new byte[length];
        int last = length - 1;
        while (true) {
            index++;
            bytes[index] = (byte) value;
            if (index == last) {
                // The hibyte-0 String constructor turns each byte b into the char b & 0xff. intern
                // returns one shared instance for equal strings.
                return new String(bytes, 0).intern();
            }
            // value is an int and is only cut to 8 bits by the byte cast when it is stored.
            value = value + data[pos] - 2;
            pos++;
        }
    }
}
