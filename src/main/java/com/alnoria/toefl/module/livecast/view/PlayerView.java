package com.alnoria.toefl.module.livecast.view;

import com.alnoria.toefl.mvp.MvpView;

/**
 * Player screen contract with no methods of its own beyond MvpView.
 */
public interface PlayerView extends MvpView{
}
