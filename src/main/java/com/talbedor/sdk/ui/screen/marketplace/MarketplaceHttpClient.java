/*
 * Sends marketplace queries as JSON requests and wraps each reply. The constructor captures the
 * user, token, device details, asset type alias and filter keys once. Each query method builds a
 * map with the page, asset type, filter keys and user id, plus any keys of its own, and hands it
 * to post. post appends a path to the base URL, sets device and token headers, writes the JSON
 * body and reads the reply through readBody. The caller then parses the reply, takes one string
 * field and passes it to a response constructor. Header names, paths, keys and the charset come
 * from decode.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.support.annotation.NonNull;

import com.talbedor.sdk.core.J8Client;
import com.talbedor.sdk.core.J8User;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance fields are assigned only in the constructor, so one instance can serve repeated queries
 * with the same user, token, device details, asset type and filters.
 */
final class MarketplaceHttpClient {
    // Encoded string table read by decode()
    private static final byte[] ENCODED_STRINGS = new byte[]{61, 3, 67, -46, -34, 0, -2, -11, -4, 71, -24, -41, 11, -12, 11, -5, -5, 7, -5, 9,
            11, -68, 14, 2, -17, 11, -6, 1, 43, -20, -47, 0, 67, -35, -28, 11, -19, 14, -9, -3, 5, -16, 17, -13, 10,
            -15, 0, 4, 3, 6, 2, -19, 11, -6, 1, 63, -59, -9, 4, 1, 43, -23, -33, -17, 13, 6, -2, 19, -6, -12, -34, 0,
            -2, -11, -4, 71, -31, -21, -13, 7, -14, 20, -6, 2, -52, -12, 3, 0, 7, 2, -17, 11, -6, 1, 43, -35, -28, 11,
            -19, 14, -9, -3, 5, 64, -41, -15, -13, -1, 10, -6, 1, -51, -16, 17, -13, 10, -15, 14, 4, -17, 15, -5, 43,
            -31, -35, 12, 2, -11, 7, -16, 17, -13, 10, -15, -19, 17, -7, -51, -16, 17, -13, 10, -19, 0, 2, 9, 7, -19, 1,
            15, -14, 1, -4, -1, -30, 14, -13, 69, -20, -38, 2, -9, -6, 14, 2, -17, 11, -6, 1, 43, -22, -30, -17, 0, 9,
            4, -13, 69, -32, -1, 11, 13, 4, -18, -18, 0, 14, -15, 1, -71, 13, 4, -18, 12, -17, 7, 6, -15, 4, 4, 11, -2,
            -2, -34, 0, -2, -11, -4, 1, 14, 25, -11, -12, 3, 0, 7, 2, -17, 11, -6, 1, -68, 15, -7, 62, -52, -18, 0, 14,
            -15, 1, 15, -6, 2, 43, -20, -47, 7, 60, -41, -15, -13, -1, 10, -6, 1, 43, -31, -21, -13, 7, -14, 20, -6, 2,
            43, -22, -30, -17, 0, 9, 4, -13, 69, -32, 10, 0, 43, -20, -52, 1, 12, -7, -3, 9, -17, 25, -19, 11, -6, 1,
            43, -39, -21, -4, 8, 56, -45, -21, 1, 9, 56, -33, -19, -12, 8, 43, -20, -47, 0, 67, -41, -15, -13, -1, 10,
            -6, 1, -44, 1, -6, 15, -9, -6, 71, -39, -37, 9, 11, 43, -32, -20, -13, -7, 15, 5, -2, -17, -1, 3, 13, -13,
            2, -19, 15, -2, -8, -3, -7, 2, 14, -13};
    /**
     * Added to, subtracted from or ORed with constants to form some offsetKey arguments for
     * decode; the shown code only reads it.
     */
    private static int tableOffset = 180;
    /**
     * The base environment URL is joined directly with the app id, and post appends each request
     * path to it without adding a separator.
     */
    private final String baseUrl;
    /**
     * Stored once from the client and sent as a header on every request, so a later change to the
     * client's token is not seen by this instance.
     */
    private final String token;
    private final J8User user;
    private final DeviceInfo deviceInfo;
    private final String assetType;
    /**
     * Filter keys kept in the order of the constructor's int array; new JSONObject(Map) sends them
     * as a JSON array in every request body.
     */
    private final ArrayList filters;

