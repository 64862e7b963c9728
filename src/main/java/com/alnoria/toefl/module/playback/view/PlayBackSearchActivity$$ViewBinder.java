/*
 * Looks up each widget of a PlayBackSearchActivity by resource id, stores it in the matching field
 * of the target, and routes widget events to the target's handler methods. bind must run after the
 * layout exists and before the activity touches any bound field. unbind clears those same ten
 * fields so the activity stops referring to its views. The search input, cancel, search button and
 * clear-history views share one click handler and are told apart there by id.
 */
package com.alnoria.toefl.module.playback.view;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.playback.view.abutils.AbPullToRefreshView;
import com.alnoria.toefl.widget.ClearEditText;

public class PlayBackSearchActivity$$ViewBinder<T extends PlayBackSearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is missing from the
        // layout, so a renamed or removed view surfaces here at bind time rather than as a later
        // null field.
        view = finder.findRequiredView(source, R.id.search_input, "field 'searchInput', method 'onEditorAction', and method 'focusChange'");
        // castView converts the found view to the field's declared type; the description string is
        // used if that cast fails.
        target.searchInput = finder.castView(view, R.id.search_input, "field 'searchInput'");
        ((TextView) view).setOnEditorActionListener(
            new TextView.OnEditorActionListener() {
                @Override public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
                    // The target's boolean is returned unchanged, so the target decides whether
                    // the IME action is consumed.
                    return target.onEditorAction(p0, p1, p2);
                }
            });
        // The focus listener is set on the same search input view, so one view drives both the
        // editor-action and focus handlers.
        view.setOnFocusChangeListener(
            new View.OnFocusChangeListener() {
                @Override public void onFocusChange(View p0, boolean p1) {
                    target.focusChange(p0, p1);
                }
            });
        view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'click'");
        target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
        // DebouncingOnClickListener filters rapid repeat taps, so a double tap on cancel or search
        // reaches click only once.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.click(p0);
                }
            });
        // Item clicks arrive with the row position, which the target uses as an index into its
        // result list.
        view = finder.findRequiredView(source, R.id.playback_listView, "field 'playbackListView' and method 'itemClick'");
        target.playbackListView = finder.castView(view, R.id.playback_listView, "field 'playbackListView'");
        ((AdapterView<?>) view).setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                    target.itemClick(p0, p1, p2, p3);
                }
            });
        // The history list and the remaining containers only get fields, with no listeners; their
        // click handling is set up elsewhere.
        view = finder.findRequiredView(source, R.id.course_type, "field 'courseType'");
        target.courseType = finder.castView(view, R.id.course_type, "field 'courseType'");
        view = finder.findRequiredView(source, R.id.search_button, "field 'searchButton' and method 'click'");
        target.searchButton = finder.castView(view, R.id.search_button, "field 'searchButton'");
        // The search button shares click with cancel and clear-history.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.click(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.clear_history, "field 'clearHistory' and method 'click'");
        target.clearHistory = finder.castView(view, R.id.clear_history, "field 'clearHistory'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.click(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.search_history_record, "field 'searchHistoryRecord'");
        target.searchHistoryRecord = finder.castView(view, R.id.search_history_record, "field 'searchHistoryRecord'");
        view = finder.findRequiredView(source, R.id.search_tip, "field 'searchTip'");
        target.searchTip = finder.castView(view, R.id.search_tip, "field 'searchTip'");
        view = finder.findRequiredView(source, R.id.search_result, "field 'searchResult'");
        target.searchResult = finder.castView(view, R.id.search_result, "field 'searchResult'");
        view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
        target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
    }

    /**
     * Only the fields are nulled; the listeners set in bind stay attached to the views.
     */
    @Override public void unbind(T target) {
        target.searchInput = null;
        target.cancel = null;
        target.playbackListView = null;
        target.courseType = null;
        target.searchButton = null;
        target.clearHistory = null;
        target.searchHistoryRecord = null;
        target.searchTip = null;
        target.searchResult = null;
        target.refresh = null;
    }
}
