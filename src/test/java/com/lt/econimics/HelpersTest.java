/*
 * Checks helpers from the econimics utilities and MainActivity's URL builders under the app's test
 * runner, and each test begins from TestApp.reset(). One test starts the app and compares the home
 * and feedback URLs with values read from AppInfo and Build, then checks the version helpers, area
 * lookups and two DialogTemplate dialogs. The other tests need no activity: they cover user
 * parsing, the text helpers, and bitmap and density scaling.
 */
package com.lt.econimics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;

import com.lt.econimics.model.Area;
import com.lt.econimics.model.User;
import com.lt.econimics.utils.CommonUtils;
import com.lt.econimics.utils.ImageUtil;
import com.lt.econimics.utils.ResolutionUtil;
import com.lt.econimics.view.DialogTemplate;
import com.lt.zaobao.AppInfo;
import com.lt.zaobao.AppTestRunner;
import com.lt.zaobao.MainActivity;
import com.lt.zaobao.R;
import com.lt.zaobao.TestApp;
import com.lt.zaobao.ViewManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** econimics' helpers and MainActivity's URL builders. */
@RunWith(AppTestRunner.class)
public class HelpersTest {
    @Before
    public void setUp() throws Exception {
        // Clears app-wide state so nothing from an earlier test carries into this one.
        TestApp.reset();
    }

