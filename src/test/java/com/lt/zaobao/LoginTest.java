/*
 * Drives the login screen of a started app against the server, and each test begins from
 * TestApp.reset(). Static helpers register accounts, type into LoginView, wait for HomeView, read
 * the saved account and restart the app; NavigationTest reuses several of them. The tests cover a
 * good login, local input checks, a wrong password, an unreachable server, automatic login after a
 * restart, and the state an empty token gives.
 */
package com.lt.zaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.lt.econimics.utils.MD5Generator;
import com.lt.econimics.utils.UserChangeListener;
import com.lt.zaobao.ui.home.HomeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class LoginTest {
    /**
     * Seven characters, enough to pass the local length check that rejects the five-character
     * "12345" below.
     */
    static final String PW = "secret1";

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /** A fresh account on the stand-in; returns its e-mail. */
    static String newAccount() throws Exception {
        // Taking nanoTime modulo 10^8 keeps the name at most nine characters and different between
        // runs.
        String name = "u" + System.nanoTime() % 100000000;
        TestApp.registerAccount(name + "@mail.example.com", name, PW);
        return name + "@mail.example.com";
    }

    static LoginView loginView(MainActivity main) {
        // LoginView runs inside MainActivity's LocalActivityManager under the id "LoginView", so
        // it is looked up there.
        return (LoginView) main.getLocalActivityManager().getActivity("LoginView");
    }

    /** Types the account into the login screen and taps login. */
    static void typeAndLogin(MainActivity main, String email, String pw) {
        LoginView login = loginView(main);
        ((EditText) login.findViewById(R.id.et_login_userName)).setText(email);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(pw);
        // performClick runs the login handler on the test thread at once; any server reply comes
        // later and must be awaited.
        login.findViewById(R.id.btn_login).performClick();
    }

    static void waitForHome() throws Exception {
        TestApp.idleUntil(() -> ViewManager.getInstance().getCurrentActivity() instanceof HomeView);
    }

    static SharedPreferences account() {
        // Login stores the account in the "AccountInfo" preferences: the user name as typed and
        // the password as its MD5.
        return RuntimeEnvironment.getApplication().getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
    }

    /** Ends the app and starts it again as a new process would: new application state, new view manager. */
    static ActivityController<MainActivity> restart(ActivityController<MainActivity> c) throws Exception {
        c.pause().stop().destroy();
        TestApp.reset();
        ((MainApplication) RuntimeEnvironment.getApplication()).init();
        return TestApp.start();
    }

    /** Waits until no thread started by the given screen is alive any more. */
    static void waitForThreadsOf(Class<?> screen) throws Exception {
        // Threads are matched by class name: inner or anonymous Thread classes of the screen are
        // named after it followed by "$".
        TestApp.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(screen.getName() + "$")));
    }

    private static String tip(MainActivity main) {
        return ((TextView) loginView(main).findViewById(R.id.tv_login_errorTips)).getText().toString();
    }

    @Test
    public void registeredAccountLogsInToHomeWithBothBars() throws Exception {
        String email = newAccount();
        MainActivity main = TestApp.start().get();
        typeAndLogin(main, email, PW);
        waitForHome();
        // After login, both bars are shown and the first tab is focused.
        assertTrue(TestApp.shown(main.findViewById(R.id.mainTitleBar)));
        assertTrue(TestApp.shown(main.findViewById(R.id.mainTabBar)));
        assertEquals(0, main.getFocusedTabBarButtonIndex());
        assertFalse(UserChangeListener.getUser().getAccessToken().isEmpty());
        assertEquals(email, account().getString("userName", ""));
        assertEquals(MD5Generator.getMD5(PW), account().getString("password", ""));
        // The test ends only once LoginView's threads are done, so none is still running when the
        // next test resets the app.
        waitForThreadsOf(LoginView.class);
    }

    @Test
    public void localChecksWrongPasswordAndUnreachableServer() throws Exception {
        String email = newAccount();
        MainActivity main = TestApp.start().get();
        // The tip is read at once without idling, so both the e-mail check and the length check
        // happen locally before any request.
        typeAndLogin(main, "nobody.mail.example.com", PW);
        assertEquals(main.getString(R.string.reg_errortips_email), tip(main));
        typeAndLogin(main, email, "12345");
        assertEquals(main.getString(R.string.reg_errortips_psdlength), tip(main));

        typeAndLogin(main, email, "wrong12");
        // A wrong password reaches the server, and the tip changes only when the reply arrives,
        // hence the wait.
        TestApp.idleUntil(() -> main.getString(R.string.login_param_error).equals(tip(main)));

        // Every request goes through a proxy that refuses connections: the server cannot be reached.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        try {
            typeAndLogin(main, email, PW);
            TestApp.idleUntil(() -> main.getString(R.string.connect_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // After the connection error, the login screen stays current and no user name has been
        // saved.
        assertTrue(ViewManager.getInstance().getCurrentActivity() instanceof LoginView);
        assertEquals("", account().getString("userName", ""));
    }

    @Test
    public void savedAccountLogsInByItselfAfterRestart() throws Exception {
        String email = newAccount();
        ActivityController<MainActivity> c = TestApp.start();
        typeAndLogin(c.get(), email, PW);
        waitForHome();

        // The saved account logs in by itself after the restart: home is reached and the e-mail
        // field is filled from the preferences.
        MainActivity main = restart(c).get();
        waitForHome();
        assertEquals(email, ((EditText) loginView(main).findViewById(R.id.et_login_userName)).getText().toString());
        assertTrue(TestApp.shown(main.findViewById(R.id.mainTabBar)));
        assertFalse(UserChangeListener.getUser().getAccessToken().isEmpty());
        assertEquals(UserChangeListener.State.LOGIN_IN, UserChangeListener.getUser().getState());
    }

    @Test
    public void emptyTokenBuiltAtRunTimeIsNotLoggedIn() throws Exception {
        // A saved name and password sit beside a token made with new String(""), an empty string
        // that is a separate object from the literal; the expected state is REG_NO_LOGIN.
        account().edit().putString("userName", "a@mail.example.com").putString("password", "x").commit();
        UserChangeListener.getUser().setToken(new String(""));
        account().edit().putString("userName", "b@mail.example.com").commit();
        assertEquals(UserChangeListener.State.REG_NO_LOGIN, UserChangeListener.getUser().getState());
    }
}
