/*
 * A footer spinner view that inflates its own layout into itself and binds its progress bar
 * through ButterKnife. Visibility changes are passed to that bar instead of the group.
 */
package com.selvilio.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selvilio.mobile.R;

public class FooterLoadingViewGroup extends RelativeLayout{
    @InjectView(R.id.gif_image_view)
    ProgressBar mGifImageView;

    public FooterLoadingViewGroup(Context context){
        super(context);
        init();
    }

    public FooterLoadingViewGroup(Context context,
                                 AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public FooterLoadingViewGroup(Context context,
                                 AttributeSet attrs,
                                 int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflation with attachToRoot true must come first, because inject searches this view's
     * children for the bar.
     */
    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_footer_loading, this, true);
        ButterKnife.inject(this);
    }

    /**
     * Only the inner bar is shown or hidden; super is never called, so the group's own visibility
     * flag stays as it was.
     */
    @Override
    public void setVisibility(int visibility){
        mGifImageView.setVisibility(visibility);
    }
}
