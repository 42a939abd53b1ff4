/*
 * Shows one search tag as a clickable card. bind stores the tag item and image URI and sets the
 * label text. A click on the card opens a MoreFragment for that tag through the hosting
 * J8MarketPlaceActivity.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbedor.sdk.R;

/**
 * A tag view in the search tag list.
 */
final class SearchTagView extends RelativeLayout implements View.OnClickListener {

    private Uri uri;
    private JsonAssetItem item;
    private CardView card;
    private TextView tagText;

    /**
     * Constructor.
     * @param context the application context.
     */
    public SearchTagView(Context context) {
        super(context);

        // Inflating with attachToRoot true places the layout inside this RelativeLayout, so the
        // returned view is this view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.jet_8_asset_manager_search_tag, this, true);
        tagText = (TextView) view.findViewById(R.id.j8_search_tag_text_view);
        card = (CardView) view.findViewById(R.id.j8_card_view);
        // Only the card listens for clicks, not the whole view.
        card.setOnClickListener(this);
    }
    
    final void bind(JsonAssetItem item, Uri imageUri) {
        this.item = item;
        this.uri = imageUri;
        // The label is the item's title; the URI is only kept for the click.
        tagText.setText(item.getTitle());
    }

    @Override
    public void onClick(View view) {
        // Uses the item and URI from bind, so bind must run before the card can be clicked.
        MoreFragment tagMoreFragment = MoreFragment.newInstance(
            uri, this.item.getId(), this.item.getTitle(), 305
        );
        ((J8MarketPlaceActivity) view.getContext()).showFragment(tagMoreFragment);

    }

}
