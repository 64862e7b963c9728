/*
 * Lists downloadable questions, each row drawn by a LockView that receives the module id and that
 * item's view model. Download callbacks locate an item by its download URL, update its
 * downloading, percentage and completion flags, and call notifyDataSetChanged. The visible
 * LockViews then redraw from the changed model.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.GenericDownloadQuestionInfoViewModel;
import com.alnoria.toefl.widgets.LockView;

import java.util.List;

public class GenericDownloadQuestionListAdapter<T extends GenericDownloadQuestionInfoViewModel> extends GenericAdapter<T> {


    /**
     * getView sets this just before bindData reads it, so bindData always works on the row being
     * returned.
     */
    private ViewHolder mViewHolder;

    public GenericDownloadQuestionListAdapter( Context context, int moduleId, List<T> questionList ) {
        super(context, moduleId, questionList);
    }

    @Override
    public int getCount() {
        // Assumes the list given to the constructor is non-null.
        return mItems.size();
    }

    @Override
    public Object getItem( int i ) {
        return mItems.get(i);
    }

    @Override
    public long getItemId( int i ) {
        // Row ids come from the question's own id, so an id stays tied to a question rather than
        // to a position.
        return mItems.get(i).questionInfo.getId();
    }

    @Override
    public View getView( int position, View view, ViewGroup viewGroup ) {
        if (view == null) {
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the view to it.
            view = mInflater.inflate(R.layout.item_lock_view, viewGroup, false);
            mViewHolder = new ViewHolder(view);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        bindData(mItems.get(position));
        return view;
    }

    private void bindData(T data){
        if (mViewHolder != null){
            mViewHolder.lockView.bindData(mModuleId,data);
        }
    }

    public void setDownloadFileCompletedState(String url, boolean downloadSuccess){
        T viewModel = findItemByUrl(url);
        if (viewModel != null){
            // Success marks the file complete; failure clears both flags, and in either case
            // downloading stops.
            viewModel.downloadSuccess = downloadSuccess;
            viewModel.downloading = false;
            viewModel.fileDownloadCompleted = downloadSuccess;
            this.notifyDataSetChanged();
        }
    }

    public void setFileDownloadProgress(String url,int percentage){
        T viewModel = findItemByUrl(url);
        if (viewModel != null){
            // Each progress update marks the item as downloading and not yet complete; a
            // percentage of 40 stores 40 for the LockView to draw.
            viewModel.downloading = true;
            viewModel.downloadPercentage = percentage;
            viewModel.fileDownloadCompleted = false;
            this.notifyDataSetChanged();
        }
    }

    private T findItemByUrl(String url){
        T viewModel = null;
        for (T item : mItems) {
            // TextUtils.equals treats two nulls as equal; the first matching item wins if URLs
            // repeat, and with no match the callers leave everything unchanged.
            if (TextUtils.equals(item.questionInfo.getDownloadUrl(),url)){
                viewModel = item;
                break;
            }
        }
        return viewModel;
    }

    private class ViewHolder {

        public LockView lockView;

        public ViewHolder(View view){
            lockView = (LockView)view.findViewById(R.id.lockView);
        }
    }
}
