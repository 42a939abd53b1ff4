package com.alvevo.android.tutoriallibrary.helper;

import android.content.Context;

import com.alvevo.android.tutoriallibrary.model.TutorialModel;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TutorialKitParser {
    /**
     * JSON Object Keys
     */
    private static final String OBJ_KEY_TITLE = "title";
    private static final String OBJ_KEY_TUTORIALS = "tutorials";
    private static final String OBJ_KEY_VERSION = "version";
    private static final String OBJ_KEY_ID = "id";

    /**
     * JSON Array Keys
     */
    private static final String ARR_KEY_CONTENTS = "content";

    private String type;
    private String assetsPath;
    private Context context;
    private TutorialModel tutorialModel;
    private String tutorialKitFromAssets;

    public TutorialKitParser(Context context, String assetsPath) {
        this.context = context;
        this.assetsPath = assetsPath;
        this.tutorialKitFromAssets = getTutorialKitFromAssets();
    }

    /**
     * Returns an empty string if the asset cannot be opened or read, which later makes JSON
     * parsing fail.
     */
    private String getTutorialKitFromAssets() {
        String json = "";
        byte[] buffer;
        try {
            InputStream is = context.getAssets().open(assetsPath);
            // available() is taken as the full file size and a single read() fills the buffer.
            int size = is.available();
            buffer = new byte[size];
            is.read(buffer);
            is.close();
        } catch (Exception exception) {
            return json;
        }

        if(buffer == null) {
            json = "";
        } else {
            json = new String(buffer);
        }

        return json;
    }

    /**
     * Expects {"title", "tutorials": {type: {"version", "content": [{"id"}]}}}.
     */
    public void loadTutorial(String type) {
        this.type = type;
        try {
            // A new model is made on every call, so a failed or missing type leaves a model
            // without version or contents.
            tutorialModel = new TutorialModel();
            JSONObject jsonObject = new JSONObject(tutorialKitFromAssets);
            tutorialModel.setTitle(jsonObject.getString(OBJ_KEY_TITLE));

            JSONObject objectTutorials = new JSONObject(jsonObject.getString(OBJ_KEY_TUTORIALS));
            // An unknown type is not an error; the model keeps only the title.
            if (objectTutorials.has(type)) {
                JSONObject objectTutorial = new JSONObject(objectTutorials.getString(type));
                tutorialModel.setVersion(objectTutorial.getInt(OBJ_KEY_VERSION));
                JSONArray arrayContent = objectTutorial.getJSONArray(ARR_KEY_CONTENTS);

                ArrayList<String> listContentId = new ArrayList();
                for(int i = 0; i < arrayContent.length(); i++) {
                    JSONObject content = new JSONObject(arrayContent.getString(i));
                    String id = content.getString(OBJ_KEY_ID);
                    listContentId.add(id);
                }
                tutorialModel.setContents(listContentId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public TutorialModel getTutorial() {
        return tutorialModel;
    }

    public String getType() {
        return type;
    }
}
