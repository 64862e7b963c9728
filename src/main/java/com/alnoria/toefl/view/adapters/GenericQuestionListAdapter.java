/*
 * Shows questions that need no download, one LockView per row. The module id, the item list and
 * the inflater come from GenericAdapter. Each row's LockView receives the module id together with
 * that row's question view model.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.GenericQuestionInfoViewModel;
import com.alnoria.toefl.widgets.LockView;

import java.util.List;

/**
 * 题目列表（不需下载的题）：每一项是一个 LockView，按模块 id 绑定题目信息。
 */
public class GenericQuestionListAdapter<T extends GenericQuestionInfoViewModel> extends GenericAdapter<T> {

    public GenericQuestionListAdapter(Context context, int moduleId, List<T> questionList) {
        super(context, moduleId, questionList);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the question's own id as the row id instead of the position.
        return mItems.get(i).questionInfo.getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflates item_lock_view only when there is no recycled row. The LockView lookup is
            // then cached in the tag.
            view = mInflater.inflate(R.layout.item_lock_view, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Binding runs on every call, so a recycled LockView is re-bound to the current question.
        viewHolder.lockView.bindData(mModuleId, mItems.get(position));
        return view;
    }

    private class ViewHolder {

        public LockView lockView;

        public ViewHolder(View view) {
            lockView = (LockView) view.findViewById(R.id.lockView);
        }
    }
}
