/*
 * Binds a list of wrongly answered WordsInfo entries to list rows. Each row shows the trimmed
 * prompt, explanation and part of speech, and the symbols wrapped in brackets. Recycled rows reuse
 * the ViewHolder stored in their tag.
 */
package com.alnoria.toefl.module.exercise.vocabulary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.WordsInfo;

import java.util.List;

public class VocabularyWrongAdapter extends BaseAdapter {

	private List<WordsInfo> wronges;

	private Context mContext;

	public VocabularyWrongAdapter(Context mContext, List<WordsInfo> wronges) {
		super();
		this.mContext = mContext;
		this.wronges = wronges;
	}

	@Override
	public int getCount() {
		return wronges.size();
	}

	@Override
	public Object getItem(int position) {
		return wronges.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than any field of the
		// word.
		return position;
	}
    /**
     * This is reassigned on every getView call and is read only within that call.
     */
    private ViewHolder viewHolder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds its ViewHolder in the tag, which avoids repeating the
		// findViewById lookups.
		if (convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.vocabulary_wrong_adapter, null);
			viewHolder.tv_word = (TextView)convertView.findViewById(R.id.voca_tv_word);
			viewHolder.voca_tv_fst = (TextView)convertView.findViewById(R.id.voca_tv_fst);
			viewHolder.tv_partOfSpeech = (TextView)convertView.findViewById(R.id.tv_partOfSpeech);
			viewHolder.tv_symbols = (TextView)convertView.findViewById(R.id.tv_symbols);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		TextView tv_word = viewHolder.tv_word;
		WordsInfo wordsInfo = wronges.get(position);
        String prompt = wordsInfo.getPrompt();
		// A null prompt or explanation is passed on as null, which empties the recycled row's text
		// instead of leaving the previous word's text.
		if (prompt!=null) {
			prompt = prompt.trim();
		}
		tv_word.setText(prompt);

		String explanation = wordsInfo.getExplanation();
		TextView tv_first = viewHolder.voca_tv_fst;
		if (explanation!=null) {
			explanation = explanation.trim();
		}
		tv_first.setText(explanation);

		// The part of speech and symbols are cleared when null.
		if (wordsInfo.getPartOfSpeech()!=null) {
			viewHolder.tv_partOfSpeech.setText(wordsInfo.getPartOfSpeech().trim());
		} else {
			viewHolder.tv_partOfSpeech.setText(null);
		}

		if (wordsInfo.getSymbols()!=null) {
			// Symbols "abc" with surrounding spaces are shown as "[abc]".
			viewHolder.tv_symbols.setText("[" + wordsInfo.getSymbols().trim() + "]");
		} else {
			viewHolder.tv_symbols.setText(null);
		}
		return convertView;
	}
	private class ViewHolder{
		 private TextView tv_word,voca_tv_fst,tv_partOfSpeech,tv_symbols;
	}
}
