/*
 * Builds and shows the app's modal dialogs, a progress spinner and a draggable list popup, each
 * filling an inflated layout and wiring its buttons to listeners or CallBackInterfaceZdy
 * callbacks. Most static helpers go through createDialog, which cancels whatever dialog the shared
 * dlgHomeWork field is showing before making a new one, so only one of those dialogs is on screen
 * at a time. AlertDialog-based helpers instead replace the shared dlg field through
 * createDialogAlert. Selection state (isCheck, agreeStatus, lists) and the popup's views are
 * static fields that live across calls, so later clicks and setListenLvPosition read what the most
 * recent show call left there.
 */
package com.alnoria.toefl.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.JiJingAnswers;
import com.alnoria.toefl.entity.ListenGroupTypesEntity;
import com.alnoria.toefl.entity.QuestionsSelected;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.view.adapters.ListenGroupTypesAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyDialog {
	protected static final String TAG = "MyDialog";
	/**
	 * Context used by the instance methods (showCheckDg, showMemoryDg, showMemoryDialog); the
	 * static helpers take their own context instead.
	 */
	private Context c;
	/**
	 * Spinner replaced on every waitFor call; no method here dismisses it, so whoever needs it
	 * closed must reach it by other means.
	 */
	private static ProgressDialog pd;
	/**
	 * Shared custom-styled dialog reused by most static helpers; createDialog cancels it if
	 * showing before assigning a new one.
	 */
	public static Dialog dlgHomeWork;
	/**
	 * Shared AlertDialog rebuilt by createDialogAlert; the previous instance is overwritten
	 * without being dismissed.
	 */
	public static AlertDialog dlg;
	/**
	 * Share toggle from showDoHomeWorkDg. It starts true and is never reset when a new dialog
	 * opens, so it carries the last toggle into the next dialog.
	 */
	private static boolean isCheck = true;
	/**
	 * Opinion choice for showWriteIndependentDg: -2 means nothing chosen yet, 1 agree, -1
	 * disagree, 0 neutral, as set by the three icon handlers.
	 */
	private static int agreeStatus = -2;
	/**
	 * Backing data for MyAdapter; showWriteSelectQuestionDg swaps in the caller's list, so
	 * selection flags are written straight onto the caller's objects.
	 */
	private static List<QuestionsSelected> lists = new ArrayList<QuestionsSelected>();
	/**
	 * Popup, list, adapter and drag handle from the latest showListenList call, kept static so
	 * setListenLvPosition can move them later.
	 */
	public static PopupWindow popuWindow;
	public static ExpandableListView lv;
	public static ListenGroupTypesAdapter adapter_listen;
	public static ImageView ic_close;
	public MyDialog(Context c)
	{
		this.c = c;
	}
	/**
	 * Only sets spinner style and message on the passed dialog; it neither creates nor shows it.
	 */
	public void showPd(String msg,ProgressDialog pd)
	{
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(msg);
	}
	/**
	 * Plain message with one dismiss button, stretched to full width and centred. setButton must
	 * run before show so the button is part of the built dialog.
	 */
	public void showCheckDg(String msg)
	{
		createDialogAlert(c);
		dlg.setMessage(msg);
		dlg.setButton("知道了", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Window mWindow = dlg.getWindow();
		mWindow.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams wl = mWindow.getAttributes();
		wl.gravity = Gravity.CENTER;
		mWindow.setAttributes(wl);
		dlg.show();
	}
	/**
	 * Homework submit dialog: an optional prefilled description plus a share toggle. Confirm
	 * dismisses first, then hands the trimmed text and current isCheck to the callback; cancel
	 * just dismisses with no callback.
	 */
	public static void showDoHomeWorkDg(Context context,String des,final CallBackInterfaceZdy obj){
		createDialog(context);
		dlgHomeWork.show();
		// show() runs before setContentView so the dialog window exists when the custom view
		// replaces the default content.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_yes_or_no, null);
		dlgHomeWork.setContentView(view);
		TextView yes = (TextView) view.findViewById(R.id.test_yes);
		TextView no = (TextView) view.findViewById(R.id.test_no);
		LinearLayout share_squared = (LinearLayout) view.findViewById(R.id.share_squared);
		final ImageView share_square = (ImageView) view.findViewById(R.id.share_square);
		final EditText description = (EditText) view.findViewById(R.id.description);
		if(des != null){
			description.setText(des);
		}
		// Tapping the share row flips the tick image, and its visibility is what decides isCheck;
		// e.g. visible then tapped gives GONE and false.
		share_squared.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(share_square.getVisibility() == View.VISIBLE){
					share_square.setVisibility(View.GONE);
					isCheck = false;
				}else{
					share_square.setVisibility(View.VISIBLE);
					isCheck = true;
				}
			}
		});
		yes.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dlgHomeWork.dismiss();
				final String descriptionContent = description.getText().toString().trim();
				obj.callBack(descriptionContent, isCheck);
			}
		});
		no.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dlgHomeWork.dismiss();
			}
		});
	}

	/**
	 * Three-option chooser on the shared AlertDialog; each option dismisses and then calls back
	 * with 1, 2 or 3 in the order the views are wired, 3 being the cancel view.
	 */
	public static void showPiGaiDg(Context c, final CallBackInterfaceZdy cbif) {
		createDialogAlert(c);
		dlg.show();
		View view = LayoutInflater.from(c).inflate(R.layout.pigai_kouyu_xiezuo, null);
		dlg.setContentView(view);
		TextView tv_kouyu_pigai = (TextView) view.findViewById(R.id.tv_kouyu_pigai);
		TextView tv_xiezuo_pigai = (TextView) view.findViewById(R.id.tv_xiezuo_pigai);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_kouyu_pigai.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				cbif.callBack(1);
				
			}
		});
		tv_xiezuo_pigai.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				cbif.callBack(2);
				
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 dlg.dismiss();
				 cbif.callBack(3);
				
			}
		});
	}

	/**
	 * The callback with no arguments fires before the dialog is even shown, so it cannot report a
	 * choice; the two buttons get the caller's listeners, which must dismiss dlg themselves if
	 * needed.
	 */
	public static void showStarDg(Context c,String text,CallBackInterfaceZdy cbif,View.OnClickListener pos,View.OnClickListener pos1) {
		createDialogAlert(c);
		cbif.callBack();
		dlg.show();
		View view = LayoutInflater.from(c).inflate(R.layout.dialog_correct_star, null);
		dlg.setContentView(view);
		TextView yes= (TextView) view.findViewById(R.id.test_yes);
		TextView no =(TextView) view.findViewById(R.id.test_no);
		TextView my_dl_tv_title = (TextView) view.findViewById(R.id.my_dl_tv_title);
		// Concatenating with "" turns a null text into the literal "null" rather than throwing.
		my_dl_tv_title.setText(""+text);
		yes.setOnClickListener(pos);
		no.setOnClickListener(pos1);
	}
	/**
	 * Opinion dialog for an independent writing task. agreeStatus is reset to -2 so a choice from
	 * an earlier dialog does not count.
	 */
	public static void showWriteIndependentDg(final Context context, String des,final CallBackInterfaceZdy obj)
	{
		
		createDialog(context);
		agreeStatus =-2;
		dlgHomeWork.show();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_write_independent, null);
		dlgHomeWork.setContentView(view);
		ImageView yes = (ImageView) view.findViewById(R.id.send_yes);
		final ImageView iv_agree = (ImageView) view.findViewById(R.id.iv_agree);
		final ImageView iv_neutrality = (ImageView) view.findViewById(R.id.iv_neutrality);
		final ImageView iv_disagree = (ImageView) view.findViewById(R.id.iv_disagree);
		final EditText description = (EditText) view.findViewById(R.id.et_viewpoint);
		if(des != null){
			description.setText(des);
		}
		// Each icon handler records its status and swaps all three images so only the chosen one
		// shows its highlighted drawable.
		iv_agree.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				agreeStatus = 1;
				iv_agree.setImageResource(R.drawable.xiezuo_popup_btn1_hl);
				iv_disagree.setImageResource(R.drawable.xiezuo_popup_btn2_nor);
				iv_neutrality.setImageResource(R.drawable.xiezuo_popup_btn3_nor);
			}
		});
		iv_disagree.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				agreeStatus =-1;
				iv_agree.setImageResource(R.drawable.xiezuo_popup_btn1_nor);
				iv_disagree.setImageResource(R.drawable.xiezuo_popup_btn2_hl);
				iv_neutrality.setImageResource(R.drawable.xiezuo_popup_btn3_nor);
			}
		});
		iv_neutrality.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				agreeStatus =0;
				iv_agree.setImageResource(R.drawable.xiezuo_popup_btn1_nor);
				iv_disagree.setImageResource(R.drawable.xiezuo_popup_btn2_nor);
				iv_neutrality.setImageResource(R.drawable.xiezuo_popup_btn3_hl);
			}
		});
		// Send validates in order: no opinion gives a toast, empty trimmed text shakes the field,
		// otherwise the callback gets the text and status. The dialog stays open in every branch,
		// so closing it is up to the callback.
		yes.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final String descriptionContent = description.getText().toString().trim();
				if(-2 == agreeStatus){
					Toast.makeText(context, "请选择观点", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(descriptionContent)){
					AnimUtils.shakeAnim(context, description);
				}else{
					obj.callBack(descriptionContent, agreeStatus);
				}
			}
		});
	}
	/**
	 * Grid of questions to pick one from. With flag 2 the pick only updates selection flags and
	 * closes the dialog; any other flag also passes position and item to the callback.
	 */
	public static void showWriteSelectQuestionDg(Context context, List<QuestionsSelected> list, final int flag, final CallBackInterfaceZdy obj){
		createDialog(context);
		lists = list;
		final MyAdapter myAdapter=new MyAdapter(context);
		dlgHomeWork.show();
		Window window = dlgHomeWork.getWindow();
		LayoutParams lp = window.getAttributes();
		// Dims the screen behind at 0.7 and makes the dialog slightly translucent; FLAG_DIM_BEHIND
		// is what makes dimAmount take effect.
		lp.alpha= 0.97f;
		lp.dimAmount = 0.7f;
		window.addFlags(LayoutParams.FLAG_DIM_BEHIND);
		window.setWindowAnimations(R.style.AnimationScale);//设置窗口的进入、退出动画，R.style.AnimationScale
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_write_select_question, null);
		dlgHomeWork.setContentView(view);
		dlgHomeWork.setCancelable(true);
		final GridView gv = (GridView)view.findViewById(R.id.gv);
		gv.setAdapter(myAdapter);
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Logger.i(TAG, "arg2=="+position);
				// Clears every selection before marking the tapped one, so at most one item is
				// selected; tapping index 3 of 5 leaves only item 3 true.
				for(int i = 0; i < lists.size(); i++){
					if(lists.get(i).isSelected()){
						lists.get(i).setSelected(false);
					}
				}
				lists.get(position).setSelected(true);
				// The item comes from the adapter, which reads the same static list, so it is the
				// object just marked selected.
				QuestionsSelected myData = (QuestionsSelected) gv.getItemAtPosition(position);
				if(myData != null){
					myAdapter.notifyDataSetChanged();
					dlgHomeWork.dismiss();
					if(flag != 2){
						obj.callBack(position, myData);
					}
				}
			}
			
		});
	}
	/**
	 * Grid adapter over the static lists field. Each getView inflates a fresh cell without reusing
	 * convertView; getItemId returns 0 for every row.
	 */
	static class MyAdapter extends BaseAdapter{
		private Context context;
		public  MyAdapter(Context context) {
			this.context=context;
		}
		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(context, R.layout.gride_item_select_question, null);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			// Selected cells get the highlighted background and white text, others the normal
			// background and grey text.
			tv.setText(lists.get(position).getQuestionNumber());
			if(lists.get(position).isSelected()){
				tv.setBackgroundResource(R.drawable.bg_tpo_hl);
				tv.setTextColor(Color.WHITE);
			}else {
				tv.setBackgroundResource(R.drawable.bg_tpo_normal);
				tv.setTextColor(Color.GRAY);
			}
			return view;
		}
	}
	/**
	 * Three-action dialog on the shared AlertDialog; passing a null reSet hides that row instead
	 * of leaving it with no listener. Touching outside cancels it.
	 */
	public void showMemoryDg(OnClickListener next,OnClickListener reSet,OnClickListener exit){
		createDialogAlert(c);
		dlg.show();
		View view = LayoutInflater.from(c).inflate(R.layout.dialog_memory, null);
		dlg.setContentView(view);
		dlg.setCanceledOnTouchOutside(true);
		Window mWindow = dlg.getWindow();
		mWindow.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams wl = mWindow.getAttributes();
		wl.gravity = Gravity.CENTER;
		mWindow.setAttributes(wl);
		LinearLayout memory_dg_next = (LinearLayout) view.findViewById(R.id.memory_dg_next);
		LinearLayout memory_dg_reSet = (LinearLayout) view.findViewById(R.id.memory_dg_reSet);
		if(reSet != null){
			memory_dg_reSet.setOnClickListener(reSet);
		}else{
			memory_dg_reSet.setVisibility(View.GONE);
		}
		LinearLayout memory_dg_exit = (LinearLayout) view.findViewById(R.id.memory_dg_exit);
		memory_dg_next.setOnClickListener(next);
		memory_dg_exit.setOnClickListener(exit);
	}
	/**
	 * Yes/no dialog where yes runs the caller's listener without dismissing, while no always
	 * dismisses.
	 */
	public void showMemoryDialog(OnClickListener listener){
		createDialogAlert(c);
		dlg.show();
		View view = View.inflate(c, R.layout.memory_dialog_yes_or_no, null);
		dlg.setContentView(view);
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.gravity = Gravity.CENTER;
		window.setAttributes(attributes);
		TextView test_yes = (TextView) view.findViewById(R.id.test_yes);
		TextView test_no = (TextView) view.findViewById(R.id.test_no);
		test_yes.setOnClickListener(listener);
		test_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	/**
	 * Confirmation dialog; returns without showing anything when context is null. Yes dismisses
	 * then calls back with 1, no only dismisses.
	 */
	public static void showBackDialog(Context context, String description,
			final CallBackInterfaceZdy obj) {
		if (context == null) {
			return;
		}
		createDialog(context);
		dlgHomeWork.show();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_yes_no, null);
		TextView yes = (TextView) view.findViewById(R.id.test_yes);
		TextView no = (TextView) view.findViewById(R.id.test_no);
		TextView my_dl_tv_title = (TextView) view.findViewById(R.id.my_dl_tv_title);
		my_dl_tv_title.setText(""+description);
		dlgHomeWork.setContentView(view);
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgHomeWork.dismiss();
			}
		});
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgHomeWork.dismiss();
				obj.callBack(1);
			}
		});
	}
	/**
	 * Same as the other overload but relabels the confirm view with exit.
	 */
	public static void showBackDialog(Context context, String description,String exit,
			final CallBackInterfaceZdy obj) {
		if (context == null) {
			return;
		}
		createDialog(context);
		dlgHomeWork.show();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_yes_no, null);
		TextView yes = (TextView) view.findViewById(R.id.test_yes);
		TextView no = (TextView) view.findViewById(R.id.test_no);
		TextView my_dl_tv_title = (TextView) view.findViewById(R.id.my_dl_tv_title);
		my_dl_tv_title.setText(""+description);
		yes.setText(exit);
		dlgHomeWork.setContentView(view);
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgHomeWork.dismiss();
			}
		});
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgHomeWork.dismiss();
				obj.callBack(1);
			}
		});
	}
	/**
	 * Non-cancelable two-button dialog with title, message and an optional extra line; a null des1
	 * hides that line. The listeners must close dlgHomeWork themselves because back and the
	 * buttons do not.
	 */
	public static void showDgLisVocSave(Context context,String title,String des, String des1, OnClickListener certaion, OnClickListener cancel)
	{
		createDialog(context);
		dlgHomeWork.show();
		dlgHomeWork.setCancelable(false);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_lisvocal_no_save_progress, null);
		dlgHomeWork.setContentView(view);
		
		TextView delete_certain = (TextView) view.findViewById(R.id.delete_certain);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView word = (TextView) view.findViewById(R.id.word);
		TextView record = (TextView) view.findViewById(R.id.record);
		TextView delete_cancel = (TextView) view.findViewById(R.id.delete_cancel);
		tv_title.setText(""+title);
		word.setText(""+des);
		if(des1 == null){
			record.setVisibility(View.GONE);
		}else{
			record.setVisibility(View.VISIBLE);
			record.setText(""+des1);
		}
		delete_cancel.setOnClickListener(cancel);
		delete_certain.setOnClickListener(certaion);
		
		
	}
	/**
	 * Non-cancelable notice with a single button, so the given listener is the only way out.
	 */
	public static void showTopicLocked(Context context,String str,View.OnClickListener listener){
		if (context == null) {
			return;
		}
		createDialog(context);
		dlgHomeWork.show();
		dlgHomeWork.setCancelable(false);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_showlockmsg, null);
		dlgHomeWork.setContentView(view);
		TextView title = (TextView) view.findViewById(R.id.dialog_quit_tv_words);
		TextView finish = (TextView) view.findViewById(R.id.dialog_certain);
		title.setText(str);
		finish.setOnClickListener(listener);
	}
	/**
	 * Shows an answer's content and title; description must not be null, since its getters run
	 * before any check.
	 */
	public static void showTextDialogZuoWen(Context context,JiJingAnswers description)
	{
		createDialog(context);
		dlgHomeWork.show();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_text_xiezuo, null);
		TextView my_dl_tv_title = (TextView) view.findViewById(R.id.my_dl_tv_title);
		TextView tv_zuowen_name = (TextView) view.findViewById(R.id.tv_zuowen_name);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		RelativeLayout rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
		rl_content.setVisibility(View.VISIBLE);
		my_dl_tv_title.setText(""+description.getAnswer_content());
		tv_zuowen_name.setText(""+description.getTitle());
		dlgHomeWork.setContentView(view);
		
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlgHomeWork.dismiss();
			}
		});
		
	}
	/**
	 * Separate from dlgHomeWork so the scoring overlay is not cancelled by createDialog.
	 */
	public static Dialog dialog;
	public void showGiveMark(Context context,final View view,String content) {
		if (context == null) {
			return;
		}
		try {
			// A new overlay is built only when none is showing, so repeated calls while it is up
			// do nothing; the view parameter is not used.
			if(dialog==null ||!dialog.isShowing()){
				dialog = new Dialog(context, R.style.dialog);
				dialog.setCancelable(false);
				dialog.show();
				View view1 = LayoutInflater.from(context).inflate(R.layout.retell_give_mark_pop, null);
				TextView tv_pinggu = (TextView) view1.findViewById(R.id.tv_pinggu);
				tv_pinggu.setText(content);
				dialog.setContentView(view1);
				// Window layout is set after setContentView so the overlay fills the screen.
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Cancels a showing dlgHomeWork, swallowing any exception from that, then creates a new one
	 * from the first context. When that context is null, dlgHomeWork keeps the previous instance.
	 */
	private static void createDialog(Context... context) {
		if(dlgHomeWork != null && dlgHomeWork.isShowing()){
			try {
			dlgHomeWork.cancel();
			} catch (Exception e) {
			}
		}
		if(context[0] != null)
			dlgHomeWork = new Dialog(context[0], R.style.dialog);
	}
	/**
	 * Builds without showing; each caller shows it and then sets its own content view.
	 */
	private static void createDialogAlert(Context context){
		dlg = new  AlertDialog.Builder(context).create();
	}
	/**
	 * Like showDgLisVocSave but also relabels both buttons; null labels display as "null".
	 */
	public static void showDg(Context context,String title,String des, String des1,String tv_cancel,String tv_certain, OnClickListener certaion, OnClickListener cancel)
	{
		createDialog(context);
		dlgHomeWork.show();
		dlgHomeWork.setCancelable(false);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_lisvocal_no_save_progress, null);
		dlgHomeWork.setContentView(view);
		
		TextView delete_certain = (TextView) view.findViewById(R.id.delete_certain);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView word = (TextView) view.findViewById(R.id.word);
		TextView record = (TextView) view.findViewById(R.id.record);
		TextView delete_cancel = (TextView) view.findViewById(R.id.delete_cancel);
		tv_title.setText(""+title);
		word.setText(""+des);
		// A null des1 hides the extra line instead of showing "null".
		if(des1 == null){
			record.setVisibility(View.GONE);
		}else{
			record.setVisibility(View.VISIBLE);
			record.setText(""+des1);
		}
		delete_cancel.setOnClickListener(cancel);
		delete_certain.setOnClickListener(certaion);
		delete_cancel.setText(""+tv_cancel);
		delete_certain.setText(""+tv_certain);
		
	}
	/**
	 * Non-cancelable message with one action area wired to the caller's listener.
	 */
	public static void showSingleButton(Context context,String title,String des ,String tv_certain, OnClickListener certain)
	{
		createDialog(context);
		dlgHomeWork.show();
		dlgHomeWork.setCancelable(false);
		View view = View.inflate(context, R.layout.dialog_singlebutton, null);
		dlgHomeWork.setContentView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView word = (TextView) view.findViewById(R.id.word);
		RelativeLayout cancel = (RelativeLayout) view.findViewById(R.id.cancel);
		tv_title.setText(title);
		word.setText(des);
		cancel.setOnClickListener(certain);
		
	}
	/**
	 * Variant of the two-button dialog where des2 relabels the confirm button; a null des2 keeps
	 * the layout's own label.
	 */
	public static void showPg(Context context,String title,String des, String des1,String des2, OnClickListener certaion, OnClickListener cancel)
	{
		createDialog(context);
		dlgHomeWork.show();
		dlgHomeWork.setCancelable(false);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_lisvocal_no_save_progress, null);
		dlgHomeWork.setContentView(view);
		
		TextView delete_certain = (TextView) view.findViewById(R.id.delete_certain);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView word = (TextView) view.findViewById(R.id.word);
		TextView record = (TextView) view.findViewById(R.id.record);
		TextView delete_cancel = (TextView) view.findViewById(R.id.delete_cancel);
		tv_title.setText(""+title);
		word.setText(""+des);
		if(des1 == null){
			record.setVisibility(View.GONE);
		}else{
			record.setVisibility(View.VISIBLE);
			record.setText(""+des1);
		}
		if(des2 == null){
		}else{
			delete_certain.setText(""+des2);
		}
		delete_cancel.setOnClickListener(cancel);
		delete_certain.setOnClickListener(certaion);
		
		
	}
	/**
	 * Call prompt; a phone value DataProcess.isNull rejects gets a toast and no dialog. The title
	 * shows the number unless it is null or the text "null".
	 */
	public static void showCallPhone(final Context context, final String phone) {

		if (DataProcess.isNull(phone)) {
			
			ToastUtil.showToast(context, "电话号码为空，暂时无法咨询");
			return;
		}
		createDialog(context);
		dlgHomeWork.show();
		dlgHomeWork.setCancelable(true);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_personal_callphone, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		if (phone != null && !"null".equals(phone)) {
			tv_title.setText(phone);
		}
		dlgHomeWork.setContentView(view);
		TextView delete_certain = (TextView) view.findViewById(R.id.delete_certain);
		TextView delete_cancel = (TextView) view.findViewById(R.id.delete_cancel);

		delete_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgHomeWork.cancel();
			}
		});
		delete_certain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hyphens are stripped before dialing, e.g. "010-1234-5678" becomes
				// "tel:01012345678". The CALL action dials directly instead of opening the dialer.
				Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + phone.replaceAll("-", "")));
				context.startActivity(intent);
				dlgHomeWork.cancel();
			}
		});
	}
	

	/**
	 * Non-cancelable spinner stored in pd; a null context shows nothing.
	 */
	public static void waitFor(Context c,String msg)
	{
		if(c==null) return;
		pd = new ProgressDialog(c);
		pd.setCancelable(false);
	    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    pd.setMessage(msg);
	    pd.show();
	   
	}
	
	/**
	 * Non-cancelable one-button dialog whose button text and listener come from the caller.
	 */
	public static void showVocalbularyDialog(Context context,String content,String clickString,OnClickListener certaion) {
		createDialog(context);
		dlgHomeWork.show();
		dlgHomeWork.setCancelable(false);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_vocalbulary, null);
		dlgHomeWork.setContentView(view);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_content.setText(content);
		TextView delete_certain = (TextView) view.findViewById(R.id.delete_certain);
		delete_certain.setText(clickString);
		delete_certain.setOnClickListener(certaion);
		
	}
	/**
	 * Answer card grid driven by the caller's adapter and item listener; a null submitListener
	 * hides submit, and the close icon or an outside touch cancels.
	 */
	public static void showAnswerCard(Context context,BaseAdapter adapter,OnItemClickListener listener,OnClickListener submitListener){
		createDialog(context);
		dlgHomeWork.show();
		View view=View.inflate(context, R.layout.dialog_answer_card, null);
		dlgHomeWork.setContentView(view);
		dlgHomeWork.setCanceledOnTouchOutside(true);
		ImageView iv_close=(ImageView)view.findViewById(R.id.iv_close);
		GridView gv_choose_num=(GridView)view.findViewById(R.id.gv_choose_num);
		TextView tv_submit=(TextView)view.findViewById(R.id.tv_submit);
		gv_choose_num.setSelector(R.color.transparent);
		iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dlgHomeWork.cancel();
			}
		});
		if(submitListener!=null){
			tv_submit.setOnClickListener(submitListener);
		}else {
			tv_submit.setVisibility(View.GONE);
		}
		gv_choose_num.setAdapter(adapter);
		gv_choose_num.setOnItemClickListener(listener);
	}
	
	/**
	 * Plays the countdown animation and closes the dialog when it ends. The delay is the sum of
	 * frame durations, e.g. three 1000 ms frames give 3000 ms.
	 */
	public static boolean showCountTimeDialog(Context context){
		createDialog(context);
		dlgHomeWork.show();
		final Handler handler = new Handler(Looper.getMainLooper());
		// The runnable holds this exact dialog, so if a later call replaces dlgHomeWork, the
		// delayed dismiss still closes only this one.
		final Dialog countDialog = dlgHomeWork;
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				countDialog.dismiss();
			}
		};
		int duration=0;
		View view=View.inflate(context, R.layout.dialog_count_time, null);
		final ImageView iv_count_time=(ImageView)view.findViewById(R.id.iv_count_time);
		AnimationDrawable ad = (AnimationDrawable) iv_count_time.getDrawable();
		ad.start();
		for (int i = 0; i < ad.getNumberOfFrames(); i++) {
			duration+= ad.getDuration(i);
		}
		handler.postDelayed(runnable, duration);
		dlgHomeWork.setContentView(view);
		dlgHomeWork.setCancelable(false);
		dlgHomeWork.setCanceledOnTouchOutside(true);
		// Reports whether the dialog is showing at the moment setup finishes.
		return dlgHomeWork.isShowing();
	}
	/**
	 * Full-screen focusable list popup of grouped items anchored under iv, whose arrow image
	 * switches while open and switches back on dismiss. Picking a child logs an analytics event,
	 * returns both positions through cb and closes the popup.
	 */
	public static void showListenList(final Activity c, final ImageView iv,final List<ListenGroupTypesEntity> list,final int groupPosition ,final int childPosition,final CallBackInterfaceZdy cb){
		View view = c.getLayoutInflater().inflate(R.layout.view_listen_popu, null);
		// One-element arrays let the anonymous touch listener update these values between events.
		final int[] lastY = new int[1];
		final int[] lastX = new int[1];
		popuWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
		popuWindow.setOutsideTouchable(true);
		ic_close = (ImageView) view.findViewById(R.id.iv_close);
		LinearLayout ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
		lv = (ExpandableListView) view.findViewById(R.id.lv);
		adapter_listen = new ListenGroupTypesAdapter(c,list,lv,groupPosition,childPosition);
		lv.setAdapter(adapter_listen);
		adapter_listen.notifyDataSetChanged();
		// A background drawable is set so outside touches and back can dismiss the popup.
		popuWindow.setBackgroundDrawable(new BitmapDrawable());
		popuWindow.showAsDropDown(iv, 0, 0);
		iv.setImageResource(R.drawable.st_sanjao_2);
		lv.setGroupIndicator(null);
		// Always consumes group taps and only expands, so tapping an open group never collapses
		// it.
		lv.setOnGroupClickListener(new OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				if(!parent.isGroupExpanded(groupPosition)){
					parent.expandGroup(groupPosition);
				}
				return true;
			}
		});
		lv.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				MobclickAgent.onEvent(c, "听力", list.get(groupPosition).getTpo_groups().get(childPosition).getName()+"点击");
				cb.callBack(groupPosition, childPosition);
				popuWindow.dismiss();
				return true;
			}
		});
		final int[] position = new int[1];
		// Dragging the handle moves it vertically and resizes the list to the handle's top, so the
		// list follows the drag.
		ic_close.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				switch (ev.getAction()) {
				case  MotionEvent.ACTION_DOWN :
					 lastX[0] = (int) ev.getRawX();
					 lastY[0] = (int) ev.getRawY();
				break;
				case  MotionEvent.ACTION_MOVE :
					 int dx = (int) ev.getRawX() - lastX[0];
 					 int dy = (int) ev.getRawY() - lastY[0];
					 int top = v.getTop() + dy;
					 int bottom = v.getBottom() + dy;
					// Clamps the handle between the top and 400 dp plus its own height; with a 40
					// px handle at density 2 the limit is 840, so bottom 900 becomes 840 and top
					// 800.
					if (top < 0) {
						top = 0;
						bottom = top + v.getHeight();
					}
					if (bottom > SmartScale.dipTOPx(c, 400) + v.getHeight()) {
						bottom = SmartScale.dipTOPx(c, 400) + v.getHeight();
						top = bottom - v.getHeight();
					}
					// Remembers the last bottom so ACTION_UP can tell whether the handle ended at
					// the lowest allowed spot.
					position[0] = bottom;
					v.layout(0, top, SmartScale.getScreenWidth(c), bottom);
					lv.setLayoutParams(new LinearLayout.LayoutParams(SmartScale.getScreenWidth(c),top));
					lastX[0] =  (int) ev.getRawX();
					lastY[0] =  (int) ev.getRawY();
 					break;
				case  MotionEvent.ACTION_UP :
					// Releasing above the limit closes the popup. A tap with no move leaves
					// position at 0, so it closes too.
					if (position[0] < SmartScale.dipTOPx(c, 400) + v.getHeight()) {
						popuWindow.dismiss();
					}
					break;
				 default:
					break;
				}
				 return true;
			}
		});
		ll_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popuWindow.dismiss();
			}
		});
		popuWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				iv.setImageResource(R.drawable.st_sanjao_1);
			}
		});
	}
	/**
	 * Puts the handle at its lowest spot (400 dp) and gives the list that height. It uses the
	 * static views, so showListenList must have run first.
	 */
	public static void setListenLvPosition(Context c,ImageView iv){
		int bottom = SmartScale.dipTOPx(c, 400) + ic_close.getHeight();
		int top = bottom - ic_close.getHeight();
		ic_close.layout(0, top, SmartScale.getScreenWidth(c), bottom);
		lv.setLayoutParams(new LinearLayout.LayoutParams(SmartScale.getScreenWidth(c),top));
		iv.setImageResource(R.drawable.st_sanjao_2);
	}
	/**
	 * Cancelable warning; no cancels, while yes runs the caller's listener, which must close the
	 * dialog itself.
	 */
	public static void showListenTypeLast(Context context, final OnClickListener gotonext){
		createDialog(context);
		dlgHomeWork.show();
		dlgHomeWork.setCancelable(true);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_tpo_listen_quit_warning, null);
		dlgHomeWork.setContentView(view);
		TextView test_yes = (TextView) view.findViewById(R.id.test_yes);
		TextView test_no = (TextView) view.findViewById(R.id.test_no);
		test_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgHomeWork.cancel();
			}
		});
		test_yes.setOnClickListener(gotonext);
	}
	/**
	 * The int des is shown as its decimal text; enter and close go to the caller's listeners.
	 */
	public static void showPlanDialog(Context context, String title, int des, String tv_certain, View.OnClickListener certaion, View.OnClickListener cancel) {
		createDialog(context);
		dlgHomeWork.show();
		dlgHomeWork.setCancelable(true);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_plan_des, null);
		dlgHomeWork.setContentView(view);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		TextView tvPersons = (TextView) view.findViewById(R.id.tv_persons);
		TextView tvEnter = (TextView) view.findViewById(R.id.tv_enter);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		tvTitle.setText(title);
		tvPersons.setText("" + des);
		tvEnter.setOnClickListener(certaion);
		iv_close.setOnClickListener(cancel);
	}
	/**
	 * Non-cancelable version of the countdown that closes itself once all frames have played. The
	 * caller's dismiss listener therefore runs when the countdown ends, and a failed dismiss is
	 * only printed.
	 */
	public static void showCountdown(Context context, DialogInterface.OnDismissListener onDismissListener){
		createDialog(context);
		dlgHomeWork.show();
		dlgHomeWork.setCancelable(false);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_count_time, null);
		dlgHomeWork.setContentView(view);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_count_time);
		AnimationDrawable anim = (AnimationDrawable)iv.getDrawable();
		anim.start();
		int duration = 0;
		for (int i = 0; i < anim.getNumberOfFrames(); i++) {
			duration += anim.getDuration(i);
		}
		// Posting through the main looper lets the delayed dismiss touch the dialog on the UI
		// thread.
		Handler handler = new Handler(context.getMainLooper());
		final Dialog countDialog = dlgHomeWork;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					countDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		handler.postDelayed(runnable, duration);
		dlgHomeWork.setOnDismissListener(onDismissListener);
	}

	/**
	 * Full-screen release confirmation; the window size is set after the content view so the
	 * layout fills it.
	 */
	public static void showReleaseDialog(Context context, View.OnClickListener certaion, View.OnClickListener cancel) {
		createDialog(context);
		dlgHomeWork.show();
		dlgHomeWork.setCancelable(true);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_release, null);
		dlgHomeWork.setContentView(view);
		dlgHomeWork.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
		TextView tv_release = (TextView) view.findViewById(R.id.tv_release);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_release.setOnClickListener(certaion);
		tv_cancel.setOnClickListener(cancel);
	}
}
