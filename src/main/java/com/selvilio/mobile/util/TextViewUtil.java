/*
 * Builds spannable text for TextViews. generateMovement turns caption words that match a supplied
 * hashtag into blue, non-underlined links that open HashTagActivity. generateMovementLike lists at
 * most eight liker slugs, followed by a count of the rest. Both set LinkMovementMethod, which a
 * TextView needs before ClickableSpan clicks reach onClick.
 */
package com.selvilio.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.hashtag.HashTagActivity;
import com.selvilio.mobile.entity.User;

import java.util.Iterator;
import java.util.List;

public class TextViewUtil {
    private static final String mention = "@";
    private static final String comma = ",";
    private static final String space = " ";
    private static final String hashTag = "#";
    private static final int maxCountUserShown = 8;

    public static void generateMovement(final Context context, TextView tv, String name, List<String> hashtag) {

        if (name == null) {
            tv.setText("");
        } else {
            // Each piece is re-joined with a trailing space, so the result always ends in one, and
            // runs of spaces keep their empty pieces.
            String[] splitted = name.split(space);


            SpannableStringBuilder mergedSpan = new SpannableStringBuilder();

            for (String value : splitted) {
                SpannableStringBuilder builder = new SpannableStringBuilder(value);
                if (value.startsWith(hashTag) && value.length()>1 && hashtag.size() > 0){
                    String tagName = null;
                    for (String tag : hashtag) {
                        // Only the word is lowercased, so tags are expected in lowercase. Matching
                        // is by prefix and the first tag in list order wins, so #sunset! matches
                        // the tag sunset.
                        if (value.toLowerCase().startsWith(hashTag + tag)){
                            tagName = tag;
                            hashtag.remove(value);
                            break;
                        }
                    }
                    if (tagName != null) {
                        // The spans cover only # plus the tag, so with #Sunset! and the tag sunset
                        // the first seven characters become the link and ! stays plain; the click
                        // passes #sunset.
                        final String hash = hashTag + tagName;
                        builder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // The view's context is cast, so it must be an Activity.
                                HashTagActivity.startActivity((Activity) widget.getContext(), hash);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setUnderlineText(false);
                            }
                        }, 0, hash.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Hashtag color
                        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blueHashtag)), 0, hash.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                mergedSpan.append(builder);
                mergedSpan.append(space);

            }
            tv.setText(mergedSpan);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static void generateMovementLike(final Context context, TextView tv, List<User> name, Integer maxUser) {
        SpannableStringBuilder mergedSpan = new SpannableStringBuilder();
        int userWritten=1;
        Iterator<User> iterator = name.iterator();
        while (iterator.hasNext()) {
            final User user = iterator.next();
            final SpannableStringBuilder builder = new SpannableStringBuilder(mention + user.getSlug());
            mergedSpan.append(builder);
            // A separator follows while fewer than eight slugs are out. With ten users the loop
            // stops after the eighth; with three users it writes @a, @b, @c.
            if (iterator.hasNext()) {
                if (userWritten < maxCountUserShown) {
                    mergedSpan.append(comma);
                    mergedSpan.append(space);
                } else if(userWritten >= maxCountUserShown) {
                    break;
                }
                userWritten++;
            }
        }

        // The remainder is based on maxUser, not on the list size: a maxUser of 12 appends the
        // likers-total text with 4.
        if (maxCountUserShown < maxUser) {
            mergedSpan.append(comma);
            mergedSpan.append(space);
            mergedSpan.append(context.getString(R.string.rd_feed_textview_likerstotal, (maxUser - maxCountUserShown)));
        }

        tv.setText(mergedSpan);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
