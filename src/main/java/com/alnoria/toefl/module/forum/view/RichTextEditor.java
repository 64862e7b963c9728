/*
 * Rich-text editor built as a ScrollView around one vertical LinearLayout whose children alternate
 * text segments (EditText) and image frames (FrameLayout tagged with the local path).
 * lastFocusEdit marks the segment where insertImage splits the text; removeImage merges the two
 * texts around a deleted image, keeping the pattern text, image, text, ..., text. updateImageView
 * finds frames by their path tag, getContent walks the children into ContentBean items, and the
 * static createXML and xmlParser convert those lists to and from XML. A shared TextWatcher and the
 * delete button report changes through RichTextListener.
 */
package com.alnoria.toefl.module.forum.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.forum.model.ContentBean;
import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图文混排编辑器：文字段(EditText)和图片段交替排列，在光标处插入图片，
 * 图片上显示上传状态，点击图片右上角删除。正文以XML保存：
 * &lt;content&gt;&lt;item type="text|image|audio" duration="秒"&gt;内容&lt;/item&gt;...&lt;/content&gt;
 */
public class RichTextEditor extends ScrollView {

    /**
     * 编辑器的内容变化：删除了一张图片，或文字总字数变化
     */
    public interface RichTextListener {
        /**
         * Receives the local path stored as the removed frame's tag.
         */
        void deletePic(String path);

        /**
         * num is the total character count across all text segments, with spaces and line breaks
         * included.
         */
        void textChange(int num);
    }

    /**
     * Type values that getContent writes into ContentBean.
     */
    private static final String TYPE_TEXT = "text";
    private static final String TYPE_IMAGE = "image";

    /**
     * Sole child of the ScrollView; the index of each child is what insertImage and removeImage
     * use to place and merge segments.
     */
    private final LinearLayout allLayout;
    /**
     * Target of insertImage and initFocus; it is updated when a segment gains focus and by insert,
     * merge and clear.
     */
    private EditText lastFocusEdit;
    private RichTextListener richTextListener;

    /**
     * One watcher is shared by every text segment, so an edit in any segment recounts the whole
     * document.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            notifyTextChange();
        }
    };

    public RichTextEditor(Context context) {
        this(context, null);
    }

    /**
     * Starts with one empty text segment, so there is always a place for the cursor and
     * lastFocusEdit is never null.
     */
    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        addView(allLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        lastFocusEdit = createEditText("");
        allLayout.addView(lastFocusEdit);
    }

    public void setRichTextListener(RichTextListener richTextListener) {
        this.richTextListener = richTextListener;
    }

