/*
 * One tutorial page: it finds a title string, a description string and an image in the app's
 * resources by names built from the content id and the type, and shows them in its inflated
 * layout. newInstance stores the type and id as plain fields. The text colors are applied when the
 * view is inflated, and the resource lookups run once the view exists.
 */
package com.alvevo.android.tutoriallibrary.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvevo.android.tutoriallibrary.R;

public class TutorialInsideFragment extends Fragment {

    private static final String TAG = "TutorialInsideFragment";
    private final String RES_TYPE_STRING = "string";
    private final String RES_TYPE_DRAWABLE = "drawable";

    private String contentId;
    private String type;

    private ImageView ivImage;
    private TextView tvTitle;
    private TextView tvDescription;

    private int titleColor = Color.WHITE;
    private int descriptionColor = Color.WHITE;

    /**
     * The values are kept only in fields, not in an arguments bundle, so an instance created any
     * other way has a null contentId and shows empty texts.
     */
    public static Fragment newInstance(String type, String contentId) {

        TutorialInsideFragment fragment = new TutorialInsideFragment();

        fragment.type = type;
        fragment.contentId = contentId;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Not retained, so the instance is destroyed with its host on a configuration change.
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tutorial_inside, container, false);

        ivImage = (ImageView) view.findViewById(R.id.ivImage);
        tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        // The colors are applied only here, so setTitleColor and setDescriptionColor must be
        // called before the view is created.
        tvDescription.setTextColor(descriptionColor);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setTextColor(titleColor);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(contentId!=null) {
            String packageName = getContext().getPackageName();

            // For contentId "intro" the name is tutorial.title.intro. getIdentifier returns 0 when
            // no such string exists, and getString(0) then throws Resources.NotFoundException.
            String title = "tutorial.title."+contentId;
            int titleId = getResources().getIdentifier(title, RES_TYPE_STRING, packageName);
            // The title is upper-cased using the default locale.
            tvTitle.setText(String.valueOf(getResources().getString(titleId)).toUpperCase());

            String description = "tutorial.description.".concat(contentId);
            int descriptionId = getResources().getIdentifier(description, RES_TYPE_STRING, packageName);
            tvDescription.setText(String.valueOf(getResources().getString(descriptionId)));

            // With type "home" and contentId "intro" the drawable name is tutorial_home_intro.
            // concat throws NullPointerException if type is null.
            String imageName = "tutorial_".concat(type).concat("_").concat(contentId);
            // The drawable file's raw bytes are decoded by BitmapFactory.decodeStream with no
            // options, so no target-density scaling is applied.
            Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(getResources().getIdentifier(imageName, RES_TYPE_DRAWABLE, getContext().getPackageName())));
            ivImage.setImageBitmap(bitmap);
        }else{
            // Without an id the texts are cleared, and the image view keeps whatever the layout
            // gives it.
            tvTitle.setText("");
            tvDescription.setText("");
        }
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setDescriptionColor(int descriptionColor) {
        this.descriptionColor = descriptionColor;
    }
}
