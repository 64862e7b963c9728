/*
 * Shows an animated loading image: the layout is inflated and the image's frame animation is
 * started together during construction, so the animation is already running when the view appears.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoria.toefl.R;

public class SaveScoreLoadingView extends RelativeLayout {
    protected static final String TAG = SaveScoreLoadingView.class.getSimpleName();
    private ViewHolder mViewHolder;

    public SaveScoreLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public SaveScoreLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public SaveScoreLoadingView(Context context) {
        super(context);
        initialize(context);
    }


    private void initialize(Context context) {
        View view = View.inflate(context, R.layout.view_save_score_loading, this);
        mViewHolder = new ViewHolder(view);
        // The image's drawable must be an AnimationDrawable set by the layout, or this cast fails;
        // it is started here because a frame animation does not play until start is called.
        AnimationDrawable animationDrawable = (AnimationDrawable) mViewHolder.imageViewLoading.getDrawable();
        animationDrawable.start();
    }


    private class ViewHolder {
        public ImageView imageViewLoading;

        public ViewHolder(View view) {
            imageViewLoading = (ImageView) view.findViewById(R.id.imageViewLoading);
        }
    }
}
