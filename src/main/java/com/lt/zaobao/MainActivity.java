/*
 * Hosts the app's screens as child activities embedded in one container, under a shared title bar
 * and a bottom tab bar, with a splash overlay on top. onCreate must run initFields first, because
 * it wires the ViewManager singleton, the tab bar and the splash to one EventObserver, before the
 * login view is shown with both bars hidden. The first onResume after creation starts closing the
 * splash, and onSplashClosed then leaves full-screen mode. Tab clicks, menu calls and key presses
 * go to the ViewManager or to its current child activity, while the many title-bar methods let
 * child screens configure the shared title bar.
 */
package com.lt.zaobao;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lt.zaobao.ui.favorite.FavoriteView;
import com.lt.zaobao.ui.home.HomeView;
import com.lt.zaobao.ui.hot.HotView;
import com.lt.zaobao.ui.search.SearchView;
import com.lt.zaobao.ui.weibo.WeiboView;
import com.lt.zaobao.util.DeviceInfoUtils;
import com.lt.zaobao.util.DialogUtils;

import java.net.URLEncoder;

public class MainActivity extends ActivityGroup
{
    /**
     * Name of the preferences file read in onCreate; onDestroy clears every key in it.
     */
    private static final String PREFS_NAME = "timesave";

    private Handler mHandler = new Handler();

    private Splash mSplash;

    // status for the first launching
    private boolean mAlreadyStarted = false;

    private SharedPreferences mSettings;

    /**
     * One observer instance is shared as the listener of the tab bar and the splash, and is handed
     * to the ViewManager.
     */
    private EventObserver mEventObserver;

    private LinearLayout mContainer;
    private TitleBar mTitleBar;
    private TabBar mTabBar;

    private TextView mTxtView;

    /**
     * Process-wide singleton; it holds the container and this activity after initFields, so it
     * must not be used before that runs.
     */
    private ViewManager mViewManager;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set, so AppInfo is ready for getFirstInstallUrl and
        // getHomeUrl.
        AppInfo.init(this);
        setContentView(R.layout.main);

        mSettings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Full screen while the splash covers the window; onSplashClosed clears this flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set here so that only the first onResume after creation closes the splash; onPause
        // resets it, so later resumes skip that step.
        mAlreadyStarted = true;

