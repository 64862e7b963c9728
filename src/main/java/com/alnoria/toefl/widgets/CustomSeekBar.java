/*
 * Swaps the images of a progress bar's layered drawable while keeping its fill amount. Both static
 * methods rebuild the LayerDrawable layer by layer. The background and secondary progress layers
 * get the bg resource. The progress layer gets a new left-anchored horizontal ClipDrawable around
 * the progress resource, carrying the old layer's level.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.SeekBar;

public class CustomSeekBar {

	/**
	 * Expects the current progress layer to be a ScaleDrawable; any other type makes the cast
	 * throw.
	 */
	public static void setSeekBarBG(Context context, ProgressBar mSeekBar, int bg, int progress) {
		LayerDrawable progressDrawable = (LayerDrawable) mSeekBar.getProgressDrawable();
		Drawable[] outDrawables = new Drawable[progressDrawable.getNumberOfLayers()];
		for (int i = 0; i < progressDrawable.getNumberOfLayers(); i++) {
			int id = progressDrawable.getId(i);
			switch (id) {
			case android.R.id.background:
				outDrawables[i] = context.getResources().getDrawable(bg);
				break;
			case android.R.id.secondaryProgress:
				outDrawables[i] = context.getResources().getDrawable(bg);
				break;
			case android.R.id.progress:
				ScaleDrawable oidDrawable = (ScaleDrawable) progressDrawable.getDrawable(i);

				Drawable drawable = context.getResources().getDrawable(progress);
				ClipDrawable proDrawable = new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
				// Copying the level keeps the shown fill; levels run from 0 to 10000, so level
				// 5000 shows the left half.
				proDrawable.setLevel(oidDrawable.getLevel());
				outDrawables[i] = proDrawable;
				break;
			}
		}
		LayerDrawable newProgressDrawable = new LayerDrawable(outDrawables);
		// Layer ids are copied by index so the bar can still find its background, secondary and
		// progress layers.
		for (int i = 0; i < outDrawables.length; i++)
			newProgressDrawable.setId(i, progressDrawable.getId(i));
		mSeekBar.setProgressDrawable(newProgressDrawable);
	}

	/**
	 * Same rebuild for a SeekBar whose progress layer is already a ClipDrawable; a ScaleDrawable
	 * there makes the cast throw.
	 */
	public static void setSeekBarBGTouch(Context context, SeekBar mSeekBar, int bg, int progress) {
		LayerDrawable progressDrawable = (LayerDrawable) mSeekBar.getProgressDrawable();
		Drawable[] outDrawables = new Drawable[progressDrawable.getNumberOfLayers()];
		for (int i = 0; i < progressDrawable.getNumberOfLayers(); i++) {
			int id = progressDrawable.getId(i);
			switch (id) {
			case android.R.id.background:
				outDrawables[i] = context.getResources().getDrawable(bg);
				break;
			case android.R.id.secondaryProgress:
				outDrawables[i] = context.getResources().getDrawable(bg);
				break;
			case android.R.id.progress:
				ClipDrawable oidDrawable = (ClipDrawable) progressDrawable.getDrawable(i);
				Drawable drawable = context.getResources().getDrawable(progress);
				ClipDrawable proDrawable = new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
				proDrawable.setLevel(oidDrawable.getLevel());
				outDrawables[i] = proDrawable;
				break;
			}
		}
		LayerDrawable newProgressDrawable = new LayerDrawable(outDrawables);
		for (int i = 0; i < outDrawables.length; i++)
			newProgressDrawable.setId(i, progressDrawable.getId(i));
		mSeekBar.setProgressDrawable(newProgressDrawable);
	}
}
