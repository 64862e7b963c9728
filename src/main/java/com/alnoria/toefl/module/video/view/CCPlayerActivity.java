/*
 * Creates or reuses the player fragment in onCreate and then, in onPostCreate, starts local or
 * online playback from the intent extras.
 */
package com.alnoria.toefl.module.video.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.video.fragment.CCPlayFragment;

/**
 * 全屏播放一个视频:isLocalPlay时播放已下载的文件(extra "path"),否则在线播放CC视频(extra "ccId")。
 */
public class CCPlayerActivity extends AppCompatActivity {
    private CCPlayFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cc_player_local);
        // 重建时(如转屏)沿用恢复的fragment,不再叠加一个
        mFragment = (CCPlayFragment) getSupportFragmentManager().findFragmentById(R.id.cc_player_container);
        if (mFragment == null) {
            mFragment = new CCPlayFragment();
            // commitNow attaches the fragment at once, so mFragment is ready when onPostCreate
            // calls into it.
            getSupportFragmentManager().beginTransaction().add(R.id.cc_player_container, mFragment).commitNow();
        }
    }

    /** The fragment's views exist once the Activity has started: play then. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String title = getIntent().getStringExtra("titleName");
        // Without the isLocalPlay extra this falls back to online play; onPostCreate runs again
        // after every recreation, so playback is started again each time.
        if (getIntent().getBooleanExtra("isLocalPlay", false)) {
            mFragment.localPlayback(title, getIntent().getStringExtra("path"));
        } else {
            mFragment.onlinePlay(getIntent().getStringExtra("ccId"), title);
        }
    }
}
