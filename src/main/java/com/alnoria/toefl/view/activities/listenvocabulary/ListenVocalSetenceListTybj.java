/*
 * Lists the sentence-level listen-vocabulary units of the TYBJ group in a grid, loaded with type 3
 * through the inherited requestUnits. A tapped unit opens a fresh exercise or its saved report.
 * Unlike the KJBY page, init starts the load itself and sets GloableParameters.TYBJ, while getData
 * manages only flagTYBJ. getData keeps the parsed units and the current group id for onItemClick.
 * onItemClick writes the chosen unit's audio path, group id and wrong ids into GloableParameters
 * before starting the next screen.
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

public class ListenVocalSetenceListTybj extends BaseFragement implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private GridView lv_left;
	ListenVocalUnitAdapter adapterLeft;
	private LinearLayout have_no_wifi_left;// 无网络加载区域
	private View pb;
	/**
	 * Null until the first response; onItemClick indexes it by grid position.
	 */
	private List<ListenVocalListEntity> dataLeft;
	String saveFilePath;
	String filePath;

	/**
	 * Group id from the last response; units with an id at most this value count as reached.
	 */
	private int currentid;
	
	/**
	 * Set in loadViewLayout and returned by getInstance for package code that needs this fragment.
	 */
	private static ListenVocalSetenceListTybj instance;

	static ListenVocalSetenceListTybj getInstance() {
		return instance;
	}

	@Override
	protected int loadViewLayout() {
		setName("ListenVocalSetenceListTybj");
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
		saveFilePath = FileOperate.createAudioFolder(Constant.LIS_VOC);
		// Loads the list as soon as the fragment initialises, after the audio folder exists.
		loadLockMessageAsync(Constant.LISTENVOCA_UNIT_LIST_SENTENCE);
		// Set once the load has been started, whether or not the units have arrived; flagTYBJ is
		// the flag that tracks arrival.
		GloableParameters.TYBJ = true;
	}

	/**
	 * 获取数据
	 * 
	 * @param type
	 */
	void getData(int type, String path) {
		if (getActivity() != null) {
			// When offline, show the retry area, hide the spinner and return. flagTYBJ is cleared on
			// both paths and set when the units arrive.
			if (getActivity() != null && !NetWork.netIsAvailable(getActivity())) {
				ToastUtil.showToast(getActivity(), "当前无网络或者网络不给力，请检查网络或稍候再试");
				have_no_wifi_left.setVisibility(View.VISIBLE);
				pb.setVisibility(View.GONE);
				GloableParameters.flagTYBJ=false;
				return;
			}
			GloableParameters.flagTYBJ=false;
			// The grid is hidden until the new units and adapter are in place.
			lv_left.setVisibility(View.GONE);
			pb.setVisibility(View.VISIBLE);
			have_no_wifi_left.setVisibility(View.GONE);
			requestUnits(path, pb, have_no_wifi_left, new Response.Listener<String>() {
				@Override
				public void onResponse(String json) {
					pb.setVisibility(View.GONE);
					// Type 3 tells JsonParse how to read this group and is also passed to the
					// adapter.
					dataLeft = JsonParse.getListenVocalList(json, type);
					currentid = currentGroupId(json);
					adapterLeft = new ListenVocalUnitAdapter(getActivity(), dataLeft, type, currentid);
					lv_left.setAdapter(adapterLeft);
					lv_left.setVisibility(View.VISIBLE);
					GloableParameters.flagTYBJ = true;
				}
			});

		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		// Opens a unit only when its TYBJ state is 3 and it is reached: its id is at most
		// currentid, or it has an accuracy, or its group level is "4".
		if (ToolsPreferences.isContainKey(Constant.LIS_VOC_TYBJ
				+ dataLeft.get(position).getId()
				+ "state")
				&& ToolsPreferences.getPreferences(Constant.LIS_VOC_TYBJ
						+ dataLeft.get(position).getId()
						+ "state", 0) == 3
				&& (currentid >= dataLeft.get(position).getId() ||!DataProcess.isNull(
						dataLeft.get(position).getAccuracy())||
									( !DataProcess.isNull(dataLeft.get(position).getGroup_level())&&"4".equals(dataLeft.get(position).getGroup_level()))
										)
				) {

			// The URL must contain "/" and ".zip"; for a URL ending in /u03.zip the unit folder is
			// saveFilePath + "/" + LIS_VOC_TYBJ + "/u03".
			String url = dataLeft.get(position).getDownUrl().trim();

			filePath = Tools.getFilePathRA(saveFilePath
					+ "/"
					+ Constant.LIS_VOC_TYBJ
					+ url.substring(url.lastIndexOf("/"),
							url.lastIndexOf(".zip")));

			// Type 3 marks this group in the globals set before the next screen starts.
			GloableParameters.type = 3;
			GloableParameters.LisVocalAudioPathRoot = filePath;
			GloableParameters.groupId = dataLeft.get(position).getId();
			GloableParameters.lisvocalWrongidlist = dataLeft.get(position).getWrongId();
			// Without an accuracy the exercise starts, after the shared word list is emptied; with
			// one, the report opens.
			if (DataProcess.isNull(dataLeft.get(position).getAccuracy())) {

				GloableParameters.lis_voca_wordsInfoList.clear();

				startActivity(new Intent(getActivity(),
						ListenVocaExercise.class).putExtra(Constant.LIS_VOC,
						filePath).putExtra("unit",
						dataLeft.get(position).getName()).putExtra("group_id", dataLeft.get(position).getId()).putExtra("type", 3));

			} else {
				// The report gets type 1 and CiOrJu 2, and a zipName such as "/u03.zip" with the
				// slash kept.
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
						.putExtra("type", 1)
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
			// Shown for a unit past currentid with no accuracy whose LIS_VOC_TYBC state is missing
			// or not 1; any other tap that fails the first test does nothing.
			DialogHelper.showUnlockAllQuestionsDialog(getActivity(),"前一单元90%正确，11.4秒每题才能解锁此单元");

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.have_no_wifi_left:
			// The retry area reloads the same sentence unit list that init requests.
			loadLockMessageAsync(Constant.LISTENVOCA_UNIT_LIST_SENTENCE);
			break;

		default:
			break;
		}
	}

	void loadLockMessageAsync(String path) {
		if (getActivity() != null) {
			// Fixes the type at 3 for this group.
			getData(3, path);
		}
	}

}
