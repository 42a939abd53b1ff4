/*
 * A compound header that inflates its own layout into itself and fills a date line and a location
 * line from a Picture.
 */
package com.selvilio.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;
import com.selvilio.mobile.entity.Picture;

public class AlbumHeaderView extends LinearLayout {
    @InjectView(R.id.album_header_text_view)
    TextView albumHeaderTextView;
    @InjectView(R.id.location_text_view)
    CHHTextView locationTextView;

    public AlbumHeaderView(Context context) {
        super(context);
        init();
    }

    public AlbumHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlbumHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflation must come before ButterKnife.inject, because injection looks up the inflated
     * children by id; every constructor routes here, so each creation path gets them.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_album_header, this, true);
        ButterKnife.inject(this);
    }

    /**
     * Overwrites both texts on each call, so rebinding to another Picture leaves nothing from the
     * previous one.
     */
    public void bind(Picture picture) {
        albumHeaderTextView.setText(picture.getDate());
        locationTextView.setText(picture.getLocation());
    }
}
