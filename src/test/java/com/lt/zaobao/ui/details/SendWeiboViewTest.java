/*
 * Tests the send screen that the details toolbar's comment and share buttons start. It checks the
 * prefilled text, a successful post, the 140-character limit and a post the server refuses.
 * startFrom keeps the started intent and the controller in fields: the intent is needed to hand
 * the result back to the details child, and the controller to step the send screen's lifecycle.
 * Both tests log in and open the first article through DetailsViewTest's static helpers.
 */
package com.lt.zaobao.ui.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lt.econimics.utils.UserChangeListener;
import com.lt.zaobao.AppTestRunner;
import com.lt.zaobao.R;
import com.lt.zaobao.TestApp;
import com.lt.zaobao.ui.home.HomeView;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SendWeiboViewTest {
    private Intent started;
    private ActivityController<SendWeiboView> sent;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /** Clicks a details toolbar button and builds the send screen it started. */
    private SendWeiboView startFrom(DetailsView d, int button) {
        d.findViewById(button).performClick();
        // The started intent is taken from the application shadow and built by the test, since
        // nothing launches it on its own.
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        sent = Robolectric.buildActivity(SendWeiboView.class, started).setup();
        return sent.get();
    }

    private static String text(SendWeiboView s) {
        return ((EditText) s.findViewById(R.id.weibosend_content)).getText().toString();
    }

    @Test
    public void commentPostsWithTokenAndDetailsConfirms() throws Exception {
        DetailsViewTest.login();
        DetailsView d = DetailsViewTest.open(0, true);
        SendWeiboView s = startFrom(d, R.id.btnComment);
        // A comment starts with the article title between '#' marks and a trailing space, and the
        // test's text is appended after it.
        assertEquals("#" + DetailsViewTest.title(0) + "# ", text(s));
        // The nanoTime suffix makes the posted text unique, so finding it in the feed proves this
        // post arrived.
        String mine = "好文章" + System.nanoTime();
        ((EditText) s.findViewById(R.id.weibosend_content)).append(mine);
        s.findViewById(R.id.weibosend_btn_send).performClick();
        TestApp.idleUntil(s::isFinishing);
        // the thread that sent it ends with the answer
        TestApp.idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays
                .stream(t.getStackTrace()).anyMatch(f -> f.getClassName().startsWith(SendWeiboView.class.getName() + "$"))));
        // A finished send reports RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        // Reads the last 50 posts of the feed and looks for the unique text.
        try (InputStream in = new URL("http://api.example/api/zaobao/jiepan.php?limit=50").openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains(mine));
        }

        // ActivityGroup hands a child's result to the child its request came from (its tag)
        Activity child = DetailsViewTest.main.getLocalActivityManager().getActivity("DetailView");
        assertSame(d, child);
        // The result is delivered to the details child; its confirmation toast is then expected
        // after one idle pass.
        shadowOf(child).receiveResult(started, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("评论新闻成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareTextOverLimitAndRefusedPost() throws Exception {
        DetailsViewTest.login();
        DetailsView d = DetailsViewTest.open(0, true);
        SendWeiboView s = startFrom(d, R.id.btnShare);
        // Sharing prefills the title tag, the article URL and a mention, separated and ended by
        // single spaces.
        String prefill = "#" + DetailsViewTest.title(0) + "# " + HomeView.mNewsList.get(0).getUrl() + " @示例资讯 ";
        assertEquals(prefill, text(s));
        // Pausing, stopping and coming back must keep the prefill and not duplicate it.
        sent.pause().stop().restart().start().resume(); // left and come back to
        assertEquals(prefill, text(s));

        EditText box = s.findViewById(R.id.weibosend_content);
        // new String(new char[141]) holds 141 NUL characters, and replace turns each one into the
        // same CJK character. That is one over the limit.
        box.setText(new String(new char[141]).replace('\0', '字'));
        Dialog before = ShadowDialog.getLatestDialog();
        s.findViewById(R.id.weibosend_btn_send).performClick();
        assertEquals("发送的微博内容不能超过140字！", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog()); // no "sending" dialog: nothing sent

        // Exactly 140 characters pass the length check, so this post reaches the server.
        box.setText(new String(new char[140]).replace('\0', '字'));
        // With this token on the current user, the server refuses the post.
        UserChangeListener.getUser().setToken("refused");
        s.findViewById(R.id.weibosend_btn_send).performClick();
        TestApp.idleUntil(() -> "很抱歉，微博发送失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(s.isFinishing());
        // A new sending dialog was shown and then dismissed after the refusal, while the screen
        // stays open for another try.
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
