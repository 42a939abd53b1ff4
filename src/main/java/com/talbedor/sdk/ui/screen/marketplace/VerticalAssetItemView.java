/*
 * A list cell that shows one AssetItem in one of two layouts and routes taps to the marketplace
 * activity. bind sets the title and subtitle, then uses the item's runtime type to choose the
 * layout. AssetJsonObject and AssetInfo get a square photo with a frame overlay; every other type
 * gets a rounded rectangular photo. Images load through ImageLoader, and for AssetJsonObject bind
 * also sends a J8Event. onClick reads the asset and uri that bind stored, so bind must run first.
 * Event names, attribute keys and colour strings are rebuilt at run time from byte tables.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbedor.sdk.R;
import com.talbedor.sdk.core.J8Client;
import com.talbedor.sdk.core.J8Event;

final class VerticalAssetItemView extends RelativeLayout implements View.OnClickListener {
   // Encoded data that decode() turns into the strings used below
   private static final byte[] STRING_DATA = {103, -72, 123, -86, 20, 2, -12, 17, -19, 12, -3, 65, -66, 18, 8, -4, 8, -4, 8, 4,
         -11, 19, -11, -2, 20, -22, 4, 20, 2, -12, 17, -11, -2, 20, -22, 4, 20, 2, -12, 17, 20, 2, -12, 17, -19, 23,
         7, -7, -9};
   /**
    * Used only as a shift source: 140 >>> 2 gives 35, the decode offset for the asset-type
    * attribute key.
    */
   private static int keyBase = 140;
   private ImageView photoSquareImageView;
   private ImageView frameSquareImageView;
   private J8RoundedImageView photoRectImageView;
   private TextView titleTextView;
   private TextView descriptionTextView;
   /**
    * Set by bind and read by onClick; while it is null, clicks do nothing.
    */
   private AssetItem asset;
   private Uri uri;

   public VerticalAssetItemView(Context context) {
      super(context);

      View rootView = LayoutInflater.from(getContext()).inflate(R.layout.jet_8_asset_manager_item_vertical, this, true);
      photoSquareImageView = (ImageView) rootView.findViewById(R.id.jet_8_photo_square_image_view);
      frameSquareImageView = (ImageView) rootView.findViewById(R.id.jet_8_frame_square_image_view);
      photoRectImageView = (J8RoundedImageView) rootView.findViewById(R.id.jet_8_photo_rect_image_view);
      titleTextView = (TextView) rootView.findViewById(R.id.jet_8_title_text_view);
      descriptionTextView = (TextView) rootView.findViewById(R.id.jet_8_description_text_view);

   }

   // Rebuilds an encoded string from STRING_DATA
   private static String decode(short offset, int seed, byte lengthSeed) {
      // The first byte is 118 - seed, and each later byte adds the next table entry and subtracts
      // 2. The result has 13 - lengthSeed characters. For example, with lengthSeed 10 it has three
      // characters, built using entries offset + 5 and offset + 6.
      int length = 13 - lengthSeed;
      byte[] data = STRING_DATA;
      byte[] chars = new byte[length];
      int index = offset + 4;
      int value = 118 - seed;
      int position = -1;
      while (true) {
         position++;
         index++;
         chars[position] = (byte) value;
         if (position == length - 1) {
            return new String(chars, 0).intern();
         }
         value = value + data[index] - 2;
      }
   }

   public final void bind(AssetItem asset, Uri uri) {
      this.asset = asset;
      this.uri = uri;

      titleTextView.setText(asset.getTitle());
      descriptionTextView.setText(asset.getSubtitle());

      // The rounded-photo branch returns early with its own click listener. Everything below it,
      // including the frame handling, therefore runs only for AssetJsonObject and AssetInfo.
      if (asset instanceof AssetJsonObject || asset instanceof AssetInfo) {
         photoSquareImageView.setVisibility(VISIBLE);
         frameSquareImageView.setVisibility(VISIBLE);
         photoRectImageView.setVisibility(GONE);
         descriptionTextView.setVisibility(GONE);
      } else {
         photoSquareImageView.setVisibility(GONE);
         frameSquareImageView.setVisibility(GONE);
         photoRectImageView.setVisibility(VISIBLE);
         ImageLoader.loadImage(photoRectImageView.getContext(), asset.getImageUrl(), photoRectImageView);

         // For AssetJson the description becomes a format string made of a decoded prefix plus a
         // localized resource, filled with the item's count.
         if (asset instanceof AssetJson) {
            descriptionTextView.setText(String.format(decode((byte) (STRING_DATA[46] - 1), 81, (byte) 10)
                  + getContext().getString(R.string.jet_8_title_assets), ((AssetJson) asset).getCount()));
         }
         photoRectImageView.setOnClickListener(this);
         return;
      }

      if (asset instanceof AssetJsonObject) {
         // With no uri, the square photo gets a fixed colour parsed from a decoded string. With a
         // uri, the image is loaded and a colour is applied once loading reports success.
         if (uri == null) {
            photoSquareImageView.setBackgroundColor(Color.parseColor(decode((byte) STRING_DATA[14], 83, (byte) (STRING_DATA[46] - 1))));
         } else {
            ImageLoader.loadUriImage(photoSquareImageView.getContext(), uri, photoSquareImageView, new ImageLoader.LoadCallback() {
               private final byte[] colorData = {52, -104, -58, -51, -11, -1, 11, -1, 11, -1};

               @Override
               public void onLoaded() {
                  ImageView view = photoSquareImageView;
                  // The colour string is rebuilt inline: its length and start index come from
                  // colorData[5], and each next byte is the previous one minus the next entry plus
                  // 5.
                  byte lengthSeed = (byte) (colorData[5] + 1);
                  byte offsetSeed = (byte) colorData[5];
                  byte[] data = colorData;
                  int length = 7 - lengthSeed * 3;
                  byte[] chars = new byte[length];
                  int value = (byte) (offsetSeed + 1) * 4 + 35;
                  int index = offsetSeed + 4;
                  int position = 0;
                  while (true) {
                     int next = position + 1;
                     chars[position] = (byte) value;
                     index++;
                     if (next == length) {
                        view.setBackgroundColor(Color.parseColor(new String(chars, 0).intern()));
                        return;
                     }
                     value = value - data[index] + 5;
                     position = next;
                  }
               }
            });
         }
         // The event is built only when the context is a J8MarketPlaceActivity, because its asset
         // type supplies one attribute.
         if (getContext() instanceof J8MarketPlaceActivity) {
            J8MarketPlaceActivity activity = (J8MarketPlaceActivity) getContext();

            J8Event tapEvent = new J8Event(decode((short) 26, 0, (byte) -STRING_DATA[10]));
            // Worked values: STRING_DATA[23] is -2, so keyOffset is -1. Then -1 & 0x15 is 21, and
            // 21 >>> 2 is 5, so the id key is decoded with offset -1, seed 21 and length 8.
            byte keyOffset = (byte) (STRING_DATA[23] + 1);
            byte keySeed = (byte) (keyOffset & 0x15);
            tapEvent.addAttribute(decode(keyOffset, keySeed, (byte) (keySeed >>> 2)), String.valueOf(asset.getId()));
            tapEvent.addAttribute(decode((byte) (keyBase >>> 2), (byte) (STRING_DATA[4] + 1), (byte) -STRING_DATA[10]),
                  J8MarketplaceAssetType.getTypeKey(activity.getAssetType()));
            J8Client.sendEvent(tapEvent);
         }
      }

      // A running frame animation on the background is stopped and the background reset to
      // transparent before the frame image loads.
      Drawable b = frameSquareImageView.getBackground();
      if (b != null) {
         if (b instanceof AnimationDrawable) {
            AnimationDrawable frameAnimation = (AnimationDrawable) b;
            if (frameAnimation.isRunning()) {
               frameAnimation.stop();
               frameSquareImageView.setBackgroundDrawable(null);
               frameSquareImageView.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
            }
         }
      }
      ImageLoader.loadImage(frameSquareImageView.getContext(), asset.getImageUrl(), frameSquareImageView);

      // In the square layout, both the photo and the frame respond to taps.
      photoSquareImageView.setOnClickListener(this);
      frameSquareImageView.setOnClickListener(this);
   }

   /**
    * Does nothing if bind has not stored an asset or if the context is not the activity.
    * AssetJsonObject opens a preview anchored on the tapped view and sends an event with the same
    * two attributes as bind. The other types open MoreFragment with a type code: 304 for
    * AssetRecord, 305 for JsonAssetItem, 307 for AssetInfo and 303 for AssetJson. Any other type
    * is ignored.
    */
   @Override
   public void onClick(final View v) {
      if (asset != null) {
         if (v.getContext() instanceof J8MarketPlaceActivity) {
            final J8MarketPlaceActivity activity = (J8MarketPlaceActivity) v.getContext();
            if (asset instanceof AssetJsonObject) {
               activity.showPreview((AssetJsonObject) asset, v);
               J8Event event = new J8Event(decode((short) 14, 6, (byte) 0));
               byte keyOffset = (byte) (STRING_DATA[23] + 1);
               byte keySeed = (byte) (keyOffset & 0x15);
               event.addAttribute(decode(keyOffset, keySeed, (byte) (keySeed >>> 2)), String.valueOf(asset.getId()));
               event.addAttribute(decode((byte) (keyBase >>> 2), (byte) (STRING_DATA[4] + 1), (byte) -STRING_DATA[10]),
                     J8MarketplaceAssetType.getTypeKey(activity.getAssetType()));
               J8Client.sendEvent(event);
            } else {
               // These checks run in order, so the first matching type decides the code.
               if (asset instanceof AssetRecord) {
                  activity.showFragment(MoreFragment.newInstance(uri, asset.getId(), asset.getTitle(), 304));
               } else if (asset instanceof JsonAssetItem) {
                  activity.showFragment(MoreFragment.newInstance(uri, asset.getId(), asset.getTitle(), 305));
               } else if (asset instanceof AssetInfo) {
                  activity.showFragment(MoreFragment.newInstance(uri, asset.getId(), asset.getTitle(), 307));
               } else if (asset instanceof AssetJson) {
                  activity.showFragment(MoreFragment.newInstance(uri, asset.getId(), asset.getTitle(), 303));
               }
            }
         }
      }
   }
}
