/*
 * Assembles a FrameLayout holding the caller's content, given as a layout id or a ready View, with
 * a toolbar inflated from the toolbar layout. The two building constructors run initContentView,
 * then add the user view, then the toolbar, so the toolbar draws on top of the content. The
 * content gets a top margin equal to the action bar height unless the theme requests overlay.
 * Callers then read getContentView and getToolBar. The zero- and one-argument constructors only
 * store the context, if any, and build no views.
 */
package com.android.john.toolbarlib;

import com.alnoria.toefl.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * <p/>
 * Use to initialized ToolBar and wrapper with user's view, not including Tab layout
 */
public class ToolBarHelper {
    /**
     * Index 0 is windowActionBarOverlay and index 1 is actionBarSize, matching the getBoolean(0)
     * and getDimension(1) reads below.
     */
    protected static int[] ATTRS = {R.attr.windowActionBarOverlay, R.attr.actionBarSize};
    protected Context mContext;

    protected LayoutInflater mInflater;
    protected FrameLayout mContentView;
    protected Toolbar mToolBar;
    protected View mUserView;

    public ToolBarHelper(Context context){
        mContext = context;
    }
    public ToolBarHelper(){

    }

    //If use layout, use this.
    public ToolBarHelper(Context context, int layoutId){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        initContentView();
        initUserView(layoutId);
        initToolBar();
    }

    //If use View, use this.
    public ToolBarHelper(Context context, View layoutView){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        initContentView();
        initUserView(layoutView);
        initToolBar();
    }

    protected void initContentView(){
        mContentView = new FrameLayout(mContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(layoutParams);
    }

    protected void initToolBar(){
        Toolbar toolBarView = (Toolbar) mInflater.inflate(R.layout.toolbar, null, false);
        mToolBar = (Toolbar) toolBarView.findViewById(R.id.id_tool_bar);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added after the user view, so in the FrameLayout it is drawn above the content.
        mContentView.addView(toolBarView, layoutParams);
    }

    protected void initUserView(int layoutId){
        // Inflated with no parent, so the layout root's own layout attributes are ignored and
        // replaced by the match_parent params built below.
        mUserView = mInflater.inflate(layoutId, null);
        initUserView(mUserView);
    }

    private void initUserView(View layout) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TypedArray typedArray = mContext.getTheme().obtainStyledAttributes(ATTRS);
        boolean useTypeActionBar = typedArray.getBoolean(0, false);
        // Example: with overlay off and actionBarSize at 56dp on a density-2 screen, getDimension
        // returns 112 pixels, so the content starts 112 pixels down, just below the toolbar.
        int actionBarHeight = (int) typedArray.getDimension(1, (int) mContext.getResources().getDimension(R.dimen.abc_action_bar_default_height_material));
        typedArray.recycle();
        layoutParams.topMargin = useTypeActionBar ? 0 : actionBarHeight;
        mContentView.addView(layout, layoutParams);
    }

    public View getContentView() {
        return mContentView;
    }

    public Toolbar getToolBar() {
        return mToolBar;
    }

}
