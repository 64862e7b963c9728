/*
 * Hosts a live page and a replay page in one container. Both fragments are added once and then
 * switched with show and hide rather than replace, so each keeps its views and state while hidden.
 * The search button opens a separate activity.
 */
package com.alnoria.toefl.module.playback.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;

/**
 * 直播与回放:"直播"和"回放"两页,右上角进入回放搜索
 */
public class PlayBackListActivity extends BaseActivity implements View.OnClickListener {
    private LiveCastListFragment mLiveCastFragment;
    private PlayBackListFragment mPlayBackFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftViewAsBackButton();
        findViewById(R.id.playback_tab_live).setOnClickListener(this);
        findViewById(R.id.playback_tab_replay).setOnClickListener(this);
        findViewById(R.id.playback_search).setOnClickListener(this);
        // After recreation the fragment manager has already restored the fragments under their
        // tags, so they are looked up here rather than added a second time.
        if (savedInstanceState != null) {
            mLiveCastFragment = (LiveCastListFragment) getSupportFragmentManager().findFragmentByTag("playback_live");
            mPlayBackFragment = (PlayBackListFragment) getSupportFragmentManager().findFragmentByTag("playback_replay");
        }
        // On a fresh start the live page is shown and the replay page hidden. commitNow runs at
        // once, so both fragments exist before any tab click calls showPage.
        if (mLiveCastFragment == null || mPlayBackFragment == null) {
            mLiveCastFragment = new LiveCastListFragment();
            mPlayBackFragment = new PlayBackListFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.playback_container, mLiveCastFragment, "playback_live")
                    .add(R.id.playback_container, mPlayBackFragment, "playback_replay")
                    .hide(mPlayBackFragment)
                    .commitNow();
        }
    }

    private void showPage(Fragment show, Fragment hide) {
        // Runs synchronously, so a quick second tap always sees the result of the first.
        getSupportFragmentManager().beginTransaction().show(show).hide(hide).commitNow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playback_tab_live:
                showPage(mLiveCastFragment, mPlayBackFragment);
                break;
            case R.id.playback_tab_replay:
                showPage(mPlayBackFragment, mLiveCastFragment);
                break;
            case R.id.playback_search:
                startActivity(new Intent(this, PlayBackSearchActivity.class));
                break;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_playback_list;
    }
}
