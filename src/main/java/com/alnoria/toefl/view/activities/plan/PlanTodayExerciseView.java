/*
 * Shows today's practice: a horizontal strip built by TodayExercisePlanAdapter from the result's
 * summary info, and a vertical list with one module name per row. bindData fills both lists and
 * keeps moduleInfoList in a field. onItemClick uses that field to start the module's activity
 * through ModuleManager.startBasisActivity, keyed by the row's moduleType.
 */
package com.alnoria.toefl.view.activities.plan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.TodayPlan;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.view.adapters.TodayExercisePlanAdapter;
import com.alnoria.toefl.widgets.HorizontalListView;
import com.alnoria.toefl.widgets.NoScrollListView;

import java.util.List;

/**
 * @category 今日练习模块
 * 
 */
public class PlanTodayExerciseView extends LinearLayout  implements AdapterView.OnItemClickListener{
	
	private NoScrollListView lv_plan;
	private HorizontalListView lv_module_list;
	
	private Context context;
	/**
	 * Shared by bindData and onItemClick, so positions in onItemClick are indices into the list
	 * last bound.
	 */
	private List<TodayPlan.ModuleInfoList> list;
    private TodayExercisePlanAdapter mTodayExercisePlanAdapter;

	public PlanTodayExerciseView(Context context) {
		super(context);
		initialView(context);
	}
	
	private void initialView(Context context){
		this.context = context; 
		// Because the layout is attached to this view, view is the panel itself, and the next line
		// sizes the panel to full width and content height.
		View view = View.inflate(context, R.layout.view_plan_today_exercise_data, this);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		findViewById(view);
		setClick();
	}

	private void findViewById(View view) {
		lv_plan = (NoScrollListView)view.findViewById(R.id.lv_plan);
		lv_module_list = (HorizontalListView)view.findViewById(R.id.lv_module_list);
	}
	
	private void setClick(){
		lv_plan.setOnItemClickListener(this);
	}
	
	/**
	 * Each call builds new adapters for both lists, replacing the earlier rows.
	 */
	public void bindData(TodayPlan.Result result){
		this.list = result.moduleInfoList;
		
		// The strip takes getSummaryInfo, while the vertical list takes moduleInfoList, so the two
		// can differ in length.
		mTodayExercisePlanAdapter = new TodayExercisePlanAdapter(getContext(),result.getSummaryInfo());
		lv_module_list.setAdapter(mTodayExercisePlanAdapter);

		TodayExerciseAdapter adapter = new TodayExerciseAdapter(context, result.moduleInfoList);
		lv_plan.setAdapter(adapter);
	}

	/**
	 * @category 今日练习适配器
	 */
	public class TodayExerciseAdapter extends BaseAdapter{
		private static final String TAG = "TodayExerciseAdapter";
		private Context context;
		private List<TodayPlan.ModuleInfoList> list;//练习数据
		private ViewHolder holder;
		
		protected TodayExerciseAdapter(Context context, List<TodayPlan.ModuleInfoList> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null moduleInfoList gives zero rows, so no row can be tapped and onItemClick never
			// indexes a null list.
			return list == null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through the ViewHolder stored in each view's tag, and only the module
		 * name is written on each call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_plan_exercise, null);
				holder = new ViewHolder();
				holder.item_plan_ll = (LinearLayout) convertView.findViewById(R.id.item_plan_ll);
				holder.item_plan_content = (TextView) convertView.findViewById(R.id.item_plan_content);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (list != null) {
				holder.item_plan_content.setText(list.get(position).moduleName);
			}
			
			return convertView;
		}
		
		class ViewHolder{
			private LinearLayout item_plan_ll;
			private TextView item_plan_content;
		}
		
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the tapped module's moduleType is passed on; ModuleManager decides which activity
		// opens.
		ModuleManager.startBasisActivity(context, list.get(position).moduleType);
	}

}
