package com.alvevo.android.tutoriallibrary.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores shown flags and versions per type in a preferences file named after the package.
 */
public class TutorialPrefsManager {
    private Context context;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;

    private String tutorialPrefs;
    private String type;

    public TutorialPrefsManager(Context context) {
        this.context = context;
        this.tutorialPrefs = context.getPackageName();
        sharedPref = context.getApplicationContext().getSharedPreferences(tutorialPrefs, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isTutorialShown() {
        // Key is "<package>_<type>"; with no type set it becomes "<package>_null".
        return sharedPref.getBoolean(tutorialPrefs + "_" + this.type, false);
    }

    public void setTutorialShown(boolean isShown) {
        editor.putBoolean(tutorialPrefs + "_" + this.type, isShown);
        // commit() writes synchronously and blocks until saved.
        editor.commit();
    }

    public void setTutorialVersion(int version) {
        editor.putInt(tutorialPrefs + "_" + this.type + "_version", version);
        editor.commit();
    }

    public int getTutorialVersion() {
        // Missing version reads as 0.
        return sharedPref.getInt(tutorialPrefs + "_" + this.type + "_version", 0);
    }

    /**
     * Erases every tutorial's flag and version in the file, not just the current type.
     */
    public void clearAll() {
        editor.clear();
        editor.commit();
    }
}