    /**
     * The text is set before the watcher is attached, so creating a segment does not itself fire
     * notifyTextChange.
     */
    private EditText createEditText(String text) {
        final EditText editText = new EditText(getContext());
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setText(text);
        editText.addTextChangedListener(textWatcher);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusEdit = editText;
                }
            }
        });
        editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    /**
     * 在光标处插入一张本地图片：光标后的文字移到图片下方的新文字段
     */
    public void insertImage(String imagePath) {
        String text = lastFocusEdit.getText().toString();
        // Clamps the selection into [0, length]; a selection start of -1 (no selection) becomes 0.
        // Example: text "hello" with the cursor at 2 keeps "he" here and moves "llo" below the
        // image.
        int cursor = Math.max(0, Math.min(lastFocusEdit.getSelectionStart(), text.length()));
        String after = text.substring(cursor);
        lastFocusEdit.setText(text.substring(0, cursor));
        // The image goes right after the split segment, and the new segment right after the image,
        // which keeps text and image alternating.
        int index = allLayout.indexOfChild(lastFocusEdit);
        allLayout.addView(createImageView(imagePath), index + 1);
        EditText next = createEditText(after);
        allLayout.addView(next, index + 2);
        lastFocusEdit = next;
        next.requestFocus();
    }

    /**
     * The frame's child order matters: 0 is the image, 1 the status label and 2 the delete button,
     * and updateImageView reads the label at index 1. The tag holds the path that updateImageView,
     * removeImage and getContent rely on.
     */
    private View createImageView(final String imagePath) {
        final FrameLayout frame = new FrameLayout(getContext());
        frame.setTag(imagePath);
        ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        ImageLoader.getInstance().displayImage("file://" + imagePath, image,
                ImageLoaderUtil.getOptions(R.drawable.ic_homepage_image_default));
        frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView status = new TextView(getContext());
        status.setTextColor(Color.WHITE);
        // ARGB colour: half-transparent black behind the white label text.
        status.setBackgroundColor(0x80000000);
        // Hidden until updateImageView reports uploading, failure or an oversized file.
        status.setVisibility(View.GONE);
        frame.addView(status, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView delete = new TextView(getContext());
        delete.setText("×");
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(0x80000000);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImage(frame);
            }
        });
        frame.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not dp.
        lp.setMargins(0, 10, 0, 10);
        frame.setLayoutParams(lp);
        return frame;
    }

    /** 删除图片，并把图片前后的两段文字合成一段 */
    private void removeImage(View frame) {
        int index = allLayout.indexOfChild(frame);
        // A frame that is no longer a child is ignored, so a repeated click cannot fire deletePic
        // twice.
        if (index < 0) {
            return;
        }
        // Neighbours are read before removal, because removing the frame shifts later indices down
        // by one.
        View before = allLayout.getChildAt(index - 1);
        View after = allLayout.getChildAt(index + 1);
        allLayout.removeView(frame);
        // Example: "ab" | image | "cd" becomes the single segment "abcd". The second segment is
        // removed before prev.setText, so the recount triggered by setText sees only the merged
        // text.
        if (before instanceof EditText && after instanceof EditText) {
            EditText prev = (EditText) before;
            String merged = prev.getText().toString() + ((EditText) after).getText().toString();
            allLayout.removeView(after);
            prev.setText(merged);
            lastFocusEdit = prev;
        }
        if (richTextListener != null) {
            richTextListener.deletePic((String) frame.getTag());
        }
    }

    /**
     * 更新图片的上传状态：0 上传中，1 上传成功，2 上传失败，3 文件过大
     */
    public void updateImageView(String imagePath, int status) {
        // Matches by path tag without stopping at the first hit, so every frame showing that path
        // is updated. Status 1 and any unknown code hide the label.
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View child = allLayout.getChildAt(i);
            if (child instanceof FrameLayout && imagePath.equals(child.getTag())) {
                TextView statusView = (TextView) ((FrameLayout) child).getChildAt(1);
                switch (status) {
                    case 0:
                        statusView.setText("上传中...");
                        statusView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        statusView.setText("上传失败");
                        statusView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        statusView.setText("图片过大");
                        statusView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        statusView.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    /**
     * 按顺序取出正文：非空文字段和图片(本地路径)
     */
    public List<ContentBean> getContent() {
        // A text segment is skipped when its trimmed text is empty, but kept untrimmed otherwise.
        // Every other child counts as an image whose content is its path tag. Duration stays 0.
        // Example: ["", image a, " hi "] gives [image a, text " hi "].
        List<ContentBean> list = new ArrayList<>();
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View child = allLayout.getChildAt(i);
            ContentBean bean = new ContentBean();
            if (child instanceof EditText) {
                String text = ((EditText) child).getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    continue;
                }
                bean.setType(TYPE_TEXT);
                bean.setContent(text);
            } else {
                bean.setType(TYPE_IMAGE);
                bean.setContent((String) child.getTag());
            }
            list.add(bean);
        }
        return list;
    }

    /** 清空编辑器，只留一个空的文字段 */
    public void clearData() {
        // Image frames removed here do not trigger deletePic.
        allLayout.removeAllViews();
        lastFocusEdit = createEditText("");
        allLayout.addView(lastFocusEdit);
        // Needed because removing views and creating the new empty segment fire no watcher event,
        // so the listener would otherwise keep the old count.
        notifyTextChange();
    }

    /** 让最后编辑的文字段获得焦点并弹出软键盘 */
    public void initFocus() {
        lastFocusEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(lastFocusEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses this view's window token, so the keyboard hides whichever segment has focus.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * Recounts every text segment from scratch instead of tracking changes, and does nothing when
     * no listener is set. Example: "ab", image, "cde" reports 5.
     */
    private void notifyTextChange() {
        if (richTextListener == null) {
            return;
        }
        int num = 0;
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View child = allLayout.getChildAt(i);
            if (child instanceof EditText) {
                num += ((EditText) child).getText().length();
            }
        }
        richTextListener.textChange(num);
    }

    /**
     * 把正文写成XML，写入给定的流并返回其文本
     */
    public static String createXML(List<ContentBean> contentList, ByteArrayOutputStream outputStream) throws Exception {
        // Example: a text bean "hi" and an audio bean with duration 12 give an XML declaration,
        // then <content><item type="text">hi</item><item type="audio"
        // duration="12">url</item></content>. The serializer escapes the text, and null content
        // becomes an empty item.
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(outputStream, "UTF-8");
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, "content");
        for (ContentBean bean : contentList) {
            serializer.startTag(null, "item");
            serializer.attribute(null, "type", bean.getType());
            if (bean.getDuration() > 0) {
                serializer.attribute(null, "duration", String.valueOf(bean.getDuration()));
            }
            serializer.text(bean.getContent() == null ? "" : bean.getContent());
            serializer.endTag(null, "item");
        }
        serializer.endTag(null, "content");
        serializer.endDocument();
        serializer.flush();
        // Decodes the whole stream, so bytes already in the caller's stream before this call come
        // back in front of the document.
        return outputStream.toString("UTF-8");
    }

    /**
     * 解析createXML写出的正文
     */
    public static List<ContentBean> xmlParser(InputStream inputStream) throws Exception {
        // Walks the events and builds one bean per item start tag at any depth, ignoring other
        // tags. nextText reads the item's text and leaves the parser on its end tag, which the
        // following next() passes. A missing type gives null, a missing duration leaves 0, and a
        // non-numeric duration throws NumberFormatException.
        List<ContentBean> list = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                ContentBean bean = new ContentBean();
                bean.setType(parser.getAttributeValue(null, "type"));
                String duration = parser.getAttributeValue(null, "duration");
                if (duration != null) {
                    bean.setDuration(Integer.parseInt(duration));
                }
                bean.setContent(parser.nextText());
                list.add(bean);
            }
            event = parser.next();
        }
        return list;
    }
}
