/*
 * Builds the view tree from drawer_main: the toolbar and then the caller's content layout go into
 * its container view, and the navigation layout goes into its drawer view. It reuses
 * ToolBarHelper's fields and ATTRS but overrides initContentView, initToolBar and
 * initUserView(int). getContentView returns the DrawerLayout root, not the FrameLayout.
 * initContentView must run first, because the later steps add views into the container and drawer
 * it looks up.
 */
package com.android.john.toolbarlib;

import com.alnoria.toefl.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * ViewHelper for DrawerLayout and ToolBar
 */
public class DrawerAndToolBarHelper extends ToolBarHelper {
    private DrawerLayout mContent;
    private ViewGroup mContainerLayou;
    private ViewGroup mDrawerLayout;

    public DrawerAndToolBarHelper(Context context, int drawerLayout, int contentLayoutId){
        // The implicit super() is ToolBarHelper's empty constructor, so the context and inflater
        // must be set here before any inflation.
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        initContentView();
        initToolBar();
        initUserView(contentLayoutId);
        initDrawerView(drawerLayout);
    }

    protected void initContentView() {
        mContent = (DrawerLayout) mInflater.inflate(R.layout.drawer_main, null, false);
        mDrawerLayout = (ViewGroup) mContent.findViewById(R.id.navigation_drawer);
        mContainerLayou = (ViewGroup) mContent.findViewById(R.id.container);
    }

    protected void initToolBar() {
        Toolbar toolBarView = (Toolbar) mInflater.inflate(R.layout.toolbar, null, false);
        mToolBar = (Toolbar) toolBarView.findViewById(R.id.id_tool_bar);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The toolbar goes into the container first, and the user view is added
        // after it.
        mContainerLayou.addView(toolBarView, layoutParams);
    }

    @Override
    protected void initUserView(int id) {
        // Unlike the parent class, the content goes into the drawer layout's container rather than
        // into mContentView.
        mUserView = mInflater.inflate(id,null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        TypedArray typedArray = mContext.getTheme().obtainStyledAttributes(ATTRS);
        boolean useTypeActionBar = typedArray.getBoolean(0, false);
        int actionBarHeight = (int)typedArray.getDimension(1,(int)mContext.getResources().getDimension(R.dimen.abc_action_bar_default_height_material));
        typedArray.recycle();
        // When the theme's windowActionBarOverlay is true, the content starts at the top under the
        // toolbar. Otherwise it is pushed down by actionBarSize, falling back to the library's
        // default action bar height when the theme leaves that unset.
        layoutParams.topMargin = useTypeActionBar? 0:actionBarHeight;
        mContainerLayou.addView(mUserView, layoutParams);
    }

    private void initDrawerView(int id){
        // The navigation layout fills the drawer view found in initContentView.
        View drawerView = mInflater.inflate(id,null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDrawerLayout.addView(drawerView, layoutParams);
    }

    @Override
    public View getContentView() {
        return mContent;
    }
}
