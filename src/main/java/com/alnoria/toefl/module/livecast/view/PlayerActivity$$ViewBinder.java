/*
 * Binds the layout's views to the fields of a PlayerActivity and wires its click handlers, then
 * clears those fields again on unbind. For each id, bind looks the view up with findRequiredView
 * and casts it to the field's type with castView. For seven of the ids it also attaches a
 * debouncing listener that forwards to target.click. unbind sets every field that bind assigned
 * back to null. Every lookup is required, so bind must run against a view hierarchy that already
 * holds all of these ids.
 */
package com.alnoria.toefl.module.livecast.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.test.base.widget.ReverseFrameLayout;
import com.gensee.pdu.GSDocView;
import com.gensee.view.ChatEditText;
import com.gensee.view.GSVideoView;
import com.alnoria.toefl.R;

/**
 * Generic over T, so a subclass of PlayerActivity is bound through the same code. T must expose
 * the package-visible fields assigned below.
 */
public class PlayerActivity$$ViewBinder<T extends PlayerActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. After each lookup it still holds the raw view, so
        // a click listener can be set on it once the field has been assigned.
        View view;
        // findRequiredView throws, with this description in the message, when source has no view
        // with the id. A layout missing any of these ids therefore stops binding at that lookup,
        // and later fields stay unset.
        view = finder.findRequiredView(source, R.id.live_cast, "field 'mLiveCast'");
        // castView casts to the declared field type, here GSVideoView. A widget of another type
        // under the same id fails here and reports the same field description.
        target.mLiveCast = finder.castView(view, R.id.live_cast, "field 'mLiveCast'");
        view = finder.findRequiredView(source, R.id.docView, "field 'mDocView'");
        target.mDocView = finder.castView(view, R.id.docView, "field 'mDocView'");
        view = finder.findRequiredView(source, R.id.player_status, "field 'playerStatus'");
        target.playerStatus = finder.castView(view, R.id.player_status, "field 'playerStatus'");
        view = finder.findRequiredView(source, R.id.player_progress, "field 'playerProgress'");
        target.playerProgress = finder.castView(view, R.id.player_progress, "field 'playerProgress'");
        // The description names both the field and the click method because this one view serves
        // both. The text is only used in the failure message.
        view = finder.findRequiredView(source, R.id
                .switch_screen_orientation, "field 'switchScreenOrientation' and method 'click'");
        target.switchScreenOrientation = finder.castView(view, R.id
                .switch_screen_orientation, "field 'switchScreenOrientation'");
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
        // main-thread pass. Fast repeated taps on the orientation button therefore reach click
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // click dispatches on the view id, so all seven listeners in this method share one
                // handler.
                target.click(p0);
            }
        });
        // Control bar that the activity's auto-hide timer fades out and that single taps show
        // again.
        view = finder.findRequiredView(source, R.id.player_control, "field 'mPlayerControl'");
        target.mPlayerControl = finder.castView(view, R.id.player_control, "field 'mPlayerControl'");
        view = finder.findRequiredView(source, R.id.progressbar, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.progressbar, "field 'mProgressBar'");
        view = finder.findRequiredView(source, R.id.live_cast_video, "field 'liveCastVideo'");
        target.liveCastVideo = finder.castView(view, R.id.live_cast_video, "field 'liveCastVideo'");
        view = finder.findRequiredView(source, R.id.course_name, "field 'mCourseName'");
        target.mCourseName = finder.castView(view, R.id.course_name, "field 'mCourseName'");
        view = finder.findRequiredView(source, R.id.teacher_status, "field 'mTeacherStatus'");
        target.mTeacherStatus = finder.castView(view, R.id.teacher_status, "field 'mTeacherStatus'");
        view = finder.findRequiredView(source, R.id.course_teacher, "field 'mCourseTeacher'");
        target.mCourseTeacher = finder.castView(view, R.id.course_teacher, "field 'mCourseTeacher'");
        view = finder.findRequiredView(source, R.id.course_time, "field 'mCourseTime'");
        target.mCourseTime = finder.castView(view, R.id.course_time, "field 'mCourseTime'");
        view = finder.findRequiredView(source, R.id.course_time_detail, "field 'mCourseTimeDetail'");
        target.mCourseTimeDetail = finder.castView(view, R.id.course_time_detail, "field 'mCourseTimeDetail'");
        view = finder.findRequiredView(source, R.id.more_video, "field 'moreVideo'");
        target.moreVideo = finder.castView(view, R.id.more_video, "field 'moreVideo'");
        view = finder.findRequiredView(source, R.id.list_title, "field 'listTitle'");
        target.listTitle = finder.castView(view, R.id.list_title, "field 'listTitle'");
        // RecyclerView for the pre-class exercises; its field is typed RecyclerView, so the layout
        // must use that widget here.
        view = finder.findRequiredView(source, R.id
                .exercise_before_class, "field 'mExercise'");
        target.mExercise = finder.castView(view, R.id.exercise_before_class, "field 'mExercise'");
        view = finder.findRequiredView(source, R.id.course_detail, "field 'mCourseDetail'");
        target.mCourseDetail = finder.castView(view, R.id.course_detail, "field 'mCourseDetail'");
        view = finder.findRequiredView(source, R.id.chat_title, "field 'chatTitle'");
        target.chatTitle = finder.castView(view, R.id.chat_title, "field 'chatTitle'");
        view = finder.findRequiredView(source, R.id.chat_context_listview, "field 'mChatListView'");
        target.mChatListView = finder.castView(view, R.id.chat_context_listview, "field 'mChatListView'");
        // The expression button toggles the emoji grid through click.
        view = finder.findRequiredView(source, R.id
                .chat_expression, "field 'chatExpression' and method 'click'");
        target.chatExpression = finder.castView(view, R.id.chat_expression, "field 'chatExpression'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        // Custom ChatEditText. The activity reads plain and rich text from it when a message is
        // sent.
        view = finder.findRequiredView(source, R.id.chat_edittext, "field 'mChatEditText'");
        target.mChatEditText = finder.castView(view, R.id.chat_edittext, "field 'mChatEditText'");
        // Send button. Its click posts the edit text's content once a player session is joined.
        view = finder.findRequiredView(source, R.id
                .chat_sendmsg, "field 'chatSendmsg' and method 'click'");
        target.chatSendmsg = finder.castView(view, R.id.chat_sendmsg, "field 'chatSendmsg'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        // Bound as a field only, with no click method attached here.
        view = finder.findRequiredView(source, R.id.chat_backactivity, "field 'chatBackactivity'");
        target.chatBackactivity = finder.castView(view, R.id.chat_backactivity, "field 'chatBackactivity'");
        view = finder.findRequiredView(source, R.id.chat_grid_view, "field 'mGridView'");
        target.mGridView = finder.castView(view, R.id.chat_grid_view, "field 'mGridView'");
        view = finder.findRequiredView(source, R.id.chat_room, "field 'mChatRoom'");
        target.mChatRoom = finder.castView(view, R.id.chat_room, "field 'mChatRoom'");
        view = finder.findRequiredView(source, R.id.viewstub_ll, "field 'viewstubLl'");
        target.viewstubLl = finder.castView(view, R.id.viewstub_ll, "field 'viewstubLl'");
        view = finder.findRequiredView(source, R.id.video_framelayout, "field 'videoFramelayout'");
        target.videoFramelayout = finder.castView(view, R.id.video_framelayout, "field 'videoFramelayout'");
        // Swaps which video is shown in the small window, through the activity's click handler.
        view = finder.findRequiredView(source, R.id
                .switch_video, "field 'switchVideo' and method 'click'");
        target.switchVideo = finder.castView(view, R.id.switch_video, "field 'switchVideo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        // Hides or shows the small window, through the activity's click handler.
        view = finder.findRequiredView(source, R.id
                .hide_video, "field 'hideVideo' and method 'click'");
        target.hideVideo = finder.castView(view, R.id.hide_video, "field 'hideVideo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        // Back button of the full-screen title bar, routed to click and from there to
        // onBackPressed.
        view = finder.findRequiredView(source, R.id
                .landscape_back, "field 'landscapeBack' and method 'click'");
        target.landscapeBack = finder.castView(view, R.id.landscape_back, "field 'landscapeBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.landscape_video_name, "field 'landscapeVideoName'");
        target.landscapeVideoName = finder.castView(view, R.id.landscape_video_name, "field 'landscapeVideoName'");
        // The description string is split across two literals. It still reads as a single message
        // because only its text is used on failure.
        view = finder.findRequiredView(source, R.id.landscape_share, "field 'landscapeShare' and " +
                "method 'click'");
        target.landscapeShare = finder.castView(view, R.id.landscape_share, "field 'landscapeShare'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.landscape_title, "field 'landscapeTitle'");
        target.landscapeTitle = finder.castView(view, R.id.landscape_title, "field 'landscapeTitle'");
    }

    /**
     * Sets to null every field that bind assigned, so the target no longer holds view references.
     * Click listeners set in bind stay on the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.mLiveCast = null;
        target.mDocView = null;
        target.playerStatus = null;
        target.playerProgress = null;
        target.switchScreenOrientation = null;
        target.mPlayerControl = null;
        target.mProgressBar = null;
        target.liveCastVideo = null;
        target.mCourseName = null;
        target.mTeacherStatus = null;
        target.mCourseTeacher = null;
        target.mCourseTime = null;
        target.mCourseTimeDetail = null;
        target.moreVideo = null;
        target.listTitle = null;
        target.mExercise = null;
        target.mCourseDetail = null;
        target.chatTitle = null;
        target.mChatListView = null;
        target.chatExpression = null;
        target.mChatEditText = null;
        target.chatSendmsg = null;
        target.chatBackactivity = null;
        target.mGridView = null;
        target.mChatRoom = null;
        target.viewstubLl = null;
        target.videoFramelayout = null;
        target.switchVideo = null;
        target.hideVideo = null;
        target.landscapeBack = null;
        target.landscapeVideoName = null;
        target.landscapeShare = null;
        target.landscapeTitle = null;
    }
}
