/*
 * Application-wide setup: on process start it initialises ResolutionUtil, then blanks the shared
 * user's token before its login state is restored from the application context. memData is an
 * in-memory map shared across the app; on termination it is emptied and the user listener is
 * unregistered.
 */
package com.lt.zaobao;

import android.app.Application;

import com.lt.econimics.utils.ResolutionUtil;
import com.lt.econimics.utils.UserChangeListener;

import java.util.HashMap;

public class MainApplication extends Application
{
    public final HashMap<String, Object> memData = new HashMap<String, Object>();

    @Override
    public void onCreate()
    {
        super.onCreate();
        init();
    }

    public void init()
    {
        ResolutionUtil.init(this);
        initLoginState();
    }
    
    private void initLoginState()
    {
        UserChangeListener.getUser().setToken("");
        UserChangeListener.getUser().initLoginState(getApplicationContext());
    }

    @Override
    public void onTerminate()
    {
        memData.clear();
        UserChangeListener.getUser().unregisterListener(getApplicationContext());
        super.onTerminate();
    }


}
