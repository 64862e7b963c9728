/*
 * Binds RetellEntity listening groups to rows and keeps each group's download state in
 * ToolsPreferences under type 5, with keys made of fileName, the group id and "state" or "pro".
 * getView reads the stored state (0 none, 1 downloading, 3 downloaded, 4 waiting) and compares it
 * with what is actually true: whether the audio file exists, whether the group is in
 * GloableParameters.isCurrentDown_Retell, and whether it is in onWaitDataAll. Stale states are
 * reset to 0 before the row's icons are chosen. Tapping the title icon of a group in state 0
 * either starts a FileDownloadTask, when fewer than three threads run, or queues the entity in the
 * shared wait lists and marks it 4. Both the preference state and the GloableParameters
 * collections are shared global state outside this adapter.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.download.FileDownloadTask;
import com.alnoria.toefl.entity.RetellEntity;
import com.alnoria.toefl.utils.DataProcess;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.RoundProgressBarText;

import java.io.File;
import java.util.List;

public class TPOListenListAdapter extends BaseAdapter {
    private static final String TAG = "TPOListenListAdapter";
    /**
     * Serves both as the audio folder name and as the preference key prefix; the literal "TPO" in
     * the key checks below matches only because of this value.
     */
    private String fileName = "TPO";
    private Context context;
    private String saveFilePath;
    private List<RetellEntity> list;
    /**
     * Holder for the row being bound, reassigned on every getView call.
     */
    private ViewHolder holder;
    /**
     * Selects the preference store and prefixes wait-queue entries, giving strings such as "5_"
     * followed by the group id.
     */
    private int type = 5;

    public TPOListenListAdapter(Context context) {
        this.context = context;
        saveFilePath = FileOperate.createAudioFolder(fileName);
    }

    /**
     * Recomputes the save folder from fileName, exactly as the constructor does, then swaps the
     * list without refreshing the view.
     */
    public void setList(List<RetellEntity> list, String filePath) {
        this.saveFilePath = FileOperate.createAudioFolder(fileName);
        this.list = list;

    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.tpo_listen_layout, null);
            holder = new ViewHolder();
            holder.tv_show_score = (TextView) convertView.findViewById(R.id.tv_show_score);
            holder.tv_first = (TextView) convertView.findViewById(R.id.tv_listen_first);
            holder.iv_title = (ImageView) convertView.findViewById(R.id.iv_listen_title);
            holder.iv_downwait = (ImageView) convertView.findViewById(R.id.iv_downwait);
            holder.rb_percent = ((RoundProgressBarText) convertView.findViewById(R.id.rb_percent));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (list != null) {
            // Concatenation converts the sequence number to text for the first column.
            holder.tv_first.setText("" + list.get(position).getGroup_sequence_number());

            //1判断XXX.mp3是否存在
            if (ToolsPreferences.isContainKey(type, "TPO" + list.get(position).getGroup_id() + "state") &&
                    ToolsPreferences.getPreferences(type, fileName + list.get(position).getGroup_id() + "state", 0) == 3) {
                // The local audio path is saveFilePath, a slash and DataProcess.getAudioChangePath
                // of the zip URL; the same path rule is used when a download is started.
                File file = new File(saveFilePath + "/" + DataProcess.getAudioChangePath(list.get(position).getZip_url()));
                if (!file.exists()) {
                    holder.rb_percent.setVisibility(View.GONE);
                    holder.tv_show_score.setVisibility(View.GONE);
                    holder.iv_title.setVisibility(View.VISIBLE);
                    holder.iv_downwait.setVisibility(View.GONE);
                    // The file is gone although the state says downloaded, so the state is
                    // rewritten to 0 and later binds and clicks treat the group as not downloaded.
                    if (ToolsPreferences.isContainKey(type, "TPO" + list.get(position).getGroup_id() + "state") &&
                            ToolsPreferences.getPreferences(type, fileName + list.get(position).getGroup_id() + "state", 0) != 0) {
                        ToolsPreferences.setPreferences(type, fileName + list.get(position).getGroup_id() + "state", 0);
                    }
                } else {
                    holder.iv_downwait.setVisibility(View.GONE);
                    holder.rb_percent.setVisibility(View.GONE);
                    holder.iv_title.setVisibility(View.GONE);//下载成功
                    //显示上次的成绩；
                    if (list.get(position).getRate() == null || list.get(position).getRate().trim().length() == 0 || "null".equals(list.get(position).getRate())) {
                        holder.tv_show_score.setVisibility(View.GONE);
                    } else {
                        holder.tv_show_score.setVisibility(View.VISIBLE);
                        String rate = list.get(position).getRate().trim();
                        float rateF;
                        // A rate of the form right/total is parsed; for example "7/10" gives 0.7,
                        // so 70.0 goes to Tools.getRate and the text is grey. "10/10" turns it
                        // green. A non-numeric part makes Integer.parseInt throw, and a zero total
                        // divides in double arithmetic without throwing.
                        if (rate.contains("/")) {
                            int rightnum = Integer.parseInt(rate.trim().substring(0, rate.trim().indexOf("/")));
                            int totalnum = Integer.parseInt(rate.trim().substring(rate.trim().indexOf("/") + 1));
                            rateF = (float) (rightnum * 1.0 / totalnum);
                            if (rightnum == totalnum) {
                                holder.tv_show_score.setTextColor(context.getResources().getColor(R.color.tv_green));
                            } else {
                                holder.tv_show_score.setTextColor(context.getResources().getColor(R.color.square_default_text_color));
                            }
                            holder.tv_show_score.setText("正确率" + Tools.getRate(rateF * 100) + "%");
                        } else {
                            // A rate without a slash is not shown.
                            holder.tv_show_score.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (ToolsPreferences.isContainKey(type, fileName + list.get(position).getGroup_id() + "state") &&
                    ToolsPreferences.getPreferences(type, fileName + list.get(position).getGroup_id() + "state", 0) == 1) {
                //2正在下载
                if (GloableParameters.isCurrentDown_Retell.containsKey(fileName + list.get(position).getGroup_id())) {
                    holder.rb_percent.setVisibility(View.VISIBLE);
                    holder.tv_show_score.setVisibility(View.GONE);
                    holder.iv_title.setVisibility(View.GONE);
                    holder.iv_downwait.setVisibility(View.GONE);
                } else {
                    ToolsPreferences.setPreferences(type, fileName + list.get(position).getGroup_id() + "state", 0);//表示没有文件
                    ToolsPreferences.setPreferences(type, fileName + list.get(position).getGroup_id() + "pro", 0);
                    holder.rb_percent.setVisibility(View.GONE);
                    holder.tv_show_score.setVisibility(View.GONE);
                    holder.iv_title.setVisibility(View.VISIBLE);
                    holder.iv_downwait.setVisibility(View.GONE);
                }
                // Applied in both branches; after a reset it reads 0, so the ring shows an empty
                // progress.
                holder.rb_percent.setProgress(ToolsPreferences.getPreferences(type, fileName + list.get(position).getGroup_id() + "pro", 0));
                //4显示等待下载状态
            } else if (ToolsPreferences.isContainKey(type, fileName + list.get(position).getGroup_id() + "state") &&
                    ToolsPreferences.getPreferences(type, fileName + list.get(position).getGroup_id() + "state", 0) == 4) {
                //仍在等待队列中则显示等待，否则重置为未下载
                if (GloableParameters.onWaitDataAll != null && GloableParameters.onWaitDataAll.contains(type + "_" + list.get(position).getGroup_id())) {
                    holder.rb_percent.setVisibility(View.GONE);
                    holder.tv_show_score.setVisibility(View.GONE);
                    holder.iv_downwait.setVisibility(View.VISIBLE);
                    holder.iv_title.setVisibility(View.GONE);
                } else {
                    ToolsPreferences.setPreferences(type, fileName + list.get(position).getGroup_id() + "state", 0);//表示没有文件
                    ToolsPreferences.setPreferences(type, fileName + list.get(position).getGroup_id() + "pro", 0);
                    holder.rb_percent.setVisibility(View.GONE);
                    holder.tv_show_score.setVisibility(View.GONE);
                    holder.iv_downwait.setVisibility(View.GONE);
                    holder.iv_title.setVisibility(View.VISIBLE);

                    GloableParameters.onWaitData_TPOListen.remove(list.get(position));
                }
            } else if (!ToolsPreferences.isContainKey(type, fileName + list.get(position).getGroup_id() + "state") ||
                    ToolsPreferences.getPreferences(type, fileName + list.get(position).getGroup_id() + "state", 0) == 0) {
                holder.rb_percent.setVisibility(View.GONE);
                holder.tv_show_score.setVisibility(View.GONE);
                holder.iv_title.setVisibility(View.VISIBLE);
                holder.iv_downwait.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind and captures this row's position.
            holder.iv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a network connection the click only shows a toast and stops.
                    if (!NetWork.netIsAvailable(context)) {
                        ToastUtil.showToast(context, "当前无网络或者网络不给力，请检查网络或稍候再试");
                        return;
                    }
                    // A null or empty zip URL cannot be downloaded, so the click only reports it.
                    if (DataProcess.isNull(list.get(position).getZip_url())) {
                        ToastUtil.showToast(context, "没有下载地址");
                    } else {
                        MobclickAgent.onEvent(context, "TPO", "下载");
                        String downloadUrl = list.get(position).getZip_url().trim();
                        String filePath = Tools.getFilePathRA(saveFilePath + "/" + DataProcess.getAudioChangePath(downloadUrl));
                        // Only a group in state 0 reacts; clicks while downloading, waiting or
                        // downloaded do nothing.
                        if (ToolsPreferences.getPreferences(type, fileName + list.get(position).getGroup_id() + "state", 0) == 0) {
                            // At most three downloads start directly; with Constant.threadNum at 3
                            // or more the click queues the group instead.
                            if (Constant.threadNum < 3) {
                                //可以下载
                                notifyDataSetChanged();
                                FileDownloadTask fileDownloadTask = new FileDownloadTask(context, true);
                                fileDownloadTask.downloadRT(downloadUrl, filePath, list.get(position).getGroup_id(), fileName, type);
                            } else {
                                //不可以下载执行等待下载机制
                                list.get(position).setType(type);
                                list.get(position).setFileName(fileName);
                                list.get(position).setFilePath(filePath);
                                // The contains check keeps a second click from queuing the same
                                // entity twice; a queued group is then marked 4 with progress 0
                                // and the list is refreshed to show the waiting icon.
                                if (!GloableParameters.onWaitData_TPOListen.contains(list.get(position))) {
                                    GloableParameters.onWaitData_TPOListen.add(list.get(position));
                                    GloableParameters.onWaitDataAll.add(type + "_" + list.get(position).getGroup_id());
                                    ToolsPreferences.setPreferences(type, fileName + list.get(position).getGroup_id() + "state", 4);
                                    ToolsPreferences.setPreferences(type, fileName + list.get(position).getGroup_id() + "pro", 0);
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the row's child views so that getView looks them up only once per inflated row.
     */
    class ViewHolder {
        private TextView tv_first;
        private ImageView iv_title;
        private ImageView iv_downwait;
        private RoundProgressBarText rb_percent;
        private TextView tv_show_score;
    }
}