        initFields();
        setTitleBarVisibility(false);
        setTabBarVisibility(false);
        // The login screen comes first, with the title and tab bars hidden beneath it.
        mViewManager.showClearOnTopViewWithoutHistory("LoginView", LoginView.class, null);

    }

    @Override
    public void onDestroy()
    {
        // The view manager is shut down before the preferences are wiped and before the superclass
        // tears down the embedded activities.
        mViewManager.finish();

        SharedPreferences.Editor editor = mSettings.edit();
        editor.clear();
        editor.commit();

        super.onDestroy();
    }

    public void onPause()
    {
        mAlreadyStarted = false;
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // True only on the resume that follows onCreate with no pause in between; it is cleared at
        // once so the splash closes only once.
        if (mAlreadyStarted)
        {
            Intent intent = getIntent();
            updateWidget(intent);
            mAlreadyStarted = false;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Returning false when no child is showing means no options menu is displayed.
        return mViewManager.getCurrentActivity() != null ? mViewManager.getCurrentActivity().onPrepareOptionsMenu(menu) : false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The menu item goes to whichever child activity is current; with none, the selection is
        // reported as not handled.
        Activity actvity = mViewManager.getCurrentActivity();
        return actvity != null ? mViewManager.getCurrentActivity().onOptionsItemSelected(item) : false;
    }

    /**
     * The back key goes first to the current child; if the child returns false, the exit dialog
     * opens. Back is always reported as consumed, even with no current child, while every other
     * key goes to the default handler.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean rst = true;
        Activity activity = mViewManager.getCurrentActivity();

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (activity != null && !activity.onKeyDown(keyCode, event))
            {
                DialogUtils.showExitDialog(this);
            }
        }
        else
        {
            rst = super.onKeyDown(keyCode, event);
        }

        return rst;
    }

    private void initFields()
    {
        mEventObserver = new EventObserver(this);

        mContainer = (LinearLayout) findViewById(R.id.containerBody);
        mTabBar = (TabBar) findViewById(R.id.mainTabBar);
        mTabBar.setListener(mEventObserver);

        mTitleBar = (TitleBar) findViewById(R.id.mainTitleBar);
        // A tap on the title text scrolls the current screen to its top; the cast means every
        // child shown in the container must extend BaseActivity.
        mTxtView = (TextView)mTitleBar.findViewById(R.id.txtTitleBarTitle);
        mTxtView.setClickable(true);
        mTxtView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(getCurrentActivity() != null)
                {
                    ((BaseActivity) getCurrentActivity()).clickToTop();
                }
                
            }
        });
        // The splash is visible from the start and covers the login view until it closes.
        mSplash = (Splash) findViewById(R.id.mainSplash);
        mSplash.setListener(mEventObserver);
        mSplash.setVisibility(View.VISIBLE);

        mViewManager = ViewManager.getInstance();
        mViewManager.setContainer(mContainer);
        mViewManager.setMainActivity(MainActivity.this, mEventObserver);
    }

    public void onTabbarButtonClick(int buttonIndex)
    {
        doChangeView(buttonIndex);
    }

    /**
     * A tap on the tab that already has focus does nothing. Otherwise the ViewManager gets the
     * first chance to handle the change. Only when it returns false is the tab's root view shown
     * and the tab focused: with HOME focused, a tap on HOT shows HotView and focuses HOT. An index
     * outside the five cases shows no view but still moves the focus.
     */
    private void doChangeView(int buttonIndex)
    {
        if (mTabBar.getFocusedButtonIndex() == buttonIndex)
        {
            return;
        }

        if (!mViewManager.onTabBarFocusedButtonChanged(buttonIndex))
        {
            switch (buttonIndex)
            {
                case TabBarButtonId.HOME:
                    // The string tag names the embedded activity within the local activity
                    // manager.
                    mViewManager.showView("HomeView", HomeView.class, false, null, true);
                    break;
                case TabBarButtonId.HOT:
                    mViewManager.showView("HotView", HotView.class, false, null, true);
                    break;
                case TabBarButtonId.SEARCH:
                    mViewManager.showView("SearchView", SearchView.class, false, null, true);
                    break;
                case TabBarButtonId.FAVORITE:
                    mViewManager.showView("FavoriteView", FavoriteView.class, false, null, true);
                    break;
                case TabBarButtonId.WEIBO:
                    mViewManager.showView("WeiboView", WeiboView.class, false, null, true);

                    break;
                default:
                    break;
            }
            setFocusedButton(buttonIndex);
        }

    }

    public int getFocusedTabBarButtonIndex()
    {
        return mTabBar.getFocusedButtonIndex();
    }

    public void setFocusedButton(int buttonIndex)
    {
        mTabBar.setFocusedButton(buttonIndex);
    }

    /**
     * Starts, or brings back, the activity registered under viewTag, and returns its window's
     * decor view so the caller can put it in the container. If clearOnTop is true, only
     * FLAG_ACTIVITY_CLEAR_TOP is set; otherwise only FLAG_ACTIVITY_NEW_TASK is set. A non-null
     * bundle travels as intent extras.
     */
    public View getViewByProperties(String viewTag, Class<?> cls, boolean clearOnTop, Bundle bundle)
    {
        int flags;
        if (clearOnTop)
        {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
        }
        else
        {
            flags = 0;
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }

        Intent intent = new Intent(this, cls);
        intent.addFlags(flags);

        if (bundle != null)
        {
            intent.putExtras(bundle);
        }

        // The local activity manager keys activities by tag, so an activity already started under
        // the same tag may be reused rather than created again, depending on the flags.
        return getLocalActivityManager().startActivity(viewTag, intent).getDecorView();
    }

    /**
     * The intent is ignored; the only effect is to start the splash's closing, which is driven
     * from the first onResume.
     */
    private void updateWidget(Intent intent)
    {
        mSplash.startClosing();
    }

    public void onSplashClosed()
    {
        mSplash.setVisibility(View.GONE);
        // FORCE_NOT_FULLSCREEN is added and FULLSCREEN cleared, so the status bar comes back once
        // the splash is gone.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void setAssistButton(int resourceId, View.OnClickListener l)
    {
        mTitleBar.setAssistButton(resourceId, l);
    }

    public void setTitle(String titleString)
    {
        mTitleBar.showTitle(true);
        mTitleBar.setTitle(titleString);
    }

    public void setTitle2(String titleString)
    {
        mTitleBar.showTitle2(true);
        mTitleBar.setTitle2(titleString);
    }

    public void showAssistButton(boolean flag)
    {
        mTitleBar.showAssistButton(flag);
    }

    /**
     * The refresh button and the loading progress bar take turns: true shows the button and hides
     * the progress bar, and false does the reverse.
     */
    public void showTitleBarRefreshButton(boolean flag)
    {
        mTitleBar.showAssistButton(flag);
        showLoadingProgressBar(!flag);
    }

    public void showLoadingProgressBar(boolean flag)
    {
        mTitleBar.showLoadingProgressBar(flag);
    }

    public void hideRefreshButton()
    {
        mTitleBar.showAssistButton(false);
        mTitleBar.showLoadingProgressBar(false);
    }

    /**
     * The flag goes through unchanged, so passing true shows the assist button.
     */
    public void hideTitleBarRefreshButton(boolean flag)
    {
        mTitleBar.showAssistButton(flag);
    }

    public void setBackButton(int resourceId, View.OnClickListener l)
    {
        mTitleBar.setBackButton(resourceId, l);
    }

    public void showTitle(boolean flag)
    {
        mTitleBar.showTitle(flag);
    }

    public void showTitle2(boolean flag)
    {
        mTitleBar.showTitle2(flag);
    }

    public void showBackButton(boolean flag)
    {
        mTitleBar.showBackButton(flag);
    }

    public void showPreviousButton(boolean flag)
    {
        mTitleBar.showPreviousButton(flag);
    }

    public void showNextButton(boolean flag)
    {
        mTitleBar.showNextButton(flag);
    }

    public void setPreviousButton(int resourceId, View.OnClickListener l)
    {
        mTitleBar.setPreviousButton(resourceId, l);
    }

    public void setNextButton(int resourceId, View.OnClickListener l)
    {
        mTitleBar.setNextButton(resourceId, l);
    }

    public void setPreviousDayButton(int resourceId, View.OnClickListener l)
    {
        mTitleBar.setPreviousDayButton(resourceId, l);
    }

    public void setNextDayButton(int resourceId, View.OnClickListener l)
    {
        mTitleBar.setNextDayButton(resourceId, l);
    }

    public Button getPreviousButton()
    {
        return mTitleBar.getPreviousButton();
    }

    public Button getNextButton()
    {
        return mTitleBar.getNextButton();
    }

    public void showPreviousDayButton(boolean flag)
    {
        mTitleBar.showPreviousDayButton(flag);
    }

    public void showNextDayButton(boolean flag)
    {
        mTitleBar.showNextDayButton(flag);
    }

    /**
     * Returns the title bar to a blank state, with every button, the progress bar and both titles
     * hidden.
     */
    public void resetTitleBarButtons()
    {
        hideRefreshButton();
        showBackButton(false);
        showPreviousButton(false);
        showNextButton(false);
        showLoadingProgressBar(false);

        showPreviousDayButton(false);
        showNextDayButton(false);

        // setTitle also makes the title visible, so showTitle(false) has to follow it to leave the
        // title hidden.
        setTitle("");
        showTitle(false);
        showTitle2(false);
    }

    public void setTabBarVisibility(boolean visible)
    {
        if (visible)
        {
            mTabBar.setVisibility(View.VISIBLE);
        }
        else
        {
            mTabBar.setVisibility(View.GONE);
        }
    }

    public void setTitleBarVisibility(boolean visible)
    {
        if (visible)
        {
            mTitleBar.setVisibility(View.VISIBLE);
        }
        else
        {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a feedback address whose content parameter is a URL-encoded device summary. The
     * summary is wrapped in << and >>, with each field written as ",key=value". The resolution is
     * width*height, for example "480*800", or empty when AppInfo.display is null.
     */
    public String getFirstInstallUrl()
    {
        String uid = AppInfo.mDeviceId;
        String sysVersionNum = android.os.Build.VERSION.RELEASE;
        String resolution = "";
        String mobileModel = DeviceInfoUtils.getMobileModel();

        if (AppInfo.display != null)
        {
            resolution = AppInfo.mScreenWidth + "*" + AppInfo.mScreenHeight;
        }

        StringBuilder content = new StringBuilder();
        content.append("<<").append(",uid=").append(uid).append(",OS=").append("android").append(",version=")
                .append(sysVersionNum).append(",type=").append(mobileModel).append(",resolution=")
                .append(resolution).append(",Sversion=").append(AppInfo.SoftVersion).append(">>");

        return "http://feedback.example/k?subpid=1&m=app&v=feedback&content=" + URLEncoder.encode(content.toString());
    }

    /**
     * Returns only a query-string fragment that starts with "&", ready to append to a base
     * address. Its values are appended as they are, without URL encoding.
     */
    public String getHomeUrl()
    {
        String uid = AppInfo.mDeviceId;
        String sysVersionNum = android.os.Build.VERSION.RELEASE;
        String resolution = "";
        String mobileModel = DeviceInfoUtils.getMobileModel();

        if (AppInfo.display != null)
        {
            resolution = AppInfo.mScreenWidth + "*" + AppInfo.mScreenHeight;
        }

        StringBuilder homeUrl = new StringBuilder();
        homeUrl.append("&uid=").append(uid).append("&did=").append("1426h").append("&OS=")
                .append("android").append("&version=").append(sysVersionNum).append("&type=").append(mobileModel)
                .append("&resolution=").append(resolution).append("&Sversion=").append(AppInfo.SoftVersion);

        return homeUrl.toString();
    }

    /**
     * Maps an integer level from 1 to 11 to a release string, so 8 gives "2.2". Any other value,
     * including zero and negative numbers, falls to the default, so 14 gives "3.0 ligher, 14".
     */
    public String getSystemVersionNum(int version)
    {
        switch (version)
        {
            case 1:
                return "1.0";
            case 2:
                return "1.1";
            case 3:
                return "1.5";
            case 4:
                return "1.6";
            case 5:
                return "2.0";
            case 6:
                return "2.0.1";
            case 7:
                return "2.1";
            case 8:
                return "2.2";
            case 9:
                return "2.3";
            case 10:
                return "2.3.3";
            case 11:
                return "3.0";
            default:
            {
                return "3.0 ligher, " + version;
            }
        }
    }
}
