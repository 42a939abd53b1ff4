/*
 * Parses JSON text into an object that is both a JSONObject and an AssetItem. The constructor
 * reads the id, the title, a position, an enabled flag and a URL from a nested object, and stores
 * them in fields, so the getters return those stored values. Every key name is rebuilt at run time
 * by decode from the shared byte table. If any key is absent or has the wrong type, the
 * constructor throws JSONException.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import org.json.JSONException;
import org.json.JSONObject;

final class AssetJsonObject extends JSONObject implements AssetItem {
   // Encoded data that decode() turns into the JSON keys read below
   private static final byte[] STRING_DATA = {98, -24, -65, 80, 5, 15, -19, 4, -3, 14, -1, -13, -1, -15, 19, -8, -3, -7, -4, 12,
         -6, 2, -10, 20, -3, -16, 17, -13, 10, -1, 1};
   /**
    * Read from an integer key and returned by getId.
    */
   private final int count;
   private final String titleText;
   private final String subtitleText;
   private final Integer position;
   private final boolean enabled;
   private final String imageUrl;


   AssetJsonObject(String s) throws JSONException {
      super(s);

      count = getInt(decode((byte) STRING_DATA[4], (byte) (STRING_DATA[14] - 1), (byte) -STRING_DATA[15]));
      titleText = getString(decode((byte) -STRING_DATA[25], (byte) STRING_DATA[26], (byte) -STRING_DATA[20]));
      // The subtitle reuses the title, so getSubtitle always returns the same text as getTitle.
      subtitleText = titleText;
      position = getInt(decode((byte) (STRING_DATA[19] - 1), (byte) STRING_DATA[9], (byte) STRING_DATA[4]));
      byte enabledOffset = (byte) STRING_DATA[4];
      byte enabledSeed = (byte) (enabledOffset - 5);
      enabled = getBoolean(decode(enabledOffset, enabledSeed, enabledSeed));

      // The image URL sits one level down; getJSONObject throws if that key is missing or is not
      // an object.
      JSONObject images = getJSONObject(decode((byte) (STRING_DATA[30] - 1), (byte) STRING_DATA[28], (byte) -STRING_DATA[8]));
      imageUrl = images.getString(decode((byte) STRING_DATA[4], (byte) STRING_DATA[7], (byte) STRING_DATA[4]));

   }

   // Rebuilds an encoded string from STRING_DATA
   private static String decode(short offset, int seed, short lengthSeed) {
      // Each byte is built from the one before: start at offset + 100, then subtract the next
      // table entry, with the first subtraction using entry 22 - seed. The result has 10 -
      // lengthSeed characters, so lengthSeed must stay below 10 for a non-empty array.
      int length = 10 - lengthSeed;
      byte[] data = STRING_DATA;
      byte[] chars = new byte[length];
      int value = offset + 100;
      int index = 21 - seed;
      int position = 0;
      while (true) {
         chars[position] = (byte) value;
         index++;
         if (position == length - 1) {
            // The two-argument String constructor with a high byte of 0 maps each byte to one char
            // in the range 0 to 255.
            return new String(chars, 0).intern();
         }
         position++;
         value -= data[index];
      }
   }

   @Override
   public int getId() {
      return count;
   }

   @Override
   public String getTitle() {
      return titleText;
   }

   @Override
   public String getSubtitle() {
      return subtitleText;
   }

   @Override
   public String getImageUrl() {
      return imageUrl;
   }
}
