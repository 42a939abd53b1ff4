/*
 * Builds styled text for TextViews and formats numbers and country names. The two span builders
 * split text on single spaces and wrap each token in its own SpannableStringBuilder. They style
 * the token and rejoin the tokens with a space after each one. generateMovement turns hashtags
 * found in a given list into colored, clickable spans that call CommentListener.onHashtag, and
 * generateMovementActivities colors and bolds @ mentions. The shortenValueFormat overloads funnel
 * into the Double version, which abbreviates by thousands with K, M, B or T.
 */
package com.alvevo.lib.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.alvevo.lib.R;
import com.alvevo.lib.view.CHHCommentViewGroup;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class TextViewUtil {

    private static final String comma = ",";
    private static final String space = " ";
    private static final String mention = "@";

    private static final String hashTag = "#";


    public interface ClickSpanListener {
        void onMention(String userId);
    }

    public static void generateMovement(Context context, TextView textView, String text, List<String> hashtags, final CHHCommentViewGroup.CommentListener hashtagListener) {
        // Null text clears the view instead of failing at split.
        if (text == null) {
            textView.setText("");
            return;
        }

        String[] tokens = text.split(space);

        SpannableStringBuilder finalSpannableString = new SpannableStringBuilder();

        for (String token : tokens) {

            SpannableStringBuilder condensedText = new SpannableStringBuilder(token);

            // A lone # or an empty hashtag list leaves the token unstyled.
            if (token.startsWith(hashTag) && token.length() > 1 && hashtags.size() > 0) {

                String equalHashTag = null;
                for (String hash : hashtags) {
                    // Matching lower-cases the token and tests a prefix, so with list entry art
                    // both #Art! and #artist match; an entry containing upper case can never
                    // match.
                    if (token.toLowerCase().startsWith(hashTag + hash)) {
                        equalHashTag = hash;
                        hashtags.remove(token);
                        break;
                    }
                }

                if (equalHashTag != null) {

                    final String hash = hashTag + equalHashTag;

                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            if (hashtagListener != null) {
                                hashtagListener.onHashtag(hash);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Turning underline off leaves only the color span to mark the link.
                            ds.setUnderlineText(false);
                        }
                    };

                    // Spans cover only the length of # plus the matched entry, so for #artist
                    // matched by art only #art is styled.
                    condensedText.setSpan(clickableSpan, 0, hash.length(), Spanned
                            .SPAN_EXCLUSIVE_EXCLUSIVE);

                    condensedText.setSpan(new ForegroundColorSpan(context.getResources().getColor
                            (R.color.primary_color_lib)), 0, hash.length(), Spanned
                            .SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            }
            finalSpannableString.append(condensedText);
            // A space follows every token, including the last, so the result ends with one extra
            // space.
            finalSpannableString.append(space);
        }
        textView.setText(finalSpannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    public static void generateMovementActivities(Context context, TextView textView, String text, final String userId, final ClickSpanListener clickSpanListener) {
        SpannableStringBuilder finalSpannableString = new SpannableStringBuilder();

        String[] tokens = text.split(space);

        for (String token : tokens) {
            SpannableStringBuilder tempFinalSpannableString = new SpannableStringBuilder(token);

            // Any token starting with @ and longer than one character is colored and bolded across
            // its full length.
            if (token.startsWith(mention) && token.length() > 1) {
                tempFinalSpannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.activities_user_color_lib)), 0, token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tempFinalSpannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            finalSpannableString.append(tempFinalSpannableString);
            finalSpannableString.append(space);
        }
        textView.setText(finalSpannableString);
    }

    /**
     * Example: 1234567 has log10 6.09, so power is 6; dividing by 10^6 gives 1.234567, formatted
     * 1.2 plus M, giving 1.2M. For 12345, power 4 gives 4/3*3 = 3, and 12.345 formats to 12.3K;
     * its length 5 exceeds 4, so the decimal is stripped to 12K. Values under 1000 take the space
     * at index 0, so 5 gives "5 ".
     */
    public static String shortenValueFormat(Double number) {
        String suffix = " KMBT";
        NumberFormat formatter = new DecimalFormat("#,###.#");
        if (number == 0) {
            return "0";
        }
        int power = (int) StrictMath.log10(number);
        number = number / Math.pow(10, (power / 3) * 3);
        suffix = formatter.format(number) + suffix.charAt(power / 3);
        if (suffix.length() > 4) {
            suffix = suffix.replaceAll("\\.[0-9]+", "");
        }
        return suffix;
    }

    public static String shortenValueFormat(String valueString) {
        String result = "0";
        // Null or exactly "0" returns "0"; other text must parse as a double, or parseDouble
        // throws NumberFormatException.
        if (valueString != null && !valueString.equals("0")) {
            Double value = Double.parseDouble(valueString);
            result = shortenValueFormat(value);
        }
        return result;
    }

    public static String shortenValueFormat(Long value) {
        if (value == 0) {
            return "0";
        }
        return shortenValueFormat(Double.valueOf(value));
    }

    public static String shortenValueFormat(Integer value) {
        if (value == null || value == 0) {
            return "0";
        }
        return shortenValueFormat(Double.valueOf(value));
    }

    public static String getCountryNameByCode(String countryCode) {
        String name = countryCode;

        // Only two-letter codes are looked up, using the default locale's display name, so under
        // English fr gives FRANCE; other codes come back upper-cased as given.
        if (countryCode.length() == 2) {
            Locale locale = new Locale("", countryCode);
            name = locale.getDisplayCountry();

            if (name == null) {
                name = countryCode;
            }

        }

        return name.toUpperCase();
    }
}
