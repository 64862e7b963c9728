// Stand-in for the Gensee SDK (com.gensee.holder.chat.ExpressionResource): the chat emoticons; there are none here.
package com.gensee.holder.chat;

import android.content.Context;

public class ExpressionResource {
    public static void initExpressionResource(Context context) {
    }
}
