/*
 * Binds a list of words, each row showing an English word, its joined translations and, when the
 * word has audio, a play button whose icon follows the row's state. One State per row lives in
 * states, built at construction, and getView redraws every row from that list. Clicks change the
 * state through ReadAfterEngine callbacks and cleanPlayingState, which resets playing rows and
 * refreshes the list. At most one row stays in playing at a time, because each play click first
 * stops current audio and clears all playing states before starting the new path.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.engine.ReadAfterEngine;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.view.activities.words.WordInfo;
import com.alnoria.toefl.widgets.RoundProgressBarText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WordListAdapter extends BaseAdapter{
    private ReadAfterEngine mReadAfterEngine;
    private Context context;
    private List<WordInfo> reportList;
    /**
     * Audio paths are keyed by 1-based row number: row 0 looks up key 1, and row 4 looks up key 5.
     */
    private HashMap<Integer,String> exerciseAudio;
    /**
     * Holds one entry per row of reportList, read by position in getView and in the click handler,
     * so reportList must not grow beyond the size it had when the adapter was built.
     */
    private List<State> states;
    private int playing_index = -1;
    public WordListAdapter(Context context,
                                     List<WordInfo> reportList,
                                     HashMap<Integer, String> exerciseAudio,
                                     ReadAfterEngine readAfterEngine) {
        this.context = context;
        this.reportList = reportList;
        this.exerciseAudio = exerciseAudio;
        mReadAfterEngine = readAfterEngine;
        states = new ArrayList<>();

        // Every row starts in nomarl, so no icon is animated until a click starts playback.
        for (int i = 0;i<reportList.size();i++){
            states.add(State.nomarl);
        }
    }

    @Override
    public int getCount() {
        return reportList == null?0:reportList.size();
    }

    @Override
    public Object getItem(int position) {
        return reportList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView==null){
            convertView = View.inflate(context, R.layout.word_list_item, null);
            holder = new ViewHolder();
            holder.setence = (TextView) convertView.findViewById(R.id.setence);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.mPlayerView = (ImageView) convertView.findViewById(R.id.btn_play);
            holder.progressBar = (RoundProgressBarText) convertView.findViewById(R.id.rb_percent);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Records which row this recycled holder now shows, so late playback callbacks can tell
        // whether the view still belongs to their row.
        holder.position = position;
        State currentState = states.get(position);
        // In nomarl, any animation left on a recycled view is stopped and the gray play icon is
        // shown.
        if (currentState == State.nomarl){
            if (holder.mPlayerView.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) holder.mPlayerView.getDrawable()).stop();
            }
            holder.mPlayerView.setImageResource(R.drawable.icon_play_gray);
            holder.progressBar.setVisibility(View.GONE);

        }else if (currentState == State.downloading){
            // The audio check further down sets the button visibility again, so a row with audio
            // ends up VISIBLE even in this state.
            holder.mPlayerView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }else {
            // In playing, the animation is restarted from the green resource only when the view
            // already holds an AnimationDrawable; otherwise the row shows the gray icon.
            if (holder.mPlayerView.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) holder.mPlayerView.getDrawable()).stop();
                holder.mPlayerView.setImageResource(R.drawable.icon_play_green);
                ((AnimationDrawable) holder.mPlayerView.getDrawable()).start();
            } else {
                holder.mPlayerView.setImageResource(R.drawable.icon_play_gray);
            }
        }
        // Rows without an audio entry keep their layout space but hide the button, because
        // INVISIBLE is used rather than GONE.
        if (exerciseAudio.containsKey(position + 1)) {
            final String path = exerciseAudio.get(position + 1);
            holder.mPlayerView.setVisibility(View.VISIBLE);
            final ViewHolder holderCopy = holder;
            holder.mPlayerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read when the click happens, not when the row was bound, so a
                    // callback that changed it since the last redraw decides what this click does.
                    State clickState = states.get(position);
                    if (clickState == State.nomarl){
                        // Playback is stopped before the states are cleared and the new path
                        // starts; when the stop callback reports event 4, it greys this holder's
                        // icon.
                        mReadAfterEngine.stopAudio(new CallBackInterfaceZdy() {
                            @Override
                            public Object callBack(Object... obj) {
                                int playEvent = (int) obj[0];
                                if (4 == playEvent) {
                                    if (holderCopy.mPlayerView.getDrawable() instanceof AnimationDrawable) {
                                        ((AnimationDrawable) holderCopy.mPlayerView.getDrawable()).stop();
                                    }
                                    holderCopy.mPlayerView.setImageResource(R.drawable.icon_play_gray);

                                }
                                return null;
                            }
                        });
                        cleanPlayingState();
                        // Event 1 moves the row to playing and event 5 moves it back to nomarl.
                        // The holder's icon changes only if holder.position still equals this row,
                        // since the view may have been recycled for another word, but states is
                        // updated either way.
                        mReadAfterEngine.playAudio(path, new CallBackInterfaceZdy() {
                            @Override
                            public Object callBack(Object... obj) {
                                int playEvent = (int) obj[0];
                                if (1 == playEvent) {
                                    if (holderCopy.position == position) {
                                        holderCopy.mPlayerView.setImageResource(R.drawable.icon_play_green);
                                    }
                                    states.set(position,State.playing);
                                } else if (5 == playEvent) {
                                    if (holderCopy.position == position) {
                                        if (holderCopy.mPlayerView.getDrawable() instanceof AnimationDrawable) {
                                            ((AnimationDrawable) holderCopy.mPlayerView.getDrawable()).stop();
                                        }
                                        holderCopy.mPlayerView.setImageResource(R.drawable.icon_play_gray);
                                    }
                                    states.set(position,State.nomarl);
                                }
                                return null;
                            }
                        });
                    }else if (clickState == State.playing){
                        // Clicking a playing row only stops audio and resets the states, so the
                        // button works as a toggle back to nomarl.
                        mReadAfterEngine.stopAudio(new CallBackInterfaceZdy() {
                            @Override
                            public Object callBack(Object... obj) {
                                int playEvent = (int) obj[0];
                                if (4 == playEvent) {
                                    if (holderCopy.mPlayerView.getDrawable() instanceof AnimationDrawable) {
                                        ((AnimationDrawable) holderCopy.mPlayerView.getDrawable()).stop();
                                    }
                                    holderCopy.mPlayerView.setImageResource(R.drawable.icon_play_gray);
                                }
                                return null;
                            }
                        });
                        cleanPlayingState();
                    }

                }
            });
        } else {
            holder.mPlayerView.setVisibility(View.INVISIBLE);
        }
        holder.setence.setText(reportList.get(position).getWordEn());
        // Translations are joined with no separator, and a null array gives empty text.
        String[] ch = reportList.get(position).getWordCh();
        StringBuilder chString = new StringBuilder();
        if (ch!=null){
            for (int i = 0;i<ch.length;i++){
                chString.append(ch[i]);
            }
        }
        holder.tv_num.setText(chString.toString());
        return convertView;
    }

    class ViewHolder{
        TextView setence,tv_num;
        ImageView mPlayerView;
        RoundProgressBarText progressBar;
        int position;
    }
    /**
     * Turns every playing entry into nomarl and calls notifyDataSetChanged, so getView redraws all
     * visible rows with gray icons; downloading entries are left as they are.
     */
    private void cleanPlayingState() {
        for (int i = 0;i<states.size();i++){
            if (states.get(i)==State.playing){
                states.set(i,State.nomarl);
            }
        }
        notifyDataSetChanged();
    }
    enum State{
        nomarl,downloading,playing
    }
}
