/*
 * Static helpers for the TOEFL screens: convert dp and sp to pixels, attach length limits, clear
 * buttons and enable rules to EditText fields through text watchers, split question text that
 * marks answers with square brackets, highlights with 【】 and insertion points with #, turn a
 * graded word list into HTML, and format rates and prices. The two bracket parsers share one
 * pattern, so getAnswerList returns exactly the group texts that getRightAnswer emits after its
 * "[" prefix. setState ends by calling setFC, so one clear button reacts to both focus changes and
 * text changes. The class keeps no mutable state.
 */
package com.alnoria.toefl.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import com.alnoria.toefl.view.global.GloableParameters;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共小工具：尺寸换算、输入框的长度/清除按钮、题目文本（[答案]、【】、#）的解析、正确率。
 */
public class CcUtils {

    /** 题目高亮色 */
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#3FB5F5");
    /**
     * Group 1 is everything between "[" and the next "]", possibly empty; brackets don't nest, so
     * "[a[b]" gives "a[b".
     */
    private static final Pattern BRACKET = Pattern.compile("\\[([^\\]]*)\\]");

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3dp at
        // density 1.5 is 4.5, plus 0.5 is 5.0, so 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's system font-size setting, so the same sp value yields
        // more pixels when text is enlarged; rounding works as in dip2px.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /** "w" 返回屏幕宽，其他返回屏幕高（像素） */
    public static int getScreenWidthorHeight(Activity activity, String which) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Any value other than "w", null included, selects the height; calling equals on the
        // literal keeps a null argument from throwing.
        return "w".equals(which) ? dm.widthPixels : dm.heightPixels;
    }

    /** 输入框最多 max 个字符 */
    public static void setTC(Context context, EditText editText, int max) {
        // setFilters replaces every filter already on the field, so calling this after setNameTC
        // drops its space filter, and the reverse.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    /**
     * 输入框最多 max 个字符；长度到 enableLength 时按钮可点（如手机号 11 位才能获取验证码）
     */
    public static void setTC(Context context, final EditText editText, int max, final int enableLength, final View button) {
        setTC(context, editText, max);
        // Set once here from the current text, because the watcher below only runs on later edits;
        // with enableLength 11, a ten-character field starts disabled.
        button.setEnabled(editText.getText().length() >= enableLength);
        editText.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                button.setEnabled(s.length() >= enableLength);
            }
        });
    }

    /** 名字输入：最多 max 个字符，不许空格 */
    public static void setNameTC(Context context, EditText editText, int max) {
        // The filters run in array order, each seeing the previous one's output: pasting "ab cd"
        // into an empty field with max 4 is cut to "ab c" and then stripped to "abc".
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String s = source.subSequence(start, end).toString();
                // Returning null accepts the typed text as is; returning the stripped copy
                // replaces it. Only the ASCII space is removed, so tabs or the full-width space
                // still get through.
                return s.contains(" ") ? s.replace(" ", "") : null;
            }
        }});
    }

    /** 有内容时显示清除按钮，点它清空输入框 */
    public static void setFC(final EditText editText, final View clearView) {
        // INVISIBLE rather than GONE keeps the button's layout space, so the field doesn't shift
        // as the button appears and disappears.
        clearView.setVisibility(editText.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
        editText.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher above, which then hides clearView.
                editText.setText("");
            }
        });
    }

    /**
     * 输入框获得焦点且有内容时显示清除按钮。type：1 密码、2 验证码、3 手机号、4 邮箱，
     * 决定输入类型。
     */
    public static void setState(Context context, final EditText editText, int type, final View clearView) {
        // Types 2 and 3 both get the digit keyboard; any other number leaves the field's input
        // type unchanged.
        switch (type) {
            case 1:
                // The password variation only takes effect combined with TYPE_CLASS_TEXT.
                editText.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case 2:
            case 3:
                editText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                break;
            case 4:
                editText.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            default:
                break;
        }
        // setOnFocusChangeListener replaces any focus listener set earlier on this field.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                clearView.setVisibility(hasFocus && editText.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // The watcher added by setFC looks only at text length, so while typing the button follows
        // the text whatever the focus; the focus listener sets it again on the next focus change.
        setFC(editText, clearView);
    }

    /**
     * Matches, ignoring case, an opening or closing s, strike or del tag without attributes, or
     * either combining character; "<S>went</s>" becomes "went", while "<del class=x>" is left in
     * place.
     */
    private static final Pattern STRIKE = Pattern.compile("(?i)</?(s|strike|del)>|[\u0335\u0336]");

    /** 去掉删除线标记（<s> <strike> <del> 标签和删除线组合字符），其余原样，比较答案用 */
    public static String reMoverSSSymbol(String s) {
        // null yields "" so callers can compare without a null check.
        if (s == null) {
            return "";
        }
        return STRIKE.matcher(s).replaceAll("");
    }

    /** 题目内容里方括号中的答案，按出现顺序："I [am] a [boy]" → [am, boy] */
    public static List<String> getAnswerList(String content) {
        List<String> list = new ArrayList<String>();
        // null content gives an empty list, not null.
        if (content == null) {
            return list;
        }
        Matcher m = BRACKET.matcher(content);
        while (m.find()) {
            // Empty brackets add "", so "[]x" gives [""].
            list.add(m.group(1));
        }
        return list;
    }

    /**
     * 把题目内容切成段：普通文字原样，空的段以 "[" 开头（后面是答案）。
     * "I [am] a [boy]." → ["I ", "[am", " a ", "[boy", "."]
     */
    public static List<String> getRightAnswer(String content) {
        List<String> list = new ArrayList<String>();
        if (content == null) {
            return list;
        }
        Matcher m = BRACKET.matcher(content);
        // last marks the end of the previous bracket, so each stretch of text between matches is
        // copied once.
        int last = 0;
        while (m.find()) {
            // Skipping empty gaps means adjacent brackets "[a][b]" give ["[a", "[b"] with no ""
            // between them.
            if (m.start() > last) {
                list.add(content.substring(last, m.start()));
            }
            list.add("[" + m.group(1));
            last = m.end();
        }
        // Copies the tail after the final bracket, or the whole content when there is none; ""
        // content gives an empty list.
        if (last < content.length()) {
            list.add(content.substring(last));
        }
        return list;
    }

    /** 用户答案按 "|" 拆开（提交时用 "|" 连起来） */
    public static List<String> matchDivider(String answer) {
        List<String> list = new ArrayList<String>();
        if (answer == null) {
            return list;
        }
        // A limit of -1 keeps trailing empty strings, so an unanswered last blank still counts:
        // "a||" gives ["a", "", ""], and "" gives [""].
        for (String s : answer.split("\\|", -1)) {
            list.add(s);
        }
        return list;
    }

    /** 复杂选择题选中一项：框里第一个占位符 oldChar（'_'）换成选项字母 newChar；取消时反过来 */
    public static String replaceUnderlineforComplex(String text, char oldChar, char newChar) {
        // Only the first occurrence anywhere in text is changed: "(_ _)" with 'B' becomes "(B _)".
        // text must not be null.
        int index = text.indexOf(oldChar);
        if (index < 0) {
            // Nothing to replace, for example every placeholder already filled, returns text as
            // is.
            return text;
        }
        return text.substring(0, index) + newChar + text.substring(index + 1);
    }

    /** 取消选中：框里的选项字母 oldChar 换回占位符 newChar */
    public static String replaceChoiceforComplex(String text, char oldChar, char newChar) {
        // Same first-occurrence replacement with the roles swapped: "(B C)" with 'B' → '_' becomes
        // "(_ C)".
        return replaceUnderlineforComplex(text, oldChar, newChar);
    }

    /** 【】中的内容加粗高亮，去掉括号 */
    public static CharSequence handleTpoPromoteString(Context context, String prompt) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int pos = 0;
        // Each pass copies the plain text up to the next 【 and the styled text inside the pair,
        // then continues after 】; an empty prompt gives an empty result, and prompt must not be
        // null.
        while (pos < prompt.length()) {
            int open = prompt.indexOf('【', pos);
            // The closing mark is searched from the opening one, so in "【x【y】" the styled text is
            // "x【y".
            int close = open < 0 ? -1 : prompt.indexOf('】', open);
            if (open < 0 || close < 0) {
                // An unpaired 【 and everything after it are copied literally.
                ssb.append(prompt.substring(pos));
                break;
            }
            ssb.append(prompt.substring(pos, open));
            // start is taken after the plain text is appended so the spans cover only the bracket
            // contents: "a【b】c" shows "abc" with only b blue and bold.
            int start = ssb.length();
            ssb.append(prompt.substring(open + 1, close));
            // EXCLUSIVE_EXCLUSIVE keeps text appended later at either edge from taking on the
            // color or weight.
            ssb.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pos = close + 1;
        }
        return ssb;
    }

    /**
     * 插入句子题：拆成 [问题前段, 【要插入的句子】, 带 # 插入点的段落]。
     */
    public static String[] hanldeTpoGap(String prompt) {
        // Only the first 【 and the first 】 after it are used.
        int open = prompt.indexOf('【');
        int close = open < 0 ? -1 : prompt.indexOf('】', open);
        // Without a bracket pair the prompt is one part: with a # it is treated as the paragraph,
        // otherwise as the question.
        if (open < 0 || close < 0) {
            int mark = prompt.indexOf('#');
            if (mark < 0) {
                return new String[]{prompt, "", ""};
            }
            return new String[]{"", "", prompt};
        }
        // The brackets stay in the middle part: "Q? 【S.】 A # B" gives ["Q? ", "【S.】", " A # B"].
        return new String[]{prompt.substring(0, open), prompt.substring(open, close + 1), prompt.substring(close + 1)};
    }

    /** 段落按插入点 # 切开，# 单独成一项："A # B" → ["A ", "#", " B"] */
    public static List<String> getPrompt2(String text) {
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Text gathered before a # is flushed first, so order is kept and "##" gives ["#",
            // "#"] with no empty strings.
            if (c == '#') {
                if (sb.length() > 0) {
                    list.add(sb.toString());
                    sb.setLength(0);
                }
                list.add("#");
            } else {
                sb.append(c);
            }
        }
        // Adds the trailing text; an empty text gives an empty list.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /** 段落里的关键词（逗号或 | 分隔）加粗高亮 */
    public static CharSequence handleTpoEnString(Context context, String text, String keyWords) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Without keywords the text is returned unstyled.
        if (keyWords == null) {
            return ssb;
        }
        // The lowercase copy is only searched; the positions found are applied to the original
        // text, so matching ignores case.
        String lower = text.toLowerCase(Locale.ENGLISH);
        // Splits on ASCII comma, full-width comma or |; surrounding spaces are trimmed below.
        for (String key : keyWords.split("[,，|]")) {
            key = key.trim();
            // Empty keys must be skipped: indexOf("") would return from on every pass and the loop
            // would never advance.
            if (key.length() == 0) {
                continue;
            }
            String k = key.toLowerCase(Locale.ENGLISH);
            int from = 0;
            int index;
            // Matches are substrings, not whole words, so "art" is also styled inside "party";
            // each search resumes after the previous hit, and different keys may overlap, stacking
            // their spans.
            while ((index = lower.indexOf(k, from)) >= 0) {
                ssb.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), index, index + k.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), index, index + k.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = index + k.length();
            }
        }
        return ssb;
    }

    /**
     * 比对结果（逐词，每项有词和对错）转成 HTML：对的原样，错的红色，漏的灰色加删除线。
     * 结果可以是 JSON 文本或对象列表。
     */
    public static String changeToAnswerText(Object result) {
        if (result == null) {
            return "";
        }
        // A String is parsed as JSON text, and malformed text makes the parser throw; any other
        // object is turned into a tree by Gson.
        JsonElement tree = result instanceof String ? new JsonParser().parse((String) result) : new Gson().toJsonTree(result);
        if (tree.isJsonPrimitive()) {
            // A bare value, such as a quoted string, is returned as its text without markup.
            return tree.getAsString();
        }
        // A JSON object or JSON null gives an empty array, so the result is "".
        JsonArray array = tree.isJsonArray() ? tree.getAsJsonArray() : new JsonArray();
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : array) {
            if (!e.isJsonObject()) {
                // Non-object items are appended as plain text followed by a space.
                sb.append(e.getAsString()).append(' ');
                continue;
            }
            JsonObject o = e.getAsJsonObject();
            // Word and state come from the first of these keys that is present and not null;
            // numbers and booleans read as text, so 1 becomes "1".
            String word = firstString(o, "word", "content", "text", "value");
            String state = firstString(o, "type", "state", "status", "is_correct");
            // No state, "0", "1" or "true" count as right; "2" or "false" as wrong; anything else,
            // for example "3", as missed. [{"word":"go","type":2}] gives <font
            // color="#FF0000">go</font>.
            if (state == null || "0".equals(state) || "1".equals(state) || "true".equals(state)) {
                sb.append(word);
            } else if ("2".equals(state) || "false".equals(state)) {
                sb.append("<font color=\"#FF0000\">").append(word).append("</font>");
            } else {
                sb.append("<font color=\"#999999\"><del>").append(word).append("</del></font>");
            }
            sb.append(' ');
        }
        // Removes the space added after the last word.
        return sb.toString().trim();
    }

    /**
     * getAsString on a nested object or array value throws, so the listed keys are expected to
     * hold primitives.
     */
    private static String firstString(JsonObject o, String... names) {
        for (String n : names) {
            if (o.has(n) && !o.get(n).isJsonNull()) {
                return o.get(n).getAsString();
            }
        }
        return null;
    }

    /** 百分比，四舍五入到整数："3/4" → "75%"，总数为 0 时 "0%" */
    public static String getRate(int num, int total) {
        // A zero or negative total gives "0%" instead of dividing by zero.
        if (total <= 0) {
            return "0%";
        }
        // Multiplying by 100.0 makes the division floating-point, so 1/3 is not 0; Math.round
        // rounds halves up: 1/8 → 12.5 → "13%". num above total gives more than 100%.
        return Math.round(num * 100.0 / total) + "%";
    }

    /** 价格去掉多余的 0：100.0 → "100"，99.5 → "99.5" */
    public static String getPriceStyle(double price) {
        // String.valueOf gives the shortest decimal form of the double, so 0.1 stays 0.1 instead
        // of its binary expansion; toPlainString avoids exponent form, so 100 prints "100", not
        // "1E+2".
        return new BigDecimal(String.valueOf(price)).stripTrailingZeros().toPlainString();
    }

    /** 退出登录：清掉保存的用户信息 */
    public static void clearUserInfo(Context context) {
        // Clears the saved copy, then the in-memory one held in GloableParameters when one exists.
        ToolsPreferences.cleanUserInfo();
        if (GloableParameters.userInfo != null) {
            GloableParameters.userInfo.clear();
        }
    }

    /** 设备标识 */
    public static String getPhoneInfo(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 方图裁成圆图 */
    public static Bitmap drawCircleBitmap(Bitmap bitmap) {
        // The output is a square as large as the shorter side: a 200×100 bitmap gives 100×100.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Centred source square: for 200×100 it is (50, 0, 150, 100), trimming equal amounts from
        // both ends of the longer side.
        Rect src = new Rect((bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2,
                (bitmap.getWidth() + size) / 2, (bitmap.getHeight() + size) / 2);
        RectF dst = new RectF(0, 0, size, size);
        // The oval is drawn first as a mask; SRC_IN then keeps bitmap pixels only where the oval
        // is opaque, leaving the corners transparent, so this order is required.
        canvas.drawOval(dst, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * Empty before/on callbacks so the anonymous watchers above override only afterTextChanged.
     */
    private static abstract class SimpleWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int before, int count, int after) {
        }
    }
}