    @Test
    public void runningAppAnswersUrlsVersionAreaAndDialogs() throws Exception {
        MainActivity main = TestApp.start().get();
        // The device part of the URLs, built from AppInfo and Build as they stand after start-up;
        // for a 480 by 800 screen it ends "&resolution=480*800&Sversion=1.0".
        String device = "uid=" + AppInfo.mDeviceId + "&did=1426h&OS=android&version=" + Build.VERSION.RELEASE + "&type="
                + Build.MODEL + "&resolution=" + AppInfo.mScreenWidth + "*" + AppInfo.mScreenHeight + "&Sversion=1.0";
        // The home URL is exactly the device string with one leading "&".
        assertEquals("&" + device, ViewManager.getInstance().getHomeUrl());
        String feedback = ViewManager.getInstance().getFirstInstallUrl();
        assertTrue(feedback.startsWith("http://feedback.example/k?subpid=1&m=app&v=feedback&content="));
        // Once decoded, the feedback URL ends with the same device fields between "<<" and ">>",
        // with "did=1426h" dropped and each "&" turned into a comma.
        assertTrue(URLDecoder.decode(feedback, "UTF-8").endsWith("<<," + device.replace("&did=1426h", "").replace('&', ',') + ">>"));
        // Given 8, getSystemVersionNum answers "2.2"; given 35, it answers a string that carries
        // the number itself.
        assertEquals("2.2", main.getSystemVersionNum(8));
        assertEquals("3.0 ligher, 35", main.getSystemVersionNum(35));
        assertEquals("1.0", CommonUtils.getVerName(main));
        assertEquals(1, CommonUtils.getVerCode(main));
        // ResolutionUtil's width must equal the running activity's display width in pixels.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, ResolutionUtil.getWPx());
        // An area id resolves to its name, and a city's parent id resolves to its province: 302
        // gives 深圳, and its parent gives 广东.
        Area city = CommonUtils.getAreaById(main, 302);
        assertEquals("深圳", city.getName());
        assertEquals("广东", CommonUtils.getAreaById(main, city.getParentId()).getName());

        List<Integer> clicked = new ArrayList<>();
        // The subclass overrides psClick so that every index a dialog reports is appended to
        // clicked, in order.
        DialogTemplate dialogs = new DialogTemplate(ViewManager.getInstance().getCurrentActivity()) {
            @Override
            public void psClick(int which) {
                clicked.add(which);
            }
        };
        dialogs.showItemDialog("字体", new CharSequence[] { "大", "中", "小" });
        AlertDialog items = ShadowAlertDialog.getLatestAlertDialog();
        // The item dialog lists the given choices in the given order, so index 1 is "中".
        assertEquals("中", items.getListView().getAdapter().getItem(1));
        // Tapping item 2 must reach psClick with 2.
        shadowOf(items).clickOnItem(2);
        assertEquals(List.of(2), clicked);
        dialogs.showNoneVersionDialog();
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.app_checkupdate_unvailable), shadowOf(none).getTitle().toString());
        // The no-update dialog's positive button closes that dialog without calling psClick, so
        // clicked still holds only the earlier 2.
        none.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idleUntil(() -> !none.isShowing());
        assertEquals(1, clicked.size());
    }

    @Test
    public void initUserInfoLooksUpAreasAndScalesPortrait() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pic = "http://127.0.0.1/pic/portrait/p1.png";
        User user = new User();
        // A JSON object with an e-mail, province 4, city 402 and a local picture URL fills the
        // user, and the portrait ends up 70 by 70.
        CommonUtils.initUserInfo(new JSONObject().put("email", "a@example.com").put("province", 4).put("city", 402)
                .put("middle_pic", pic), user, app);
        assertEquals("a@example.com", user.getEmail());
        assertEquals("江苏", user.getProvince().getName());
        assertEquals("苏州", user.getCity().getName());
        assertEquals(4, user.getCity().getParentId());
        assertEquals(70, user.getBitPic().getWidth());
        assertEquals(70, user.getBitPic().getHeight());

        // With no province key, the next call clears the province set before, so each call
        // rewrites these fields instead of keeping old values.
        CommonUtils.initUserInfo(new JSONObject().put("middle_pic", pic), user, app);
        assertNull(user.getProvince());
        // In the same way, a call without "middle_pic" leaves the user with no bitmap.
        CommonUtils.initUserInfo(new JSONObject().put("email", "b@example.com"), user, app);
        assertNull(user.getBitPic());
        // An unknown id such as 999 yields null.
        assertNull(CommonUtils.getAreaById(app, 999));
    }

    @Test
    public void textRules() {
        String suffix = "（android客户端）";
        // getMsgTitle keeps at most the first ten characters and appends the suffix: 16 characters
        // are cut to 10, exactly 10 are kept whole, and null gives the suffix alone.
        assertEquals("0123456789" + suffix, CommonUtils.getMsgTitle("0123456789abcdef"));
        assertEquals("0123456789" + suffix, CommonUtils.getMsgTitle("0123456789"));
        assertEquals(suffix, CommonUtils.getMsgTitle(null));
        // getApkName returns what follows the last "/", or the whole string when there is no "/".
        assertEquals("news-1.2.apk", CommonUtils.getApkName("http://x.example/dl/news-1.2.apk"));
        assertEquals("noslash.apk", CommonUtils.getApkName("noslash.apk"));
        // getFontStr wraps the text in a font tag whose color sits in single quotes.
        assertEquals("<font color='#ff0000'>涨</font>", CommonUtils.getFontStr("#ff0000", "涨"));
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-hdpi")
    public void scalingRules() {
        // A 140 by 70 bitmap scaled with the single size 70 comes out 70 by 70; given 70 and 35,
        // the height follows the second value.
        Bitmap wide = Bitmap.createBitmap(140, 70, Bitmap.Config.ARGB_8888);
        Bitmap square = ImageUtil.scaleImage(wide, 70);
        assertEquals(70, square.getWidth());
        assertEquals(70, square.getHeight());
        assertEquals(35, ImageUtil.scaleImage(wide, 70, 35).getHeight());
        // Null input gives null, and scaling leaves the source bitmap unrecycled.
        assertNull(ImageUtil.scaleImage(null, 70));
        assertFalse(wide.isRecycled());
        Bitmap fixed = Bitmap.createBitmap(new int[70 * 70], 70, 70, Bitmap.Config.ARGB_8888);
        // Scaling a 70 by 70 bitmap to its own size with the third argument true still gives a
        // bitmap that is not recycled.
        assertFalse(ImageUtil.scaleImage(fixed, 70, 70, true).isRecycled());

        ResolutionUtil.init(RuntimeEnvironment.getApplication());
        // The configured hdpi density is 1.5, so 10 dip becomes 15 px and 16 px is about 10.67
        // dip, which comes back as 11.
        assertEquals(15, ResolutionUtil.dip2px(10));
        assertEquals(11, ResolutionUtil.px2dip(16));
        // The screen is 800 by 480 dp at 1.5, which is 1200 by 720 px, and getRatio must equal
        // 1200/720.
        assertEquals(1200f / 720, ResolutionUtil.getRatio(), 0.001f);
    }
}
