/*
 * Lists the sentence-level listen-vocabulary units of the KJBY group in a grid, and sends a tapped
 * unit either to a new exercise or to its saved report. getData checks the network, swaps the grid
 * for a spinner and passes the path to the inherited requestUnits. Its listener then parses the
 * units and the current group id and rebuilds the adapter. onItemClick reads dataLeft and
 * currentid together with per-unit state held in ToolsPreferences. It writes the chosen unit's
 * audio folder, type and wrong ids into GloableParameters before starting the next screen.
 */
package com.alnoria.toefl.view.activities.listenvocabulary;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.ListenVocalListEntity;
import com.alnoria.toefl.module.exercise.soundmeaning.view.ListenVocaExercise;
import com.alnoria.toefl.module.exercise.soundmeaning.view.ListenVocalReport;
import com.alnoria.toefl.utils.DataProcess;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.utils.JsonParse;
import com.alnoria.toefl.view.adapters.ListenVocalUnitAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.List;

public class ListenVocalSetenceListKjby extends BaseFragement implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private GridView lv_left;
    /**
     * Rebuilt only in the response listener, so it wraps the dataLeft and currentid of the last
     * successful load.
     */
    ListenVocalUnitAdapter adapterLeft;
    // 无网络加载区域
    private LinearLayout have_no_wifi_left;
    private View pb;
    /**
     * Units from the last response, looked up by grid position in onItemClick; it stays null until
     * the first response arrives.
     */
    private List<ListenVocalListEntity> dataLeft;
    /**
     * Root audio folder made in init; each unit's folder path is built under it.
     */
    String saveFilePath;
    /**
     * Folder of the last unit opened, also copied into GloableParameters.LisVocalAudioPathRoot.
     */
    String filePath;

    private int type;
    /**
     * Group id read from the last response; in onItemClick a unit whose id is at most this value
     * counts as reached.
     */
    private int currentid;

    /**
     * Set in loadViewLayout and returned by getInstance, so package code can reach the fragment
     * whose view was built last.
     */
    private static ListenVocalSetenceListKjby instance;

    static ListenVocalSetenceListKjby getInstance() {
        return instance;
    }

    @Override
    protected int loadViewLayout() {
        setName("ListenVocalSetenceListKjby");
        instance = this;
        return R.layout.listenvocal_type_lv;
    }

    @Override
    protected void findView(View view) {
        lv_left = (GridView) view.findViewById(R.id.lv_left);
        pb = view.findViewById(R.id.pb);
        have_no_wifi_left = (LinearLayout) view
                .findViewById(R.id.have_no_wifi_left);
    }

    @Override
    protected void setListener() {
        lv_left.setOnItemClickListener(this);
        have_no_wifi_left.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Only prepares the folder and starts no request, so the grid stays empty until getData
        // runs, for example through the retry area.
        saveFilePath = FileOperate.createAudioFolder(Constant.LIS_VOC);

    }

    /**
     * 获取数据
     * @param type
     */
    void getData(int type, String path) {
        // Does nothing when the fragment is detached, because the network check, the toast and the
        // adapter all need the activity.
        if(getActivity() != null){
            // KJBY is set on every call, and flagKJBY is cleared on both paths; the online path
            // sets it when the units arrive.
            GloableParameters.KJBY=true;
            if (getActivity()!=null&&!NetWork.netIsAvailable(getActivity())) {
                ToastUtil.showToast(getActivity(),"当前无网络或者网络不给力，请检查网络或稍候再试");
                have_no_wifi_left.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                GloableParameters.flagKJBY=false;
                return;
            }

            GloableParameters.flagKJBY=false;
            // The grid is hidden while loading, so units cannot be tapped while dataLeft is being
            // replaced.
            lv_left.setVisibility(View.GONE);
            pb.setVisibility(View.VISIBLE);
            have_no_wifi_left.setVisibility(View.GONE);
            // The spinner and retry area are passed along with the listener; this method handles
            // only the success response.
            requestUnits(path, pb, have_no_wifi_left, new Response.Listener<String>() {
                @Override
                public void onResponse(String json) {
                    pb.setVisibility(View.GONE);
                    // The type (4 on this page) tells JsonParse how to read the units and is also
                    // passed to the adapter.
                    dataLeft = JsonParse.getListenVocalList(json, type);
                    // The current group id comes from the same JSON and decides which units count
                    // as reached.
                    currentid = currentGroupId(json);
                    adapterLeft = new ListenVocalUnitAdapter(getActivity(), dataLeft, type, currentid);
                    lv_left.setAdapter(adapterLeft);
                    lv_left.setVisibility(View.VISIBLE);
                    GloableParameters.flagKJBY = true;
                }
            });

        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

        // A unit opens only when its saved KJBY state is 3 and it is reached: its id is at most
        // currentid, or it already has an accuracy, or its group level is "4". For example, with
        // currentid 12, unit 10 in state 3 opens, while unit 15 in state 3 opens only if it has an
        // accuracy or level "4".
        if (ToolsPreferences.isContainKey(Constant.LIS_VOC_KJBY
                + dataLeft.get(position).getId()
                + "state")
                && ToolsPreferences.getPreferences(Constant.LIS_VOC_KJBY
                + dataLeft.get(position).getId()
                + "state", 0) == 3
                &&
                (

                        currentid >= dataLeft.get(position).getId()||!DataProcess.isNull(
                                dataLeft.get(position).getAccuracy())||
                                ( !DataProcess.isNull(dataLeft.get(position).getGroup_level())&&"4".equals(dataLeft.get(position).getGroup_level())
                                       ))
                ) {
            // The URL must contain "/" and ".zip". For a URL ending in /u07.zip the substring is
            // "/u07", slash included, so the folder is saveFilePath + "/" + LIS_VOC_KJBY + "/u07".
            String url = dataLeft.get(position).getDownUrl().trim();
            filePath = Tools.getFilePathRA(saveFilePath
                    + "/"
                    + Constant.LIS_VOC_KJBY
                    + url.substring(url.lastIndexOf("/"),
                    url.lastIndexOf(".zip")));

            // Set before startActivity, so these globals describe this unit, with type 4, when the
            // next screen opens.
            GloableParameters.LisVocalAudioPathRoot = filePath;
            GloableParameters.type = 4;
            GloableParameters.lisvocalWrongidlist = dataLeft.get(position).getWrongId();
            GloableParameters.groupId = dataLeft.get(position).getId();
            // A unit without an accuracy starts a fresh exercise; one with an accuracy opens its
            // report with the saved wrong answers, rate and speed.
            if (DataProcess.isNull(dataLeft.get(position).getAccuracy())) {

                // Emptied so the exercise starts with no word entries left from an earlier unit.
                GloableParameters.lis_voca_wordsInfoList.clear();

                startActivity(new Intent(getActivity(),
                        ListenVocaExercise.class).putExtra(Constant.LIS_VOC,
                        filePath).putExtra("unit",
                        dataLeft.get(position).getName()).putExtra("group_id", dataLeft.get(position).getId()).putExtra("type", 4));

            } else {
                // zipName keeps the slash and extension, for example "/u07.zip". The report is
                // sent type 2 and CiOrJu 2, not the exercise's type 4.
                startActivity(new Intent(getActivity(),
                        ListenVocalReport.class).putExtra(Constant.LIS_VOC,
                        filePath)
                        .putExtra(
                                "zipName",
                                url.substring(url.lastIndexOf("/"),
                                        url.length()))
                        .putIntegerArrayListExtra(
                                "errorNumber",
                                dataLeft.get(position).getWrongNumber())
                        .putIntegerArrayListExtra("errorId",
                                dataLeft.get(position).getWrongId())
                        .putExtra("id", dataLeft.get(position).getId())
                        .putExtra("type", 2)
                        .putExtra("CiOrJu", 2)
                        .putExtra("unit", dataLeft.get(position).getName())
                        .putExtra("rate", dataLeft.get(position).getAccuracy())
                        .putExtra("speed", dataLeft.get(position).getAvg_speed())
                        .putExtra("resource", 0)
                        .putExtra("group_level", dataLeft.get(position).getGroup_level())
                );
            }

        }else if((!ToolsPreferences.isContainKey(Constant.LIS_VOC_TYBC
                + dataLeft.get(position).getId()
                + "state")
                || ToolsPreferences.getPreferences(Constant.LIS_VOC_TYBC
                + dataLeft.get(position).getId()
                + "state", 0) != 1)
                && (currentid < dataLeft.get(position).getId() && DataProcess.isNull(dataLeft.get(position).getAccuracy()))){
            // Shown only for an unreached unit, with an id above currentid and no accuracy, whose
            // LIS_VOC_TYBC state is missing or not 1. Any other tap that fails the first test does
            // nothing, such as a reached unit whose state is not 3.
            DialogHelper.showUnlockAllQuestionsDialog(getActivity(),"前一单元90%正确，答题速度够快才能解锁此单元");

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.have_no_wifi_left:
                // Retry reloads the sentence unit list through the same path that getData uses.
                loadLockMessageAsync(Constant.LISTENVOCA_UNIT_LIST_SENTENCE);
                break;

            default:
                break;
        }
    }

    void loadLockMessageAsync(String path) {
        if (getActivity() != null) {
            // Fixes the type at 4 for this group.
            getData(4, path);
        }
    }

}
