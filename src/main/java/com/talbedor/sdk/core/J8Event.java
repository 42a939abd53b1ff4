/*
 * Models one analytics event: a type plus string attributes, checked at construction against
 * per-instance whitelists rebuilt from stringTable, together with device, app and user details
 * serialised to JSON. A caller constructs the event, which also stamps the current time, and may
 * then add attributes. collectDeviceInfo, setUser, addValue and setEventTime fill the remaining
 * state, and toJson reads whatever those calls have set; fields left unset are null and their keys
 * drop out. An invalid event is logged rather than thrown, and isValid exposes the outcome. The
 * validation lists, JSON keys and log formats all come from decodeString.
 */
package com.talbedor.sdk.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class J8Event {

    /**
     * Public names for callers. Validation compares against the decoded lists built in
     * initValidLists, not against these constants, so adding a constant here does not by itself
     * make it accepted.
     */
    public static final String J8EventAssetTypeCollection = "collection";
    public static final String J8EventAssetTypeFrame = "frame";
    public static final String J8EventAssetTypeSticker = "sticker";
    public static final String J8EventAssetTypeTheme = "theme";
    public static final String J8EventAttributeAppAssetID = "app_asset_id";
    public static final String J8EventAttributeAssetID = "asset_id";
    public static final String J8EventAttributeAssetType = "asset_type";
    public static final String J8EventAttributeContent = "content";
    public static final String J8EventAttributeContentType = "content_type";
    public static final String J8EventAttributeLatitude = "lat";
    public static final String J8EventAttributeLongitude = "lng";
    public static final String J8EventAttributeMusicChosen = "music_chosen";
    public static final String J8EventAttributeParentID = "parent_id";
    public static final String J8EventAttributeParentType = "parent_type";
    public static final String J8EventAttributePostID = "post_id";
    public static final String J8EventAttributePostType = "post_type";
    public static final String J8EventAttributePostUrl = "post_url";
    public static final String J8EventAttributeScreenName = "viewed_screen";
    public static final String J8EventAttributeSessionId = "session_id";
    public static final String J8EventAttributeSessionStartTime = "session_start_time";
    public static final String J8EventAttributeSessionStopTime = "session_stop_time";
    public static final String J8EventAttributeShareSocialNetwork = "social_network";
    public static final String J8EventAttributeShareSocialPostID = "social_post_id";
    public static final String J8EventAttributeSource = "source";
    public static final String J8EventAttributeTarget = "target";
    public static final String J8EventContentTypeAudio = "audio";
    public static final String J8EventContentTypeGroup = "group";
    public static final String J8EventContentTypeLocation = "location";
    public static final String J8EventContentTypePhoto = "photo";
    public static final String J8EventContentTypePrivate = "private";
    public static final String J8EventContentTypeSticker = "sticker";
    public static final String J8EventContentTypeText = "text";
    public static final String J8EventContentTypeVideo = "video";
    public static final String J8EventPostTypeAnswer = "answer";
    public static final String J8EventPostTypeAudio = "audio";
    public static final String J8EventPostTypeComic = "comic";
    public static final String J8EventPostTypeComment = "comment";
    public static final String J8EventPostTypeEpisode = "episode";
    public static final String J8EventPostTypeImConversation = "im_conversation";
    public static final String J8EventPostTypeImGroup = "im_group";
    public static final String J8EventPostTypeImMessage = "im_message";
    public static final String J8EventPostTypeInterview = "interview";
    public static final String J8EventPostTypeLike = "like";
    public static final String J8EventPostTypePhoto = "photo";
    public static final String J8EventPostTypeQuestion = "question";
    public static final String J8EventPostTypeReject = "reject";
    public static final String J8EventPostTypeSend = "send";
    public static final String J8EventPostTypeText = "text";
    public static final String J8EventPostTypeVideo = "video";
    public static final String J8EventSocialNetworkTypeContacts = "contacts";
    public static final String J8EventSocialNetworkTypeFacebook = "facebook";
    public static final String J8EventSocialNetworkTypeInstagram = "instagram";
    public static final String J8EventSocialNetworkTypeOther = "other";
    public static final String J8EventSocialNetworkTypeTumblr = "tumblr";
    public static final String J8EventSocialNetworkTypeTwitter = "twitter";
    public static final String J8EventTypeAcquireResource = "acquire_resource";
    public static final String J8EventTypeConnectAccount = "connect_account";
    public static final String J8EventTypeDiscardResource = "discard_resource";
    public static final String J8EventTypeDisconnectAccount = "disconnect_account";
    public static final String J8EventTypeDownloadAsset = "download_asset";
    public static final String J8EventTypeFollow = "follow";
    public static final String J8EventTypeInvite = "invite";
    public static final String J8EventTypePreviewAsset = "preview_asset";
    public static final String J8EventTypePublish = "publish";
    public static final String J8EventTypeReport = "report";
    public static final String J8EventTypeSearch = "search";
    public static final String J8EventTypeSelectAsset = "select_asset";
    public static final String J8EventTypeSelectMusic = "select_music";
    public static final String J8EventTypeSessionStart = "session_start";
    public static final String J8EventTypeSessionStop = "session_stop";
    public static final String J8EventTypeShare = "share";
    public static final String J8EventTypeStartCamera = "start_camera";
    public static final String J8EventTypeStartPlay = "start_play";
    public static final String J8EventTypeStopCamera = "stop_camera";
    public static final String J8EventTypeStopPlay = "stop_play";
    public static final String J8EventTypeSubscribe = "subscribe";
    public static final String J8EventTypeUnfollow = "unfollow";
    public static final String J8EventTypeUnpublish = "unpublish";
    public static final String J8EventTypeUnsubscribe = "unsuscribe";
    public static final String J8EventTypeUserLogin = "user_login";
    public static final String J8EventTypeUserLogout = "user_logout";
    public static final String J8EventTypeViewAsset = "view_asset";
    public static final String J8EventTypeViewPost = "view_post";
    public static final String J8EventTypeViewScreen = "view_screen";

    /**
     * Source bytes for decodeString. Some entries are also read directly as numeric arguments at
     * call sites (for example stringTable[43], [210] and [546]), so changing any byte can alter
     * both decoded strings and the lengths, offsets and start values derived from those entries.
     */
    private static final byte[] stringTable = {52, -104, -58, -51, 15, -13, 1, 11, -5, 2, 16, -19, 0, 6, 0, 18, -20, 12, -3, 9,
            15, -13, 1, 11, -5, 2, 16, -19, 0, 20, -16, -1, 22, -20, 12, -3, 9, -10, 8, -9, 5, 12, 0, -36, -7, 22, -10,
            4, 6, 69, -68, -16, 18, -8, -5, 85, -83, -4, 10, 12, 70, -4, -77, -17, 1, 15, -14, 22, -9, 6, -4, -4, 0, 20,
            -5, -10, 18, -11, -4, 10, 12, 0, 20, -16, -1, 22, -3, 3, -11, 9, -12, 18, -2, 15, -10, 1, 16, -12, 15, -13,
            1, 11, -5, 2, 16, -19, 0, 6, 0, 5, 12, -18, 15, -8, -2, 6, 15, -22, 18, -12, 0, 11, -5, 2, 3, 15, -12, 20,
            -12, -2, 9, -1, -4, -4, -6, 0, 14, -4, 8, -18, 22, -9, 6, 2, -3, 0, 22, -20, -4, 10, 12, 16, -18, 5, 0, 6,
            0, 18, -3, 3, -11, 9, -12, 18, -1, 8, -1, 4, 10, -2, -2, 8, 16, -16, 14, -8, -5, 22, -20, -4, 10, 12, 9, -6,
            2, 10, 3, 15, -12, 20, -9, 6, -36, -7, 22, -10, 4, 6, 69, -68, -16, 18, -8, -5, 85, -83, -4, 10, 12, 44, 27,
            -4, -77, 84, -86, 15, -10, 13, 73, -64, -18, 1, 3, 10, 8, -18, 2, 16, -13, 58, 27, -4, -77, 0, -16, 14, 7,
            -1, -4, 13, 4, -12, 3, -8, 11, 0, -12, 5, 13, -5, 9, -10, 14, -14, 10, -14, -2, 9, -2, 8, 0, 9, 12, -9, -5,
            13, -12, -6, 16, 6, -1, -16, 0, 4, 14, -12, -3, 15, -13, 9, -13, 1, 19, -5, 3, 15, 5, -16, 16, -4, 8, -1,
            -4, 20, -9, 4, -9, 12, -4, -9, 17, -11, 2, 1, 10, 3, -16, 22, -1, -1, 1, -11, -5, 8, -5, -7, 3, 11, 7, 5,
            -3, -4, -6, -3, 15, -8, 12, 8, -16, 14, 13, 4, -7, 9, -19, 18, -4, -5, -36, -7, 22, -10, 4, 6, 69, -64, -18,
            1, 3, 10, 8, -18, 2, 16, 44, 27, -4, -77, 84, -69, -8, -2, 83, -74, 7, -19, 64, 27, -4, -77, 12, -3, 9, -13,
            0, 20, -11, -2, -3, 17, -13, 0, 12, -5, 2, 6, -1, -1, 4, -12, 1, 5, 0, 12, 7, -7, 7, -12, 15, -13, 1, 11,
            -5, 2, 16, -9, 6, 9, -6, -4, 6, 2, -3, 0, 22, -21, 4, 7, -12, -4, -3, 19, -12, -11, 2, 1, 10, 3, -16, 22,
            -1, -1, 1, -11, -5, 8, -5, 0, 6, 0, 18, -16, 5, 12, -23, 14, -10, 2, -2, -1, -18, 1, 3, 10, 8, -18, 2, 16,
            -13, -4, -7, 14, -10, 16, -4, -5, 16, -12, -3, 14, 5, -17, -11, 2, -5, 20, -1, -16, 2, -6, 10, -14, 1, 18,
            -22, 18, -12, 0, 11, -5, 2, 12, -12, 8, -13, 21, -5, 3, 5, -5, 4, 16, -1, 11, 1, 15, -13, 1, 11, -5, 2, 16,
            -19, 0, 20, -16, -1, -14, 1, 18, -1, -17, 1, 15, -14, 22, -9, 6, -44, 1, 4, -2, 83, -86, 16, 4, -8, 79, -79,
            16, -16, 0, 11, -4, 8, 72, -41, 19, 25, -36, -48, 18, -8, -5, 85, -83, 6, 80, -73, -8, 5, 2, -3, 15, -3,
            -11, 2, -7, 18, -12, 0, 19, -18, 12, -5, 2, 12, -18, 15, -6, 8, 3, -16, 22, -13, -7, 3, 11, 7, -10, 4, -5,
            6, -4, -9, 17, 3, -16, 15, 6, -18, 14, -13, 5, -5, 4, 16, -1, -1, 14, -16, 14, 5, -17, 25, -1, -17, 1, 15,
            -14, -10, -7, 10, 3, -2, 15, -2, 6, -1, -17, 1, 15, -14, 4, -1, 7, 14, 5, -17, 25, -1, -17, 1, 15, -14, 5,
            13, -5, 9, -10, 14, -16, 2, -3, 0, 22, -9, 6, -11, 4, 1, 8, 3, -16, 12, -5, 2, 3, 15, -12, 20, -12, -2, 9,
            -7, -5, 2, 2, -3, 0, 22, -9, 6, 16, -16, 14, -8, -5, 22, -9, 6, 8, -4, -1, 3, 17, -14, 10, 8, -2, 15, -8,
            11, 8, 9, -8, 4, 1, -2, -7, -11, 18, -11, 9, -6, -8, -1, 13, 5, 4, -23, 14, 5, -17, 25, -16, 2, -3, 0, -1,
            10, -12, 22, -18, 16, -12, 11, -13, 4, 7, 6, 0, 20, -16, -1, 22, -16, 5, 12, -23, 14, 6, 0, -9, -2, 13, 3,
            -10, 8, 14, 5, -17, 25, -19, 17, -14, 14, 1, -8, -11, 2, -5, 16, -8, -5, 5, 12, -18, 15, -8, -2, 6, -11, 2,
            -5, 16, -8, -5, 22, -20, -4, 10, 12, 14, -4, 6, 3, -16, -17, 1, 15, -14, 22, -20, -4, 10, 12, 0, 12, -1, 20,
            -16, 17, -14, 10, 8, -2, -8, 4, 1, -2, -7, -8, -7, 14, 5, -17, 19, 2, 6, -19, 17, -14, 14, 1, -8, 20, -16,
            12, 3, -14, -1, -13, -3, 13, -8, 14, 7, -18, 14, -13, 5, -5, 4, 16, -1, -4, 20, -9, 4, -9, 12, -11, 3, 1, 9,
            -8, -5, -2, 13, 3, -18, 12, -5, 2, -3, 15, -7, -10, 4, -5, 6, -11, 3, 5, 7, 15, -6, 8, 3, -16, 22, -1, -17,
            1, 15, -14};
    /**
     * Mutable static mixed into several decodeString offsets: with 147 they come to 149 (seed +
     * 2), 588 (seed << 2), 159 (seed | 0xc) and 128 (seed & 0x3e0). Any change to seed moves those
     * lookups to other parts of the table.
     */
    private static int seed = 147;

    /**
     * Filled by collectDeviceInfo and read by toJson. Each stays null until collectDeviceInfo
     * runs, and putting a null value into an org.json object removes that key, so it is simply
     * absent from the output.
     */
    private String mobileCountryCode;
    private String mobileNetworkCode;
    /**
     * Set to construction time by initValidLists; setEventTime can replace it before toJson
     * formats it.
     */
    private Date eventTime;
    private String deviceModel;
    private String osName;
    private String osVersion;
    private String appVersion;
    /**
     * Optional; toJson writes the user object and user id only when this is non-null.
     */
    private J8User user;
    private String locale;
    private String language;
    private String deviceManufacturer;

    /**
     * Per-instance lists filled on every construction, so each event rebuilds and re-decodes all
     * 29 types and 21 attribute names.
     */
    private ArrayList validEventTypes = new ArrayList();
    private ArrayList validAttributeNames = new ArrayList();
    /**
     * Name-to-value map. The constructors and addAttribute write to it only after validation,
     * while addValue writes without any check.
     */
    private HashMap attributes = new HashMap();

    /**
     * Set only by the constructors. eventType stays null for an invalid event, which makes
     * buildQueryString return null and leaves the type key out of toJson.
     */
    private boolean valid;
    private String eventType;

    /**
     * True only when the type is in validEventTypes and every attribute passes isValidAttribute;
     * the loop stops at the first failure. An empty map passes whenever the type does. If the type
     * is valid, a null map throws NullPointerException from entrySet.
     */
    private boolean isValidEvent(String eventType, Map<String, String> attributes) {
        boolean result = validEventTypes.contains(eventType);
        if (result) {
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                result = isValidAttribute(entry.getKey(), entry.getValue());
                if (!result)
                    break;
            }
        }
        return result;
    }

    /**
     * A name must be in validAttributeNames and its value non-null; an empty string value is still
     * accepted.
     */
    private boolean isValidAttribute(String name, String value) {
        boolean result = validAttributeNames.contains(name);
        result = result && (value != null);
        return result;
    }

    /**
     * Builds the whitelists first because isValidEvent depends on them. When the event is valid,
     * the mappings are copied into this event's own map, so later changes to the caller's map are
     * not seen. When it is invalid, nothing is stored and a message formatted with the type and
     * map is logged at level 2.
     */
    public J8Event(String type, Map<String, String> attributes) {
        initValidLists();
        valid = isValidEvent(type, attributes);
        if (valid) {
            this.attributes.putAll(attributes);
            eventType = type;
        } else {
            J8Logger.log(String.format(decodeString((byte) stringTable[12], (short) ((byte) stringTable[12] | 0xbb), (byte) -stringTable[546]), type, attributes), 2);
        }
    }

    /**
     * Checks only the type; attributes can be added afterwards through addAttribute, which
     * validates each one separately.
     */
    public J8Event(String type) {
        initValidLists();
        valid = validEventTypes.contains(type);
        if (valid) {
            eventType = type;
        } else {
            J8Logger.log(String.format(decodeString((byte) stringTable[495], 38, (byte) -stringTable[546]), type), 2);
        }
    }

    /**
     * Called only from the constructors, before any validation. Both whitelists must be complete
     * before isValidEvent or contains runs, or valid input would be rejected.
     */
    private void initValidLists() {
        validEventTypes.add(decodeString((byte) 32, 119, (byte) stringTable[55]));
        validEventTypes.add(decodeString((byte) 31, 662, (byte) stringTable[55]));
        validEventTypes.add(decodeString((byte) 31, 754, (byte) -stringTable[214]));
        // Same arguments as the second type tested in buildQueryString, so that branch matches
        // exactly this entry.
        validEventTypes.add(decodeString((byte) 32, 631, (byte) -stringTable[214]));
        validEventTypes.add(decodeString((byte) 29, 603, (byte) stringTable[557]));
        validEventTypes.add(decodeString((byte) 30, 881, (byte) stringTable[362]));
        validEventTypes.add(decodeString((byte) (stringTable[210] + 1), 615, (byte) -stringTable[50]));
        validEventTypes.add(decodeString((byte) 30, 76, (byte) stringTable[362]));
        validEventTypes.add(decodeString((byte) 31, (short) (seed + 2), (byte) stringTable[362]));
        validEventTypes.add(decodeString((byte) (stringTable[210] - 1), 836, (byte) (stringTable[366] + 1)));
        validEventTypes.add(decodeString((byte) (stringTable[210] - 1), (short) (seed << 2), (byte) -stringTable[50]));
        validEventTypes.add(decodeString((byte) 30, 573, (byte) stringTable[362]));
        validEventTypes.add(decodeString((byte) 35, 851, (byte) stringTable[557]));
        validEventTypes.add(decodeString((byte) 33, 285, (byte) stringTable[55]));
        // Same arguments as the first type tested in buildQueryString, so that branch matches
        // exactly this entry.
        validEventTypes.add(decodeString((byte) 33, 716, (byte) -stringTable[214]));
        validEventTypes.add(decodeString((byte) 32, 736, (byte) stringTable[362]));
        validEventTypes.add(decodeString((byte) 33, 432, (byte) stringTable[362]));
        validEventTypes.add(decodeString((byte) 37, 321, (byte) stringTable[362]));
        validEventTypes.add(decodeString((byte) 33, 804, (byte) stringTable[362]));
        validEventTypes.add(decodeString((byte) 32, 686, (byte) stringTable[55]));
        validEventTypes.add(decodeString((byte) -stringTable[43], (short) ((byte) -stringTable[43] | 0x308), (byte) stringTable[60]));
        validEventTypes.add(decodeString((byte) 34, 698, (byte) stringTable[55]));
        validEventTypes.add(decodeString((byte) -stringTable[43], 440, (byte) (stringTable[362] - 1)));
        validEventTypes.add(decodeString((byte) stringTable[210], 418, (byte) 67));
        validEventTypes.add(decodeString((byte) (stringTable[548] - 1), 293, (byte) -stringTable[50]));
        validEventTypes.add(decodeString((byte) -stringTable[43], 454, (byte) stringTable[218]));
        validEventTypes.add(decodeString((byte) -stringTable[43], 280, (byte) stringTable[362]));
        validEventTypes.add(decodeString((byte) 29, 500, (byte) stringTable[362]));
        validEventTypes.add(decodeString((byte) 30, 93, (byte) stringTable[362]));

        validAttributeNames.add(decodeString((byte) 39, 571, (byte) 76));
        validAttributeNames.add(decodeString((byte) 39, (short) (seed | 0xc), (byte) 76));
        validAttributeNames.add(decodeString((byte) 29, 819, (byte) -stringTable[214]));
        // Same key buildQueryString prefers for its second branch.
        validAttributeNames.add(decodeString((byte) 34, (short) stringTable[229], (byte) (stringTable[366] + 1)));
        // Fallback key for buildQueryString's second branch, used only when the previous entry is
        // absent from the attributes.
        validAttributeNames.add(decodeString((byte) 30, 512, (byte) (stringTable[366] + 1)));
        validAttributeNames.add(decodeString((byte) 32, 793, (byte) (stringTable[366] + 1)));
        validAttributeNames.add(decodeString((byte) 30, 310, (byte) -stringTable[62]));
        validAttributeNames.add(decodeString((byte) (stringTable[210] + 1), 242, (byte) stringTable[362]));
        validAttributeNames.add(decodeString((byte) (stringTable[210] + 1), 640, (byte) stringTable[362]));
        validAttributeNames.add(decodeString((byte) -stringTable[43], (short) ((byte) -stringTable[43] | 0x31b), (byte) stringTable[213]));
        // Same key buildQueryString appends for its first branch.
        validAttributeNames.add(decodeString((byte) 35, 672, (byte) stringTable[557]));
        validAttributeNames.add(decodeString((byte) 33, 138, (byte) stringTable[557]));
        validAttributeNames.add(decodeString((byte) 34, 406, (byte) stringTable[557]));
        validAttributeNames.add(decodeString((byte) 33, 678, (byte) stringTable[557]));
        validAttributeNames.add(decodeString((byte) 31, 167, (byte) stringTable[557]));
        validAttributeNames.add(decodeString((byte) 35, 764, (byte) 67));
        validAttributeNames.add(decodeString((byte) 30, 777, (byte) 67));
        validAttributeNames.add(decodeString((byte) -stringTable[43], (short) ((byte) -stringTable[43] | 0x1c9), (byte) stringTable[362]));
        validAttributeNames.add(decodeString((byte) (stringTable[548] - 1), (short) stringTable[4], (byte) stringTable[362]));
        validAttributeNames.add(decodeString((byte) stringTable[548], (short) stringTable[31], (byte) stringTable[362]));
        // Same key that addValue writes the session id under, so a value for this name can also
        // arrive through addAttribute and is then overwritten by addValue.
        validAttributeNames.add(decodeString((byte) 32, 393, (byte) stringTable[362]));
        // Stamps creation time, so the default event time is when the object was constructed, not
        // when toJson runs.
        Date dateFormat = new Date();
        this.eventTime = dateFormat;
    }

    /**
     * Each call validates this one attribute; the event's own validity stays as it is. A rejected
     * attribute is logged and not stored; a repeated name overwrites the earlier value.
     */
    public final void addAttribute(String name, String value) {
        if (isValidAttribute(name, value)) {
            attributes.put(name, value);
        } else {
            J8Logger.log(String.format(decodeString((byte) stringTable[19], (short) ((byte) stringTable[19] | 0x144), (byte) -stringTable[546]), value, name), 2);
        }
    }

    final void collectDeviceInfo(Context context) {
        // The lookup result is cast to TelephonyManager and used without a null check, so the
        // context must yield one here.
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(decodeString((byte) 37, 177, (byte) stringTable[557]));
        String networkOperator = tm.getNetworkOperator();
        try {
            // Splits only when the operator string is non-empty and differs, ignoring case, from
            // one decoded value. Following the MCC/MNC layout, the first three characters become
            // the country code, so "12345" gives "123" and "45". Otherwise both codes keep their
            // earlier value, which is null on a fresh event.
            if (networkOperator != null && !networkOperator.isEmpty() && !networkOperator.equalsIgnoreCase(decodeString((byte) 39, 474, (byte) (stringTable[537] - 1)))) {
                mobileCountryCode = networkOperator.substring(0, 3);
                mobileNetworkCode = networkOperator.substring(3);
            }
        } catch (NumberFormatException ex) {
            // This fallback gives both codes the same decoded value.
            mobileCountryCode = decodeString((byte) -stringTable[546], 177, (byte) stringTable[10]);
            mobileNetworkCode = decodeString((byte) -stringTable[546], 177, (byte) stringTable[10]);
        }

        // language comes from the process default Locale while locale comes from the system
        // Resources configuration, so the two can disagree when the app changes its default
        // locale.
        language = Locale.getDefault().getLanguage();
        locale = Resources.getSystem().getConfiguration().locale.toString();

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the manufacturer when the model already begins with it. startsWith is
        // case-sensitive, so a model that repeats the manufacturer in different case still gets
        // the manufacturer, a decoded string and the model joined.
        if (model.startsWith(manufacturer)) {
            deviceModel = model;
        } else {
            deviceModel = manufacturer + decodeString((byte) -stringTable[546], (short) (seed | 0xc), (byte) stringTable[12]) + model;
        }

        // osName is a fixed decoded value, while osVersion and deviceManufacturer come from Build.
        osName = decodeString((byte) 35, 730, (byte) (stringTable[366] + 1));
        osVersion = android.os.Build.VERSION.RELEASE;
        deviceManufacturer = android.os.Build.MANUFACTURER;

        try {
            // Flag 0 requests no extra package data. versionName itself may be null, and a lookup
            // failure also leaves appVersion null; either way its key drops from the JSON.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = null;
        }
    }

    final void setUser(J8User user) {
        this.user = user;
    }

    final void addValue(SessionListener sessionManager) {
        // Writes the listener's current session id under the same key as the last attribute name
        // in initValidLists. It bypasses isValidAttribute, so it overwrites any value added
        // earlier for that name.
        attributes.put(decodeString((byte) 32, 393, (byte) stringTable[362]), sessionManager.getSessionId());
    }

    final void setEventTime(Date eventTime) {
        // Replaces the construction-time stamp; a null here would be passed to DateUtils.formatUtc
        // by toJson.
        this.eventTime = eventTime;
    }

    final boolean isValid() {
        return valid;
    }

    /**
     * Assembles the top-level object from the attributes as a nested object, a nested device
     * object, an optional user object and user id, the formatted event time and the event type.
     * Any JSONException is logged at level 1 and yields null, so callers must handle a null
     * result.
     */
    final JSONObject toJson() {
        try {
            JSONObject apiEvent = new JSONObject();

            // Copies the attribute map at call time, so attributes added afterwards appear only in
            // a later toJson call.
            JSONObject eventProps = new JSONObject(attributes);
            apiEvent.put(decodeString((byte) 32, 445, (byte) (stringTable[366] + 1)), eventProps);

            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put(decodeString((byte) 31, 476, (byte) (stringTable[366] + 1)), appVersion);
            deviceInfo.put(decodeString((byte) -stringTable[43], (short) ((byte) -stringTable[43] | 0xc0), (byte) -stringTable[50]), deviceModel);
            deviceInfo.put(decodeString((byte) 34, 486, (byte) 76), language);
            // Length, offset and start for this key all derive from stringTable[43]. That entry is
            // -36, so the length argument is 36 (a 6-byte key), the offset is 36 | 0x2c9 = 749,
            // and the start is 749 & 0x15e = 76.
            byte localeKeyLength = (byte) -stringTable[43];
            short localeKeyOffset = (short) (localeKeyLength | 0x2c9);
            deviceInfo.put(decodeString(localeKeyLength, localeKeyOffset, (byte) (localeKeyOffset & 0x15e)), locale);
            deviceInfo.put(decodeString((byte) 30, 260, (byte) -stringTable[62]), deviceManufacturer);
            deviceInfo.put(decodeString((byte) 39, 498, (byte) -stringTable[62]), mobileCountryCode);
            deviceInfo.put(decodeString((byte) 39, 802, (byte) -stringTable[62]), mobileNetworkCode);
            deviceInfo.put(decodeString((byte) 34, 770, (byte) stringTable[557]), osName);
            deviceInfo.put(decodeString((byte) (stringTable[210] - 1), (short) -stringTable[1], (byte) stringTable[557]), osVersion);
            apiEvent.put(decodeString((byte) 39, 817, (byte) stringTable[49]), deviceInfo);

            // Birthday, gender and the id are each added only when non-null. getUserId is put
            // unconditionally, so a null id simply leaves that key out.
            if (user != null) {
                JSONObject userObj = new JSONObject();
                if (user.getBirthday() != null) {
                    userObj.put(decodeString((byte) 34, 709, (byte) 66), DateUtils.formatLocal(user.getBirthday()));
                }
                if (user.getGender() != null) {
                    userObj.put(decodeString((byte) -stringTable[43], (short) ((byte) -stringTable[43] | 0xc9), (byte) (stringTable[545] - 1)), user.getGender());
                }
                if (user.getChopChatId() != null) {
                    userObj.put(decodeString((byte) 31, (short) (seed & 0x3e0), (byte) 67), user.getChopChatId());
                }

                apiEvent.put(decodeString((byte) 35, 161, (byte) stringTable[557]), userObj);
                apiEvent.put(decodeString((byte) 35, 181, (byte) stringTable[55]), user.getUserId());
            }
            // Event time is formatted with DateUtils.formatUtc, whereas the birthday above uses
            // DateUtils.formatLocal. For an invalid event the null eventType leaves the type key
            // out.
            apiEvent.put(decodeString((byte) 33, 365, (byte) stringTable[213]), DateUtils.formatUtc(this.eventTime));
            apiEvent.put(decodeString((byte) 38, (short) stringTable[218], (byte) stringTable[213]), this.eventType);
            return apiEvent;
        } catch (JSONException ex) {
            J8Logger.log(decodeString((byte) stringTable[236], 523, (byte) 37), 1);
            ex.printStackTrace();
            return null;
        }
    }

    // Only two event types produce a query string; any other type yields null.
    final String buildQueryString() {
        // Only a valid event has a non-null eventType, so invalid events return null here.
        if (this.eventType != null) {
            StringBuilder sb = new StringBuilder(this.eventType);
            // The type is followed by a decoded string. If the expected attribute is absent, the
            // result ends right after that string.
            sb.append(decodeString((byte) -stringTable[546], (short) (seed | 0xc), (byte) stringTable[87]));
            if (this.eventType.equals(decodeString((byte) 33, 716, (byte) -stringTable[214]))) {
                if (this.attributes.containsKey(decodeString((byte) 35, 672, (byte) stringTable[557]))) {
                    sb.append((String) this.attributes.get(decodeString((byte) 35, 672, (byte) stringTable[557])));
                }
            } else if (this.eventType.equals(decodeString((byte) 32, 631, (byte) -stringTable[214]))) {
                if (this.attributes.containsKey(decodeString((byte) 34, (short) stringTable[229], (byte) (stringTable[366] + 1)))) {
                    sb.append((String) this.attributes.get(decodeString((byte) 34, (short) stringTable[229], (byte) (stringTable[366] + 1))));
                } else if (this.attributes.containsKey(decodeString((byte) 30, 512, (byte) (stringTable[366] + 1)))) {
                    sb.append((String) this.attributes.get(decodeString((byte) 30, 512, (byte) (stringTable[366] + 1))));
                }
            } else {
                return null;
            }

            return sb.toString();
        }
        return null;
    }

    // Rebuilds a string from stringTable, where each byte after the first is a running difference.
    private static String decodeString(byte lengthBase, int offset, byte start) {
        // Output length is 42 minus lengthBase, so lengthBase must be at most 41 for the first
        // byte to be written; for example, 32 gives 10 bytes.
        int length = 42 - lengthBase;
        byte[] decoded = new byte[length];
        int last = length - 1;
        // Reading begins at offset + 5 because index is incremented before each table read; a
        // 10-byte string reads stringTable[offset + 5] through stringTable[offset + 13].
        int index = offset + 4;
        // The first byte is start + 32 and needs no table read.
        int value = start + 32;
        int i = 0;
        while (true) {
            decoded[i] = (byte) value;
            if (i == last) {
                // The (byte[], int) constructor uses 0 as the high byte of every char, so each
                // byte maps to a char from 0 to 255. intern lets equal decoded strings share one
                // instance.
                return new String(decoded, 0).intern();
            }
            index++;
            i++;
            // Each step subtracts the table byte and adds 1: a current value of 100 with a table
            // byte of 3 becomes 98. The sum is kept as an int and truncated to a byte only when
            // stored.
            value = value - stringTable[index] + 1;
        }
    }
}
