/*
 * Shows the listening-vocabulary units as a grid and opens the one the user taps. `init` creates
 * the audio folder, marks `GloableParameters.TYBC` and loads the unit list through `getData`,
 * always with type 1. The response fills `dataLeft` and `currentid`, and `onItemClick` reads both.
 * A tap checks the unit's stored state preference, its accuracy and `currentid`: an open unit goes
 * to the exercise when it has no accuracy yet and to the report when it has one, and a locked unit
 * shows the unlock dialog. Before either screen starts, the chosen unit's data is written to
 * shared `GloableParameters` fields.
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

public class ListenVocalWordListTybc extends BaseFragement implements AdapterView.OnItemClickListener ,View.OnClickListener{

	/**
	 * Rebuilt on every successful load from the newest `dataLeft` and `currentid`.
	 */
	ListenVocalUnitAdapter adapterLeft;
	private View pb;
	private GridView lv_left;
	private LinearLayout have_no_wifi_left;
	/**
	 * Group id taken from the last unit-list response; units with a higher id and no accuracy are
	 * treated as locked.
	 */
	private int currentid;
	/**
	 * Null until the first response arrives; `onItemClick` indexes it by grid position, so the
	 * grid only gets items after this is set.
	 */
	private List<ListenVocalListEntity> dataLeft;
	/**
	 * 文件保存的根目录
	 */
	String saveFilePath;
	String filePath;

	/**
	 * Set in `loadViewLayout`, so it holds the fragment whose layout was loaded most recently and
	 * stays null before that.
	 */
	private static ListenVocalWordListTybc instance;
	
	static ListenVocalWordListTybc getInstance() {
		return instance;
	}

	@Override
	protected int loadViewLayout() {
		setName("ListenVocalWordListTybc");
		instance = this;
		return R.layout.listenvocal_type_lv;
	}

	@Override
	protected void findView(View view) {
		lv_left = (GridView) view.findViewById(R.id.lv_left);
		pb = view.findViewById(R.id.pb);
		have_no_wifi_left = (LinearLayout) view.findViewById(R.id.have_no_wifi_left);
	}

	@Override
	protected void setListener() {
		lv_left.setOnItemClickListener(this);
		have_no_wifi_left.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// 初始化音频文件保存路径
		saveFilePath=FileOperate.createAudioFolder(Constant.LIS_VOC);
		// Loads the units, and the retry panel's click reloads them the same way.
		loadLockMessageAsync(Constant.LISTENVOCA_UNIT_LIST_WORD);
		GloableParameters.TYBC = true;
	}

	/**
	 * When offline, shows the retry panel and hides the spinner. Otherwise hides the grid and the
	 * panel, shows the spinner and loads the units; flagTYBC is cleared and set again when they
	 * arrive.
	 */
	void getData(final int type, String path) {
		if (!NetWork.netIsAvailable(getActivity())) {
			ToastUtil.showToast(getActivity(), "当前无网络或者网络不给力，请检查网络或稍候再试");
			have_no_wifi_left.setVisibility(View.VISIBLE);
			pb.setVisibility(View.GONE);
			GloableParameters.flagTYBC = false;
			return;
		}
		GloableParameters.flagTYBC = false;
		lv_left.setVisibility(View.GONE);
		pb.setVisibility(View.VISIBLE);
		have_no_wifi_left.setVisibility(View.GONE);
		requestUnits(path, pb, have_no_wifi_left, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				pb.setVisibility(View.GONE);
				// `type` is passed unchanged to both the parser and the adapter;
				// `loadLockMessageAsync` always passes 1.
				dataLeft = JsonParse.getListenVocalList(json, type);
				// The group id parsed from the same response becomes the unlock threshold used by
				// `onItemClick` and by the adapter.
				currentid = currentGroupId(json);
				adapterLeft = new ListenVocalUnitAdapter(getActivity(), dataLeft, type, currentid);
				lv_left.setAdapter(adapterLeft);
				lv_left.setVisibility(View.VISIBLE);
				GloableParameters.flagTYBC = true;
			}
		});
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The preference key joins `LIS_VOC_TYBC`, the unit id and "state". When the key is
		// missing, only the lock check at the bottom applies.
		if (ToolsPreferences.isContainKey(Constant.LIS_VOC_TYBC + dataLeft.get(position).getId() + "state")) {
			// Opens the unit when its stored state is 3 and any one of these holds: the unit id is
			// at most `currentid`, it has an accuracy, or its `group_level` is "4". Because `&&`
			// binds tighter than `||`, the level test needs a non-null level.
			if (ToolsPreferences.getPreferences(Constant.LIS_VOC_TYBC + dataLeft.get(position).getId() + "state", 0) == 3 && (currentid >= dataLeft.get(position).getId() || !DataProcess.isNull(dataLeft.get(position).getAccuracy())
					|| !DataProcess.isNull(dataLeft.get(position).getGroup_level()) && "4".equals(dataLeft.get(position).getGroup_level()))) {
				// The download url must contain a "/" before ".zip", or `substring` throws. For
				// ".../unit3.zip" the part taken is "/unit3", which is appended to the save folder
				// and the `LIS_VOC_TYBC` prefix.
				String url = dataLeft.get(position).getDownUrl().trim();
				filePath = Tools.getFilePathRA(saveFilePath + "/"+Constant.LIS_VOC_TYBC + url.substring(url.lastIndexOf("/"), url.lastIndexOf(".zip")));// 生成文件的路径
				// These shared fields are set before either activity starts, so the exercise or
				// report can read the chosen unit from them.
				GloableParameters.LisVocalAudioPathRoot = filePath;
				GloableParameters.type = 1;
				GloableParameters.groupId = dataLeft.get(position).getId();
				GloableParameters.lisvocalWrongidlist = dataLeft.get(position).getWrongId();
				// No accuracy means the unit has not been done yet. The shared word list is
				// cleared and the exercise starts. Otherwise the report opens with the stored
				// results.
				if (DataProcess.isNull(dataLeft.get(position).getAccuracy())) {
					// 清空数据
					GloableParameters.lis_voca_wordsInfoList.clear();
					startActivity(new Intent(getActivity(), ListenVocaExercise.class).putExtra("unit", dataLeft.get(position).getName()).putExtra("group_id", dataLeft.get(position).getId()).putExtra("type", 1));
				} else {
					startActivity(new Intent(getActivity(), ListenVocalReport.class).putExtra(Constant.LIS_VOC, filePath)
							.putExtra("zipName", url.substring(url.lastIndexOf("/"), url.length()))
							.putIntegerArrayListExtra("errorNumber", dataLeft.get(position).getWrongNumber())
							.putIntegerArrayListExtra("errorId", dataLeft.get(position).getWrongId()).putExtra("type", 1).putExtra("CiOrJu", 1)
							.putExtra("id", dataLeft.get(position).getId()).putExtra("unit", dataLeft.get(position).getName()).putExtra("resource", 0)
							.putExtra("rate", dataLeft.get(position).getAccuracy()).putExtra("speed", dataLeft.get(position).getAvg_speed()).putExtra("group_level", dataLeft.get(position).getGroup_level()));
				}
			} else if (ToolsPreferences.getPreferences(Constant.LIS_VOC_TYBC + dataLeft.get(position).getId() + "state", 0) != 1 && currentid < dataLeft.get(position).getId() && DataProcess.isNull(dataLeft.get(position).getAccuracy())) {
				DialogHelper.showUnlockAllQuestionsDialog(getActivity(), "前一单元90%正确，4.4秒每题才能解锁此单元");
			} 
		} else if (currentid < dataLeft.get(position).getId() && DataProcess.isNull(dataLeft.get(position).getAccuracy())) {
			DialogHelper.showUnlockAllQuestionsDialog(getActivity(), "前一单元90%正确，4.4秒每题才能解锁此单元");
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The retry panel is shown when the device is offline; tapping it runs the same load as
		// `init`.
		case R.id.have_no_wifi_left:
			loadLockMessageAsync(Constant.LISTENVOCA_UNIT_LIST_WORD);
			break;
		default:
			break;
		}
	}

	void loadLockMessageAsync(String path) {
		// Skips the load while the fragment has no activity, because `getData` needs it for the
		// network check, the toast and the adapter.
		if (getActivity() != null) {
			getData(1,path);
		}
	}

}
