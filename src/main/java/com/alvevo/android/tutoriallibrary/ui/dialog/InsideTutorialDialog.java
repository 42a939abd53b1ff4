/*
 * Shows tutorial pages in a full-screen pager dialog over a dimmed window, with a page indicator
 * and one Next/Done button. onCreate reads the page type and content ids from the arguments
 * bundle, and onViewCreated builds the pager adapter from them and applies the colors, background
 * and button visibility that the setters stored. The setters must therefore be called before the
 * view is created. The package's listener classes read the package-visible pager, button, adapter
 * and listener fields. PageChangeListener swaps NextClickListener and DoneClickListener onto the
 * button as the user reaches or leaves the last page.
 */
package com.alvevo.android.tutoriallibrary.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alvevo.android.tutoriallibrary.R;
import com.alvevo.android.tutoriallibrary.adapter.TutorialInsidePagerAdapter;
import com.alvevo.android.tutoriallibrary.helper.CHHTypefaceManager;
import com.alvevo.android.tutoriallibrary.ui.view.CirclePageIndicator;

import java.util.ArrayList;

public class InsideTutorialDialog extends DialogFragment {

    /**
     * Both keys are read in onCreate. getArguments() is used without a null check, so an arguments
     * bundle must be set before the fragment is created.
     */
    public static final String KEY_ARG_TYPE = "type";
    public static final String KEY_ARG_CONTENT_IDS = "content_ids";


    private static final String TAG = "InsideTutorialDialog";
    /**
     * These are package-visible so the click and page listeners in this package can reach the page
     * count, pager and button.
     */
    TutorialInsidePagerAdapter adapter;
    ViewPager mPager;
    private CirclePageIndicator mIndicator;
    private View view;
    private LinearLayout dialogContainer;
    private String type;
    /**
     * Content ids from the arguments; the adapter receives them together with the type.
     */
    private ArrayList contentIds;
    private OnDismissListener onDismissListener;
    /**
     * Indicator colors are ARGB ints applied only in onViewCreated, so changing them afterwards
     * has no effect on a shown dialog.
     */
    private int indicatorPageColor = -3355444;
    private int indicatorFillColor = -1;
    /**
     * When null, the library's default_bg drawable is used instead.
     */
    private Drawable drawableBackground;
    Button btnAction;
    private View viewActionDivider;
    private int titleColor = -1;
    private int descriptionColor = -1;
    private boolean isHideActionButton = false;

    /**
     * This is optional; DoneClickListener calls it after dismissing the dialog.
     */
    OnTutorialDoneClickListener onTutorialDoneClickListener;

    /**
     * Each listener is created once per dialog and reused, because PageChangeListener keeps
     * reassigning one of them to btnAction.
     */
    View.OnClickListener nextListener = new NextClickListener(this);

    View.OnClickListener doneListener = new DoneClickListener(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame and a translucent theme let the dimmed window background set in onViewCreated
        // show around the container.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);

        type = getArguments().getString(KEY_ARG_TYPE);
        contentIds = getArguments().getStringArrayList(KEY_ARG_CONTENT_IDS);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.dialog_inside_tutorial, container);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ColorDrawable background = new ColorDrawable(Color.BLACK);
        // An alpha of 130 out of 255 gives a roughly half-transparent black scrim behind the
        // tutorial.
        background.setAlpha(130);
        getDialog().getWindow().setBackgroundDrawable(background);

        dialogContainer = (LinearLayout) this.view.findViewById(R.id.dialogContainer);

        if (drawableBackground != null) {
            dialogContainer.setBackgroundDrawable(drawableBackground);
        } else {
            dialogContainer.setBackgroundDrawable(
                    getActivity().getResources().getDrawable(R.drawable.default_bg)
            );
        }

        mPager = (ViewPager) this.view.findViewById(R.id.viewPager);
        mIndicator = (CirclePageIndicator) this.view.findViewById(R.id.indicator);

        // Key 0 is the same typeface key that CHHTextView uses when no typeface attribute is
        // given.
        Typeface typeface = CHHTypefaceManager.obtainTypeface(getActivity(), 0);


        btnAction = (Button) this.view.findViewById(R.id.btnAction);
        btnAction.setTypeface(typeface);
        // The button starts with the next-page handler; PageChangeListener changes the text and
        // handler once page scrolling is reported.
        btnAction.setOnClickListener(nextListener);
        viewActionDivider = this.view.findViewById(R.id.custView);
        // Hiding changes only visibility; the listener swapping still runs on the invisible
        // button.
        if (isHideActionButton) {
            btnAction.setVisibility(View.GONE);
            viewActionDivider.setVisibility(View.GONE);

        }
        // The child fragment manager ties the page fragments to this dialog's lifecycle.
        adapter = new TutorialInsidePagerAdapter(getChildFragmentManager(), type, contentIds);
        mPager.setAdapter(adapter);
        mIndicator.setViewPager(mPager);
        mIndicator.setFillColor(indicatorFillColor);
        mIndicator.setPageColor(indicatorPageColor);

        mIndicator.setOnPageChangeListener(new PageChangeListener(this));

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs on every dismissal, including the Done button and a back press, so it also
        // fires on the done path.
        if (onDismissListener != null) onDismissListener.onDismiss();
    }


    public OnTutorialDoneClickListener getOnTutorialButtonClickListener() {
        return onTutorialDoneClickListener;
    }

    /**
     * Each call replaces the previous listener; only one listener is held.
     */
    public void addOnTutorialDoneClickListener(OnTutorialDoneClickListener onTutorialButtonClickListener) {
        this.onTutorialDoneClickListener = onTutorialButtonClickListener;
    }
    /**
     * Like the done listener, this keeps only the most recent listener.
     */
    public void addOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setIndicatorPageColor(int indicatorPageColor) {
        this.indicatorPageColor = indicatorPageColor;
    }

    public void setIndicatorFillColor(int indicatorFillColor) {
        this.indicatorFillColor = indicatorFillColor;
    }

    public void setDrawableBackground(Drawable drawableBackground) {
        this.drawableBackground = drawableBackground;
    }

    /**
     * Sets color for titleColor. Default value is WHITE.
     */
    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setDescriptionColor(int descriptionColor) {
        this.descriptionColor = descriptionColor;
    }

    /**
     * The action button is displayed by default. Call this method with true value to hide the action button
     * and its divider. Default value is false.
     */
    public void setHideActionButton(boolean isHideActionButton) {
        this.isHideActionButton = isHideActionButton;
    }

    public interface OnDismissListener {
        public void onDismiss();
    }

    public interface OnTutorialDoneClickListener {
        public void onDone();
    }
}
