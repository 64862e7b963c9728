/*
 * List adapter that snapshots chat messages into "name: text" lines. init with zero or a negative
 * id loads the public chat from PublicChatManager, and a positive id loads the private chat with
 * that user. The list changes only when init runs again, and init then refreshes the view.
 */
package com.gensee.playerdemo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表:init(0)显示公聊,init(用户id)显示和该用户的私聊
 */
public class OnChatAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Holds formatted copies, so messages added to the managers later don't appear until the next
     * init.
     */
    private final List<String> lines = new ArrayList<>();

    public OnChatAdapter(Context context) {
        this.context = context;
    }

    public void init(long userId) {
        lines.clear();
        if (userId <= 0) {
            for (PublicChatMessage m : PublicChatManager.getIns().getMsgs()) {
                lines.add(m.getSendUserName() + ": " + m.getText());
            }
        } else {
            for (PrivateChatMessage m : PrivateChatManager.getIns().getMsgs(userId)) {
                lines.add(m.getSendUserName() + ": " + m.getText());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lines.size();
    }

    @Override
    public Object getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setText(lines.get(position));
        return tv;
    }
}
