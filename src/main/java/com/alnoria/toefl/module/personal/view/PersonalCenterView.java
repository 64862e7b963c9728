/*
 * Marker view contract for the personal center, adding nothing to MvpView.
 */
package com.alnoria.toefl.module.personal.view;

import com.alnoria.toefl.mvp.MvpView;

public interface PersonalCenterView extends MvpView {
}
