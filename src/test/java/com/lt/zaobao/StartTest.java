/*
 * Checks the app's cold start. MainActivity is moved through its lifecycle step by step, so the
 * splash can be seen at each stage. After three seconds of main looper time the splash is gone,
 * the title and tab bars are hidden, and the body holds only the login screen.
 */
package com.lt.zaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void launcherShowsSplashThenLoginWithBarsHidden() {
        // buildActivity(...).create().start() is used instead of setup(), so visibility can be
        // checked between lifecycle stages.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity main = c.get();
        View splash = main.findViewById(R.id.mainSplash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        c.postCreate(null).resume();
        assertEquals(View.VISIBLE, splash.getVisibility());
        c.visible();

        // Runs the main looper messages due within three seconds, which is when the splash is
        // expected to close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mainTitleBar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mainTabBar).getVisibility());
        LinearLayout body = (LinearLayout) main.findViewById(R.id.containerBody);
        // The body's single child is the window of the local activity manager's "LoginView"
        // activity, which holds the login button.
        assertEquals(1, body.getChildCount());
        assertTrue(main.getLocalActivityManager().getActivity("LoginView") instanceof LoginView);
        assertNotNull(body.getChildAt(0).findViewById(R.id.btn_login));
    }
}
