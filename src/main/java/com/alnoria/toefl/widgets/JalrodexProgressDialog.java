/*
 * Shows an AlertDialog whose body is a custom layout with one message line, filled with the text
 * given to the constructor.
 */
package com.alnoria.toefl.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alnoria.toefl.R;

public class JalrodexProgressDialog extends AlertDialog {

	private Context mContext;
	private TextView mTView;
	private String mMessage;

	public JalrodexProgressDialog(Context context, String message) {
		super(context);
		this.mContext = context;
		this.mMessage = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is inflated only when the dialog is first created, i.e. shown. setView has to
		// run before super.onCreate, which builds the dialog content from the view set by then.
		View view = View.inflate(mContext, R.layout.progress_jalrodex_dialog , null);
		mTView = (TextView) view.findViewById(R.id.tv_message);
		mTView.setText(mMessage);
		setView(view);
		super.onCreate(savedInstanceState);
	}

	public String getMessage() {
		return mMessage;
	}
}
