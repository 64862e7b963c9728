package com.alnoria.toefl.module.forum.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.SignIn;
import com.alnoria.toefl.module.forum.model.ContentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import cn.finalteam.galleryfinal.PhotoPickActivity;

/** J36: browse a course's forum, post a topic with a picture, reply to it. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    private static EditText firstText(RichTextEditor editor) {
        return (EditText) ((ViewGroup) editor.getChildAt(0)).getChildAt(0);
    }

    private static ListView openForum() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumActivity.class).putExtra("nodeId", 1);
        ForumActivity forum = Robolectric.buildActivity(ForumActivity.class, intent).setup().get();
        return (ListView) forum.findViewById(R.id.posts);
    }

    @Test
    public void browsePostWithAPictureAndReply() throws Exception {
        SignIn.asSampleUser();
        final ListView posts = openForum();
        final int header = posts.getHeaderViewsCount();
        assertTrue(Screens.waitFor(5000, () -> posts.getAdapter().getCount() == header + 2));
        Activity forum = (Activity) posts.getContext();

        forum.findViewById(R.id.post).performClick();
        ForumEditActivity edit = Screens.open(shadowOf(forum).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.title)).setText("口语备考经验分享");
        RichTextEditor editor = (RichTextEditor) edit.findViewById(R.id.content);
        firstText(editor).setText("每天练两题，录音回听。");

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        edit.findViewById(R.id.open_gallery).performClick();
        PhotoPickActivity pick = Screens.open(shadowOf(edit).getNextStartedActivity());
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        List<ContentBean> content = editor.getContent();
        assertEquals("image", content.get(1).getType());

        assertTrue(Screens.waitFor(5000, () -> {
            edit.findViewById(R.id.right_btn).performClick();
            return edit.isFinishing();
        }));

        final ListView again = openForum();
        assertTrue(Screens.waitFor(5000, () -> again.getAdapter().getCount() == header + 3));
        again.performItemClick(null, header + 1, 0);
        ForumDetailActivity detail = Screens.open(shadowOf((Activity) again.getContext()).getNextStartedActivity());
        final LinearLayout body = (LinearLayout) detail.findViewById(R.id.user_content);
        assertTrue(Screens.waitFor(5000, () -> body.getChildCount() == 2));
        assertEquals("每天练两题，录音回听。", ((TextView) body.getChildAt(0)).getText().toString());

        detail.findViewById(R.id.reply).performClick();
        firstText((RichTextEditor) detail.findViewById(R.id.reply_zone)).setText("谢谢分享");
        detail.findViewById(R.id.send).performClick();
        final ListView replies = (ListView) detail.findViewById(R.id.posts);
        assertTrue(Screens.waitFor(5000, () -> replies.getAdapter().getCount() - replies.getHeaderViewsCount()
                - replies.getFooterViewsCount() == 1));
    }
}
