/*
 * Binds exercise rows to the list_item_pg layout, showing each row's question number, content,
 * correction status, score image and an audio download control. Rows come from one of two sources,
 * chosen by isBf: a PiGaiData list, or the detail list of a PigaiBfBean.ResultEntity. getView
 * fills the shared holder field and then hands off to the binder for the current mode. The binder
 * reads each row's download state from ToolsPreferences and checks it against global maps and
 * queues in GloableParameters. A click on the download icon either starts a FileDownloadTask or
 * queues the row, depending on a running-download counter in Constant.
 */
package com.alnoria.toefl.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.download.FileDownloadTask;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.PigaiBfBean;
import com.alnoria.toefl.utils.DataProcess;
import com.alnoria.toefl.utils.DrawableUtils;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.PullListView;
import com.alnoria.toefl.widgets.RoundProgressBarText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The adapter keeps one mode flag and two data sources; only the source selected by isBf is read,
 * so the flag and the matching setter must agree before the list draws.
 */
public class ZhkypgAdapter extends BaseAdapter {

    private static final String TAG = "ZhkypgAdapter";
    private Context context;
    private List<PiGaiData> list;
    private Intent intent;
    /**
     * Holder of the row currently being bound. getView assigns it just before calling a binder,
     * and the binders write through it, so it is only meaningful during one getView call.
     */
    private ViewHolder holder;
    /**
     * Folder created for "kypg"; audio paths are built by appending the URL's last segment,
     * including its leading slash, to this string.
     */
    private String saveFilePath;

    /**
     * Preference group passed to every ToolsPreferences call and the prefix of wait-queue keys,
     * e.g. item id 12 gives the key "3_12".
     */
    private int type = 3;
    /**
     * Used both as the audio folder name and as the prefix of preference keys: item id 12 gives
     * "kypg12state" for the download state and "kypg12pro" for the progress.
     */
    private String fileName = "kypg";
    /**
     * Chooses the data source for getCount, getItem and getView; changing it does not redraw, so
     * the caller must notify afterwards.
     */
    private boolean isBf = false;
    private PigaiBfBean.ResultEntity bfBean;

    /**
     * Without a list, getCount returns 0 until setData or setDataBf supplies rows.
     */
    public ZhkypgAdapter(Context context) {
        this.context = context;
        saveFilePath = FileOperate.createAudioFolder(fileName);
    }

    public ZhkypgAdapter(Context context, List<PiGaiData> list) {
        this.context = context;
        this.list = list;
        saveFilePath = FileOperate.createAudioFolder(fileName);
    }

    /**
     * Only replaces the reference; the list redraws after the caller calls notifyDataSetChanged.
     */
    public void setData(List<PiGaiData> list) {
        this.list = list;
    }
    /**
     * Redraws immediately, but the rows shown still depend on isBf, so call setIsBf(true) first to
     * display this data.
     */
    public void setDataBf(PigaiBfBean.ResultEntity bfBean) {
        this.bfBean = bfBean;
        notifyDataSetChanged();
    }

    public void setIsBf(boolean isBf) {
        this.isBf = isBf;
    }

    @Override
    public int getCount() {
        // Null-safe in both modes: a missing bean, detail list or list yields 0 rows instead of
        // throwing.
        int i = 0;
        if (isBf) {
            i = (bfBean != null && bfBean.getDetailList() != null) ? bfBean.getDetailList().size() : 0;
        } else {
            i = list != null ? list.size() : 0;
        }
        return i;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount this has no null guard, so in Bf mode bfBean and its detail list must be
        // set, and position must be below getCount().
        return isBf ? bfBean.getDetailList().get(position) : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // the row binders receive the view as it was passed in, before any inflation
        View view = convertView;
        // Inflates a new row only when the list offers no recycled view, and caches the looked-up
        // children as the view's tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_pg, null);
            holder = new ViewHolder();
            holder.iv_down_zip = (ImageView) convertView.findViewById(R.id.iv_down_zip);
            holder.iv_zhky = (ImageView) convertView.findViewById(R.id.iv_zhky);
            holder.tv_todaytask = (TextView) convertView.findViewById(R.id.tv_todaytask);
            holder.question_number = (TextView) convertView.findViewById(R.id.question_number);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.rb_percent = (RoundProgressBarText) convertView.findViewById(R.id.rb_percent);
            holder.iv_downwait = (ImageView) convertView.findViewById(R.id.iv_downwait);
            holder.iv_score = (ImageView) convertView.findViewById(R.id.iv_score);
            holder.rl_down = (RelativeLayout) convertView.findViewById(R.id.rl_down);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps whatever visibility, text and colour the previous bind left, so
            // the binders must set every property they rely on.
            holder = (ViewHolder) convertView.getTag();
        }

