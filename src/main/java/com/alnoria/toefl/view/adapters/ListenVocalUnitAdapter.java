/*
 * Binds listening-vocabulary units to list rows whose look depends on a per-unit download state
 * stored in ToolsPreferences under the keys typeWord + id + "state" and typeWord + id + "pro". The
 * constructor and setData map type to typeWord, derive the audio folder and reset the per-row flag
 * and percent lists. getView fills the shared holder field and sends unlocked units, or units with
 * an accuracy, to showView, which draws into that same holder; other units are drawn locked. In
 * showView, state 3 checks the file on disk, state 1 shows the stored percent, and state 0 or no
 * key arms a click that starts a FileDownloadTask.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.download.FileDownloadTask;
import com.alnoria.toefl.entity.ListenVocalListEntity;
import com.alnoria.toefl.utils.DataProcess;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.widgets.RoundProgressBarText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListenVocalUnitAdapter extends BaseAdapter {
    private String TAG = "ListenVocalUnitAdapter";
    private Context context;
    /**
     * Holds the holder of the row most recently bound by getView; showView reads this field, so it
     * is only valid while that getView call is running.
     */
    private ViewHolder holder;
    private List<ListenVocalListEntity> list;
    /**
     * Expected to be 1 to 4; each value selects one typeWord in the constructor and setData.
     */
    private int type;
    /**
     * Units whose id is less than or equal to this value count as unlocked; for example, with 5,
     * units 1 to 5 always go through showView.
     */
    private int current_group_id;
    private String saveFilePath;
    /**
     * One percentage per row, starting at 0 and replaced through modifyPercent.
     */
    private List<Integer> percentList;
    /**
     * Used both as the audio subfolder name and as the prefix of every preference key this adapter
     * reads or writes, so the same unit id under two types keeps separate state.
     */
    private String typeWord;
    /**
     * One toggle flag per row, flipped by modifyStates when a download is started from a row.
     */
    private List<Boolean> listselected;

    /**
     * For example, type 2 picks Constant.LIS_VOC_KCBY and the folder Constant.LIS_VOC + "/" + that
     * word; a type outside 1 to 4 matches no case and leaves typeWord unset.
     */
    public ListenVocalUnitAdapter(Context context, List<ListenVocalListEntity> list, int type, int current_group_id) {
        this.context = context;
        this.list = list;
        this.type = type;
        this.current_group_id = current_group_id;
        switch (type) {
            case 1:
                typeWord = Constant.LIS_VOC_TYBC;
                break;
            case 2:
                typeWord = Constant.LIS_VOC_KCBY;
                break;
            case 3:
                typeWord = Constant.LIS_VOC_TYBJ;
                break;
            case 4:
                typeWord = Constant.LIS_VOC_KJBY;
                break;
        }
        // The returned path is the base that both the download and the existence check in showView
        // join the file name onto.
        saveFilePath = FileOperate.createAudioFolder( Constant.LIS_VOC+"/"+typeWord);
        // The capacity argument only reserves space and the list starts empty; the loop below must
        // add one false per row, or set() in modifyStates would throw for every position.
        setListselected(new ArrayList<Boolean>(getCount()));
        for (int i = 0; i < getCount(); i++) {
            getListselected().add(false);
        }

        // Filled with zeros for the same reason, so that modifyPercent can call set() on any row
        // index.
        setListPercent(new ArrayList<Integer>(getCount()));
        for (int i = 0; i < getCount(); i++) {
            percentList.add(0);
        }
    }

    /**
     * Repeats the constructor's setup for a new unit list, discarding all previous row flags and
     * percentages; it does not call notifyDataSetChanged, so the list redraws only when that is
     * called.
     */
    public void setData(List<ListenVocalListEntity> list, int type, int current_group_id) {
        this.list = list;
        this.type = type;
        this.current_group_id = current_group_id;
        switch (type) {
            case 1:
                typeWord = Constant.LIS_VOC_TYBC;
                break;
            case 2:
                typeWord = Constant.LIS_VOC_KCBY;
                break;
            case 3:
                typeWord = Constant.LIS_VOC_TYBJ;
                break;
            case 4:
                typeWord = Constant.LIS_VOC_KJBY;
                break;
        }
        saveFilePath = FileOperate.createAudioFolder(Constant.LIS_VOC+"/"+typeWord);
        setListselected(new ArrayList<Boolean>(getCount()));
        for (int i = 0; i < getCount(); i++) {
            getListselected().add(false);
        }

        setListPercent(new ArrayList<Integer>(getCount()));
        for (int i = 0; i < getCount(); i++) {
            percentList.add(0);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, which also makes the setup loops in the constructor and
        // setData add nothing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Flips the row's flag and redraws the list in either case; position must be within the size
     * the flag list was filled to.
     */
    public void modifyStates(int position) {
        if (!getListselected().get(position)) {
            getListselected().set(position, true);
            notifyDataSetChanged();
        } else {
            getListselected().set(position, false);
            notifyDataSetChanged();
        }
    }

    public List<Boolean> getListselected() {
        return listselected;
    }

    public void setListselected(List<Boolean> listselected) {
        this.listselected = listselected;
    }

    public void setListPercent(List<Integer> listPercent) {
        percentList = listPercent;
    }

    /**
     * Only replaces the stored value and does not notify, so the list does not redraw because of
     * this call.
     */
    public void modifyPercent(int position, int percent) {
        percentList.set(position, percent);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listenvocal_list_item, null);
            holder = new ViewHolder();
            holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
            holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.rb_percent = (RoundProgressBarText) convertView.findViewById(R.id.rb_percent);
            holder.ll_showspeed = (LinearLayout) convertView.findViewById(R.id.ll_showspeed);
            holder.rate = (ImageView) convertView.findViewById(R.id.rate);
            holder.speed1 = (ImageView) convertView.findViewById(R.id.speed1);
            holder.tv_pecent = (TextView) convertView.findViewById(R.id.tv_pecent);
            holder.tv_todaytask = (TextView) convertView.findViewById(R.id.tv_todaytask);
            holder.tv_todaytask1 = (TextView) convertView.findViewById(R.id.tv_todaytask1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_unit.setText(list.get(position).getName());
        // Both task labels are hidden on every bind because a recycled row may still show them
        // from earlier use.
        holder.tv_todaytask.setVisibility(View.GONE);
        holder.tv_todaytask1.setVisibility(View.GONE);
        // Example with current_group_id 5: unit 7 with accuracy "82" still goes to showView, while
        // unit 7 with accuracy null, blank or the literal text "null" is drawn locked.
        if (current_group_id >= list.get(position).getId()){
            showView(position);
        }else{//后面的unit，未解锁
            if (list.get(position).getAccuracy()!=null&&list.get(position).getAccuracy().trim().length()>0&&!"null".equals(list.get(position).getAccuracy())){
                showView(position);
            }else{
                // Locked rows hide the progress ring, percent and badge area and stop responding
                // to taps.
                holder.tv_unit.setTextColor(context.getResources().getColor(R.color.memory_chinese_content_text_color));
                holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_2);
                holder.ll_showspeed.setVisibility(View.INVISIBLE);
                holder.rb_percent.setVisibility(View.GONE);
                holder.tv_pecent.setVisibility(View.GONE);
                holder.ll_bg.setClickable(false);
            }

        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout ll_bg;
        TextView tv_unit;
        RoundProgressBarText rb_percent;
        LinearLayout ll_showspeed;
        ImageView rate;
        ImageView speed1;
        TextView tv_pecent;
        TextView tv_todaytask;
        TextView tv_todaytask1;
    }
    /**
     * Reads list.get(position) and the holder field set by getView, so it must be called only from
     * getView after the holder is bound.
     */
    private void showView(final int position){
        if (ToolsPreferences.isContainKey(typeWord + list.get(position).getId() + "state") && ToolsPreferences.getPreferences(typeWord + list.get(position).getId() + "state", 0) == 3) {
            // The path is built as the download built it: the trimmed URL tail from the last '/',
            // slash included, joined to saveFilePath and passed through Tools.getFilePathRA.
            // A URL without '/' makes substring(-1) throw.
            String downUrl = list.get(position).getDownUrl().trim();
            // This is the same path the click handler below builds before passing it to
            // FileDownloadTask.
            File file = new File(Tools.getFilePathRA(saveFilePath + downUrl.substring(downUrl.lastIndexOf("/"))));
            holder.rb_percent.setVisibility(View.GONE);
            holder.ll_bg.setVisibility(View.VISIBLE);
            // If state says 3 but the file is gone, both keys are reset to 0 so the next bind
            // takes the state-0 branch and the row can be downloaded again; this bind already
            // shows the not-downloaded background.
            if (!file.exists()) {
                holder.tv_unit.setTextColor(context.getResources().getColor(R.color.memory_chinese_content_text_color));
                holder.ll_showspeed.setVisibility(View.INVISIBLE);
                holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_3);
                ToolsPreferences.setPreferences(typeWord + list.get(position).getId() + "state", 0);
                ToolsPreferences.setPreferences(typeWord + list.get(position).getId() + "pro", 0);
                holder.tv_pecent.setVisibility(View.GONE);
                holder.tv_todaytask1.setVisibility(View.GONE);
                holder.tv_todaytask.setVisibility(View.GONE);
            } else {
                holder.tv_unit.setTextColor(context.getResources().getColor(R.color.square_default_text_color));
                holder.tv_todaytask1.setVisibility(View.GONE);
                holder.tv_todaytask.setVisibility(View.GONE);
                // A row whose file exists takes no taps, and its percent text and task labels stay
                // hidden.
                holder.ll_bg.setClickable(false);
                holder.tv_pecent.setVisibility(View.GONE);
                // Unlocked units show the badge area at once; each group level picks a flag image:
                // "4" gives speed_qizi_1, "3" gives 2, "2" gives 3, "1" gives 4, and any other
                // level gives speed_qizi_4 with the jiangbei_2 trophy in place of jiangbei_1.
                if (current_group_id >= list.get(position).getId()) {
                    holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_1);
                    holder.ll_showspeed.setVisibility(View.VISIBLE);
                    if (list.get(position).getAccuracy()!=null&&list.get(position).getAccuracy().trim().length()!=0&&!"null".equals(list.get(position).getAccuracy())){
                        if ("4".equals(list.get(position).getGroup_level())) {
                            holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_1);
                            holder.rate.setImageResource(R.drawable.jiangbei_1);
                            holder.speed1.setImageResource(R.drawable.speed_qizi_1);
                        } else if ("3".equals(list.get(position).getGroup_level())) {
                            holder.rate.setImageResource(R.drawable.jiangbei_1);
                            holder.speed1.setImageResource(R.drawable.speed_qizi_2);
                            holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_1);
                        } else if ("2".equals(list.get(position).getGroup_level())) {
                            holder.rate.setImageResource(R.drawable.jiangbei_1);
                            holder.speed1.setImageResource(R.drawable.speed_qizi_3);
                            holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_1);
                        } else if ("1".equals(list.get(position).getGroup_level())) {
                            holder.rate.setImageResource(R.drawable.jiangbei_1);
                            holder.speed1.setImageResource(R.drawable.speed_qizi_4);
                            holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_1);
                        } else {
                            holder.rate.setImageResource(R.drawable.jiangbei_2);
                            holder.speed1.setImageResource(R.drawable.speed_qizi_4);
                            holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_1);
                        }

                    }else{
                        holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_1);
                        holder.ll_showspeed.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.tv_pecent.setVisibility(View.GONE);
                    if (list.get(position).getAccuracy()!=null&&list.get(position).getAccuracy().trim().length()!=0&&!"null".equals(list.get(position).getAccuracy())){
                        if ("4".equals(list.get(position).getGroup_level())) {
                            holder.ll_showspeed.setVisibility(View.VISIBLE);
                            holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_1);
                            holder.rate.setImageResource(R.drawable.jiangbei_1);
                            holder.speed1.setImageResource(R.drawable.speed_qizi_1);
                        } else if ("3".equals(list.get(position).getGroup_level())) {
                            holder.ll_showspeed.setVisibility(View.VISIBLE);
                            holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_1);
                            holder.rate.setImageResource(R.drawable.jiangbei_1);
                            holder.speed1.setImageResource(R.drawable.speed_qizi_2);
                        } else if ("2".equals(list.get(position).getGroup_level())) {
                            holder.ll_showspeed.setVisibility(View.VISIBLE);
                            holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_1);
                            holder.rate.setImageResource(R.drawable.jiangbei_1);
                            holder.speed1.setImageResource(R.drawable.speed_qizi_3);
                        } else if ("1".equals(list.get(position).getGroup_level())) {
                            holder.ll_showspeed.setVisibility(View.VISIBLE);
                            holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_1);
                            holder.rate.setImageResource(R.drawable.jiangbei_1);
                            holder.speed1.setImageResource(R.drawable.speed_qizi_4);
                        } else {
                            holder.ll_showspeed.setVisibility(View.VISIBLE);
                            holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_1);
                            holder.rate.setImageResource(R.drawable.jiangbei_2);
                            holder.speed1.setImageResource(R.drawable.speed_qizi_4);
                        }

                    }else{
                        holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_1);
                        holder.ll_showspeed.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else if (ToolsPreferences.isContainKey(typeWord + list.get(position).getId() + "state") && ToolsPreferences.getPreferences(typeWord + list.get(position).getId() + "state", 0) == 1) {
            holder.tv_unit.setTextColor(context.getResources().getColor(R.color.memory_chinese_content_text_color));
            holder.tv_pecent.setTextColor(context.getResources().getColor(R.color.memory_chinese_content_text_color));
            holder.rb_percent.setVisibility(View.VISIBLE);
            holder.ll_showspeed.setVisibility(View.INVISIBLE);
            holder.ll_bg.setVisibility(View.VISIBLE);
            holder.ll_bg.setBackgroundResource(R.drawable.lest_2_1);
            holder.ll_bg.setOnClickListener(null);
            holder.ll_bg.setClickable(false);
            holder.tv_pecent.setVisibility(View.VISIBLE);
            // For example, a stored pro of 42 shows "42%" and sets the ring to 42.
            holder.tv_pecent.setText(ToolsPreferences.getPreferences(typeWord + list.get(position).getId() + "pro", 0) + "%");
            holder.rb_percent.setProgress(ToolsPreferences.getPreferences(typeWord + list.get(position).getId() + "pro", 0));
            holder.tv_todaytask.setVisibility(View.GONE);
            holder.tv_todaytask1.setVisibility(View.GONE);
        } else if (!ToolsPreferences.isContainKey(typeWord + list.get(position).getId() + "state") || ToolsPreferences.getPreferences(typeWord + list.get(position).getId() + "state", 0) == 0) {
            holder.rb_percent.setVisibility(View.GONE);
            holder.tv_unit.setTextColor(context.getResources().getColor(R.color.memory_chinese_content_text_color));
            holder.tv_pecent.setVisibility(View.INVISIBLE);
            holder.ll_showspeed.setVisibility(View.INVISIBLE);
            holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_3);
            holder.ll_bg.setVisibility(View.VISIBLE);
            holder.ll_bg.setClickable(true);
            holder.tv_todaytask1.setVisibility(View.GONE);
            holder.tv_todaytask.setVisibility(View.GONE);
            holder.ll_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetWork.netIsAvailable(context)) {
                        ToastUtil.showToast(context, "当前无网络或者网络不给力，请检查网络或稍候再试");
                        return;
                    }
                    if (DataProcess.isNull(list.get(position).getDownUrl())) {
                        ToastUtil.showToast(context, "没有下载地址");
                        return;
                    }
                    String down = list.get(position).getDownUrl().trim();
                    String file_url = saveFilePath + down.substring(down.lastIndexOf("/"));
                    file_url = Tools.getFilePathRA(file_url);
                    // The state is read again at tap time, so only a unit still at 0 starts a
                    // download.
                    if (ToolsPreferences.getPreferences(typeWord + list.get(position).getId() + "state", 0) == 0) {
                        // At most three downloads are allowed: the count in
                        // Constant.ListenVocalthreadNum must be below 3, otherwise a toast asks
                        // the user to wait.
                        if (Constant.ListenVocalthreadNum < 3) {
                            modifyStates(position);
                            notifyDataSetChanged();
                            FileDownloadTask fileDownloadTask = new FileDownloadTask(context, true);
                            // Passes the URL, target path, row position, typeWord and unit id, the
                            // same values this adapter uses to build its paths and preference
                            // keys.
                            fileDownloadTask.downloadListenVocal(down, file_url, position, typeWord, list.get(position).getId());
                        } else {
                            ToastUtil.showToast(context, "最多可下载3个，请稍后下载");
                        }
                    }
                }
            });
        }
    }

}
