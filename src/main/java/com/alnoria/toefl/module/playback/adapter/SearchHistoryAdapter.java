/*
 * Shows search-history keywords in a RecyclerView with one TextView row per entry, and sends every
 * row click to the single listener the caller supplies. The listener tells rows apart by reading
 * the clicked view's tag, which holds that row's adapter position, and then looks the entry up in
 * its own list.
 */
package com.alnoria.toefl.module.playback.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.playback.model.SearchHistory;

import java.util.List;

/**
 * 搜索历史列表:每行是一个关键字,点击时把行号作为tag交给监听者
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.Holder> {
    private final Context mContext;
    private List<SearchHistory> mData;
    private final View.OnClickListener mOnClickListener;

    public SearchHistoryAdapter(Context context, List<SearchHistory> data, View.OnClickListener onClickListener) {
        mContext = context;
        mData = data;
        mOnClickListener = onClickListener;
    }

    /**
     * Only swaps the list reference and does not refresh anything, so the caller must call a
     * notify method afterwards for rows to redraw.
     */
    public void setData(List<SearchHistory> data) {
        mData = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.content.setText(mData.get(position).getContent());
        // The tag is the position at bind time, so after inserts or removals it stays correct only
        // if the rows are rebound.
        holder.content.setTag(position);
        holder.content.setOnClickListener(mOnClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before the data arrives.
        return mData == null ? 0 : mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView content;

        Holder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.content);
        }
    }
}