        // The binder is chosen by the current mode, not by the type of the item at this position.
        if (isBf) {
            pigaiViewBf(position, parent, view);
        } else {
            pigaiView(position, parent, view);
        }

        return convertView;
    }

    /**
     * Does nothing when list is null. It first fills the texts and status, then derives the
     * download controls from the stored state, and finally installs the click handler; later steps
     * override visibility set by earlier ones.
     */
    private void pigaiView(final int position, final ViewGroup parent, final View view) {
        if (list != null) {//带数据
            // Marks items flagged as today's task with a visible label.
            if (list.get(position).isIs_today_task()) {
                holder.tv_todaytask.setVisibility(View.VISIBLE);
            } else {
                holder.tv_todaytask.setVisibility(View.GONE);
            }
            // Question type 1 shows the iv_zhky icon; every other type hides it.
            if (1 == list.get(position).getQuestion_type()) {
                holder.iv_zhky.setVisibility(View.VISIBLE);
            } else {
                holder.iv_zhky.setVisibility(View.GONE);
            }
            // Builds the number label, e.g. sequence number 5 gives "第5题".
            String num = "第" + list.get(position).getSequence_number() + "题";
            holder.question_number.setText(num);
            holder.title.setText(list.get(position).getContent());

            String correctType = list.get(position).getCorrectType();

            // Switching on a String requires correctType to be non-null. Codes "1" to "4" show
            // saved, waiting for a teacher, N teachers grabbed, and pending correction, and "5"
            // shows the score image. Any other code leaves the text and colour from the previously
            // bound row.
            switch (correctType) {
                case "0":
                    holder.iv_score.setVisibility(View.GONE);
                    holder.state.setText("");
                    break;
                case "1":
                    holder.iv_score.setVisibility(View.GONE);
                    holder.state.setText("已保存");
                    holder.state.setTextColor(context.getResources().getColor(R.color.tv_green));
                    break;
                case "2":
                    holder.iv_score.setVisibility(View.GONE);
                    holder.state.setText("等待老师抢作业");
                    holder.state.setTextColor(context.getResources().getColor(R.color.tv_red));
                    break;
                case "3":
                    holder.iv_score.setVisibility(View.GONE);
                    holder.state.setText("已有" + list.get(position).getGrap_amount() + "位老师抢作业");
                    holder.state.setTextColor(context.getResources().getColor(R.color.tv_red));
                    break;
                case "4":
                    holder.iv_score.setVisibility(View.GONE);
                    holder.state.setText("待批改");
                    holder.state.setTextColor(context.getResources().getColor(R.color.tv_red));
                    break;
                case "5":
                    holder.iv_score.setVisibility(View.VISIBLE);
                    // The score string is mapped to a drawable id by DrawableUtils.getImageId.
                    holder.iv_score.setImageResource(DrawableUtils.getImageId(list.get(position).getScore()));
                    holder.state.setText("");
                    holder.state.setTextColor(context.getResources().getColor(R.color.tv_green));
                    break;
                default:
                    break;
            }
            // Stored download states are 0 not downloaded, 1 downloading, 3 downloaded and 4
            // waiting; a value outside these matches no branch, and the row keeps the visibility
            // set above. State 3 is checked first.
            if (ToolsPreferences.isContainKey(type, fileName + list.get(position).getId() + "state") && ToolsPreferences.getPreferences(type, fileName + list.get(position).getId() + "state", 0) == 3) {//如果是已下载
                // The expected file is saveFilePath plus the URL from its last slash, e.g.
                // "a/b/c.mp3" gives saveFilePath + "/c.mp3".
                File file = new File(saveFilePath + list.get(position).getAudio_url().substring(list.get(position).getAudio_url().lastIndexOf("/")));
                // A row marked downloaded whose file is gone is reset to state 0 with progress 0,
                // which makes the download icon work again, since the click handler acts only on
                // state 0.
                if (!file.exists()) {
                    //如果文件路径不存在
                    holder.rb_percent.setVisibility(View.GONE);
                    holder.state.setVisibility(View.GONE);
                    holder.iv_score.setVisibility(View.GONE);
                    holder.iv_down_zip.setVisibility(View.VISIBLE);
                    holder.iv_downwait.setVisibility(View.GONE);
                    holder.rl_down.setVisibility(View.VISIBLE);
                    ToolsPreferences.setPreferences(type, fileName + list.get(position).getId() + "state", 0);
                    ToolsPreferences.setPreferences(type, fileName + list.get(position).getId() + "pro", 0);
                } else {
                    // With the file present, the download area is hidden and the status shows; the
                    // score image reappears only for code "5", because the other codes have no
                    // score to show.
                    holder.rl_down.setVisibility(View.GONE);
                    holder.state.setVisibility(View.VISIBLE);
                    if ("5".equals(correctType)) {
                        holder.iv_score.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_score.setVisibility(View.GONE);
                    }
                }

            } else if (ToolsPreferences.isContainKey(type, fileName + list.get(position).getId() + "state") && ToolsPreferences.getPreferences(type, fileName + list.get(position).getId() + "state", 0) == 1) {//如果是下载中
                // A stored "downloading" flag counts only if the global isCurrentDown_Retell map
                // still has the key "kypg" plus id. Otherwise the flag is reset to 0 and the
                // download icon is shown.
                holder.state.setVisibility(View.GONE);
                holder.iv_score.setVisibility(View.GONE);
                holder.rl_down.setVisibility(View.VISIBLE);
                if (GloableParameters.isCurrentDown_Retell.containsKey(fileName + list.get(position).getId())) {
                    holder.rb_percent.setVisibility(View.VISIBLE);
                    holder.iv_downwait.setVisibility(View.GONE);
                    holder.iv_down_zip.setVisibility(View.INVISIBLE);
                } else {
                    ToolsPreferences.setPreferences(type, fileName + list.get(position).getId() + "state", 0);//状态置为 未下载
                    ToolsPreferences.setPreferences(type, fileName + list.get(position).getId() + "pro", 0);
                    holder.rb_percent.setVisibility(View.GONE);
                    holder.iv_down_zip.setVisibility(View.VISIBLE);
                    holder.iv_downwait.setVisibility(View.GONE);
                }
                // Progress is read after any reset above, so a reset row shows 0.
                holder.rb_percent.setProgress(ToolsPreferences.getPreferences(type, fileName + list.get(position).getId() + "pro", 0));

            } else if (ToolsPreferences.isContainKey(type, fileName + list.get(position).getId() + "state") && ToolsPreferences.getPreferences(type, fileName + list.get(position).getId() + "state", 0) == 4) {//如果是等待下载
                holder.state.setVisibility(View.GONE);
                holder.iv_score.setVisibility(View.GONE);
                holder.rl_down.setVisibility(View.VISIBLE);
                if (GloableParameters.onWaitDataAll != null && GloableParameters.onWaitDataAll.contains(type + "_" + list.get(position).getId())) {
                    holder.rb_percent.setVisibility(View.GONE);
                    holder.iv_downwait.setVisibility(View.VISIBLE);
                    holder.iv_down_zip.setVisibility(View.INVISIBLE);

                } else {
                    ToolsPreferences.setPreferences(type, fileName + list.get(position).getId() + "state", 0);
                    ToolsPreferences.setPreferences(type, fileName + list.get(position).getId() + "pro", 0);
                    holder.rb_percent.setVisibility(View.GONE);
                    holder.iv_down_zip.setVisibility(View.VISIBLE);
                    holder.iv_downwait.setVisibility(View.GONE);
                    // Removal relies on PiGaiData equality; it lets a later click enqueue the same
                    // item again.
                    GloableParameters.onWaitData_SynTongue.remove(list.get(position));
                }

            } else if (!ToolsPreferences.isContainKey(type, fileName + list.get(position).getId() + "state") || ToolsPreferences.getPreferences(type, fileName + list.get(position).getId() + "state", 0) == 0) {
                //如果是未下载
                holder.rb_percent.setVisibility(View.GONE);
                // No stored key, or state 0: only the download icon is visible, and status and
                // score stay hidden until the audio is on disk.
                holder.iv_down_zip.setVisibility(View.VISIBLE);
                holder.iv_downwait.setVisibility(View.GONE);
                holder.state.setVisibility(View.GONE);
                holder.iv_score.setVisibility(View.GONE);
                holder.rl_down.setVisibility(View.VISIBLE);
            }

            // A new listener is set on every bind, so the captured position always matches the row
            // the recycled view currently shows.
            holder.iv_down_zip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network is checked first, so nothing is queued or stored while offline.
                    if (!NetWork.netIsAvailable(context)) {
                        ToastUtil.showToast(context, "当前无网络或者网络不给力，请检查网络或稍候再试");
                        return;
                    }

                    // An empty or null URL ends with a toast and changes no state.
                    if (!DataProcess.isNull(list.get(position).getAudio_url())) {
                        // The URL is trimmed before its last segment is taken; the result passes
                        // through Tools.getFilePathRA to give the destination path.
                        String downloadUrl = list.get(position).getAudio_url().trim();
                        String filePath = Tools.getFilePathRA(saveFilePath + downloadUrl.substring(downloadUrl.lastIndexOf("/")));
                        //获取下载状态  0 为未下载  1 为下载中
                        if (ToolsPreferences.getPreferences(type, fileName + list.get(position).getId() + "state", 0) == 0) {//如果当前是未下载
                            //如果正在下载的数目小于三个，就直接下载
                            if (Constant.synTongueThreadNunm < 3) {
                                // Rebinds this row with the view captured at bind time and then
                                // redraws the list, both before the task is created. The redraw
                                // therefore reflects whatever state is stored at this moment.
                                getView(position, view, parent);
                                notifyDataSetChanged();

                                FileDownloadTask fileDownloadTask = new FileDownloadTask(context, true);
                                // The item id is parsed as an int for this call; an id that is not
                                // numeric throws NumberFormatException here.
                                fileDownloadTask.downloadRT(downloadUrl, filePath, Integer.parseInt(list.get(position).getId()), fileName, type);
                            } else {//添加到等待下载队列中
                                // With three or more downloads counted, the item is queued
                                // instead, and it keeps its destination path for when its turn
                                // comes.
                                list.get(position).setFilePath(filePath);
                                // The contains check prevents duplicate queue entries. The object
                                // queue and the string set onWaitDataAll are filled together,
                                // because the render step checks the string set.
                                if (!GloableParameters.onWaitData_SynTongue.contains(list.get(position))) {
                                    GloableParameters.onWaitData_SynTongue.add(list.get(position));
                                    GloableParameters.onWaitDataAll.add(type + "_" + list.get(position).getId());
                                    //修改题目为等待下载
                                    ToolsPreferences.setPreferences(type, fileName + list.get(position).getId() + "state", 4);
                                    // Progress is cleared alongside the waiting state (4) so a
                                    // queued row starts at 0.
                                    ToolsPreferences.setPreferences(type, fileName + list.get(position).getId() + "pro", 0);
                                    // Redraws so the row switches to the waiting icon at once.
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        ToastUtil.showToast(context, "没有下载地址");
                    }
                }
            });
        }
    }

    /**
     * Mirrors pigaiView for the detail list, keyed by question id instead of item id. There is no
     * null check here, so bfBean and its detail list must be set whenever isBf is true.
     */
    private void pigaiViewBf(final int position, final ViewGroup parent, final View view) {
        // Detail rows never show the today-task label.
        holder.tv_todaytask.setVisibility(View.GONE);
        // A non-empty material string shows the iv_zhky icon.
        if (!TextUtils.isEmpty(bfBean.getDetailList().get(position).getMaterial())) {//有材料
            holder.iv_zhky.setVisibility(View.VISIBLE);
        } else {
            holder.iv_zhky.setVisibility(View.GONE);
        }
        // The question name is shown as given, without the numbering built in list mode.
        String num = bfBean.getDetailList().get(position).getQuestionName();
        holder.question_number.setText(num);
        holder.title.setText(bfBean.getDetailList().get(position).getContent());

        // Integer codes: -1 blank, 0 waiting for a teacher, 1 score image, 3 N teachers grabbed, 4
        // saved, 6 pending correction; any other code leaves the recycled row's text unchanged.
        int correctType = bfBean.getDetailList().get(position).getStatus();
        switch (correctType) {
            case -1:
                holder.iv_score.setVisibility(View.GONE);
                holder.state.setText("");
                break;
            case 0:
                holder.iv_score.setVisibility(View.GONE);
                holder.state.setText("等待老师抢作业");
                holder.state.setTextColor(context.getResources().getColor(R.color.tv_red));
                break;
            case 1:
                holder.iv_score.setVisibility(View.VISIBLE);
                // The numeric score is turned into a string so the same DrawableUtils lookup as
                // list mode can be used.
                holder.iv_score.setImageResource(DrawableUtils.getImageId(bfBean.getDetailList().get(position).getScore() + ""));
                holder.state.setText("");
                holder.state.setTextColor(context.getResources().getColor(R.color.tv_green));
                break;
            case 3:
                holder.iv_score.setVisibility(View.GONE);
                holder.state.setText("已有" + bfBean.getDetailList().get(position).getGrabCount() + "位老师抢作业");
                holder.state.setTextColor(context.getResources().getColor(R.color.tv_red));
                break;
            case 4:
                holder.iv_score.setVisibility(View.GONE);
                holder.state.setText("已保存");
                holder.state.setTextColor(context.getResources().getColor(R.color.tv_green));
                break;
            case 6:
                holder.iv_score.setVisibility(View.GONE);
                holder.state.setText("待批改");
                holder.state.setTextColor(context.getResources().getColor(R.color.tv_red));
                break;
            default:
                break;
        }
        // Same state machine as list mode, with keys such as "kypg" + questionId + "state".
        if (ToolsPreferences.isContainKey(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "state") && ToolsPreferences.getPreferences(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "state", 0) == 3) {//如果是已下载
            // The file is found by the same last-slash rule; a missing file resets the row to
            // state 0 so it can be downloaded again.
            File file = new File(saveFilePath + bfBean.getDetailList().get(position).getAudioUrl().substring(bfBean.getDetailList().get(position).getAudioUrl().lastIndexOf("/")));
            if (!file.exists()) {
                //如果文件路径不存在
                holder.rb_percent.setVisibility(View.GONE);
                holder.state.setVisibility(View.GONE);
                holder.iv_score.setVisibility(View.GONE);
                holder.iv_down_zip.setVisibility(View.VISIBLE);
                holder.iv_downwait.setVisibility(View.GONE);
                holder.rl_down.setVisibility(View.VISIBLE);
                ToolsPreferences.setPreferences(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "state", 0);
                ToolsPreferences.setPreferences(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "pro", 0);
            } else {
                holder.rl_down.setVisibility(View.GONE);
                holder.state.setVisibility(View.VISIBLE);
                // Only status 1 carries a score, so the image is shown just for it once the audio
                // exists.
                if (1 == correctType) {
                    holder.iv_score.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_score.setVisibility(View.GONE);
                }
            }

        } else if (ToolsPreferences.isContainKey(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "state") && ToolsPreferences.getPreferences(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "state", 0) == 1) {//如果是下载中
            // Downloading is trusted only while isCurrentDown_Retell holds the key; otherwise the
            // state and progress are reset.
            holder.state.setVisibility(View.GONE);
            holder.iv_score.setVisibility(View.GONE);
            holder.rl_down.setVisibility(View.VISIBLE);
            if (GloableParameters.isCurrentDown_Retell.containsKey(fileName + bfBean.getDetailList().get(position).getQuestionId())) {
                holder.rb_percent.setVisibility(View.VISIBLE);
                holder.iv_downwait.setVisibility(View.GONE);
                holder.iv_down_zip.setVisibility(View.INVISIBLE);
            } else {
                ToolsPreferences.setPreferences(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "state", 0);
                ToolsPreferences.setPreferences(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "pro", 0);
                holder.rb_percent.setVisibility(View.GONE);
                holder.iv_down_zip.setVisibility(View.VISIBLE);
                holder.iv_downwait.setVisibility(View.GONE);
            }
            // Progress is read after any reset, so stale rows show 0.
            holder.rb_percent.setProgress(ToolsPreferences.getPreferences(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "pro", 0));

        } else if (ToolsPreferences.isContainKey(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "state") && ToolsPreferences.getPreferences(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "state", 0) == 4) {//如果是等待下载
            // Waiting is valid only while onWaitDataAll holds "3_" plus the question id; otherwise
            // the row is reset and removed from the detail-mode queue.
            holder.state.setVisibility(View.GONE);
            holder.iv_score.setVisibility(View.GONE);
            holder.rl_down.setVisibility(View.VISIBLE);
            if (GloableParameters.onWaitDataAll != null && GloableParameters.onWaitDataAll.contains(type + "_" + bfBean.getDetailList().get(position).getQuestionId())) {
                holder.rb_percent.setVisibility(View.GONE);
                holder.iv_downwait.setVisibility(View.VISIBLE);
                holder.iv_down_zip.setVisibility(View.INVISIBLE);

            } else {
                ToolsPreferences.setPreferences(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "state", 0);
                ToolsPreferences.setPreferences(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "pro", 0);
                holder.rb_percent.setVisibility(View.GONE);
                holder.iv_down_zip.setVisibility(View.VISIBLE);
                holder.iv_downwait.setVisibility(View.GONE);
                // This queue is separate from the list-mode queue, and removal relies on equality
                // of the detail entity.
                GloableParameters.onWaitData_SynTongue_bf.remove(bfBean.getDetailList().get(position));
            }

        } else if (!ToolsPreferences.isContainKey(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "state") || ToolsPreferences.getPreferences(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "state", 0) == 0) {
            //如果是未下载
            holder.rb_percent.setVisibility(View.GONE);
            holder.iv_down_zip.setVisibility(View.VISIBLE);
            holder.iv_downwait.setVisibility(View.GONE);
            holder.state.setVisibility(View.GONE);
            holder.iv_score.setVisibility(View.GONE);
            holder.rl_down.setVisibility(View.VISIBLE);
        }

        // Installed on every bind, like the list-mode handler, so the captured position tracks the
        // row currently shown.
        holder.iv_down_zip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offline click shows a toast and leaves all stored state unchanged.
                if (!NetWork.netIsAvailable(context)) {
                    ToastUtil.showToast(context, "当前无网络或者网络不给力，请检查网络或稍候再试");
                    return;
                }

                // A missing audio URL ends in a toast; only state 0 rows start or queue a
                // download.
                if (!DataProcess.isNull(bfBean.getDetailList().get(position).getAudioUrl())) {

                    String downloadUrl = bfBean.getDetailList().get(position).getAudioUrl().trim();
                    String filePath = Tools.getFilePathRA(saveFilePath + downloadUrl.substring(downloadUrl.lastIndexOf("/")));

                    //获取下载状态  0 为未下载  1 为下载中
                    if (ToolsPreferences.getPreferences(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "state", 0) == 0) {//如果当前是未下载
                        // Detail mode has its own running-download counter, so its three-download
                        // limit is separate from list mode's.
                        if (Constant.synTongueThreadNunm_bf < 3) {//如果正在下载的数目小于三个，就直接下载
                            getView(position, view, parent);
                            notifyDataSetChanged();

                            FileDownloadTask fileDownloadTask = new FileDownloadTask(context, true);
                            // The question id is passed through unchanged, with no int parsing as
                            // in list mode.
                            fileDownloadTask.downloadBfky(downloadUrl, filePath, bfBean.getDetailList().get(position).getQuestionId(), fileName, type);
                        } else {//添加到等待下载队列中
                            // When the limit is reached, the item keeps its path and goes onto the
                            // detail-mode queue instead.
                            bfBean.getDetailList().get(position).setFilePath(filePath);
                            if (!GloableParameters.onWaitData_SynTongue_bf.contains(bfBean.getDetailList().get(position))) {
                                // The entity queue and the shared string set are updated together,
                                // since rendering checks only the string set.
                                GloableParameters.onWaitData_SynTongue_bf.add(bfBean.getDetailList().get(position));
                                GloableParameters.onWaitDataAll.add(type + "_" + bfBean.getDetailList().get(position).getQuestionId());
                                //修改题目为等待下载
                                ToolsPreferences.setPreferences(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "state", 4);
                                // The state becomes waiting (4) with progress 0, and the redraw
                                // below shows the waiting icon.
                                ToolsPreferences.setPreferences(type, fileName + bfBean.getDetailList().get(position).getQuestionId() + "pro", 0);
                                notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    ToastUtil.showToast(context, "没有下载地址");
                }

            }
        });
    }

    // 停止加载
    public void stopLoad(PullListView xm_pg_lv) {
        // Ends both the pull-to-refresh and load-more animations before stamping the refresh time.
        xm_pg_lv.stopRefresh();
        xm_pg_lv.stopLoadMore();
        xm_pg_lv.setRefreshTime(getCurrentDate());
    }

    // 获取当前时间
    private String getCurrentDate() {
        // Formats the current device time with a new formatter on each call, e.g. as
        // year-month-day hour:minute:second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * Caches the row's child views; the same fields serve both modes.
     */
    class ViewHolder {
        TextView tv_todaytask;
        TextView question_number, title, state;
        ImageView iv_down_zip, iv_downwait, iv_zhky;
        ImageView iv_score;
        RoundProgressBarText rb_percent;
        RelativeLayout rl_down;
    }

}
