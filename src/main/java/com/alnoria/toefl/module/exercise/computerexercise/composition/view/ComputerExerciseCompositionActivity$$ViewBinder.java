/*
 * Binds the composition screen's views into the activity's fields by resource id, and routes their
 * events back to the activity. Clicks on both `save` and `record` go to the single `target.click`
 * method, which tells them apart by view id. Edits in `input_content` go to
 * `target.onTextChanged`. `findRequiredView` fails with the given field description if a layout
 * lacks one of these ids. `unbind` nulls every field that `bind` set.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.view;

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

public class ComputerExerciseCompositionActivity$$ViewBinder<T extends ComputerExerciseCompositionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.question_title, "field 'questionTitle'");
    target.questionTitle = finder.castView(view, R.id.question_title, "field 'questionTitle'");
    view = finder.findRequiredView(source, R.id.question, "field 'question'");
    target.question = finder.castView(view, R.id.question, "field 'question'");
    view = finder.findRequiredView(source, R.id.save, "field 'save' and method 'click'");
    target.save = finder.castView(view, R.id.save, "field 'save'");
    // `DebouncingOnClickListener` drops rapid repeat clicks, so a double tap on save does not
    // submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.vocabulary_number, "field 'vocabularyNumber'");
    target.vocabularyNumber = finder.castView(view, R.id.vocabulary_number, "field 'vocabularyNumber'");
    view = finder.findRequiredView(source, R.id.input_content, "field 'inputContent' and method 'onTextChanged'");
    target.inputContent = finder.castView(view, R.id.input_content, "field 'inputContent'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(
        CharSequence p0, int p1, int p2, int p3
      ) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.have_no_wifi, "field 'haveNoWifi'");
    target.haveNoWifi = finder.castView(view, R.id.have_no_wifi, "field 'haveNoWifi'");
    view = finder.findRequiredView(source, R.id.rl_pb, "field 'rlPb'");
    target.rlPb = finder.castView(view, R.id.rl_pb, "field 'rlPb'");
    // `record` shares `click` with `save`, so a new id added here must also get a case in the
    // activity's switch, or its clicks are ignored.
    view = finder.findRequiredView(source, R.id.record, "field 'record' and method 'click'");
    target.record = finder.castView(view, R.id.record, "field 'record'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the click and text listeners stay attached to the
   * views, which still hold the target through those listeners.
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
