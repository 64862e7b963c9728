/*
 * Lists wrongly answered vocabulary words, one row per WordsInfo, showing the prompt, explanation,
 * part of speech and phonetic symbols. The holder made for a new row is kept as the row's tag and
 * read back on reuse, so each row's views are looked up only once.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.WordsInfo;

import java.util.List;

public class OnlineVocabularyWrongAdapter extends BaseAdapter {
    private static final String TAG = "VocabularyWrongAdapter";

    private Context mContext;
    private List<WordsInfo> list;
    private OnlineVocabularyWrongAdapter.ViewHolder viewHolder;
    private LayoutInflater layoutInflater;

    public OnlineVocabularyWrongAdapter(Context context, List<WordsInfo> list) {
        mContext = context;
        this.list = list;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // 1. 赋值
            viewHolder = new ViewHolder();

            // 2. 找到布局
            convertView = layoutInflater.inflate(R.layout.item_online_vocabulary_wrong_adapter, null);
            viewHolder.tv_word = (TextView) convertView.findViewById(R.id.voca_tv_word);
            viewHolder.voca_tv_fst = (TextView) convertView.findViewById(R.id.voca_tv_fst);
            viewHolder.tv_partOfSpeech = (TextView) convertView.findViewById(R.id.tv_partOfSpeech);
            viewHolder.tv_symbols = (TextView) convertView.findViewById(R.id.tv_symbols);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TextView tv_word = viewHolder.tv_word;
        WordsInfo wordsInfo = list.get(position);
        String prompt = wordsInfo.getPrompt();
        tv_word.setText(prompt);

        String explanation = wordsInfo.getExplanation();
        TextView tv_first = viewHolder.voca_tv_fst;
        tv_first.setText(explanation);
        viewHolder.tv_partOfSpeech.setText(wordsInfo.getPartOfSpeech());

        // Symbols are wrapped in square brackets, so abc shows as [abc]; string concatenation
        // turns a null value into the text null.
        viewHolder.tv_symbols.setText("[" + wordsInfo.getSymbols() + "]");

        return convertView;
    }

    /**
     * Filled in getView right after inflation and attached to the row as its tag.
     */
    private class ViewHolder {
        private TextView tv_word;
        private TextView voca_tv_fst;
        private TextView tv_partOfSpeech;
        private TextView tv_symbols;
    }
}
