/*
 * Keeps the context passed to the constructor and the player view passed to attachView. detachView
 * clears only the context, so the view reference stays set.
 */
package com.alnoria.toefl.module.livecast.presenter;

import android.content.Context;

import com.alnoria.toefl.module.livecast.view.PlayerView;

public class PlayerPresenterImpl implements PlayerPresenter {

    private PlayerView mPlayerView;
    private Context mContext;

    public PlayerPresenterImpl(Context context) {
        mContext = context;
    }

    @Override
    public void attachView(PlayerView view) {
        mPlayerView = view;
    }

    @Override
    public void detachView() {
        mContext = null;
    }
}
