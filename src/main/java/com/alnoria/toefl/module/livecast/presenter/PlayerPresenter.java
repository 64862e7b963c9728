/*
 * Player presenter contract adding nothing beyond MvpPresenter's attach and detach.
 */
package com.alnoria.toefl.module.livecast.presenter;

import com.alnoria.toefl.module.livecast.view.PlayerView;
import com.alnoria.toefl.mvp.MvpPresenter;

public interface PlayerPresenter extends MvpPresenter<PlayerView> {
}
