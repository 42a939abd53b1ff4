/*
 * Shows a picker of frames for one image, launched either for regular frames or for branded ones.
 * The static starters put the image path and an optional branded flag into the intent, and
 * onCreate reads both before the superclass setup runs. FrameSelectorController reads the flag and
 * the SQLite helper through this activity's getters, and reads the image through getUri. After
 * setup, initActionBar styles the bar title, picking the text by the same flag.
 */
package com.selvilio.mobile.activity.frameselector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.alvevo.lib.activity.frameselector.CHHFrameSelectorActivity;
import com.alvevo.lib.util.NavigationUtil;
import com.alvevo.lib.util.SoundUtil;
import com.alvevo.lib.util.TypefaceSpan;
import com.selvilio.mobile.R;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.storage.database.SelvilioSQLiteHelper;

public class FrameSelectorActivity extends CHHFrameSelectorActivity<FrameSelectorController>
{
    /**
     * Intent key for the branded flag; the image path uses the literal key "extra-image-path",
     * which onCreate reads back with the same spelling.
     */
    private static final String EXTRA_BRANDED = "extra-branded";

    private SelvilioApplication selvilioApplication;
    private SelvilioSQLiteHelper selvilioSQLiteHelper;

    /**
     * Parsed from the path extra in onCreate and left null when the intent carries no path; it is
     * handed out both directly and through getUri.
     */
    public Uri uri;
    private boolean isBranded;

    /**
     * Sends no branded extra, so onCreate reads the default false and the non-branded list and
     * title are used.
     */
    public static void startActivity(Activity activity, String uri)
    {
        Intent intent = new Intent(activity, FrameSelectorActivity.class);
        intent.putExtra("extra-image-path", uri);

        NavigationUtil.transitionDownToUp(activity, intent, 1);
    }

    public static void startActivity(Activity activity, String uri, boolean isBranded)
    {
        Intent intent = new Intent(activity, FrameSelectorActivity.class);
        intent.putExtra("extra-image-path", uri);
        intent.putExtra(EXTRA_BRANDED, isBranded);

        NavigationUtil.transitionDownToUp(activity, intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // These fields and the flag are filled before super.onCreate because the controller's
        // constructor reads isBranded and getSelvilioSQLiteHelper from this activity as soon as it
        // is built.
        selvilioApplication = (SelvilioApplication) getApplication();
        selvilioSQLiteHelper = selvilioApplication.getSelvilioSQLiteHelper();

        // Parsing is skipped when the extra is absent, leaving uri null rather than calling
        // Uri.parse with null.
        if(getIntent().getStringExtra("extra-image-path") != null)
        {
            uri = Uri.parse(getIntent().getStringExtra("extra-image-path"));
        }

        isBranded = getIntent().getBooleanExtra(EXTRA_BRANDED, false);

        super.onCreate(savedInstanceState);

        // Runs once the superclass setup is done; if getSupportActionBar still returns null, the
        // bar is left untouched.
        initActionBar();
    }

    private void initActionBar()
    {
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null)
        {
            String title;

            if (isBranded)
            {
                title = getString(R.string.rd_title_actionbar_brandedcontent);
            }
            else
            {
                title = getString(R.string.rd_edit_actionbar_select_background);
            }

            // Both spans cover the whole title (0 to its length): a custom typeface, then 0.9
            // scale, so a 20sp title renders at 18sp.
            SpannableString s = new SpannableString(title);
            s.setSpan(new TypefaceSpan(this, getResources().getString(R.string.museo_sans_rounded_700)), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new RelativeSizeSpan(0.9f), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mActionBar.setTitle(s);
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            // Clearing the icon leaves only the up arrow and the styled title.
            mActionBar.setIcon(null);

            // ActionBar.setElevation exists from API 21, so older devices keep their default
            // shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                mActionBar.setElevation(0);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // The back sound plays after the default back handling, which closes this screen.
        super.onBackPressed();

        SoundUtil.playSoundEffect(this, R.raw.sound_back);
    }

    /**
     * Each controller is bound to this activity, which it uses for the flag, the database helper,
     * the image URI and for returning a result.
     */
    @Override
    protected FrameSelectorController generateController()
    {
        return new FrameSelectorController(this);
    }

    public SelvilioApplication getSelvilioApplication()
    {
        return selvilioApplication;
    }

    public SelvilioSQLiteHelper getSelvilioSQLiteHelper()
    {
        return selvilioSQLiteHelper;
    }

    public Uri getUri()
    {
        return uri;
    }

    public boolean isBranded()
    {
        return isBranded;
    }
}
