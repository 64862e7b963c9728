/*
 * Hosts the question list of one module chosen by an int extra in the launching intent.
 * handleIntent looks up that module's handler, sets the title from it and puts either a
 * downloading list fragment or a plain list fragment into the placeholder, depending on whether
 * the module needs downloaded files. It runs on init and again whenever a new intent arrives.
 * Leaving with back first posts a cancel-downloads event carrying the module id on the event bus.
 */
package com.alnoria.toefl.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.event.CancelDownloadingFilesEvent;
import com.alnoria.toefl.module.ModuleHandler;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.view.fragment.GenericDownloadQuestionListFragment;
import com.alnoria.toefl.view.fragment.GenericQuestionListFragment;

import de.greenrobot.event.EventBus;

public class GenericQuestionListActivity extends BaseActivity {
    public static final String ARG_MODULE_ID = "arg_module_id";
    protected ViewHolder mViewHolder;
    protected int mModuleId;
    protected ModuleHandler mModuleHandler;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_generic_question_list);
    }

    @Override
    protected void findView() {
        mViewHolder = new ViewHolder(this);
        mViewHolder.iv_bangdan.setVisibility(allowShowLeaderBoardButton() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListener() {
        mViewHolder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mViewHolder.iv_bangdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLeaderBoardActivity();
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it and not the one that first
        // started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void init() {
        handleIntent(getIntent());
    }

    @Override
    public void onBackPressed() {
        // The cancel event is posted before the activity goes back, while mModuleId still holds
        // the current module.
        cancelAllDownloadingFiles();
        super.onBackPressed();
    }

    protected void startLeaderBoardActivity() {
        Intent intent = new Intent(this, PaihangbanActivity.class);
        intent.putExtra(PaihangbanActivity.MODULEID, mModuleId);
        startActivity(intent);
    }


    /**
     * Subclasses can override this to hide the leaderboard button; findView reads it once when the
     * views are found.
     */
    protected boolean allowShowLeaderBoardButton() {
        return true;
    }

    private void cancelAllDownloadingFiles() {
        CancelDownloadingFilesEvent event = new CancelDownloadingFilesEvent(mModuleId);
        EventBus.getDefault().post(event);
    }

    protected void handleIntent(Intent intent) {
        // A missing extra gives -1, which is passed to the module lookup unchanged.
        mModuleId = intent.getIntExtra(ARG_MODULE_ID, -1);
        mModuleHandler = ModuleManager.getInstance(this).getModuleHandler(mModuleId);
        setActionBarTitle(mModuleHandler.getModuleName());
        Fragment fragment = null;
        if (mModuleHandler.moduleRequireDownloadFile()) {
            fragment = GenericDownloadQuestionListFragment.newInstance(mModuleId);
        } else {
            fragment = GenericQuestionListFragment.newInstance(mModuleId);
        }
        // replace swaps out any fragment from an earlier intent. The tag is built from the
        // download fragment's class name plus the module id whichever fragment was chosen.
        getSupportFragmentManager().beginTransaction().replace(R.id.linearLayoutGenericQuestionListPlaceHolder, fragment, GenericDownloadQuestionListFragment.class.getSimpleName() + mModuleId).commit();
    }

    protected void setActionBarTitle(String title) {
        // A null title is shown as empty text.
        mViewHolder.title.setText(title == null ? "" : title);
    }

    private class ViewHolder {
        public TextView title;
        public ImageView back;
        public ImageView iv_bangdan;

        public ViewHolder(Activity activity) {
            title = (TextView) activity.findViewById(R.id.title);
            back = (ImageView) activity.findViewById(R.id.back);
            iv_bangdan = (ImageView) activity.findViewById(R.id.iv_bangdan);
        }
    }
}
