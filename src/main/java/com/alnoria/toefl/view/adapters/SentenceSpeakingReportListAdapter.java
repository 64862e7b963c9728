/*
 * Lists sentences, each with a number and an audio button whose look follows a per-row State kept
 * in states. A row whose 1-based number is a key in exerciseAudio plays that local file. A row
 * with only a remote URL first downloads the file while showing a progress ring, then adds the
 * path to exerciseAudio and plays it. A row with neither shows a static icon and takes no taps.
 * Playback goes through the shared ReadAfterEngine, whose callbacks change the icon and states,
 * and cleanPlayingState clears older playing marks before each new playback.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.engine.ReadAfterEngine;
import com.alnoria.toefl.entity.SentenceQuestion;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.module.DownloadManager;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.widgets.RoundProgressBarText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class SentenceSpeakingReportListAdapter extends BaseAdapter {

    private List<SentenceQuestion> reportList;
    private Context context;
    private int playing_index = -1;
    /**
     * Maps a 1-based sentence number to a local audio path; getView looks it up with position + 1,
     * and a finished download adds to it, so the map object passed in by the caller is changed in
     * place.
     */
    private HashMap<Integer, String> exerciseAudio;
    private ReadAfterEngine mReadAfterEngine;
    /**
     * One State per sentence, indexed by list position.
     */
    private List<State> states;

    public SentenceSpeakingReportListAdapter(Context context, List<SentenceQuestion> reportList, HashMap<Integer, String> exerciseAudio, ReadAfterEngine mReadAfterEngine) {
        this.context = context;
        this.reportList = reportList;
        this.exerciseAudio = exerciseAudio;
        this.mReadAfterEngine = mReadAfterEngine;
        // states is filled once here with a normal entry for each sentence, so reportList must be
        // non-null at construction, and getView needs the list to stay no longer than this.
        states = new ArrayList<>();
        for (int i = 0; i < reportList.size(); i++) {
            states.add(State.nomarl);
        }
    }

    @Override
    public int getCount() {
        return reportList == null ? 0 : reportList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView
                    = View.inflate(context, R.layout.sententce_speaking_report_list_item, null);
            holder = new ViewHolder();
            holder.setence = (TextView) convertView.findViewById(R.id.setence);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.mPlayerView = (ImageView) convertView.findViewById(R.id.btn_play);
            holder.progressBar=(RoundProgressBarText)convertView.findViewById(R.id.rb_percent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Records which position this holder now shows, so playback callbacks can use recycled to
        // tell whether the view was reused for another sentence.
        holder.position=position;
        State currentState=states.get(position);
        // The icon is rebuilt from the stored state rather than trusted from the view, because a
        // recycled view may still show another row's animation.
        if(currentState==State.nomarl){
            if(  holder.mPlayerView.getDrawable() instanceof AnimationDrawable){
                ((AnimationDrawable)holder.mPlayerView.getDrawable()).stop();
            }
            holder.mPlayerView.setImageResource(R.drawable.myrecording_chenggong_4);
            holder.mPlayerView.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        }else if(currentState==State.downloading){
            holder.mPlayerView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }else{
            if( holder.mPlayerView.getDrawable() instanceof AnimationDrawable){
                ((AnimationDrawable)holder. mPlayerView.getDrawable()).stop();
                holder.mPlayerView.setImageResource(R.drawable.retell_play_audio_anim_icon);
                ((AnimationDrawable) holder.mPlayerView.getDrawable()).start();
            }else{
                holder.mPlayerView.setImageResource(R.drawable.retell_play_audio_anim_icon);
                ((AnimationDrawable) holder.mPlayerView.getDrawable()).start();
            }

        }
        // Keys start at 1, so row 0 looks up key 1.
        if(exerciseAudio.containsKey(position + 1)){//存在已经录下的声音
            final String path = exerciseAudio.get(position + 1);
            holder.mPlayerView.setVisibility(View.VISIBLE);
            final ViewHolder viewHolder=holder;
            holder. mPlayerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    State itemState= states.get(position);
                    // In the normal state a tap stops whatever the engine plays, clears other
                    // rows' playing marks, then plays this row's file.
                    if(itemState==State.nomarl){
                        mReadAfterEngine.stopAudio(new CallBackInterfaceZdy() {
                            @Override
                            public Object callBack(Object... args) {
                                int code = (int) args[0];
                                // A stop callback with code 4 puts this row's static icon back.
                                if (code == 4) {
                                    if(  viewHolder.mPlayerView.getDrawable() instanceof AnimationDrawable){
                                        ((AnimationDrawable)viewHolder.mPlayerView.getDrawable()).stop();
                                    }
                                    viewHolder.mPlayerView. setImageResource(R.drawable.myrecording_chenggong_4);
                                }
                                return null;
                            }
                        });
                        cleanPlayingState();
                        mReadAfterEngine.playAudio(path, new CallBackInterfaceZdy() {
                            @Override
                            public Object callBack(Object... args) {
                                int code=(int)args[0];
                                // If the holder now shows another sentence, only this row's state
                                // changes and the list is redrawn, leaving the other sentence's
                                // icon alone.
                                if(recycled(viewHolder,position,code)){
                                    return null;
                                }
                                viewHolder.mPlayerView.setImageResource(R.drawable.retell_play_audio_anim_icon);
                                // Code 1 starts the animation and marks the row playing; code 5
                                // stops it and marks the row normal; any other code only swaps in
                                // the animation drawable.
                                if(1==code){
                                    ((AnimationDrawable) viewHolder.mPlayerView.getDrawable()).start();
                                    states.set(position,State.playing);
                                }else if(5==code){
                                    if( viewHolder.mPlayerView.getDrawable() instanceof AnimationDrawable){
                                        ((AnimationDrawable)viewHolder.mPlayerView.getDrawable()).stop();
                                    }
                                    viewHolder.mPlayerView.setImageResource(R.drawable.myrecording_chenggong_4);
                                    states.set(position,State.nomarl);
                                }
                                return null;
                            }
                        });
                    }else if(itemState==State.playing){
                        mReadAfterEngine.stopAudio(new CallBackInterfaceZdy() {
                            @Override
                            public Object callBack(Object... args) {
                                int code = (int) args[0];
                                if (code == 4) {
                                    if( viewHolder.mPlayerView.getDrawable() instanceof AnimationDrawable){
                                        ((AnimationDrawable)  viewHolder.mPlayerView.getDrawable()).stop();
                                    }
                                    viewHolder.mPlayerView.setImageResource(R.drawable.myrecording_chenggong_4);
                                }
                                return null;
                            }
                        });
                        cleanPlayingState();
                    }
                }
            });
        }else if(!TextUtils.isEmpty(reportList.get(position).getUrl())){//不存在本地录音，点击后下载并播放
            final SentenceQuestion question=reportList.get(position);
            // The download target is a file in a record subfolder of the sentence speaking audio
            // folder, with its name derived from the URL by FileOperate.
            final String sentenceSuperFolder=FileOperate.createAudioFolder(DownloadManager.SENTENCE_SPEAK);
            final String textContentPath=sentenceSuperFolder+"/record";
            final String url=question.getUrl();
            final String targetFileName= FileOperate.getOutputFileName(url,textContentPath);
            final ViewHolder viewHolder=holder;
            holder.mPlayerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    State itemState= states.get(position);
                        // A file already at the target is deleted first, so each tap downloads a
                        // fresh copy.
                        if(FileOperate.fileIsExist(targetFileName)){
                            FileOperate.deleteFile(targetFileName);
                        }
                        mReadAfterEngine.stopAudio(new CallBackInterfaceZdy() {
                            @Override
                            public Object callBack(Object... args) {
                                int code = (int) args[0];
                                if (code == 4) {
                                    if(  viewHolder.mPlayerView.getDrawable() instanceof AnimationDrawable){
                                        ((AnimationDrawable)viewHolder.mPlayerView.getDrawable()).stop();
                                    }
                                    viewHolder. mPlayerView.setImageResource(R.drawable.myrecording_chenggong_4);
                                }
                                return null;
                            }
                        });
                    //本地无录音文件，开始下载，
                    states.set(position,State.downloading);
                    // The ring replaces the button at once; cleanPlayingState then redraws the
                    // list with the row in the downloading state.
                    viewHolder.mPlayerView.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    cleanPlayingState();
                    // A new FinalHttp is made for each tap.
                    FinalHttp finalHttp = new FinalHttp();
                    finalHttp.download(url, targetFileName, new AjaxCallBack<File>() {
                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            // On failure the row goes back to normal and the redraw shows the play
                            // button again.
                            states.set(position,State.nomarl);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onLoading(long count, long current) {
                            // Share of bytes received, computed in double; for example 512 of 2048
                            // bytes gives 25.
                            int percent = (int) (current * 1.0 * 100 / count);
                            viewHolder. progressBar.setProgress(percent);
                        }

                        @Override
                        public void onSuccess(File file) {//播放录音
                            states.set(position,State.nomarl);
                            // Storing the path under position + 1 moves this row into the
                            // local-file branch on later binds, so later taps replay it without
                            // downloading.
                            exerciseAudio.put(position + 1, targetFileName);
                            mReadAfterEngine.stopAudio(new CallBackInterfaceZdy() {
                                @Override
                                public Object callBack(Object... args) {
                                    int code = (int) args[0];
                                    if (code == 4) {
                                        if(  viewHolder.mPlayerView.getDrawable() instanceof AnimationDrawable){
                                            ((AnimationDrawable)viewHolder.mPlayerView.getDrawable()).stop();
                                        }
                                        viewHolder.mPlayerView.setImageResource(R.drawable.myrecording_chenggong_4);
                                        states.set(position,State.nomarl);
                                    }
                                    return null;
                                }
                            });
                            // The rest follows the local-file branch: stop, clear playing marks,
                            // then play the downloaded file.
                            cleanPlayingState();
                            mReadAfterEngine.playAudio(targetFileName, new CallBackInterfaceZdy() {
                                @Override
                                public Object callBack(Object... args) {
                                    int code=(int)args[0];
                                    if(recycled(viewHolder,position,code)){
                                        return null;
                                    }
                                    viewHolder.mPlayerView.setImageResource(R.drawable.retell_play_audio_anim_icon);
                                    if(1==code){
                                        ((AnimationDrawable) viewHolder.mPlayerView.getDrawable()).start();
                                        states.set(position,State.playing);
                                    }else if(5==code){
                                        if( viewHolder.mPlayerView.getDrawable() instanceof AnimationDrawable){
                                            ((AnimationDrawable)viewHolder.mPlayerView.getDrawable()).stop();
                                        }
                                        // When this playback ends the icon becomes
                                        // myrecording_chenggong_2, while the local-file branch
                                        // uses myrecording_chenggong_4.
                                        viewHolder.mPlayerView.setImageResource(R.drawable.myrecording_chenggong_2);
                                        states.set(position,State.nomarl);
                                    }
                                    return null;
                                }
                            });
                        }
                    });
                }
            });
        }else{//没有录音
            // With neither a recording nor a URL, the static icon is shown and the click listener
            // removed, so a recycled view keeps no handler from another sentence.
            holder.mPlayerView.setImageResource(R.drawable.icon_weilian);
            holder.mPlayerView.setOnClickListener(null);
            holder.mPlayerView.setVisibility(View.VISIBLE);
        }
        // The integer addition runs before the string concatenation, so position 0 shows "1.".
        holder.tv_num.setText(position + 1 + ".");
        holder.setence.setText(reportList.get(position).getEn());
        return convertView;
    }

    /** The row's view now shows another sentence: only the state is kept, and the list redrawn. */
    private boolean recycled(ViewHolder viewHolder,int position,int code){
        // A matching position means the view still shows the sentence this callback belongs to.
        if(viewHolder.position==position){
            return false;
        }
        if(1==code){
            states.set(position,State.playing);
        }else if(5==code){
            states.set(position,State.nomarl);
        }
        notifyDataSetChanged();
        return true;
    }

    private void cleanPlayingState(){
        // Turns every playing row back to normal and redraws, so a row started earlier no longer
        // shows as playing once another playback or download begins.
        for(int i=0;i<states.size();i++){
            if(states.get(i)==State.playing){
                states.set(i,State.nomarl);
            }
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView setence;
        TextView tv_num;
        ImageView mPlayerView;
        RoundProgressBarText progressBar;
        /**
         * Position last bound to this view, compared by recycled.
         */
        int position;
    }

    enum State {
        nomarl, downloading, playing
    }

}
