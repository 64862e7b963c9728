/*
 * Small TextView helpers: coloring the first match of a word in a sentence, appending text with a
 * pixel-size span, tinting text and a shape background's border together, converting dp to pixels,
 * and setting a left compound drawable.
 */
package com.alnoria.toefl.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.alnoria.toefl.R;

public class ViewUtils {

    // Highlights the first occurrence of the word in the sentence
    public static void showHighLightVocabulay(Context context, final String vocabulay, final String sentence, TextView textView) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sentence);
        // The match is case-sensitive. With "cat" in "the cat sat", start is 4 and end is 7, so
        // characters 4 to 6 get the color.
        int start = sentence.indexOf(vocabulay);
        int end = start + vocabulay.length();
        // When the word is absent, start is -1 and end is never used; the plain sentence is shown
        // instead.
        if (start != -1) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.clause_text_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableStringBuilder);
        } else {
            textView.setText(sentence);
        }
    }

    /**
     * Appends to the TextView's current text instead of replacing it. AbsoluteSizeSpan(int) takes
     * pixels, and beginIndex and endIndex must lie within content.
     */
    public static void addFontSpan(int textSize, String content, TextView textView, int beginIndex, int endIndex) {
        SpannableString spanString = new SpannableString(content);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(textSize);
        spanString.setSpan(span, beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(spanString);
    }

    public static void setViewShape(int color, TextView textView) {
        textView.setTextColor(color);
        // The background must be a GradientDrawable, such as a shape drawable, or this cast throws
        // ClassCastException; the border is drawn 1 pixel wide.
        GradientDrawable textViewBackground = (GradientDrawable) textView.getBackground();
        textViewBackground.setStroke(1, color);
    }

    public static int dip2px(Context context, int dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: at density 1.5, 15 dp gives
        // 22.5 + 0.5 = 23 px.
        return (int) (dipValue * scale + 0.5f);
    }

    public static void setTextDrawable(Context context,TextView textView,@DrawableRes int draw){
        Drawable drawable = context.getResources().getDrawable(draw);
        // setCompoundDrawables draws nothing for a drawable without bounds, so they are set to its
        // intrinsic minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Places the drawable on the left and clears any top, right or bottom drawables.
        textView.setCompoundDrawables(drawable, null, null, null);
    }
}
