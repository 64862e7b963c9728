/*
 * Builds the plan panel shown in place of the plan data, inflating a fixed layout and switching
 * its title, description and two action labels between five looks. setStatus stores the state and
 * then applies it through init. onClick reads the same state field, so the login label's action
 * follows the last setStatus call. The call label opens the customer-service call dialog. The
 * login label either posts a PlanEntity event on the default EventBus or opens LoginActivity.
 */
package com.alnoria.toefl.view.activities.plan;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.PlanEntity;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.global.Constant;

import de.greenrobot.event.EventBus;

/**
 * @category 未登录时显示的计划页面效果
 * 
 */
public class NoLoginView extends LinearLayout implements View.OnClickListener{
	public static final int STATE_MEMBER = 0;//会员
	public static final int STATE_NON_MEMBER = 1;//非会员 视频
	public static final int STATE_NON_MEMBER_HAVE_VIDEO = 2;//非会员 有视屏
	public static final int STATE_NO_PLAN = 4;//没有计划
	/**
	 * Read by both init and onClick, so it must be set through setStatus for the labels and the
	 * click action to agree.
	 */
	private int state = 0;//为0默认为会员状态
	
	private TextView tv_plan_login,tv_plan_title,tv_plan_description,tv_plan_update_right;
	
	private Context context;
	/**
	 * The constructor never calls init, so until setStatus runs the texts and visibilities are
	 * whatever the inflated layout declares.
	 */
	public NoLoginView(Context context) {
		super(context);
		initialView(context);
	}
	
	private void initialView(Context context){
		this.context = context;
		// With a non-null root, View.inflate attaches the layout to this view and returns the
		// root, so view is this panel itself.
		View view = View.inflate(context, R.layout.view_plan_nologin, this);
		
		// The layout params are therefore set on the panel: full parent width and only as tall as
		// its content.
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		findViewById(view);
		setClick();
	}

	/**
	 * A private overload taking a View rather than an id, so it does not replace
	 * View.findViewById(int); it caches the four labels that init and setClick use.
	 */
	private void findViewById(View view) {
		tv_plan_login = (TextView)view.findViewById(R.id.tv_plan_login);
		tv_plan_title = (TextView)view.findViewById(R.id.tv_plan_title);
		tv_plan_description = (TextView)view.findViewById(R.id.tv_plan_description);
		tv_plan_update_right = (TextView)view.findViewById(R.id.tv_plan_update_right);
	}
	
	/**
	 * Both labels send clicks to onClick below, which tells them apart by view id.
	 */
	private void setClick(){
		tv_plan_login.setOnClickListener(this);
		tv_plan_update_right.setOnClickListener(this);
	}
	
	//状态
	public void setStatus(int type){
		// Store the state before init runs, because init switches on the field, not on the
		// argument.
		this.state = type;
		
		init();
	}
	
	private void init(){
		// Any value that matches no constant, such as 3 or -1, falls to the default not-logged-in
		// branch, the only one that shows the login label.
		switch (state) {
		case STATE_MEMBER://会员
			tv_plan_title.setText("\u4eca\u65e5\u8bfe\u7a0b");
			tv_plan_title.setVisibility(View.VISIBLE);
			tv_plan_description.setText("\u4eb2\u7231\u7684\u4f1a\u5458\uff0c\u4eca\u5929\u6ca1\u6709\u5b89\u6392\u76f4\u64ad\u8bfe\u54e6\n");
			tv_plan_login.setVisibility(View.GONE);
			tv_plan_update_right.setVisibility(View.VISIBLE);
			break;
		case STATE_NON_MEMBER://非会员 视频
			tv_plan_title.setText("\u4eca\u65e5\u8bfe\u7a0b");
			tv_plan_title.setVisibility(View.VISIBLE);
			tv_plan_description.setText("\u60a8\u8fd8\u4e0d\u662f\u7cbe\u82f1\u8ba1\u5212\u4f1a\u5458\uff0c\u76f4\u64ad\u8bfe\u7a0b\u53ea\u80fd\u514d\u8d39\u770b7\u5929\u54e6\uff0c\u60f3\u6210\u4e3a\u4f1a\u5458\u8bf7\u8054\u7cfb\u5ba2\u670d");
			tv_plan_login.setVisibility(View.GONE);
			tv_plan_update_right.setVisibility(View.VISIBLE);
			break;
		case STATE_NON_MEMBER_HAVE_VIDEO://非会员 有视屏
			// The description is the same as in STATE_NON_MEMBER, but this branch leaves the title
			// text unchanged.
			tv_plan_description.setText("\u60a8\u8fd8\u4e0d\u662f\u7cbe\u82f1\u8ba1\u5212\u4f1a\u5458\uff0c\u76f4\u64ad\u8bfe\u7a0b\u53ea\u80fd\u514d\u8d39\u770b7\u5929\u54e6\uff0c\u60f3\u6210\u4e3a\u4f1a\u5458\u8bf7\u8054\u7cfb\u5ba2\u670d");
			tv_plan_login.setVisibility(View.GONE);
			tv_plan_update_right.setVisibility(View.VISIBLE);
			// Only this branch hides the title. The other branches set its text and make it
			// visible again.
			tv_plan_title.setVisibility(View.GONE);
			break;
		case STATE_NO_PLAN://没有计划
			tv_plan_title.setText("\u4eca\u65e5\u7ec3\u4e60");
			tv_plan_title.setVisibility(View.VISIBLE);
			tv_plan_description.setText("\u4eca\u65e5\u6682\u65e0\u8ba1\u5212");
			// Only this branch hides the call label, so no action label is shown.
			tv_plan_update_right.setVisibility(View.GONE);
			tv_plan_login.setVisibility(View.GONE);
			break;
		default://未登录
			tv_plan_title.setText("\u8bfe\u7a0b\u548c\u7ec3\u4e60\u4e2d\u5fc3");
			tv_plan_title.setVisibility(View.VISIBLE);
			tv_plan_description.setText("\u4f60\u8fd8\u6ca1\u6709\u767b\u5f55\uff0c\u8bf7\u5148\u767b\u5f55");
			tv_plan_login.setText("\u7acb\u5373\u767b\u5f55");
			tv_plan_login.setVisibility(View.VISIBLE);
			tv_plan_update_right.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_plan_update_right:
			MyDialog.showCallPhone(getContext(), Constant.KEFUNUMBER);
			break;
		case R.id.tv_plan_login:
			// The state from the last setStatus picks the action: STATE_MEMBER and
			// STATE_NON_MEMBER post PlanEntity(1), and every other value opens the login screen.
			switch (state) {
			case STATE_MEMBER://会员
			case STATE_NON_MEMBER://非会员 视频
				EventBus.getDefault().post(new PlanEntity(1));
				break;
			default:
				// Uses the stored constructor context, which must be able to start an activity.
				context.startActivity(new Intent(context , LoginActivity.class).putExtra("FROM", "geren"));
				break;
			}
			break;
		}
	}
}
