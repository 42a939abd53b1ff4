package com.alvevo.lib.util;

import android.text.Html;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.StringEscapeUtils;

public class StringUtil {

    /**
     * Check is nor the String are Not null and Not empty
     *
     * @return true if is not null and nor empty
     */
    public static boolean isNotEmpty(String string) {
        return !(string == null || string.isEmpty());
    }

    /**
     * Check is nor the String are null or empty
     *
     * @return true if is null or empty
     */
    public static boolean isEmpty(String string) {
        return (string == null || string.isEmpty());
    }

    /**
     * Re-read the String's bytes as UTF-8 and escape it as HTML
     *
     * @param string the String to be encoded
     * @return the new String encoded
     */
    public static String encodedISOString(String string) {
        String encodedString = string;
        try {
            // getBytes() uses the platform default charset, so the round trip is only lossless
            // when that default is UTF-8.
            string = new String(string.getBytes(), "UTF-8");
            // If decoding throws, the original unescaped string is returned instead.
            encodedString = StringEscapeUtils.escapeHtml4(string);
        } catch (UnsupportedEncodingException ignore) {
        }
        return encodedString;
    }

    /**
     * Decode html formatting codes to get a sting formatted
     * converting nbsp; to appropriate character
     *
     * @param string the string to be decoded
     * @return the decoded String
     */
    public static String decodeFromHTML(String string) {
        // Html.fromHtml also strips tags, so only the visible text remains.
        return Html.fromHtml(string).toString();
    }
}