    /**
     * An empty iArr gives an empty filter list, but a null iArr throws NullPointerException in the
     * loop below.
     */
    MarketplaceHttpClient(J8Client j8Client, DeviceInfo deviceInfo, @J8MarketplaceAssetType.Type int i, @J8MarketplaceFilterType.Type int[] iArr) {
        this.user = j8Client.user();
        this.token = j8Client.getToken();
        this.deviceInfo = deviceInfo;
        this.baseUrl = j8Client.getClientConfiguration().getBaseEnvironmentURL() + j8Client.getAppId();
        this.assetType = J8MarketplaceAssetType.getTypeAlias(i);
        this.filters = new ArrayList();
        for (int type : iArr) {
            this.filters.add(J8MarketplaceFilterType.getFilterKey(type));
        }
    }

    // Builds a string by walking the table from a start value, subtracting each entry in turn
    private static String decode(int lengthKey, int seed, short offsetKey) {
        // The output length is 18 - lengthKey, so lengthKey must be at most 17. A value of 18
        // makes an empty array on which out[0] throws, and larger values throw
        // NegativeArraySizeException. Reading starts at table index 339 - offsetKey and consumes
        // size - 1 entries, which must all lie inside the table.
        byte[] table = ENCODED_STRINGS;
        int size = 18 - lengthKey;
        byte[] out = new byte[size];
        int last = size - 1;
        // Example: seed 50 makes the first byte 60; if the next table entry were 3, the second
        // byte would be 57.
        int value = seed + 10;
        int index = 339 - offsetKey;
        int pos = 0;
        while (true) {
            // The byte is stored before the end check, so the last byte comes from the final
            // subtraction and no table entry is read after it.
            out[pos] = (byte) value;
            if (pos == last) {
                // The hibyte-0 String constructor maps each byte to a char by its unsigned value,
                // with no charset. intern returns the canonical instance, so equal results from
                // separate calls share one String.
                return new String(out, 0).intern();
            }
            pos++;
            // value is an int that can drift outside the byte range, but only its low eight bits
            // are kept when it is stored, so the output wraps modulo 256.
            value -= table[index];
            index++;
        }
    }

