/*
 * Robolectric tests for the registration screen, which is reached from the login screen's register
 * button. Each test first calls openRegister, which builds RegisterActivity and stores it in reg;
 * fill, tip, terms and answerTerms all read that field. The terms checkbox is set only through the
 * terms screen's result, which answerTerms feeds back to reg. The tests cover the order of the
 * form checks, the tips for an email or a name the server already holds, and a full registration
 * whose saved account lets the main activity log in on its own.
 */
package com.lt.zaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lt.econimics.utils.MD5Generator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class RegisterTest {
    /**
     * Null until openRegister builds the screen, so every helper below needs openRegister to have
     * run first.
     */
    private RegisterActivity reg;

    @Before
    public void setUp() throws Exception {
        // Runs before each test: it clears the view manager singleton and waits until the server
        // socket accepts connections.
        TestApp.reset();
    }

    /** Taps the login screen's register button and builds the screen it starts. */
    private void openRegister(MainActivity main) {
        LoginTest.loginView(main).findViewById(R.id.btn_reg).performClick();
        // The register tap only records the intent on the application shadow and does not launch
        // anything, so the test takes the intent and builds the activity itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs the lifecycle through create, start, post-create and resume, so the form's
        // views exist before fill touches them.
        reg = Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
    }

    /**
     * Sets all four fields on every call, so each step replaces the values left by the previous
     * step.
     */
    private void fill(String email, String name, String pw, String repw) {
        ((EditText) reg.findViewById(R.id.et_reg_email)).setText(email);
        ((EditText) reg.findViewById(R.id.et_reg_name)).setText(name);
        ((EditText) reg.findViewById(R.id.et_reg_password)).setText(pw);
        ((EditText) reg.findViewById(R.id.et_reg_repassword)).setText(repw);
    }

    private String tip() {
        return ((TextView) reg.findViewById(R.id.tv_reg_errorTips)).getText().toString();
    }

    /**
     * This box is set by the terms screen's result, so the test never clicks it directly.
     */
    private boolean terms() {
        return ((CheckBox) reg.findViewById(R.id.cb_reg_legal)).isChecked();
    }

    /** Taps the terms text, then the given button of the terms screen, and hands its result back. */
    private void answerTerms(int buttonId) {
        reg.findViewById(R.id.tv_reg_legal).performClick();
        // The terms screen is started for a result, so it is recorded on the register activity's
        // shadow and not on the application's.
        ShadowActivity.IntentForResult asked = shadowOf(reg).getNextStartedActivityForResult();
        assertEquals(LegalActivity.class.getName(), asked.intent.getComponent().getClassName());
        LegalActivity legal = Robolectric.buildActivity(LegalActivity.class, asked.intent).setup().get();
        legal.findViewById(buttonId).performClick();
        // Each of the terms screen's buttons must finish it; otherwise it would hand back no
        // result.
        assertTrue(legal.isFinishing());
        // Passes the terms screen's result code and data to reg's onActivityResult, so the
        // checkbox reflects the button that was chosen.
        shadowOf(reg).receiveResult(asked.intent, shadowOf(legal).getResultCode(), shadowOf(legal).getResultIntent());
    }

    @Test
    public void newUserRegistersThenTheLoginScreenLogsIn() throws Exception {
        ActivityController<MainActivity> c = TestApp.start();
        MainActivity main = c.get();
        openRegister(main);
        // Main is paused and stopped while the register screen is on top, so the later
        // restart().resume() follows the path of coming back to it.
        c.pause().stop();
        // Taking nanoTime modulo 100000000 leaves at most eight digits, for example 123456789012
        // gives "r56789012". Each run therefore sends a name the server has not seen yet.
        String name = "r" + System.nanoTime() % 100000000;
        String email = name + "@mail.example.com";
        fill(email, name, LoginTest.PW, LoginTest.PW);
        answerTerms(R.id.btn_legal_agree);
        assertTrue(terms());
        reg.findViewById(R.id.btn_reg_register).performClick();
        // The server's answer is handled off the main thread, so the main looper is pumped until
        // the screen finishes.
        TestApp.idleUntil(() -> reg.isFinishing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(email, LoginTest.account().getString("userName", ""));
        // The stored password is the MD5 of the plain password, not the plain text.
        assertEquals(MD5Generator.getMD5(LoginTest.PW), LoginTest.account().getString("password", ""));
        LoginTest.waitForThreadsOf(RegisterActivity.class);

        // With the account saved, resuming main is expected to lead through login to the home
        // screen with its tab bar shown.
        c.restart().resume();
        LoginTest.waitForHome();
        assertTrue(TestApp.shown(main.findViewById(R.id.mainTabBar)));
    }

    @Test
    public void checksComeInOrderAndTermsScreenSetsTheBox() throws Exception {
        openRegister(TestApp.start().get());
        // Each row is valid for every check before the one it breaks, so the tips show the order
        // of the checks. Names of 1 and 11 characters are both rejected, while "abc" passes.
        // Passwords of 5 and 17 characters are rejected, while "secret1" (7) passes. The last row
        // is fully valid but the terms box is still unchecked.
        String[][] steps = {
                {"bad.mail.example.com", "abc", "secret1", "secret1"},
                {"ok@mail.example.com", "a", "secret1", "secret1"},
                {"ok@mail.example.com", "abcdefghijk", "secret1", "secret1"},
                {"ok@mail.example.com", "abc", "12345", "12345"},
                {"ok@mail.example.com", "abc", "12345678901234567", "12345678901234567"},
                {"ok@mail.example.com", "abc", "secret1", "secret2"},
                {"ok@mail.example.com", "abc", "secret1", "secret1"}};
        // tips[i] is the tip expected after steps[i].
        int[] tips = {R.string.reg_errortips_email, R.string.reg_errortips_nametype, R.string.reg_errortips_nametype,
                R.string.reg_errortips_psdlength, R.string.reg_errortips_psdlength, R.string.reg_errortips_psdequal,
                R.string.reg_errortips_disagree_terms};
        for (int i = 0; i < steps.length; i++) {
            fill(steps[i][0], steps[i][1], steps[i][2], steps[i][3]);
            reg.findViewById(R.id.btn_reg_register).performClick();
            assertEquals(reg.getString(tips[i]), tip());
        }
        // Agree checks the box and disagree clears it. After a second agree, the title bar's back
        // button also leaves the box unchecked.
        answerTerms(R.id.btn_legal_agree);
        assertTrue(terms());
        answerTerms(R.id.btn_legal_disagree);
        assertFalse(terms());
        answerTerms(R.id.btn_legal_agree);
        answerTerms(R.id.legal_titlebar_back);
        assertFalse(terms());
    }

    @Test
    public void takenEmailAndTakenNameShowTheirTips() throws Exception {
        String email = LoginTest.newAccount();
        // The test takes the part of the email before '@' as the name the account was registered
        // with.
        String name = email.substring(0, email.indexOf('@'));
        openRegister(TestApp.start().get());
        answerTerms(R.id.btn_legal_agree);
        // The email is taken but the name is new, so only the email tip should appear. The tip
        // comes from the server's answer, hence the wait.
        fill(email, "x" + name, LoginTest.PW, LoginTest.PW);
        reg.findViewById(R.id.btn_reg_register).performClick();
        TestApp.idleUntil(() -> reg.getString(R.string.reg_errortips_invalid_email).equals(tip()));
        // This time the email is new ("x" prefix) and the name is the taken one.
        fill("x" + email, name, LoginTest.PW, LoginTest.PW);
        reg.findViewById(R.id.btn_reg_register).performClick();
        TestApp.idleUntil(() -> reg.getString(R.string.reg_errortips_invalid_name).equals(tip()));
        // Neither refused attempt closes the screen.
        assertFalse(reg.isFinishing());
    }
}
