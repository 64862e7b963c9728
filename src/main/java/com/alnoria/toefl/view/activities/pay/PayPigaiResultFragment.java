/*
 * Shows the failed-payment screen by reusing the waiting-correction layout with its waiting
 * sections hidden. The "isbf" argument adds a progress image and a next button. Retry calls the
 * host's gotoPayFragment and next calls gotoNext, so the host must be a PayPigaiActivity.
 */
package com.alnoria.toefl.view.activities.pay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.utils.SmartScale;

/**
 * 支付结果
 *
 */
public class PayPigaiResultFragment extends PayFragment {

	/**
	 * Argument key whose value getTitle returns for the host's title bar.
	 */
	public static final String TITLE = "TITLE";
	public static final String TYPE = "TYPE";

	private TextView tv_goto_question;
	private TextView tv_next;
	private TextView resultTitle;
	private TextView tv_tijiao;
	private View diving;
	private ImageView resultIcon;
	private ImageView iv_jindu;
	private LinearLayout waiting_correct;
	private RelativeLayout xm_pg_rl;
	private RelativeLayout rl_success;// 支付结果的是否隐藏
	private boolean isbf = false;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.activity_waitting_pigai, container, false);
		xm_pg_rl = (RelativeLayout) view.findViewById(R.id.xm_pg_rl);
		waiting_correct = (LinearLayout) view.findViewById(R.id.waiting_correct);
		xm_pg_rl.setVisibility(View.GONE);
		waiting_correct.setVisibility(View.GONE);
		tv_goto_question = (TextView) view.findViewById(R.id.tv_goto_question);
		tv_next = (TextView) view.findViewById(R.id.tv_next);
		resultTitle = (TextView) view.findViewById(R.id.resultTitle);
		tv_tijiao = (TextView) view.findViewById(R.id.tv_tijiao);
		diving = view.findViewById(R.id.diving);
		resultIcon = (ImageView) view.findViewById(R.id.resultIcon);
		iv_jindu = (ImageView) view.findViewById(R.id.iv_jindu);
		rl_success = (RelativeLayout) view.findViewById(R.id.rl_success);
		resultIcon.setImageResource(R.drawable.payfailed);
		resultTitle.setTextColor(0xFFFF3C1F);
		rl_success.setVisibility(View.VISIBLE);
		resultTitle.setText("支付出现问题");
		// The result block fills its parent with a 51dp bottom margin; only the non-isbf case adds
		// a 75dp top margin.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.bottomMargin = SmartScale.dipTOPx(getActivity(), 51.0F);
		// getBoolean yields false when the host did not set "isbf", as in its default branch.
		isbf = getArguments().getBoolean("isbf");
		if(isbf){
			iv_jindu.setVisibility(View.VISIBLE);
			iv_jindu.setImageResource(R.drawable.jindu_1_0);
			tv_next.setVisibility(View.VISIBLE);
		}else{
			params.topMargin = SmartScale.dipTOPx(getActivity(), 75.0F);
			tv_next.setVisibility(View.GONE);
			iv_jindu.setVisibility(View.GONE);
		}
		rl_success.setLayoutParams(params);
		return view;
	}

	@Override
	public void initViewListener() {
		tv_goto_question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((PayPigaiActivity) getActivity()).gotoPayFragment();
			}
		});
		
		tv_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((PayPigaiActivity) getActivity()).gotoNext();
			}
		});
	}

	@Override
	public void fillData() {
		tv_goto_question.setText("重新付款");
		tv_tijiao.setText("支付失败，请重新支付！");
	}

	@Override
	public String getTitle() {
		String title = getArguments().getString(PayPigaiResultFragment.TITLE);
		return title;
	}
}
