/*
 * A full-width, fixed-height row that shows one App. Construction inflates the layout into itself
 * and looks up the icon view and two text views. bind copies the app's icon resource, name and
 * slug into them. All three constructors route through init, so the child views exist before bind
 * can be called.
 */
package com.alvevo.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alvevo.lib.R;
import com.alvevo.lib.entity.App;

public class AppViewGroup extends RelativeLayout {
    private ImageView photoImageView;

    private CHHTextView nameTextView;
    private CHHTextView slugTextView;

    // App Views Construct
    public AppViewGroup(Context context) {
        super(context);
        init();
    }

    public AppViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Layout params and background are set before the children are inflated; the height comes
        // from the discover_app_height_lib dimension.
        initViewProperty();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_group_app_lib, this, true);

        photoImageView = (ImageView) findViewById(R.id.photo_image_view_lib);
        nameTextView = (CHHTextView) findViewById(R.id.name_text_view_lib);
        slugTextView = (CHHTextView) findViewById(R.id.slug_text_view_lib);
    }

    private void initViewProperty() {
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.discover_app_height_lib)));
        setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_button_common_settings_lib));
    }

    public void bind(App app) {
        // getIcon is used as a drawable resource id, so it must name a valid resource.
        photoImageView.setImageResource(app.getIcon());
        nameTextView.setText(app.getName());
        slugTextView.setText(app.getSlug());
    }

}
