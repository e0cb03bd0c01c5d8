/*
 * Checks how MainActivity's tab bar, the screens in its body container, the back key, logout and
 * the no-network dialogs behave. Each test resets the app and also clears HomeView's static news
 * list, which would otherwise keep rows from an earlier test. Most tests start already logged in
 * through TestApp. Helpers read the current screen from ViewManager, find a tab's button, press
 * back, click a dialog button, and wait until a list has more than a given number of rows.
 */
package com.lt.zaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lt.zaobao.ui.details.DetailsView;
import com.lt.zaobao.ui.favorite.FavoriteView;
import com.lt.zaobao.ui.home.HomeView;
import com.lt.zaobao.ui.hot.HotView;
import com.lt.zaobao.ui.search.SearchView;
import com.lt.zaobao.ui.weibo.WeiboView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class NavigationTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        HomeView.mNewsList = null;
    }

    private void startAndLogin() throws Exception {
        controller = TestApp.startLoggedIn();
        main = controller.get();
    }

    private static Activity current() {
        return ViewManager.getInstance().getCurrentActivity();
    }

    private Button tab(int i) {
        // Each child of wrapperTabBar is one tab, and its Button's text color shows whether that
        // tab is focused.
        return (Button) ((ViewGroup) main.findViewById(R.id.wrapperTabBar)).getChildAt(i).findViewById(R.id.btnTabBarButton);
    }

    private void back() throws Exception {
        // Only a back ACTION_DOWN is sent; the idle call with a condition that already holds lets
        // the resulting work run before the caller checks the screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestApp.idleUntil(() -> true);
    }

    private static AlertDialog clickDialog(int which) throws Exception {
        // The latest dialog must be showing; the helper waits until the click has closed it and
        // returns it, so callers can tell one dialog from the next.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        d.getButton(which).performClick();
        TestApp.idleUntil(() -> !d.isShowing());
        return d;
    }

    private static ListView loadedList(Activity screen, int listId, int rows) throws Exception {
        ListView list = (ListView) screen.findViewById(listId);
        // The adapter appears only once data has loaded; waiting for more than rows items makes
        // later positions exist, for example selection 15 in a list of over 20.
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > rows);
        return list;
    }

    @Test
    public void tabsShowTheirScreensFocusTheirButtonAndTitleTapScrollsToTop() throws Exception {
        startAndLogin();
        Class<?>[] screens = {HomeView.class, HotView.class, SearchView.class, FavoriteView.class, WeiboView.class};
        int focused = main.getResources().getColor(R.color.tabbar_focused);
        // Tabs are visited in the order 1, 2, 3, 4, 0, ending on home. Each visit must show that
        // tab's screen class, leave exactly one view in the body, and give the focused color to
        // the clicked tab's button alone.
        for (int i : new int[] {1, 2, 3, 4, 0}) {
            TestApp.clickTab(main, i);
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(current()));
            assertEquals(1, ((ViewGroup) main.findViewById(R.id.containerBody)).getChildCount());
            for (int j = 0; j < 5; j++) {
                assertEquals(i == j, tab(j).getCurrentTextColor() == focused);
            }
        }

        TestApp.clickTab(main, 1);
        ListView hot = loadedList(current(), R.id.hot_view_newsListView, 20);
        // Scrolls the Hot list away from the top; tapping the title then has to bring it back to
        // position 0.
        hot.setSelection(15);
        TestApp.idleUntil(() -> hot.getFirstVisiblePosition() > 0);
        main.findViewById(R.id.txtTitleBarTitle).performClick();
        TestApp.idleUntil(() -> hot.getFirstVisiblePosition() == 0);
    }

    @Test
    public void detailsKeepTheirPlaceOnTheHomeTabAndBackLeadsToTheExitDialog() throws Exception {
        startAndLogin();
        ListView list = loadedList(current(), R.id.listviewNewsListView, 2);
        // Clicking row position 1 on the home list opens DetailsView inside the home tab.
        list.performItemClick(list.getChildAt(1), 1, 1);
        TestApp.idleUntil(() -> current() instanceof DetailsView);
        Activity details = current();
        TestApp.clickTab(main, 1);
        assertTrue(current() instanceof HotView);
        TestApp.clickTab(main, 0);
        // Leaving for another tab and coming back shows the same details activity, not a new home
        // screen, and the home button is focused again.
        assertSame(details, current());
        assertEquals(0, main.getFocusedTabBarButtonIndex());
        back();
        assertTrue(current() instanceof HomeView);

        // Back on HomeView opens the exit dialog. The neutral button keeps the app running; the
        // positive button on a second, new dialog finishes MainActivity.
        back();
        AlertDialog exit = clickDialog(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(main.isFinishing());
        back();
        assertNotSame(exit, clickDialog(DialogInterface.BUTTON_POSITIVE));
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutShowsLoginAndTheNextStartDoesNotLogIn() throws Exception {
        startAndLogin();
        TestApp.clickTab(main, 1);
        // Logout from the Hot tab's menu, once confirmed, clears the saved user name, hides both
        // bars and puts the login screen into the body.
        shadowOf(main).clickMenuItem(R.id.menu_hotview_logout);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", LoginTest.account().getString("userName", ""));
        assertFalse(TestApp.shown(main.findViewById(R.id.mainTitleBar)));
        assertFalse(TestApp.shown(main.findViewById(R.id.mainTabBar)));
        View body = ((ViewGroup) main.findViewById(R.id.containerBody)).getChildAt(0);
        assertTrue(TestApp.shown(body.findViewById(R.id.btn_login)));

        // After a restart, the user-name field is empty and the tab bar stays hidden, so no
        // automatic login takes place.
        main = LoginTest.restart(controller).get();
        TestApp.idleUntil(() -> current() instanceof LoginView);
        assertEquals("", ((TextView) LoginTest.loginView(main).findViewById(R.id.et_login_userName)).getText().toString());
        assertFalse(TestApp.shown(main.findViewById(R.id.mainTabBar)));
    }

    @Test
    public void withoutNetworkLoginAndRegisterOfferWifiSettings() throws Exception {
        main = TestApp.start().get();
        Application app = RuntimeEnvironment.getApplication();
        // With no active network, login shows the Wi-Fi dialog instead of sending a request, and
        // its positive button starts the Wi-Fi picker action.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginTest.typeAndLogin(main, "a@mail.example.com", LoginTest.PW);
        assertEquals(main.getString(R.string.dialog_wifi_netfailed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(app).getNextStartedActivity().getAction());

        LoginTest.loginView(main).findViewById(R.id.btn_reg).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The register button starts RegisterActivity by intent; it is built from that same
        // intent, and its own register button leads to the same Wi-Fi dialog.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
        reg.findViewById(R.id.btn_reg_register).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(app).getNextStartedActivity().getAction());
    }
}
