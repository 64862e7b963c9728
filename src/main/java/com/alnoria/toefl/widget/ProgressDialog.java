/*
 * Shows a full-screen loading view on top of an Activity's content and removes it again. One
 * static view is shared by all callers. It is inflated from a layout and attached with
 * addContentView. It is rebuilt when a different Context asks, and torn down whenever a state
 * other than VISIBLE is requested.
 */
package com.alnoria.toefl.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;

public class ProgressDialog {

	/**
	 * Holds at most one loading view at a time, whichever Context last created it.
	 */
	private static View mDialogView;
	
	public static synchronized void showLoading(Context app, int visiable) {
		if(app != null) {
			initDialog(app);
			mDialogView.setVisibility(visiable);
			// INVISIBLE or GONE does not just hide the view: it also detaches it and drops the
			// reference, so the next VISIBLE call inflates a fresh one.
			if(visiable != View.VISIBLE) {
				destroyDialog();
			}
		}
	}
	
	public static synchronized void showLoading(Context app, int visiable, String content) {
		if(app != null) {
			initDialog(app, content);
			mDialogView.setVisibility(visiable);
			if(visiable != View.VISIBLE) {
				destroyDialog();
			}
		}
	}
	
	private static void initDialog(Context app) {
		// Contexts are compared by identity: a view created for another Activity is destroyed so
		// that it is not shown in the wrong window.
		if (mDialogView != null && mDialogView.getContext() != app) {
			destroyDialog();
		}
		if (mDialogView == null) {
			// Inflated with no root; the match-parent params supplied at addContentView decide its
			// size.
			mDialogView = LayoutInflater.from(app).inflate(R.layout.progressdialog_def, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ((Activity)app).addContentView(mDialogView, params);
		}
	}
	
	private static void initDialog(Context app, String content) {
		if (mDialogView != null && mDialogView.getContext() != app) {
			destroyDialog();
		}
		if (mDialogView == null) {
			mDialogView = LayoutInflater.from(app).inflate(R.layout.progressdialog_def, null);
			TextView msgText = (TextView)mDialogView.findViewById(R.id.progressMessageText);
			// The message is set only when a new view is created; if a view already exists for the
			// same Context, a different content string is ignored. For example,
			// showLoading(activity, View.VISIBLE, "Saving") displays "Saving...".
			msgText.setText(content + "...");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ((Activity)app).addContentView(mDialogView, params);
		}
	}
	
	/**
	 * Hides the view, removes it from the Activity's hierarchy and forgets it.
	 */
	public static void destroyDialog() {
		// Calling this with no current view does nothing, so repeated calls are harmless.
		if (mDialogView != null) {
			mDialogView.setVisibility(View.GONE);
			ViewGroup parent = (ViewGroup) mDialogView.getParent();
			if (parent != null) {
				parent.removeView(mDialogView);
			}
			mDialogView = null;
		}
		
	}

}