    // Reads a gzip-compressed response body line by line
    @NonNull
    private static String readBody(InputStream inputStream) throws IOException {
        try {
            // The body is always treated as gzip, so an uncompressed reply fails with an
            // IOException when the gzip header is read. The finally block still closes the raw
            // stream.
            InputStream gZIPInputStream = new GZIPInputStream(new BufferedInputStream(inputStream));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(gZIPInputStream, Charset.forName(decode(ENCODED_STRINGS[64], 75, (short) 131))));
            StringBuilder stringBuilder = new StringBuilder();
            String readLine;
            // readLine strips line terminators, so the decoded separator is appended after every
            // line, the last one included. An empty body yields an empty string.
            while ((readLine = bufferedReader.readLine()) != null) {
                stringBuilder.append(readLine).append(decode(ENCODED_STRINGS[42], ENCODED_STRINGS[5], (short) (ENCODED_STRINGS[5] | 335)));
            }
            bufferedReader.close();
            return stringBuilder.toString();
        } finally {
            inputStream.close();
        }
    }

    /**
     * Writes jSONObject as the body to baseUrl + str and returns the reply text both for status
     * 200 and for other statuses that carry a body; the status itself is not returned to callers.
     */
    private String post(String str, JSONObject jSONObject) throws IOException {
        HttpURLConnection httpURLConnection = null;
        OutputStream outputStream = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(new StringBuilder().append(this.baseUrl).append(str).toString()).openConnection();
            // Allows 2 seconds to connect and 10 seconds per read; a timeout reaches the caller as
            // an IOException.
            httpURLConnection.setConnectTimeout(2000);
            httpURLConnection.setReadTimeout(10000);
            // Each setRequestProperty replaces any earlier value for the same name. Calls whose
            // decode arguments are identical therefore name the same header, and the later call
            // wins.
            httpURLConnection.setRequestProperty(decode(ENCODED_STRINGS[285], (byte) (ENCODED_STRINGS[285] | 67), (short) (tableOffset + 5)), this.deviceInfo.getPlatform());
            httpURLConnection.setRequestProperty(decode(ENCODED_STRINGS[125], (byte) (ENCODED_STRINGS[286] - 1), (short) 136), decode(ENCODED_STRINGS[23], (byte) (ENCODED_STRINGS[23] | 85), (short) 294));
            httpURLConnection.setRequestProperty(decode(ENCODED_STRINGS[1], (byte) (ENCODED_STRINGS[1] | 52), (short) 269), this.deviceInfo.getLanguage());
            httpURLConnection.setRequestProperty(decode(ENCODED_STRINGS[49], (byte) (ENCODED_STRINGS[286] + 1), (short) (-ENCODED_STRINGS[76])), decode(ENCODED_STRINGS[23], (byte) (ENCODED_STRINGS[23] | 85), (short) 294));
            httpURLConnection.setRequestProperty(decode(ENCODED_STRINGS[1], (byte) (ENCODED_STRINGS[1] | 52), (short) 335), decode(ENCODED_STRINGS[22], 93, (short) 205));
            httpURLConnection.setRequestProperty(decode(ENCODED_STRINGS[47], (byte) (ENCODED_STRINGS[47] | 74), (short) ENCODED_STRINGS[81]), this.deviceInfo.getManufacturer());
            httpURLConnection.setRequestProperty(decode(ENCODED_STRINGS[44], (byte) (ENCODED_STRINGS[44] | 68), (short) 279), this.deviceInfo.getModel());
            httpURLConnection.setRequestProperty(decode(ENCODED_STRINGS[40], 78, (short) 84), this.deviceInfo.getMcc());
            httpURLConnection.setRequestProperty(decode(ENCODED_STRINGS[40], 78, (short) 170), this.deviceInfo.getMnc());
            httpURLConnection.setRequestProperty(decode(ENCODED_STRINGS[47], (byte) (ENCODED_STRINGS[47] | 74), (short) 311), this.deviceInfo.getOsName());
            httpURLConnection.setRequestProperty(decode(ENCODED_STRINGS[5], (byte) (ENCODED_STRINGS[5] | 78), (short) (tableOffset + 65)), this.deviceInfo.getOsVersion());
            httpURLConnection.setRequestProperty(decode(ENCODED_STRINGS[40], 78, (short) ENCODED_STRINGS[28]), this.deviceInfo.getAppVersion());
            httpURLConnection.setRequestProperty(decode(ENCODED_STRINGS[40], 78, (short) 105), this.deviceInfo.getRuntimeName());
            // The token captured in the constructor travels with every request alongside the
            // device headers.
            httpURLConnection.setRequestProperty(decode(ENCODED_STRINGS[1], 78, (short) 72), this.token);
            httpURLConnection.setRequestProperty(decode(ENCODED_STRINGS[285], (byte) (ENCODED_STRINGS[285] | 70), (short) 93), this.deviceInfo.getLanguage());
            httpURLConnection.setRequestProperty(decode(ENCODED_STRINGS[44], (byte) (ENCODED_STRINGS[44] | 68), (short) 217), this.deviceInfo.getLocale());
            httpURLConnection.setRequestProperty(decode(ENCODED_STRINGS[23], (byte) (ENCODED_STRINGS[23] | 76), (short) 58), this.deviceInfo.getTimeZoneId());
            // Output must be enabled before getOutputStream. The body is then written in the
            // charset named by the same decode call that readBody uses for reading.
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod(decode(ENCODED_STRINGS[22], (byte) (ENCODED_STRINGS[9] - 1), (short) (tableOffset | 8)));
            outputStream = httpURLConnection.getOutputStream();
            outputStream.write(jSONObject.toString().getBytes(decode(ENCODED_STRINGS[64], 75, (short) 131)));
            httpURLConnection.connect();
            // Only 200 reads the normal stream. Any other status reads the error stream, which can
            // be null when the server sent no body, and that case is reported as an IOException.
            int responseCode = httpURLConnection.getResponseCode();
            InputStream responseStream = responseCode == 200 ? httpURLConnection.getInputStream() : httpURLConnection.getErrorStream();
            if (responseStream == null) {
                throw new IOException("No response body, status " + responseCode);
            }
            return readBody(responseStream);
        } finally {
            // Runs on success and on failure: the output stream is closed only if it was opened,
            // and disconnect releases the connection even when sending or reading threw.
            if (outputStream != null) {
                outputStream.close();
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * Posts the shared body to one decoded path and wraps the string found under one reply key in
     * ItemResponse. A reply without that key, or one that is not JSON, throws JSONException.
     */
    final ItemResponse getItem(int page) throws IOException, JSONException {
        Map hashMap = new HashMap();
        hashMap.put(decode(ENCODED_STRINGS[22], 102, (short) 108), Integer.valueOf(page));
        hashMap.put(decode(ENCODED_STRINGS[22], 106, (short) 321), this.assetType);
        hashMap.put(decode(ENCODED_STRINGS[285], 87, (short) 197), this.filters);
        // The user id is read at call time from the J8User captured in the constructor.
        hashMap.put(decode(ENCODED_STRINGS[22], 107, (short) ENCODED_STRINGS[5]), this.user.getUserId());
        // The reply is parsed twice: first as the outer JSON object, then the extracted string is
        // parsed again by the ItemResponse constructor.
        return new ItemResponse(new JSONObject(post(decode(ENCODED_STRINGS[17], (byte) (-ENCODED_STRINGS[316]), (short) 118), new JSONObject(hashMap))).getString(decode(ENCODED_STRINGS[125], 87, (short) 155)));
    }

    /**
     * Same request as getItem with an extra id key, sent to the same path.
     */
    final ItemResponse getItemInCategory(int id, int page) throws IOException, JSONException {
        Map hashMap = new HashMap();
        // The id is added under its own key; the rest of the body, the path and the reply key
        // match getItem.
        hashMap.put(decode(ENCODED_STRINGS[44], 89, (short) ENCODED_STRINGS[17]), Integer.valueOf(id));
        hashMap.put(decode(ENCODED_STRINGS[22], 102, (short) 108), Integer.valueOf(page));
        hashMap.put(decode(ENCODED_STRINGS[22], 106, (short) 321), this.assetType);
        hashMap.put(decode(ENCODED_STRINGS[285], 87, (short) 197), this.filters);
        hashMap.put(decode(ENCODED_STRINGS[22], 107, (short) ENCODED_STRINGS[5]), this.user.getUserId());
        return new ItemResponse(new JSONObject(post(decode(ENCODED_STRINGS[17], (byte) (-ENCODED_STRINGS[316]), (short) 118), new JSONObject(hashMap))).getString(decode(ENCODED_STRINGS[125], 87, (short) 155)));
    }

    /**
     * Same path and reply key as getItem, with the search text added to the body under its own
     * key.
     */
    final ItemResponse getItemByName(String text, int page) throws IOException, JSONException {
        Map hashMap = new HashMap();
        hashMap.put(decode(ENCODED_STRINGS[125], 105, (short) 222), text);
        hashMap.put(decode(ENCODED_STRINGS[22], 102, (short) 108), Integer.valueOf(page));
        hashMap.put(decode(ENCODED_STRINGS[22], 106, (short) 321), this.assetType);
        hashMap.put(decode(ENCODED_STRINGS[285], 87, (short) 197), this.filters);
        hashMap.put(decode(ENCODED_STRINGS[22], 107, (short) ENCODED_STRINGS[5]), this.user.getUserId());
        return new ItemResponse(new JSONObject(post(decode(ENCODED_STRINGS[17], (byte) (-ENCODED_STRINGS[316]), (short) 118), new JSONObject(hashMap))).getString(decode(ENCODED_STRINGS[125], 87, (short) 155)));
    }

    /**
     * Same path as getItem, with an extra code key.
     */
    final ItemResponse getItemsPage(int code, int page) throws IOException, JSONException {
        Map hashMap = new HashMap();
        // The code is sent as a number under its own key; the other four entries are the shared
        // body.
        hashMap.put(decode(ENCODED_STRINGS[22], 106, (short) 272), Integer.valueOf(code));
        hashMap.put(decode(ENCODED_STRINGS[22], 102, (short) 108), Integer.valueOf(page));
        hashMap.put(decode(ENCODED_STRINGS[22], 106, (short) 321), this.assetType);
        hashMap.put(decode(ENCODED_STRINGS[285], 87, (short) 197), this.filters);
        hashMap.put(decode(ENCODED_STRINGS[22], 107, (short) ENCODED_STRINGS[5]), this.user.getUserId());
        return new ItemResponse(new JSONObject(post(decode(ENCODED_STRINGS[17], (byte) (-ENCODED_STRINGS[316]), (short) 118), new JSONObject(hashMap))).getString(decode(ENCODED_STRINGS[125], 87, (short) 155)));
    }

    /**
     * Same body as getItem, but posted to a different path. The reply is read under a different
     * key and parsed as SummaryResponse, whose items become AssetInfo objects.
     */
    final SummaryResponse getSummary(int page) throws IOException, JSONException {
        Map hashMap = new HashMap();
        hashMap.put(decode(ENCODED_STRINGS[22], 102, (short) 108), Integer.valueOf(page));
        hashMap.put(decode(ENCODED_STRINGS[22], 106, (short) 321), this.assetType);
        hashMap.put(decode(ENCODED_STRINGS[285], 87, (short) 197), this.filters);
        hashMap.put(decode(ENCODED_STRINGS[22], 107, (short) ENCODED_STRINGS[5]), this.user.getUserId());
        return new SummaryResponse(new JSONObject(post(decode(ENCODED_STRINGS[12], (byte) (-ENCODED_STRINGS[316]), (short) 228), new JSONObject(hashMap))).getString(decode(ENCODED_STRINGS[125], 88, (short) 210)));
    }

    /**
     * The id goes into an inner map placed under a second key of the outer body, so the JSON body
     * holds a nested object. The reply string is read under the same key that names the id and is
     * wrapped in AssetSection.
     */
    final AssetSection getProduct(int id, int page) throws IOException, JSONException {
        Map hashMap = new HashMap();
        Map hashMap2 = new HashMap();
        hashMap.put(decode(ENCODED_STRINGS[12], 105, (short) (tableOffset - 4)), Integer.valueOf(id));
        hashMap2.put(decode(ENCODED_STRINGS[17], 99, (short) 146), hashMap);
        hashMap2.put(decode(ENCODED_STRINGS[22], 102, (short) 108), Integer.valueOf(page));
        hashMap2.put(decode(ENCODED_STRINGS[22], 106, (short) 321), this.assetType);
        hashMap2.put(decode(ENCODED_STRINGS[285], 87, (short) 197), this.filters);
        hashMap2.put(decode(ENCODED_STRINGS[22], 107, (short) ENCODED_STRINGS[5]), this.user.getUserId());
        return new AssetSection(new JSONObject(post(decode(ENCODED_STRINGS[44], (byte) (-ENCODED_STRINGS[316]), (short) 318), new JSONObject(hashMap2))).getString(decode(ENCODED_STRINGS[12], 105, (short) (tableOffset - 4))));
    }

    /**
     * Always requests page 1. StringDecoder.lookupForType maps the view type to a value sent under
     * a key that is also the reply key read for AssetList.
     */
    final AssetList getView(@J8MarketplaceViewType.Type int viewType) throws IOException, JSONException {
        Map hashMap = new HashMap();
        hashMap.put(decode(ENCODED_STRINGS[22], 108, (short) 158), StringDecoder.lookupForType(viewType));
        hashMap.put(decode(ENCODED_STRINGS[22], 102, (short) 108), Integer.valueOf(1));
        hashMap.put(decode(ENCODED_STRINGS[22], 106, (short) 321), this.assetType);
        hashMap.put(decode(ENCODED_STRINGS[285], 87, (short) 197), this.filters);
        hashMap.put(decode(ENCODED_STRINGS[22], 107, (short) ENCODED_STRINGS[5]), this.user.getUserId());
        return new AssetList(new JSONObject(post(decode(ENCODED_STRINGS[64], (byte) (-ENCODED_STRINGS[316]), (short) 150), new JSONObject(hashMap))).getString(decode(ENCODED_STRINGS[22], 108, (short) 158)));
    }

    /**
     * Like getProduct but with a different inner key and path. The path offset is derived
     * from the same byte b as the seed.
     */
    final AssetJson getAsset(int id, int page) throws IOException, JSONException {
        Map hashMap = new HashMap();
        Map hashMap2 = new HashMap();
        // The inner key here and the reply key read at the end come from the same expression, so
        // they always name the same field.
        hashMap.put(decode(ENCODED_STRINGS[285], (byte) (ENCODED_STRINGS[285] | 81), (short) ((ENCODED_STRINGS[285] | 81) | 38)), Integer.valueOf(id));
        hashMap2.put(decode(ENCODED_STRINGS[17], 99, (short) 146), hashMap);
        hashMap2.put(decode(ENCODED_STRINGS[22], 102, (short) 108), Integer.valueOf(page));
        hashMap2.put(decode(ENCODED_STRINGS[22], 106, (short) 321), this.assetType);
        hashMap2.put(decode(ENCODED_STRINGS[285], 87, (short) 197), this.filters);
        hashMap2.put(decode(ENCODED_STRINGS[22], 107, (short) ENCODED_STRINGS[5]), this.user.getUserId());
        byte b = (byte) (-ENCODED_STRINGS[316]);
        return new AssetJson(new JSONObject(post(decode(ENCODED_STRINGS[17], b, (short) (b | 218)), new JSONObject(hashMap2))).getString(decode(ENCODED_STRINGS[285], (byte) (ENCODED_STRINGS[285] | 81), (short) ((ENCODED_STRINGS[285] | 81) | 38))));
    }

    /**
     * Follows getProduct's nested shape with its own inner key and path. The reply is read under
     * that inner key and wrapped in AssetInfo.
     */
    final AssetInfo getFilter(int id, int page) throws IOException, JSONException {
        Map hashMap = new HashMap();
        Map hashMap2 = new HashMap();
        hashMap.put(decode(ENCODED_STRINGS[64], 88, (short) 298), Integer.valueOf(id));
        hashMap2.put(decode(ENCODED_STRINGS[17], 99, (short) 146), hashMap);
        hashMap2.put(decode(ENCODED_STRINGS[22], 102, (short) 108), Integer.valueOf(page));
        hashMap2.put(decode(ENCODED_STRINGS[22], 106, (short) 321), this.assetType);
        hashMap2.put(decode(ENCODED_STRINGS[285], 87, (short) 197), this.filters);
        hashMap2.put(decode(ENCODED_STRINGS[22], 107, (short) ENCODED_STRINGS[5]), this.user.getUserId());
        return new AssetInfo(new JSONObject(post(decode(ENCODED_STRINGS[125], (byte) (-ENCODED_STRINGS[316]), (short) 202), new JSONObject(hashMap2))).getString(decode(ENCODED_STRINGS[64], 88, (short) 298)));
    }
}
