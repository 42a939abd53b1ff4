/*
 * Shows one marketplace category as a tappable card. The constructor inflates the layout into this
 * view and makes the card the click target. bind fills the title, colors and icon from an
 * AssetRecord, and a click opens a MoreFragment for that record. bind must run before any click,
 * because onClick reads the category and icon that bind stores.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbedor.sdk.R;

final class CategoryItemView extends RelativeLayout implements View.OnClickListener {

    private CardView cardView;
    private Uri iconUri;
    private ImageView iconView;
    private AssetRecord category;
    private TextView titleView;

    public CategoryItemView(Context context) {
        super(context);
        // Because this view is passed as the root with attachToRoot true, the layout becomes a
        // child of this view and the lookups below search its children.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.jet_8_asset_manager_search_category, this, true);
        titleView = itemView.findViewById(R.id.j8_search_category_text_view);
        cardView = itemView.findViewById(R.id.j8_card_view);
        iconView = itemView.findViewById(R.id.jet_8_category_icon_image_view);
        cardView.setOnClickListener(this);
    }

    public final void bind(AssetRecord category, Uri iconUri) {
        this.category = category;
        this.iconUri = iconUri;
        titleView.setText(category.getTitle());
        // Color.parseColor throws IllegalArgumentException for text it cannot read as a color, so
        // both the placeholder and the description values must hold color strings.
        titleView.setTextColor(Color.parseColor(category.getAssetPlaceholder()));
        final String color = category.getDescription();
        cardView.setCardBackgroundColor(Color.parseColor(color));
        // The icon comes from the record's image URL, while the stored iconUri is only passed on
        // when the card is clicked.
        ImageLoader.loadImage(iconView.getContext(), category.getImageUrl(), iconView);
    }

    @Override
    public final void onClick(View view) {
        // The cast requires the card's context to be a J8MarketPlaceActivity; any other host
        // throws ClassCastException here.
        J8MarketPlaceActivity listener = (J8MarketPlaceActivity) view.getContext();
        listener.showFragment(MoreFragment.newInstance(
                iconUri, category.getId(), category.getTitle(),
                304));
    }

}
