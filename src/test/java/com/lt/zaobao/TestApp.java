package com.lt.zaobao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lt.econimics.utils.MD5Generator;
import com.lt.zaobao.ui.home.HomeView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Test helpers: the stand-in server, starting the app as its launcher does, waiting on the main looper. */
public final class TestApp {
    private TestApp() {
    }

    /** Forgets the process-wide view manager of the previous test (a new process on a device). */
    public static void reset() throws Exception {
        ReflectionHelpers.setStaticField(ViewManager.class, "mInstance", null);
        waitForServer();
    }

    public static void waitForServer() throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try (Socket s = new Socket("127.0.0.1", 80)) {
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /** Launches MainActivity with the launcher intent and lets the splash close. */
    public static ActivityController<MainActivity> start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return controller;
    }

    /** Runs the main looper until the condition holds (work from other threads lands there). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers an account on the stand-in server directly, as the register screen does. */
    public static void registerAccount(String email, String name, String password) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(
                "http://www.app-server.example/api/zaobao/register_weibo.php").openConnection();
        conn.setDoOutput(true);
        String body = "email=" + URLEncoder.encode(email, "UTF-8") + "&nikename=" + URLEncoder.encode(name, "UTF-8")
                + "&pw=" + MD5Generator.getMD5(password);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        conn.getResponseCode();
        conn.disconnect();
    }

    /** Registers a new account, starts the app, logs in through the login screen and waits for the home screen. */
    public static ActivityController<MainActivity> startLoggedIn() throws Exception {
        long n = System.nanoTime();
        String email = "t" + n + "@example.com";
        registerAccount(email, "t" + n, "secret1");
        ActivityController<MainActivity> controller = start();
        View login = ViewManager.getInstance().getCurrentActivity().getWindow().getDecorView();
        ((EditText) login.findViewById(R.id.et_login_userName)).setText(email);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> ViewManager.getInstance().getCurrentActivity() instanceof HomeView);
        return controller;
    }

    /** Taps the tab bar button at index (0 home, 1 hot, 2 search, 3 favourites, 4 weibo) and waits for its focus. */
    public static void clickTab(MainActivity main, int index) throws Exception {
        ((ViewGroup) main.findViewById(R.id.wrapperTabBar)).getChildAt(index).findViewById(R.id.btnTabBarButton)
                .performClick();
        idleUntil(() -> main.getFocusedTabBarButtonIndex() == index);
    }

    public static boolean shown(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }
}
