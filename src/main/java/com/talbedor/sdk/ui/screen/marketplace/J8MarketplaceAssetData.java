package com.talbedor.sdk.ui.screen.marketplace;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable model of a selected marketplace asset, holding its identifier and url.
 */
public final class J8MarketplaceAssetData implements Parcelable {
    public static final Parcelable.Creator<J8MarketplaceAssetData> CREATOR = new Parcelable.Creator<J8MarketplaceAssetData>() {
        @Override
        public J8MarketplaceAssetData createFromParcel(Parcel in) {
            return new J8MarketplaceAssetData(in);
        }

        @Override
        public J8MarketplaceAssetData[] newArray(int size) {
            return new J8MarketplaceAssetData[size];
        }
    };

    private final int id;
    private final String url;

    /**
     * Fields are written to and read from a Parcel in the same order, id then url; changing one
     * side without the other corrupts the data.
     */
    J8MarketplaceAssetData(AssetJsonObject json) {
        this.id = json.getId();
        this.url = json.getImageUrl();
    }

    J8MarketplaceAssetData(Parcel in) {
        this.id = in.readInt();
        this.url = in.readString();
    }

    /**
     * Get the unique identifier of the selected asset.
     *
     * @return {@code int}  identifier of the asset
     */
    public int getId() {
        return id;
    }

    /**
     * Get the link url for the current selected asset.
     *
     * @return {@code String} url of the selected asset
     */
    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the Parcel constructor: the int id first, then the url
     * string, which may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
    }
}
