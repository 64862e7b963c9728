/*
 * Adapter for a grid of fixed emoticon codes, one TextView per code. Tapping a cell passes that
 * code to the selection callback with a null drawable. A recycled view is reused only when it is a
 * TextView; otherwise a new one is built.
 */
package com.gensee.playerdemo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 表情选择表格:点一个表情,把它的文字交给SelectAvatarInterface
 */
public class GridViewAvatarAdapter extends BaseAdapter {
    public interface SelectAvatarInterface {
        void selectAvatar(String text, Drawable avatar);
    }

    /**
     * The array order is the grid order, and each position indexes straight into this array.
     */
    private static final String[] AVATARS = {"[微笑]", "[大笑]", "[鼓掌]", "[赞]", "[疑问]", "[再见]"};

    private final Context context;
    private final SelectAvatarInterface selectAvatarInterface;

    public GridViewAvatarAdapter(Context context, SelectAvatarInterface selectAvatarInterface) {
        this.context = context;
        this.selectAvatarInterface = selectAvatarInterface;
    }

    @Override
    public int getCount() {
        return AVATARS.length;
    }

    @Override
    public Object getItem(int position) {
        return AVATARS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setText(AVATARS[position]);
        // A new listener is attached on every bind so that a recycled view reports its current
        // position, not the one it was first built for. The callback may be null, in which case a
        // tap does nothing.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectAvatarInterface != null) {
                    selectAvatarInterface.selectAvatar(AVATARS[position], null);
                }
            }
        });
        return tv;
    }
}
