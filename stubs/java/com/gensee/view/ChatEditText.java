// Stand-in for the Gensee SDK (com.gensee.view.ChatEditText): the chat input; emoticons are inserted as their text.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ChatEditText extends EditText {
    public ChatEditText(Context context) { super(context); }
    public ChatEditText(Context context, AttributeSet attrs) { super(context, attrs); }

    public String getChatText() {
        return getText().toString();
    }

    public String getRichText() {
        return getText().toString();
    }

    public void insertAvatar(String avatar, int index) {
        int at = Math.max(0, Math.min(getSelectionStart(), getText().length()));
        getText().insert(at, avatar);
    }
}
