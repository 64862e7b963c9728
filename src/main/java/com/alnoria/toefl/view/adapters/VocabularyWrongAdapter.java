/*
 * Shows word rows, each with the prompt, explanation, part of speech and bracketed phonetic
 * symbols of a WordsInfo. The data source depends on listStatus: 1 means the list passed to the
 * four-argument constructor, and any other value means the shared GloableParameters.wordsInfoList.
 * getCount and getView follow the same choice, so counts and rows match.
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
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.List;

/**
 * TOEFL词汇错题、test列表适配器
 */
public class VocabularyWrongAdapter extends BaseAdapter {

	private static final String TAG = "VocabularyWrongAdapter";
    private Context mContext;
    private ViewHolder viewHolder;
    private LayoutInflater layoutInflater;
    private int status;
	private List<WordsInfo> list;
	/**
	 * Defaults to -1, so the two-argument constructor always reads the shared global list.
	 */
	private int listStatus = -1;

    public VocabularyWrongAdapter(Context mContext,int status) {
        super();
        this.mContext = mContext;
        this.status = status;
        layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    
    public VocabularyWrongAdapter(Context mContext,int status,int listStatus,List<WordsInfo> list) {
        super();
        this.mContext = mContext;
        this.status = status;
        this.listStatus = listStatus;
        this.list = list;
        layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
    	// Only the adapter's own list is null-checked; the global list must be non-null.
    	if(listStatus == 1){
    		return list == null ? 0 : list.size();
    	}
    	return GloableParameters.wordsInfoList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Row views are recycled through the holder kept in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView= layoutInflater.inflate(R.layout.vocabulary_wrong_adapter, null);
            viewHolder.tv_word=(TextView) convertView.findViewById(R.id.voca_tv_word);
            viewHolder.voca_tv_fst=(TextView) convertView.findViewById(R.id.voca_tv_fst);
            viewHolder.tv_partOfSpeech=(TextView) convertView.findViewById(R.id.tv_partOfSpeech);
            viewHolder.tv_symbols=(TextView) convertView.findViewById(R.id.tv_symbols);
            convertView.setTag(viewHolder);
            
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //动态设置每个item的数据
	     TextView tv_word=viewHolder.tv_word;
	     WordsInfo wordsInfo ;
	     // Both branches fill the same four views and differ only in where the WordsInfo comes
	     // from.
	     if(listStatus == 1){
	     	wordsInfo = list.get(position);
	     	final String prompt = wordsInfo.getPrompt();
	     	tv_word.setText(prompt);
	     	final String explanation = wordsInfo.getExplanation();
	     	TextView tv_first=viewHolder.voca_tv_fst;
	     	tv_first.setText(explanation);
	     	viewHolder.tv_partOfSpeech.setText(wordsInfo.getPartOfSpeech());
	     	// Symbols are wrapped in square brackets by string concatenation, so a null value
	     	// shows as "[null]".
	     	viewHolder.tv_symbols.setText("["+wordsInfo.getSymbols()+"]");
	     }else{
	    	 wordsInfo = GloableParameters.wordsInfoList.get(position);
	    	 final String prompt = wordsInfo.getPrompt();
	    	 tv_word.setText(prompt);
	    	 final String explanation = wordsInfo.getExplanation();
	    	 TextView tv_first=viewHolder.voca_tv_fst;
	    	 tv_first.setText(explanation);
	    	 viewHolder.tv_partOfSpeech.setText(wordsInfo.getPartOfSpeech());
	    	 viewHolder.tv_symbols.setText("["+wordsInfo.getSymbols()+"]");
	     }
		     
        return convertView;
    }

    private class ViewHolder {
    	private TextView tv_word,voca_tv_fst,tv_partOfSpeech,tv_symbols;
    }
}
