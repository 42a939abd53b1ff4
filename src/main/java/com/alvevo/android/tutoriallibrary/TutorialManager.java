package com.alvevo.android.tutoriallibrary;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.alvevo.android.tutoriallibrary.helper.TutorialKitParser;
import com.alvevo.android.tutoriallibrary.helper.TutorialPrefsManager;

/**
 * Process-wide singleton that builds and shows one tutorial dialog; configure it with with(),
 * load(), optional setters, then showTutorial().
 */
public class TutorialManager {
    private static final String TAG = TutorialManager.class.getName();

    public static TutorialManager instance;
    private FragmentActivity fragmentActivity;
    private Context context;

    /**
     * Tutorial Kit helper. Parses tutorial json from assets.
     */
    TutorialKitParser tutorialKitParser;

    /**
     * Shared Preference handler to check if user already saw the tutorial.
     */
    TutorialPrefsManager tutorialPrefsManager;

    private String type;
    private String kitPath;
    private int drawableBackground = 0;
    private int indicatorPageColor = Color.LTGRAY;
    private int indicatorFillColor = Color.WHITE;
    private int titleColor = Color.WHITE;
    private int descriptionColor = Color.WHITE;
    private boolean isHideActionButton = false;

    private TutorialManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Creates the singleton on first call, held with the application context; every call
     * rebinds the activity used for showing dialogs.
     */
    public static synchronized TutorialManager with(FragmentActivity fragmentActivity) {
        if(instance == null) {
            instance = new TutorialManager(fragmentActivity);
        }
        instance.setFragmentActivity(fragmentActivity);
        return instance;
    }

    private void setFragmentActivity(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }

    public TutorialManager load(String tutorialKitPath, String type) {
        if (instance == null) throw new NullPointerException("Instance is NULL. Call with(Context) method first to instantiate.");
        // Only the first kit path is kept, so later calls with another path reuse the earlier one
        // until the instance is cleared.
        if (this.kitPath == null) this.kitPath = tutorialKitPath;
        this.type = type;

        // Prefs are keyed by type, so the type is set again on every load before anything is read.
        if (tutorialPrefsManager == null) tutorialPrefsManager = new TutorialPrefsManager(context.getApplicationContext());
        tutorialPrefsManager.setType(this.type);
        parseTutorialKit(this.kitPath, this.type);

        return this;
    }

    public static void clearTutorialPreference(Context context) {
        TutorialPrefsManager prefsManager = new TutorialPrefsManager(context);
        prefsManager.clearAll();
    }

    public TutorialManager setTutorialBackground(int drawableResourceId){
        if (instance == null) throw new NullPointerException("Instance is NULL. Call with(Context) method first to instantiate.");
        this.drawableBackground = drawableResourceId;
        return this;
    }

    public TutorialManager setIndicatorPageColor(int tutorialIndicatorPageColor) {
        if (instance == null) throw new NullPointerException("Instance is NULL. Call with(Context) method first to instantiate.");
        indicatorPageColor = tutorialIndicatorPageColor;
        return this;
    }

    public TutorialManager setIndicatorFillColor(int tutorialIndicatorFillColor) {
        if (instance == null) throw new NullPointerException("Instance is NULL. Call with(Context) method first to instantiate.");
        indicatorFillColor = tutorialIndicatorFillColor;
        return this;
    }

    /**
     * This is currently not supported.
     */
    public TutorialManager setTitleColor(int tutorialTitleColor) {
        if (instance == null) throw new NullPointerException("Instance is NULL. Call with(Context) method first to instantiate.");
        titleColor = tutorialTitleColor;
        return this;
    }

    /**
     * This is currently not supported.
     */
    public TutorialManager setDescriptionColor(int tutorialDescriptionColor) {
        if (instance == null) throw new NullPointerException("Instance is NULL. Call with(Context) method first to instantiate.");
        descriptionColor = tutorialDescriptionColor;
        return this;
    }

    public TutorialManager noActionButton() {
        if (instance == null) throw new NullPointerException("Instance is NULL. Call with(Context) method first to instantiate.");
        isHideActionButton = true;
        return this;
    }

    public void showTutorial() {
        if (instance == null) throw new NullPointerException("Instance is NULL. Call with(Context) method first to instantiate.");
        // Shows again when the kit version is higher than the stored one; a stored version of 0
        // with no shown flag always shows.
        boolean isShown = tutorialPrefsManager.isTutorialShown() && tutorialKitParser.getTutorial().getVersion() <= tutorialPrefsManager.getTutorialVersion();
        if (!isShown) {
            initDialog();
        } else {
            Log.i(TAG, "Tutorial " + type + " is already shown before with the same version.");
        }
    }

    private void parseTutorialKit(String tutorialKitPath, String type) {
        // The parser reads the asset file once, in its constructor, and is then reused for every
        // type loaded.
        if (tutorialKitParser == null) tutorialKitParser = new TutorialKitParser(context, tutorialKitPath);
        tutorialKitParser.loadTutorial(type.toLowerCase());
    }

    private void initDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("type", tutorialKitParser.getType());
        bundle.putStringArrayList("content_ids", tutorialKitParser.getTutorial().getContents());
        TutorialDialogLauncher launcher = new TutorialDialogLauncher(fragmentActivity, bundle);
        // Defaults are skipped so the dialog keeps its own values; passing LTGRAY or WHITE
        // explicitly therefore has no effect.
        if (drawableBackground != 0) launcher.setDrawableBackground(fragmentActivity.getResources().getDrawable(drawableBackground));
        if (indicatorPageColor != Color.LTGRAY) launcher.setIndicatorPageColor(indicatorPageColor);
        if (indicatorFillColor != Color.WHITE) launcher.setIndicatorFillColor(indicatorFillColor);
        if (titleColor != Color.WHITE) {} // Not supported yet
        if (descriptionColor != Color.WHITE) {} // Not supported yet
        if (isHideActionButton) launcher.setHideActionButton(isHideActionButton);
        // The dismiss listener is what records the tutorial as seen; without it showTutorial would
        // show it again next time.
        launcher.addDismissListener(new TutorialDismissListener(this));
        launcher.showDialog();
    }

    /**
     * Clears the tutorial instance.
     */
    private void clear() {
        // The dialog is found by its type tag, matching the tag used by TutorialDialogLauncher.
        Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag(type);
        // Allowing state loss lets removal succeed after the activity has saved its state.
        if (fragment != null) fragmentActivity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();

        tutorialKitParser = null;
        tutorialPrefsManager = null;
        type = null;
        kitPath = null;
        // Nulling the singleton forces the next with() call to build a fresh instance and context.
        instance = null;
    }
}
