/*
 * Hosts an asset marketplace screen that another activity opens through launch and that hands a
 * chosen asset back as its result. launch packs the asset type, filter types, image URI, accent
 * and tint colours and a full-screen flag into the intent. The getters read them back later under
 * keys rebuilt by decodeString from the encoded table, so a key that is written and then read must
 * use the same seed, offset and length arguments. configureToolbar picks which menu
 * onCreateOptionsMenu inflates, and text typed in the search view goes out as a local broadcast.
 * showPreview zooms an asset's image up from a view; continue finishes with the asset, while
 * cancel, back and home zoom it back through hidePreview, and animatorSet holds the one running
 * animation so each new one cancels it first.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbedor.sdk.R;

import java.lang.reflect.Field;

public class J8MarketPlaceActivity extends AppCompatActivity implements ToolbarCallback, MarketplaceHost {
    private static int sequenceA = 0;
    private static int sequenceB = 1;
    /**
     * Byte table that decodeString walks; each call picks its start point from its offset argument
     * and its length from one of these entries plus seven.
     */
    private static final byte[] encodedStrings = {46, 85, 22, -110, -17, 6, 4, 19, 4, -5, -1, -1, -6, 17, -11, 1, 0, -15, 13, -4, 3, 17, -18, 16, 6, -15, 17, -3, -3, 0, -3, 3, 23, -12, 10, -13, 14, -5, 13, -17, 6, 4, 19, 4, -16, -2, 18, -11, -5, -17, 6, 4, 19, 4, 0, -16, 2, 16, -13, 23, -3, 5, -17, 21, -32, 17, -13, 17, -13, 17, -17, 6, 4, 19, 4, -15, 0, 11, -2, 14, -15, -5, 28, -2, -10, 5, -1, -1, -17, 6, 4, 19, 4, -5, -13, 11, 2, -5, 18, -13, 15, 2, -7, -17, 6, 4, 19, 4, -18, 16, 4, -10, 3, 12, 5, -15, -5, 28, -2, -10, 5, -1, -1, 44, -48, 5, 1, 6, -1, 48, -44, 19, -20, 24, 1, -8, 9, 21, -17, -12, -17, 6, 4, 19, 4, -15, 10, -5, -3, 7, -17, 6, 4, 19, 4, 0, -16, 2, 16, -13, 23, -19, -3, 11, 13};
    /**
     * Base seed for decodeString: most keys use keySeed - 4, the system service name uses keySeed
     * - 2, and the TextView field name uses keySeed itself.
     */
    private static int keySeed = 37;
    private J8MarketplaceSquareImageView previewImage;
    private ImageButton continueButton;
    private ImageButton cancelButton;
    /**
     * Menu resource recorded by configureToolbar; 0, the value before any call, makes
     * onCreateOptionsMenu defer to the superclass.
     */
    private int menuResId;
    private SearchView searchView;
    private EditText searchEditText;
    private ViewGroup baseLayout;
    /**
     * View the current preview zoomed out of, so cancel and back can zoom into it again; set to
     * null as soon as hidePreview starts.
     */
    private View selectedView;
    private ViewGroup previewLayout;
    /**
     * The running show or hide animation, or null; the listeners clear it on end or cancel, so the
     * next animation only cancels one that is still live.
     */
    AnimatorSet animatorSet;

    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        boolean handled;
        switch (this.menuResId != 0 ? 0 : 1) {
            case 0: {
                this.getMenuInflater().inflate(this.menuResId, menu1);
                switch (this.menuResId != R.menu.jet_8_asset_manager_search ? 0 : 1) {
                    case 0: {
                        break;
                    }
                    default: {
                        MenuItem menuItem = menu1.findItem(R.id.jet_8_action_search_view);
                        // Expanding the item before reading its action view opens the search field
                        // straight away, focused and without the collapsed icon.
                        menuItem.expandActionView();
                        this.searchView = (SearchView)menuItem.getActionView();
                        this.searchView.requestFocus();
                        this.searchView.onActionViewExpanded();
                        this.searchView.setIconifiedByDefault(false);
                        // The inner text field is looked up by the support library id; if the
                        // lookup returns null, the colouring and field reset are skipped.
                        this.searchEditText = (EditText)this.searchView.findViewById(R.id.search_src_text);
                        switch (this.searchEditText == null ? 1 : 0) {
                            case 1: {
                                break;
                            }
                            default: {
                                // The text colour, hint colour and icon tints all read the same
                                // tint extra that launch stores, falling back to opaque black.
                                byte keyByte = (byte)(keySeed - 4);
                                this.searchEditText.setTextColor(this.getIntent().getIntExtra(J8MarketPlaceActivity.decodeString(keyByte, (short)(keyByte | 0xe), encodedStrings[36]), Color.BLACK));
                                byte hintKeyByte = (byte)(keySeed - 4);
                                this.searchEditText.setHintTextColor(this.getIntent().getIntExtra(J8MarketPlaceActivity.decodeString(hintKeyByte, (short)(hintKeyByte | 0xe), encodedStrings[36]), Color.BLACK));
                                try {
                                    // resets a private TextView field looked up by its encoded name
                                    Field field = TextView.class.getDeclaredField(J8MarketPlaceActivity.decodeString((byte)keySeed, (short)(encodedStrings[82] - 1), encodedStrings[77]));
                                    field.setAccessible(true);
                                    field.set(this.searchEditText, 0);
                                    int counter = sequenceA + 33;
                                    sequenceB = counter % 128;
                                }
                                catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }
                        // The magnifier icon is tinted and then hidden, so only the text field and
                        // close button show.
                        ImageView searchIcon = (ImageView)this.searchView.findViewById(R.id.search_mag_icon);
                        switch (searchIcon == null ? 1 : 0) {
                            case 1: {
                                break;
                            }
                            default: {
                                byte keyByte = (byte)(keySeed - 4);
                                DrawableCompat.setTint(searchIcon.getDrawable(), this.getIntent().getIntExtra(J8MarketPlaceActivity.decodeString(keyByte, (short)(keyByte | 0xe), encodedStrings[36]), Color.BLACK));
                                searchIcon.setVisibility(View.GONE);
                            }
                        }
                        // A transparent plate background lets the toolbar colour show through
                        // behind the query text.
                        View searchPlate = this.searchView.findViewById(R.id.search_plate);
                        boolean skipCounter = false;
                        switch (searchPlate == null ? 0 : 1) {
                            case 0: {
                                break;
                            }
                            default: {
                                searchPlate.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
                                int counter = sequenceB + 57;
                                sequenceA = counter % 128;
                                skipCounter = counter % 2 != 0;
                            }
                        }
                        // The icon tint is applied a second time, now from getTintColor, which
                        // reads that same tint extra. The icon stays hidden.
                        switch (searchIcon == null ? 1 : 0) {
                            case 1: {
                                break;
                            }
                            default: {
                                if (!skipCounter) {
                                    int counter = sequenceB + 123;
                                    sequenceA = counter % 128;
                                }
                                DrawableCompat.setTint(searchIcon.getDrawable(), this.getTintColor());
                                searchIcon.setVisibility(View.GONE);
                            }
                        }
                        // The close button keeps its visibility and only takes the tint.
                        ImageView closeButton = (ImageView)this.searchView.findViewById(R.id.search_close_btn);
                        switch (closeButton == null ? 1 : 0) {
                            case 1: {
                                break;
                            }
                            default: {
                                byte keyByte = (byte)(keySeed - 4);
                                DrawableCompat.setTint(closeButton.getDrawable(), this.getIntent().getIntExtra(J8MarketPlaceActivity.decodeString(keyByte, (short)(keyByte | 0xe), encodedStrings[36]), Color.BLACK));
                            }
                        }
                        // -1 is MATCH_PARENT in both dimensions, so the search view fills the
                        // toolbar. The toolbar's own params are kept: they mark the view as its
                        // expanded action view, which it measures once.
                        ViewGroup.LayoutParams searchParams = this.searchView.getLayoutParams();
                        searchParams.width = searchParams.height = -1;
                        this.searchView.setLayoutParams(searchParams);
                        // Submitting broadcasts the query. A text change broadcasts only when the
                        // field becomes empty, so clearing the field is reported without waiting
                        // for a submit. Both return false, leaving the default handling to the
                        // SearchView.
                        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public final boolean onQueryTextSubmit(String query) {
                                J8MarketPlaceActivity.this.sendBroadcastMessage(query);
                                return false;
                            }

                            @Override
                            public final boolean onQueryTextChange(String query) {
                                // equalsIgnoreCase against "" matches only the empty string.
                                if (query.equalsIgnoreCase("")) {
                                    J8MarketPlaceActivity.this.sendBroadcastMessage(query);
                                }
                                return false;
                            }
                        });
                    }
                }
                switch (this.menuResId != R.menu.jet_8_asset_manager_menu ? 0 : 1) {
                    case 0: {
                        break;
                    }
                    default: {
                        // findItem is not null-checked, so the asset manager menu must contain
                        // jet_8_action_search; a missing icon is simply left untinted.
                        Drawable drawable = menu1.findItem(R.id.jet_8_action_search).getIcon();
                        switch (drawable == null ? 1 : 0) {
                            case 1: {
                                break;
                            }
                            default: {
                                int counter = sequenceA + 117;
                                sequenceB = counter % 128;
                                switch (counter % 2 != 0 ? 'Z' : 'G') {
                                    case 'G': {
                                        DrawableCompat.setTint(drawable, this.getTintColor());
                                        break;
                                    }
                                    default: {
                                        DrawableCompat.setTint(drawable, this.getTintColor());
                                    }
                                }
                            }
                        }
                    }
                }
                // Returning true tells the framework to display the inflated menu.
                handled = true;
                break;
            }
            default: {
                handled = super.onCreateOptionsMenu(menu1);
            }
        }
        return handled;
    }

    /**
     * Zooms the asset's image up from the given view until it fills the base layout, slides the
     * two buttons in, and wires continue and cancel to this asset. The view should be on screen,
     * since its visible rectangle gives the start bounds.
     */
    final void showPreview(final AssetJsonObject asset, View view) {
        this.previewImage.setImageUri(this.getImageUri());
        this.previewImage.setImageUrl(asset.getImageUrl());
        this.selectedView = view;
        // Made visible first; the alpha animator below then fades the whole preview from 0 to 1.
        this.previewLayout.setVisibility(View.VISIBLE);
        Rect startBounds = new Rect();
        Rect finalBounds = new Rect();
        Point offset = new Point();
        AnimatorSet set = new AnimatorSet();
        AnimatorSet zoomSet = new AnimatorSet();
        AnimatorSet buttonSet = new AnimatorSet();
        // Any running show or hide animation is cancelled so that two sets don't drive the same
        // properties at once.
        switch (this.animatorSet == null ? (char)'O' : (char)'\u0016') {
            case 79: {
                break;
            }
            default: {
                this.animatorSet.cancel();
            }
        }
        // Both rectangles start in screen coordinates; subtracting the base layout's global offset
        // makes them relative to that layout, which is what the translation values below are
        // measured against.
        view.getGlobalVisibleRect(startBounds);
        this.baseLayout.getGlobalVisibleRect(finalBounds, offset);
        startBounds.offset(-offset.x, -offset.y);
        finalBounds.offset(-offset.x, -offset.y);
        // When the final box is relatively wider than the start box, heights are matched,
        // otherwise widths. Example: a 200x200 tile zooming into a 1000x1600 layout gives ratios
        // 0.625 and 1.0, so widths are used and startScale is 200/1000 = 0.2. A zero-height
        // rectangle yields an infinite or NaN ratio.
        float finalRatio = (float)finalBounds.width() / (float)finalBounds.height();
        float startRatio = (float)startBounds.width() / (float)startBounds.height();
        float startScale;
        switch (finalRatio > startRatio ? 0 : 1) {
            case 1: {
                startScale = (float)startBounds.width() / (float)finalBounds.width();
                break;
            }
            default: {
                int counter = sequenceB + 99;
                sequenceA = counter % 128;
                startScale = (float)startBounds.height() / (float)finalBounds.height();
            }
        }
        // Pivoting at the top-left corner anchors the scaled image at its translation point, so
        // scale and translation together place it exactly over the start bounds.
        this.previewImage.setPivotX(0.0f);
        this.previewImage.setPivotY(0.0f);
        float buttonSize = this.getResources().getDimension(R.dimen.jet_8_asset_preview_button_size);
        // The image moves from the start corner to the layout corner and scales from startScale up
        // to 1 while the whole preview fades in, over 300 ms with deceleration.
        zoomSet.play(ObjectAnimator.ofFloat(this.previewImage, View.TRANSLATION_X, new float[]{startBounds.left, finalBounds.left})).with(ObjectAnimator.ofFloat(this.previewImage, View.TRANSLATION_Y, new float[]{startBounds.top, finalBounds.top})).with(ObjectAnimator.ofFloat(this.previewImage, View.SCALE_X, new float[]{startScale, 1.0f})).with(ObjectAnimator.ofFloat(this.previewImage, View.SCALE_Y, new float[]{startScale, 1.0f})).with(ObjectAnimator.ofFloat(this.previewLayout, View.ALPHA, new float[]{0.0f, 1.0f}));
        zoomSet.setDuration(300L);
        zoomSet.setInterpolator(new DecelerateInterpolator());
        // Continue swings in from the right edge and cancel from the left, each rotating upright
        // with overshoot over 500 ms. Their end X is a third of the centre on either side of it,
        // less half a button: for a layout 900 wide at x 0, centerX is 450, and integer division
        // gives 150, so continue ends at 600 and cancel at 300, each minus buttonSize/2.
        buttonSet.play(ObjectAnimator.ofFloat(this.continueButton, View.ROTATION, new float[]{90.0f, 0.0f})).with(ObjectAnimator.ofFloat(this.continueButton, View.X, new float[]{finalBounds.width() - buttonSize, finalBounds.centerX() + finalBounds.centerX() / 3 - buttonSize / 2.0f})).with(ObjectAnimator.ofFloat(this.cancelButton, View.ROTATION, new float[]{-90.0f, 0.0f})).with(ObjectAnimator.ofFloat(this.cancelButton, View.X, new float[]{0.0f, finalBounds.centerX() - finalBounds.centerX() / 3 - buttonSize / 2.0f}));
        buttonSet.setDuration(500L);
        buttonSet.setInterpolator(new OvershootInterpolator());
        // Zoom and buttons run together; the listener clears animatorSet when the set ends or is
        // cancelled.
        set.play(zoomSet).with(buttonSet);
        set.addListener(new PreviewAnimatorListener(this));
        set.start();
        this.animatorSet = set;
        // Continue sends the asset back to the activity that called launch as a
        // J8MarketplaceAssetData extra under its own decoded key, with RESULT_OK, and closes the
        // screen.
        this.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                Intent intent = new Intent();
                byte keyByte = (byte)(keySeed - 4);
                intent.putExtra(decodeString(keyByte, (short)(68 | keyByte), encodedStrings[136]), new J8MarketplaceAssetData(asset));
                J8MarketPlaceActivity.this.setResult(Activity.RESULT_OK, intent);
                J8MarketPlaceActivity.this.finish();
            }
        });
        // Cancel zooms back into selectedView rather than the captured parameter, so a second tap
        // after hidePreview has cleared it does nothing.
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                J8MarketPlaceActivity.this.hidePreview(J8MarketPlaceActivity.this.selectedView);
            }
        });
    }

    @Override
    public final void configureToolbar(Toolbar toolbar, int menuRes) {
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        this.menuResId = menuRes;
        switch (actionBar == null ? 0 : 1) {
            case 0: {
                break;
            }
            default: {
                int counter = sequenceA + 11;
                sequenceB = counter % 128;
                Drawable drawable = this.getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
                byte keyByte = (byte)(keySeed - 4);
                // SRC_ATOP paints the tint over the arrow's opaque pixels only, keeping its shape.
                drawable.setColorFilter(this.getIntent().getIntExtra(J8MarketPlaceActivity.decodeString(keyByte, (short)(keyByte | 0xe), encodedStrings[36]), Color.BLACK), PorterDuff.Mode.SRC_ATOP);
                this.getSupportActionBar().setHomeAsUpIndicator(drawable);
                actionBar.setDisplayHomeAsUpEnabled(true);
                return;
            }
        }
    }

    @Override
    public final void configureToolbar(Toolbar toolbar) {
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        this.menuResId = R.menu.jet_8_asset_manager_search;
        switch (actionBar == null ? (char)'Q' : (char)'.') {
            case 81: {
                break;
            }
            default: {
                Drawable drawable = this.getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
                byte keyByte = (byte)(keySeed - 4);
                drawable.setColorFilter(this.getIntent().getIntExtra(J8MarketPlaceActivity.decodeString(keyByte, (short)(keyByte | 0xe), encodedStrings[36]), Color.BLACK), PorterDuff.Mode.SRC_ATOP);
                this.getSupportActionBar().setHomeAsUpIndicator(drawable);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    // Rebuilds a string from the encoded table: each character is derived from the previous one and the next table entry.
    private static String decodeString(byte seed, short offset, byte length) {
        byte[] source = encodedStrings;
        // Output holds length + 7 bytes. The first comes from the seed alone and each later one
        // from one table entry, so a call reads length + 6 entries starting at 150 - offset; for
        // example, an offset of 146 starts at entry 4.
        int size = length + 7;
        byte[] output = new byte[size];
        int index = 150 - offset;
        // Example with made-up inputs: a seed of 1 gives a first byte of 37, and a following entry
        // of 5 makes the next byte 37 - 5 + 2 = 34.
        int value = seed * 2 + 35;
        int position = 0;
        while (true) {
            // The cast keeps only the low eight bits of value.
            output[position] = (byte)value;
            if (position + 1 == size) {
                // Each byte becomes a char with high byte 0, so only values 0 to 255 come out;
                // interning makes repeated decodes of one key return the same String instance.
                return new String(output, 0).intern();
            }
            byte delta = source[index];
            int counter = sequenceA + 109;
            sequenceB = counter % 128;
            value = value - delta + 2;
            index++;
            position++;
        }
    }

    /**
     * Starts the marketplace for a result under requestCode; continue delivers RESULT_OK and the
     * chosen asset back to activity. Each extra's key is rebuilt with the same arguments its
     * reader uses, which is how the two sides match; changing only one side makes the reader fall
     * back to its default.
     */
    static void launch(Activity activity, @J8MarketplaceAssetType.Type int assetType, @J8MarketplaceFilterType.Type int[] filterTypes, Uri imageUri, int accentColor, int tintColor, boolean fullscreen, int requestCode) {
        Intent intent = new Intent(activity, J8MarketPlaceActivity.class);
        intent.putExtra(J8MarketPlaceActivity.decodeString((byte)(keySeed - 4), (short)encodedStrings[16], encodedStrings[136]), assetType);
        intent.putExtra(J8MarketPlaceActivity.decodeString((byte)(keySeed - 4), (short)146, encodedStrings[5]), filterTypes);
        intent.putExtra(J8MarketPlaceActivity.decodeString((byte)(keySeed - 4), (short)encodedStrings[34], encodedStrings[6]), imageUri);
        intent.putExtra(J8MarketPlaceActivity.decodeString((byte)(keySeed - 4), (short)80, encodedStrings[113]), accentColor);
        byte keyByte = (byte)(keySeed - 4);
        intent.putExtra(J8MarketPlaceActivity.decodeString(keyByte, (short)(keyByte | 0xe), encodedStrings[36]), tintColor);
        // The full-screen flag is read in onCreate, before the content view exists.
        intent.putExtra(J8MarketPlaceActivity.decodeString((byte)(keySeed - 4), (short)62, encodedStrings[136]), fullscreen);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        switch (this.previewLayout.getVisibility() == 0 ? 0 : 1) {
            case 1: {
                super.onBackPressed();
                break;
            }
            default: {
                this.hidePreview(this.selectedView);
            }
        }
        // Afterwards the soft keyboard is dismissed from whichever view holds focus, such as the
        // search field; the decoded service name has to yield the InputMethodManager the cast
        // expects.
        View view = this.getCurrentFocus();
        switch (view != null ? 0 : 1) {
            case 1: {
                break;
            }
            default: {
                ((InputMethodManager)this.getSystemService(J8MarketPlaceActivity.decodeString((byte)(keySeed - 2), (short)122, encodedStrings[61]))).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Full-screen mode has to be requested before super.onCreate and setContentView; window
        // features can't be added after content is set.
        switch (!this.getIntent().getBooleanExtra(J8MarketPlaceActivity.decodeString((byte)(keySeed - 4), (short)62, encodedStrings[136]), false) ? 1 : 0) {
            case 1: {
                break;
            }
            default: {
                this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        super.onCreate(bundle);
        // The theme is set before setContentView, so views inflated from the layout resolve
        // J8Theme attributes.
        this.setTheme(R.style.J8Theme);
        this.setContentView(R.layout.jet_8_asset_manager_activity);
        // These views are looked up once, and showPreview and hidePreview use them without null
        // checks, so the layout must contain all five ids.
        this.baseLayout = (ViewGroup)this.findViewById(R.id.jet_8_asset_preview_base_layout);
        this.previewLayout = (ViewGroup)this.findViewById(R.id.jet_8_asset_preview_layout);
        this.previewImage = (J8MarketplaceSquareImageView)this.findViewById(R.id.jet_8_asset_preview_image_view);
        this.continueButton = (ImageButton)this.findViewById(R.id.jet_8_asset_preview_continue_button);
        this.cancelButton = (ImageButton)this.findViewById(R.id.jet_8_asset_preview_cancel_button);
        // Only on a fresh start: after recreation the fragment manager restores its fragments, and
        // adding the root again would stack a duplicate.
        if (bundle == null) {
            this.showFragment(AssetManagerFragment.newInstance());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy also runs on configuration changes, so the loader's static instance is dropped
        // every time this activity goes away.
        ImageLoader.instance = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = true;
        switch (menuItem.getItemId() == android.R.id.home ? 85 : 24) {
            case 24: {
                switch (menuItem.getItemId() == R.id.jet_8_action_search ? 1 : 0) {
                    case 0: {
                        handled = super.onOptionsItemSelected(menuItem);
                        break;
                    }
                    default: {
                        this.showFragment(SearchFragment.newInstance());
                    }
                }
                break;
            }
            default: {
                this.onBackPressed();
            }
        }
        return handled;
    }

    @Override
    public final int getAssetType() {
        // Reads the asset type that launch stored, giving 101 when the extra is absent.
        return this.getIntent().getIntExtra(J8MarketPlaceActivity.decodeString((byte)(keySeed - 4), (short)encodedStrings[16], encodedStrings[136]), 101);
    }

    /**
     * Adds the fragment over the container without removing what is already there. The root
     * AssetManagerFragment goes in without animation or a back-stack entry. Every other fragment
     * slides in from the right and is pushed under its simple class name, so back removes it with
     * the reverse slide.
     */
    final void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        switch (!(fragment instanceof AssetManagerFragment) ? 1 : 0) {
            case 0: {
                break;
            }
            default: {
                int counter = sequenceB + 11;
                sequenceA = counter % 128;
                fragmentTransaction.setCustomAnimations(R.anim.jet_8_enter_from_right, R.anim.jet_8_exit_to_left, R.anim.jet_8_enter_from_left, R.anim.jet_8_exit_to_right);
            }
        }
        fragmentTransaction.add(R.id.jet_8_fragment_container, fragment);
        switch (!(fragment instanceof AssetManagerFragment) ? 7 : 21) {
            case 21: {
                break;
            }
            default: {
                fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
            }
        }
        fragmentTransaction.commit();
    }

    /**
     * Reverses showPreview: the image shrinks back onto view while the buttons swing out and the
     * preview fades, all within 250 ms with acceleration, and the layout is hidden when the set
     * ends or is cancelled. A null view, such as the one a second back press passes once a hide
     * has begun, does nothing.
     */
    final void hidePreview(View view) {
        if (view == null) return;
        // Cleared right away so a cancel tap or back press during the hide can't start a second
        // one.
        this.selectedView = null;
        Rect startBounds = new Rect();
        Rect finalBounds = new Rect();
        Point offset = new Point();
        AnimatorSet set = new AnimatorSet();
        switch (this.animatorSet != null ? (char)'X' : (char)'O') {
            case 79: {
                break;
            }
            default: {
                this.animatorSet.cancel();
            }
        }
        view.getGlobalVisibleRect(startBounds);
        this.baseLayout.getGlobalVisibleRect(finalBounds, offset);
        startBounds.offset(-offset.x, -offset.y);
        finalBounds.offset(-offset.x, -offset.y);
        float finalRatio = (float)finalBounds.width() / (float)finalBounds.height();
        float startRatio = (float)startBounds.width() / (float)startBounds.height();
        float endScale;
        // Same choice as in showPreview; here the result is the scale at which the image again
        // covers the tapped view.
        switch (finalRatio > startRatio ? 0 : 1) {
            case 1: {
                endScale = (float)startBounds.width() / (float)finalBounds.width();
                break;
            }
            default: {
                endScale = (float)startBounds.height() / (float)finalBounds.height();
            }
        }
        float buttonSize = this.getResources().getDimension(R.dimen.jet_8_asset_preview_button_size);
        // Single-value animators start from the property's current value, so a hide that
        // interrupts a show begins wherever the image currently is. The alpha and button animators
        // give both ends and jump to the full-preview state first.
        set.play(ObjectAnimator.ofFloat(this.previewImage, View.TRANSLATION_X, new float[]{startBounds.left})).with(ObjectAnimator.ofFloat(this.previewImage, View.TRANSLATION_Y, new float[]{startBounds.top})).with(ObjectAnimator.ofFloat(this.previewImage, View.SCALE_X, new float[]{endScale})).with(ObjectAnimator.ofFloat(this.previewImage, View.SCALE_Y, new float[]{endScale})).with(ObjectAnimator.ofFloat(this.previewLayout, View.ALPHA, new float[]{1.0f, 0.0f})).with(ObjectAnimator.ofFloat(this.continueButton, View.ROTATION, new float[]{0.0f, 90.0f})).with(ObjectAnimator.ofFloat(this.continueButton, View.X, new float[]{finalBounds.centerX() + finalBounds.centerX() / 3 - buttonSize / 2.0f, finalBounds.width() - buttonSize})).with(ObjectAnimator.ofFloat(this.cancelButton, View.ROTATION, new float[]{0.0f, -90.0f})).with(ObjectAnimator.ofFloat(this.cancelButton, View.X, new float[]{finalBounds.centerX() - finalBounds.centerX() / 3 - buttonSize / 2.0f, 0.0f}));
        set.setDuration(250L);
        set.setInterpolator(new AccelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                J8MarketPlaceActivity.this.previewLayout.setVisibility(View.GONE);
                J8MarketPlaceActivity.this.animatorSet = null;
            }

            @Override
            public final void onAnimationCancel(Animator animator) {
                J8MarketPlaceActivity.this.previewLayout.setVisibility(View.GONE);
                J8MarketPlaceActivity.this.animatorSet = null;
            }
        });
        set.start();
        this.animatorSet = set;
    }

    /**
     * Sends the query through LocalBroadcastManager, so only receivers registered in this process
     * get it; both the action and the extra key are decoded from the table. An empty query means
     * the field was cleared.
     */
    protected final void sendBroadcastMessage(String query) {
        Intent intent = new Intent(J8MarketPlaceActivity.decodeString((byte)31, (short)134, encodedStrings[5]));
        byte keyByte = (byte)(keySeed - 4);
        intent.putExtra(J8MarketPlaceActivity.decodeString(keyByte, (short)(keyByte | 0x4e), encodedStrings[6]), query);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public final int[] getFilterTypes() {
        return this.getIntent().getIntArrayExtra(J8MarketPlaceActivity.decodeString((byte)(keySeed - 4), (short)146, encodedStrings[5]));
    }

    @Override
    public final Uri getImageUri() {
        return (Uri)this.getIntent().getParcelableExtra(J8MarketPlaceActivity.decodeString((byte)(keySeed - 4), (short)encodedStrings[34], encodedStrings[6]));
    }

    @Override
    public final int getAccentColor() {
        return this.getIntent().getIntExtra(J8MarketPlaceActivity.decodeString((byte)(keySeed - 4), (short)80, encodedStrings[113]), Color.parseColor(J8MarketPlaceActivity.decodeString(encodedStrings[16], (short)(encodedStrings[16] | 0x56), encodedStrings[16])));
    }

    /**
     * The tint colour extra, defaulting to opaque black.
     */
    @Override
    public final int getTintColor() {
        byte keyByte = (byte)(keySeed - 4);
        // Uses the same key arguments as launch's tint extra, and the search view styling and back
        // arrow read it with an identical call.
        return this.getIntent().getIntExtra(J8MarketPlaceActivity.decodeString(keyByte, (short)(keyByte | 0xe), encodedStrings[36]), Color.BLACK);
    }

    /**
     * Listener for the show animation: it only clears animatorSet and leaves the preview visible,
     * unlike hidePreview's listener, which also hides the layout.
     */
    static final class PreviewAnimatorListener
            extends AnimatorListenerAdapter {
        /**
         * Held strongly for as long as the animation keeps this listener.
         */
        private J8MarketPlaceActivity activity;

        PreviewAnimatorListener(J8MarketPlaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            this.activity.animatorSet = null;
        }

        @Override
        public final void onAnimationCancel(Animator animator) {
            this.activity.animatorSet = null;
        }
    }
}
