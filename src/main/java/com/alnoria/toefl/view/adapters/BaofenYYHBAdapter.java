/*
 * Lists downloadable audio units and drives each unit's download from the list row. Per-unit state
 * lives in preferences under typeWord + unitId + "state" and typeWord + unitId + "pro". State 0 or
 * no key means not downloaded, and tapping the row starts a download. State 1 means in progress,
 * shown with a progress ring and percent. State 3 means done and shows level badges, but falls
 * back to 0 if the audio file is gone. getView binds the unit name, sends level -1 to a locked
 * look, and hands every other row to showView, which reads the stored state. Download callbacks
 * call notifyDataSetChanged, so rows redraw from whatever the preferences then hold.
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
import com.alnoria.toefl.entity.UnitDataEntity;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.DataProcess;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.widgets.RoundProgressBarText;

import java.io.File;
import java.util.List;

public class BaofenYYHBAdapter extends BaseAdapter {
    private List<UnitDataEntity> list;
    private Context context;
    private String saveFilePath;
    private int type;
    private String typeWord;
    private ViewHolder holder;
    private List<Integer> percentList;
    private String TAG = "BaofenYYHBAdapter";

    public BaofenYYHBAdapter(Context context, List<UnitDataEntity> list, int type, String typeWord) {
        this.context = context;
        this.list = list;
        this.type = type;
        this.typeWord = typeWord;
        // Computed once per adapter; the file for a unit is this folder plus the last "/"-segment
        // of its URL.
        this.saveFilePath = FileOperate.createAudioFolder(Constant.LIS_VOC + "/" + typeWord);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    public void setList(List<UnitDataEntity> list) {
        this.list = list;
    }

    @Override
    public Object getItem(int position) {
        // Returns the unit entity at that position.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder field is shared and overwritten on each bind, and showView reads it, so
        // showView must run straight after the holder is set for the same row.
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
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_unit.setText(list.get(position).getUnitName());

        // Level -2 hides the progress widgets before showView runs; its inner level switch has no
        // case for -2, so the badge area stays hidden. Level -1 skips the download state entirely.
        switch (list.get(position).getPointLevel()) {
            case -2:
                holder.ll_showspeed.setVisibility(View.INVISIBLE);
                holder.rb_percent.setVisibility(View.GONE);
                holder.tv_pecent.setVisibility(View.GONE);
                showView(position);
                break;
            case -1:
                holder.ll_showspeed.setVisibility(View.INVISIBLE);
                holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_2);
                // A recycled row may still carry a listener set in showView; making it
                // non-clickable keeps taps from reaching it.
                holder.ll_bg.setClickable(false);
                holder.rb_percent.setVisibility(View.GONE);
                holder.tv_pecent.setVisibility(View.GONE);
                holder.tv_unit.setTextColor(context.getResources().getColor(R
                        .color.memory_chinese_content_text_color));
                break;
            default:
                showView(position);
                break;

        }

        return convertView;
    }

    private void showView(final int position) {
        // For example, typeWord "w" and unit id 12 give the keys "w12state" and "w12pro".
        final String key = typeWord + list.get(position).getUnitId() + "state";
        final String keyPro = typeWord + list.get(position).getUnitId() + "pro";

        // Logs the stored state, or 0 when no key is present.
        Logger.i("ceshi", ToolsPreferences.getPreferences(key, 0) + "-------------------");
        if (ToolsPreferences.isContainKey(key) && ToolsPreferences.getPreferences(key, 0) == 3) {
            final File file = new File(saveFilePath + list.get(position).getUrl().trim().substring(list.get(position).getUrl().trim().lastIndexOf("/")));

            // A finished download whose file has been deleted resets both keys to 0. No click
            // listener is set in this pass; the next bind sees state 0 and attaches one.
            if (!file.exists()) {
                holder.tv_pecent.setVisibility(View.INVISIBLE);
                holder.rb_percent.setVisibility(View.GONE);
                holder.ll_bg.setVisibility(View.VISIBLE);
                holder.ll_showspeed.setVisibility(View.INVISIBLE);
                holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_3);
                ToolsPreferences.setPreferences(key, 0);
                ToolsPreferences.setPreferences(keyPro, 0);
                holder.tv_unit.setTextColor(context.getResources().getColor(R
                        .color.memory_chinese_content_text_color));
                holder.ll_bg.setClickable(false);
                return;
            }
            holder.tv_unit.setTextColor(context.getResources().getColor(R
                    .color.square_default_text_color));
            // A completed unit needs no tap to download, so the row stops responding to clicks.
            holder.ll_bg.setClickable(false);
            //已经下载完成；
            holder.rb_percent.setVisibility(View.GONE);
            holder.tv_pecent.setVisibility(View.GONE);
            holder.ll_bg.setVisibility(View.VISIBLE);
            holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_1);

            // Maps the level to badges: 0 gives jiangbei_2 with speed_qizi_4, and 1 through 4 give
            // jiangbei_1 with speed_qizi_4 down to speed_qizi_1. Other values leave the badge area
            // as it was set before.
            switch (list.get(position).getPointLevel()) {
                case 0:
                    holder.ll_showspeed.setVisibility(View.VISIBLE);
                    holder.rate.setImageResource(R.drawable.jiangbei_2);
                    holder.speed1.setImageResource(R.drawable.speed_qizi_4);
                    break;
                case 1:
                    holder.ll_showspeed.setVisibility(View.VISIBLE);
                    holder.rate.setImageResource(R.drawable.jiangbei_1);
                    holder.speed1.setImageResource(R.drawable.speed_qizi_4);
                    break;
                case 2:
                    holder.ll_showspeed.setVisibility(View.VISIBLE);
                    holder.rate.setImageResource(R.drawable.jiangbei_1);
                    holder.speed1.setImageResource(R.drawable.speed_qizi_3);
                    break;
                case 3:
                    holder.ll_showspeed.setVisibility(View.VISIBLE);
                    holder.rate.setImageResource(R.drawable.jiangbei_1);
                    holder.speed1.setImageResource(R.drawable.speed_qizi_2);
                    break;
                case 4:
                    holder.ll_showspeed.setVisibility(View.VISIBLE);
                    holder.rate.setImageResource(R.drawable.jiangbei_1);
                    holder.speed1.setImageResource(R.drawable.speed_qizi_1);
                    break;
            }
        } else if (ToolsPreferences.isContainKey(key) && ToolsPreferences.getPreferences(key, 0) == 1) {
            //正在下载；
            holder.rb_percent.setVisibility(View.VISIBLE);
            // Bar and label read the same stored value, so a stored 45 shows the ring at 45 and
            // the text "45%".
            holder.rb_percent.setProgress(ToolsPreferences.getPreferences(keyPro, 0));
            holder.tv_unit.setTextColor(context.getResources().getColor(R
                    .color.memory_chinese_content_text_color));
            holder.tv_pecent.setText(ToolsPreferences.getPreferences(keyPro, 0) + "%");
            holder.tv_pecent.setVisibility(View.VISIBLE);
            holder.ll_bg.setVisibility(View.VISIBLE);
            holder.ll_showspeed.setVisibility(View.INVISIBLE);
            holder.ll_bg.setBackgroundResource(R.drawable.lest_2_1);
            holder.ll_bg.setClickable(false);

        } else if (!ToolsPreferences.isContainKey(key)
                || ToolsPreferences.getPreferences(key, 0) == 0) {
            //没有开始下载
            holder.ll_bg.setClickable(true);
            // Not-started state, reached when the key is absent or holds 0; the row is made
            // clickable and given the download listener.
            holder.rb_percent.setVisibility(View.GONE);
            holder.tv_unit.setTextColor(context.getResources().getColor(R
                    .color.memory_chinese_content_text_color));
            holder.tv_pecent.setVisibility(View.INVISIBLE);
            holder.ll_showspeed.setVisibility(View.INVISIBLE);
            holder.ll_bg.setVisibility(View.VISIBLE);
            holder.ll_bg.setBackgroundResource(R.drawable.st_dbtn_3);
            // Each bind replaces the row's listener, so the captured position and keys always
            // belong to the unit bound last.
            holder.ll_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked first; without a network no download is attempted, and only a toast
                    // is shown.
                    if (!NetWork.netIsAvailable(context)) {
                        ToastUtil.showToast(context, "当前无网络或者网络不给力，请检查网络或稍候再试");
                    } else {
                        // An empty URL stops here with a toast, before any substring is taken.
                        if (DataProcess.isNull(list.get(position).getUrl())) {
                            ToastUtil.showToast(context, "没有下载地址");
                        } else {
                            String downloadUrl = list.get(position).getUrl().trim();
                            String filePath = Tools.getFilePathRA(saveFilePath + downloadUrl.substring(downloadUrl.lastIndexOf("/")));
                            // The state is read again at tap time, not bind time, so a download
                            // starts only if the stored state is still 0 when the row is tapped.
                            if (ToolsPreferences.getPreferences(key, 0) == 0) {
                                // Stored progress is zeroed and rows redraw before the task
                                // starts, so a stale percent from an earlier attempt is not shown.
                                ToolsPreferences.setPreferences(keyPro, 0);
                                notifyDataSetChanged();
                                FileDownloadTask fileDownloadTask = new FileDownloadTask(context, true);
                                // Both keys go to the task; the callback only triggers a redraw,
                                // so what each row shows comes from what is stored under the keys
                                // at redraw time.
                                fileDownloadTask.downloadListenVocal1(downloadUrl, filePath, key, keyPro, typeWord, new CallBackInterfaceZdy() {
                                    @Override
                                    public Object callBack(Object... objects) {
                                        notifyDataSetChanged();
                                        return null;
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Cached child views for one row, stored in its tag and read by getView and showView.
     */
    class ViewHolder {
        RoundProgressBarText rb_percent;
        LinearLayout ll_bg;
        TextView tv_unit;
        LinearLayout ll_showspeed;
        TextView tv_pecent;
        ImageView rate;
        ImageView speed1;
    }
}
