/*
 * Backs a publish screen for a captioned post. As the caption is typed, the text watcher updates
 * the remaining-character counter and hands the current hashtag list to the activity. Each event
 * from the two switches flips a stored flag and calls a public/private or gallery hook that
 * subclasses implement. doPublish pulls the hashtags out of the final caption, passes them to
 * saveHashTag, then calls onPublish. submitHashTag adds a hashtag to the caption, or removes it if
 * present, without letting the caption go past 120 characters.
 */
package com.alvevo.lib.activity.publish;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.alvevo.lib.R;
import com.alvevo.lib.base.NewBaseActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CHHPublishController<T extends CHHPublishActivity> extends NewBaseActivityController<T> implements CompoundButton.OnCheckedChangeListener {

    /**
     * The counter shows this value minus the caption length, so it can go negative. For example,
     * 130 typed characters show "-10".
     */
    public int maxCounter = 120;

    /**
     * Both flags start true. Each switch event inverts them from their stored value, not from the
     * switch's isChecked argument.
     */
    private Boolean isPublic = true;
    private Boolean isSaveToCameraRoll = true;
    /**
     * Matches '#' followed by one or more word characters, so "#sun_set!" yields "#sun_set". A
     * lone "#" yields nothing.
     */
    private Pattern pattern = Pattern.compile("#\\w+");

    public CHHPublishController(T activity) {
        super(activity);
    }

    /**
     * All the work happens in onTextChanged, and none of it runs while no activity is attached.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (getActivity() != null) {
                getActivity()
                        .getCaption();
                String commentString = s.toString();
                // An empty caption shows the full 120. Otherwise 20 characters show "100".
                if (commentString.isEmpty()) {
                    getActivity().setCounterCaption(String.valueOf(maxCounter));
                } else {
                    getActivity()
                            .setCounterCaption(String.valueOf(maxCounter - s.toString().length()));
                }

                // The list is rebuilt from the whole text on every change, in order, with
                // duplicates kept.
                getActivity().updateHashtag(getAllHashtag(s.toString()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public abstract String[] getAllHashtag();
    public abstract void saveHashTag(List<String> listHashtagSelected);

    //On Checked
    //----------------------------------------
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch is matched by reference against the activity's two switches. Any other button
        // is ignored.
        if (getActivity() != null) {
            if (buttonView == getActivity().switchCompatPublicPrivate) {
                // When the flag was true, it becomes false, the switch is marked selected and
                // onMakeItPublicPost runs. The other branch reverses all three.
                if (isPublic) {
                    //set it private pic
                    isPublic = false;
                    getActivity().setSwitchCompatPublicPrivateSelected(true);
                    onMakeItPublicPost();
                } else {
                    //set it public
                    isPublic = true;
                    getActivity().setSwitchCompatPublicPrivateSelected(false);
                    onMakeItPrivatePost();
                }
            } else if (buttonView == getActivity().switchCompatSaveOnCamera) {
                // Same toggle as above, but here the hook runs before the switch state is updated.
                if (isSaveToCameraRoll) {
                    isSaveToCameraRoll = false;
                    onSaveToGallery();
                    getActivity().setSwitchCompatSaveOnCameraSelected(true);
                } else {
                    isSaveToCameraRoll = true;
                    onNotSaveToGallery();
                    getActivity().setSwitchCompatSaveOnCameraSelected(false);
                }
            }
        }
    }

    public abstract void onMakeItPrivatePost();

    public abstract void onMakeItPublicPost();

    public abstract void onSaveToGallery();

    public abstract void onNotSaveToGallery();

    public abstract void onFacebook();

    public abstract void onInstagram();

    public abstract void onTwitter();

    public abstract void onTumblr();

    public abstract void onFlickr();

    public abstract void onWeibo();

    public abstract void onQQ();

    public abstract void onFourSquare();

    //Do this to publish picture
    public abstract void onPublish();

    //Do this to handle onclick on location info
    public abstract void onLocationInfo();
    public Boolean getIsPublic() {
        return isPublic;
    }
    public Boolean getIsSaveToCameraRoll() {
        return isSaveToCameraRoll;
    }
    /**
     * Returns every match in the order it appears, or an empty list when there is none.
     */
    List<String> getAllHashtag(String comment) {
        List<String> hashtags = new ArrayList<>();

        Matcher matcher = pattern.matcher(comment);
        while (matcher.find()) {
            hashtags.add(matcher.group());
        }

        return hashtags;
    }


    /**
     * The hashtags are saved before onPublish, so the subclass already has them when publishing
     * starts.
     */
    protected void doPublish(String caption) {
        List<String> listHashTag = getAllHashtag(caption);

        saveHashTag(listHashTag);

        onPublish();
    }


    /**
     * Toggles a hashtag in the caption: if present as a whole tag, every occurrence and its trailing
     * whitespace are removed; otherwise it is appended in lower case.
     */
    protected void submitHashTag(String hashtag, String caption) {
        // Example: caption "#sun #sky" with hashtag "#SUN" builds the regex "#sun\b\s*", which
        // matches and leaves "#sky". The match is case-sensitive against the lower-cased tag, and
        // \b stops "#sun" from matching inside "#sunset".
        if (getActivity() != null) {
            String regex = hashtag.toLowerCase() + "\\b\\s*";
            Pattern pattern = Pattern.compile(regex);
            String newCaption;

            Matcher matcher = pattern.matcher(caption);
            if (matcher.find()) {
                newCaption = caption.replaceAll(regex, "");
            } else {
                // Caption "hello" becomes "hello #sun".
                newCaption = caption + " " + hashtag.toLowerCase();
            }

            // Trimming drops the leading space when the caption was empty: " #sun" becomes "#sun".
            newCaption = newCaption.trim();
            // The limit is checked after trimming. A longer result leaves the caption unchanged
            // and shows a toast.
            if (newCaption.length() <= 120) {
                getActivity().setCaption(newCaption);
            } else {
                Toast.makeText(getActivity(), R.string.more_than_120_char_lib, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
