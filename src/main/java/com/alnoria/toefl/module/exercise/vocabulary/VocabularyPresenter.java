/*
 * Presenter contract for the vocabulary exercise itself, typed to the exercise activity, covering
 * the question fetch, answer submission and share link.
 */
package com.alnoria.toefl.module.exercise.vocabulary;

import com.alnoria.toefl.mvp.MvpPresenter;

public interface VocabularyPresenter extends MvpPresenter<VocabularyActivity> {

    void getVocabulary(int exerciseId);

    void submitVocabulary(String submitData);

    void getShareUrl();
}
