/*
 * An activity base that wraps whatever layout is passed to setContentView in a drawer-plus-toolbar
 * view built by DrawerAndToolBarHelper. It installs that toolbar as the support action bar, shows
 * the up arrow and hides the built-in title. Both the up arrow and the back key finish the
 * activity. Subclasses choose the drawer's content by overriding setNavigationLayout.
 */
package com.android.john.toolbarlib;

import com.alnoria.toefl.R;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Activity typically used with DrawerLayout and ToolBar, (Not including ViewPage)
 */
public class BaseDrawerAndToolBarActivity extends AppCompatActivity{
    private Toolbar mToolBar;

    /**
     * Builds the content from the given layout and the navigation layout, with a ToolBar
     * @param layoutResID Layout id
     */
    @Override
    public void setContentView(int layoutResID) {
        // setNavigationLayout is read here, during setContentView, to pick the layout id that the
        // helper inflates into the drawer.
        DrawerAndToolBarHelper helper = new DrawerAndToolBarHelper(this, setNavigationLayout(), layoutResID);
        mToolBar = helper.getToolBar();

        // getSupportActionBar below refers to this toolbar only after it has been installed by
        // this call.
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        super.setContentView(helper.getContentView());
    }
    protected int setNavigationLayout(){
        return 0;
    }

    protected Toolbar getToolBar() {
        return mToolBar;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Every call creates a new TextView and adds it to the toolbar, centered.
        TextView titleView = new TextView(this);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        titleView.setText(title);
        mToolBar.addView(titleView, layoutParams);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getResources().getString(titleId));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if(android.R.id.home == item.getItemId()){
            finish();
        } else{
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The back key finishes the activity directly and reports the event as handled, so the
        // superclass never sees it.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
