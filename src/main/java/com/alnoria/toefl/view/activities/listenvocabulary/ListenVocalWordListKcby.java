/*
 * Shows one page of the drill as a grid of units, fetched on demand through loadLockMessageAsync
 * and opened by tapping. getData checks the network and requests the unit list through
 * requestUnits. On a response it parses the list, reads the current group id and binds the grid;
 * flagKCBY turns true only then. A tap on an unlocked unit stores its audio folder, wrong ids and
 * group id in GloableParameters. It then opens the exercise when the unit has no accuracy yet, or
 * the report when it has one.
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

public class ListenVocalWordListKcby extends BaseFragement implements AdapterView.OnItemClickListener, View.OnClickListener {

    private View pb;
    ListenVocalUnitAdapter adapterLeft;
    private List<ListenVocalListEntity> dataLeft;
    private GridView lv_left;
    private LinearLayout have_no_wifi_left;
    private int currentid;
    private String  filePath, saveFilePath;
    /**
     * Holds the latest instance whose loadViewLayout ran; nothing here clears it.
     */
    private static ListenVocalWordListKcby instance;
    static ListenVocalWordListKcby getInstance(){
        return instance;
    }
    @Override
    protected int loadViewLayout() {
        setName("ListenVocalWordListKcby");
        instance = this;
        return R.layout.listenvocal_type_lv;
    }

    @Override
    protected void findView(View root) {
        lv_left = (GridView) root.findViewById(R.id.lv_left);
        pb = root.findViewById(R.id.pb);
        have_no_wifi_left = (LinearLayout) root.findViewById(R.id.have_no_wifi_left);
    }

    @Override
    protected void setListener() {
        lv_left.setOnItemClickListener(this);
        have_no_wifi_left.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Base folder for the audio paths built in onItemClick.
        saveFilePath = FileOperate.createAudioFolder(Constant.LIS_VOC);
    }

    /**
     * Clears flagKCBY on both paths. Without a network it shows the retry panel and hides
     * progress. With one it hides the grid and the panel, shows progress and loads the units
     * (flagKCBY is set when they arrive).
     */
    void getData(int type, String server) {
        if (!NetWork.netIsAvailable(getActivity())) {
            ToastUtil.showToast(getActivity(), "当前无网络或者网络不给力，请检查网络或稍候再试");
            have_no_wifi_left.setVisibility(View.VISIBLE);
            pb.setVisibility(View.GONE);
            GloableParameters.flagKCBY = false;
            return;
        }
        GloableParameters.flagKCBY = false;
        lv_left.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
        have_no_wifi_left.setVisibility(View.GONE);
        // requestUnits also gets the progress view and retry panel; only the success callback is
        // handled here.
        requestUnits(server, pb, have_no_wifi_left, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                pb.setVisibility(View.GONE);
                // The callback uses the type parameter; loadLockMessageAsync always passes 2.
                dataLeft = JsonParse.getListenVocalList(json, type);
                // The same currentid goes to the adapter and is what onItemClick compares unit ids
                // against to decide what is unlocked.
                currentid = currentGroupId(json);
                adapterLeft = new ListenVocalUnitAdapter(getActivity(), dataLeft, type, currentid);
                lv_left.setAdapter(adapterLeft);
                lv_left.setVisibility(View.VISIBLE);
                GloableParameters.flagKCBY = true;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens only when the unit's LIS_VOC_KCBY state preference exists and equals 3, and also
        // one of these holds: its id is at most currentid, it has an accuracy, or its group_level
        // is "4". Example: with currentid 5, unit id 7, state 3, no accuracy and level "2", the
        // unit does not open. Taps reach here only after a response has filled dataLeft.
        if (ToolsPreferences.isContainKey(Constant.LIS_VOC_KCBY + dataLeft.get(position).getId() + "state") &&
                ToolsPreferences.getPreferences(Constant.LIS_VOC_KCBY + dataLeft.get(position).getId() + "state", 0) == 3 &&
                (currentid >= dataLeft.get(position).getId() || !DataProcess.isNull(dataLeft.get(position).getAccuracy()) ||(!DataProcess.isNull(dataLeft.get(position).getGroup_level())&& "4".equals(dataLeft.get(position).getGroup_level())))) {//仍然是解锁的
            String url = dataLeft.get(position).getDownUrl().trim();
            // Takes the name between the last '/' and ".zip". For a URL ending in "/u7.zip" the
            // path passed to Tools.getFilePathRA is saveFilePath + "/" + LIS_VOC_KCBY + "/u7". A
            // URL with no ".zip" after its last '/' makes substring throw.
            filePath = Tools.getFilePathRA(saveFilePath + "/" + Constant.LIS_VOC_KCBY + url.substring(url.lastIndexOf("/"), url.lastIndexOf(".zip")));
            GloableParameters.type = 2;
            GloableParameters.lisvocalWrongidlist = dataLeft.get(position).getWrongId();
            GloableParameters.LisVocalAudioPathRoot = filePath;
            GloableParameters.groupId = dataLeft.get(position).getId();
            // A null accuracy means there is no result yet. The shared word list is cleared before
            // the exercise starts; otherwise the stored result goes to the report.
            if (DataProcess.isNull(dataLeft.get(position).getAccuracy())) {//未做到反馈
                GloableParameters.lis_voca_wordsInfoList.clear();
                startActivity(new Intent(getActivity(), ListenVocaExercise.class).putExtra("unit",dataLeft.get(position).getName()).putExtra("group_id", dataLeft.get(position).getId()).putExtra("type", 2));//去练习
            } else {
                // zipName keeps the last '/' and the extension, e.g. "/u7.zip".
                startActivity(new Intent(getActivity(), ListenVocalReport.class)
                        .putExtra(Constant.LIS_VOC, filePath).putExtra("zipName", url.substring(url.lastIndexOf("/"), url.length()))
                        .putIntegerArrayListExtra("errorNumber", dataLeft.get(position).getWrongNumber())
                        .putIntegerArrayListExtra("errorId", dataLeft.get(position).getWrongId())
                        .putExtra("id", dataLeft.get(position).getId()).putExtra("type", 2)
                        .putExtra("CiOrJu", 1).putExtra("unit", dataLeft.get(position).getName())
                        .putExtra("rate", dataLeft.get(position).getAccuracy()).putExtra("speed", dataLeft.get(position).getAvg_speed())
                        .putExtra("resource", 0).putExtra("group_level", dataLeft.get(position).getGroup_level()));
            }
        } else if ((!ToolsPreferences.isContainKey(Constant.LIS_VOC_TYBC + dataLeft.get(position).getId() + "state") ||
                ToolsPreferences.getPreferences(Constant.LIS_VOC_TYBC + dataLeft.get(position).getId() + "state", 0) != 1) &&
                currentid < dataLeft.get(position).getId() && DataProcess.isNull(dataLeft.get(position).getAccuracy())) {
            // The lock dialog appears only when the LIS_VOC_TYBC state key is missing or not 1,
            // the unit id is above currentid, and there is no accuracy. A tap that matches neither
            // branch does nothing.
            DialogHelper.showUnlockAllQuestionsDialog(getActivity(), "前一单元90%正确，答题速度够快才能解锁此单元");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.have_no_wifi_left:
                // The retry panel reloads the word unit list with the same gate as the pager.
                loadLockMessageAsync(Constant.LISTENVOCA_UNIT_LIST_WORD);
                break;
        }
    }

    /**
     * Does nothing while the fragment has no activity, and always passes list type 2 to getData.
     */
    void loadLockMessageAsync(String server) {
        if (getActivity() != null)
            getData(2, server);
    }
}
