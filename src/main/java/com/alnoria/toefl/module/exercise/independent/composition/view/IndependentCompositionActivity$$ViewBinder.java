/*
 * Connects the composition screen's eight widgets to the activity's fields by resource id. It also
 * routes clicks on save and record, and text edits in the essay box, back to the activity.
 * findRequiredView fails the bind when an id is absent from the layout, and castView casts each
 * view to its field's type. unbind nulls the same eight fields.
 */
package com.alnoria.toefl.module.exercise.independent.composition.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;

public class IndependentCompositionActivity$$ViewBinder<T extends IndependentCompositionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.question_title, "field 'questionTitle'");
    target.questionTitle = finder.castView(view, R.id.question_title, "field 'questionTitle'");
    view = finder.findRequiredView(source, R.id.question, "field 'question'");
    target.question = finder.castView(view, R.id.question, "field 'question'");
    // Save and record both forward to the single onClick method, which tells them apart by view
    // id.
    view = finder.findRequiredView(source, R.id.save, "field 'save' and method 'onClick'");
    target.save = finder.castView(view, R.id.save, "field 'save'");
    // ButterKnife's debouncing listener ignores a click that arrives right after another, so a
    // quick double tap on save is not handled twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.vocabulary_number, "field 'vocabularyNumber'");
    target.vocabularyNumber = finder.castView(view, R.id.vocabulary_number, "field 'vocabularyNumber'");
    view = finder.findRequiredView(source, R.id.input_content, "field 'inputContent' and method 'onTextChanged'");
    target.inputContent = finder.castView(view, R.id.input_content, "field 'inputContent'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.have_no_wifi, "field 'haveNoWifi'");
    target.haveNoWifi = finder.castView(view, R.id.have_no_wifi, "field 'haveNoWifi'");
    view = finder.findRequiredView(source, R.id.rl_pb, "field 'rlPb'");
    target.rlPb = finder.castView(view, R.id.rl_pb, "field 'rlPb'");
    view = finder.findRequiredView(source, R.id.record, "field 'record' and method 'onClick'");
    target.record = finder.castView(view, R.id.record, "field 'record'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.questionTitle = null;
    target.question = null;
    target.save = null;
    target.vocabularyNumber = null;
    target.inputContent = null;
    target.haveNoWifi = null;
    target.rlPb = null;
    target.record = null;
  }
}
