/*
 * Exercises the forum screens against the shared StubServer. The long test browses node 1 and
 * writes a post with text and a 4x4 PNG picked through the gallery picker. It waits for the upload
 * and for the post to be sent, then reopens the forum to find the post and its two body parts, and
 * finally sends a reply. Two smaller tests check that a recycled reply row is emptied for a reply
 * without content. They also check that the presenter raises nothing the EventBus reports when
 * handling a successful 1003 event with no body.
 */
package com.alnoria.toefl.module.forum.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.module.forum.adapter.ForumDetailAdapter;
import com.alnoria.toefl.module.forum.model.ContentBean;
import com.alnoria.toefl.module.forum.model.ForumDetail;
import com.alnoria.toefl.module.forum.presenter.ForumPresenterImpl;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.finalteam.galleryfinal.PhotoPickActivity;

import stubserver.StubServer;

/** Browse a course's forum, post a topic with a picture, reply to it. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    @BeforeClass
    public static void startServer() {
        // Called only to start the shared server; the returned instance is not needed here.
        StubServer.shared();
    }

    private static EditText firstText(RichTextEditor editor) {
        // Depends on the editor's layout: its first child is a group whose first child is the text
        // field.
        return (EditText) ((ViewGroup) editor.getChildAt(0)).getChildAt(0);
    }

    /** Text typed by the user: the cursor stays at its end. */
    private static void typeInto(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        field.setSelection(text.length());
    }

    private static ForumActivity openForum() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumActivity.class).putExtra("nodeId", 1);
        return Robolectric.buildActivity(ForumActivity.class, intent).setup().get();
    }

    @Test
    public void browsePostWithAPictureAndReply() throws Exception {
        Screens.newUser();
        ForumActivity forum = openForum();
        final ListView posts = (ListView) forum.findViewById(R.id.posts);
        final int header = posts.getHeaderViewsCount();
        // The adapter count includes header views, so header + 2 means two posts are already
        // listed for node 1.
        assertTrue(Screens.waitFor(5000, () -> posts.getAdapter().getCount() == header + 2));

        Screens.tap(forum, R.id.post);
        ForumEditActivity edit = Screens.open(shadowOf(forum).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.title)).setText("口语备考经验分享");
        RichTextEditor editor = (RichTextEditor) edit.findViewById(R.id.content);
        typeInto(firstText(editor), "每天练两题，录音回听。");

        // The picture is a real file in the cache directory so that its Uri can be returned as the
        // picker's result. Try-with-resources closes the stream before the file is read.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Screens.tap(edit, R.id.open_gallery);
        // The picker starts another activity for a result. Answering that request with RESULT_OK
        // and the file's Uri acts as if the user chose the picture.
        PhotoPickActivity pick = Screens.open(shadowOf(edit).getNextStartedActivity());
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        List<ContentBean> content = editor.getContent();
        // Index 0 holds the typed text, so the picture becomes the second content part.
        assertEquals("image", content.get(1).getType());
        // the picture uploads; its "uploading" mark goes away when the upload is done
        final TextView uploading = (TextView) ((ViewGroup) ((ViewGroup) editor.getChildAt(0)).getChildAt(1)).getChildAt(1);
        assertTrue(Screens.waitFor(5000, () -> uploading.getVisibility() == View.GONE));

        // right_btn sends the post; the wait below checks that the edit screen then finishes.
        Screens.tap(edit, R.id.right_btn);
        assertTrue(Screens.waitFor(5000, edit::isFinishing));

        ForumActivity forumAgain = openForum();
        final ListView again = (ListView) forumAgain.findViewById(R.id.posts);
        // One more row than before shows that the new post reached the server's list.
        assertTrue(Screens.waitFor(5000, () -> again.getAdapter().getCount() == header + 3));
        // The test expects the new post on the row after the first post row, which the body check
        // below confirms.
        Screens.tapRow(again, header + 1);
        ForumDetailActivity detail = Screens.open(shadowOf(forumAgain).getNextStartedActivity());
        final ListView replies = (ListView) detail.findViewById(R.id.posts);
        // The post's body is built straight from the adapter's row 0 of the detail list, outside
        // the list's own layout.
        final LinearLayout body = (LinearLayout) replies.getAdapter().getView(0, null, replies).findViewById(R.id.user_content);
        // Two children: the typed text, checked next, and the picture.
        assertTrue(Screens.waitFor(5000, () -> body.getChildCount() == 2));
        assertEquals("每天练两题，录音回听。", ((TextView) body.getChildAt(0)).getText().toString());

        Screens.tap(detail, R.id.reply);
        typeInto(firstText((RichTextEditor) detail.findViewById(R.id.reply_zone)), "谢谢分享");
        // a second tap comes in a later frame (Butter Knife drops taps within the same one)
        ShadowLooper.idleMainLooper();
        Screens.tap(detail, R.id.send);
        // Only data rows count, so headers and footers are subtracted; exactly one reply must
        // show.
        assertTrue(Screens.waitFor(5000, () -> replies.getAdapter().getCount() - replies.getHeaderViewsCount()
                - replies.getFooterViewsCount() == 1));
    }

    @Test
    public void aReplyWithoutContentShowsNoneInARecycledRow() {
        Gson gson = new Gson();
        // One reply carries rich-text XML with a single text item; the other has only an audio URL
        // and no content.
        ForumDetail.ReplysBean.ResultsBean withText = gson.fromJson(
                "{\"content\":\"<content><item type=\\\"text\\\">第一条</item></content>\"}", ForumDetail.ReplysBean.ResultsBean.class);
        ForumDetail.ReplysBean.ResultsBean voiceOnly = gson.fromJson(
                "{\"audioUrl\":\"http://127.0.0.1/a.mp3\"}", ForumDetail.ReplysBean.ResultsBean.class);
        ForumDetailAdapter adapter = new ForumDetailAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(withText, voiceOnly));
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, list);
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.user_content)).getChildCount());
        // Passing the first row back as convertView makes the adapter rebind a recycled row. The
        // old text view must be gone, leaving zero children.
        row = adapter.getView(1, row, list);
        assertEquals(0, ((ViewGroup) row.findViewById(R.id.user_content)).getChildCount());
    }

    /** Collects what the bus caught from subscribers' handlers. */
    public static class Errors {
        public final List<SubscriberExceptionEvent> caught = new ArrayList<>();

        public void onEvent(SubscriberExceptionEvent e) {
            caught.add(e);
        }
    }

    @Test
    public void aPostsReplyWithNoBodyIsHandledWithoutError() {
        ForumPresenterImpl presenter = new ForumPresenterImpl(RuntimeEnvironment.getApplication());
        // Attaching null leaves the presenter without a view while the event is handled.
        presenter.attachView(null);
        Errors errors = new Errors();
        EventBus.getDefault().register(errors);
        // Event 1003 is marked successful but carries no body.
        Event reply = Event.createRequestEvent(1003);
        reply.setSuccess(true);
        EventBus.getDefault().post(reply);
        // Unregistered and detached right after posting, so neither stays on the default bus,
        // which is shared by every test.
        EventBus.getDefault().unregister(errors);
        presenter.detachView();
        // The test passes when no caught exception came from the presenter. Exceptions from other
        // subscribers are ignored, and a failure's message names the throwable.
        for (SubscriberExceptionEvent e : errors.caught) {
            assertTrue(String.valueOf(e.throwable), e.causingSubscriber != presenter);
        }
    }
}
