/*
 * Holds app and device facts in two forms: a lazily created singleton carrying per-run state such
 * as startup time and connection flags, and static fields that init fills from the main activity's
 * display, the device identifier and the package version. Readers of the static fields see null or
 * 0 until init has run.
 */
package com.lt.zaobao;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import com.lt.zaobao.util.DeviceInfoUtils;

public final class AppInfo {

    // App启动时间
    public long StartupTime;

    public boolean Connected;

    private static AppInfo instance;

    private AppInfo(){

    }
    
    /**
     * Double-checked creation: the lock is taken only while no instance exists, so later calls
     * return without synchronizing.
     */
    public static AppInfo getInstance(){
        if(instance == null){
            synchronized(AppInfo.class){
                if(instance == null){
                    instance = new AppInfo();
                }
            }
        }
        return instance;
    }

    public static void init(MainActivity context) {
    	 mOSVersion = android.os.Build.VERSION.RELEASE;//Android OSVERSION
         display = context.getWindowManager().getDefaultDisplay();
         mScreenWidth = display.getWidth();//手机屏幕的宽度
         mScreenHeight = display.getHeight();//手机屏幕的高度
         mDeviceId = getDeviceId(context);//设备Id
         // Replaces the value set above with dots turned into underscores, e.g. release 4.4.2 is
         // stored as 4_4_2.
         mOSVersion = android.os.Build.VERSION.RELEASE.replace(".", "_");//去掉Android OSVERSION中的"."
         SoftVersion = getCurrentVersion(context);//获取应用的版本号
         DisplayMetrics dm = new DisplayMetrics();//获取屏幕分辨率的类
         display.getMetrics(dm);//获取手机屏幕的分辨率
         // Only an exact width of 320 pixels gives size type 3; any other width, such as 480 or
         // 720, gives 4.
         if(dm.widthPixels == 320)
         {
        	 SizeType = 3;
         }else  SizeType = 4;
         
    }

    public static String getCurrentVersion(Context context){
        PackageManager pm = context.getPackageManager();
        // Fallback returned when the package lookup throws NameNotFoundException; otherwise the
        // manifest versionName replaces it.
        String packageName = "1.0.1";
    	try {  
    		packageName = context.getPackageName();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            packageName = pi.versionName;
    	} catch (android.content.pm.PackageManager.NameNotFoundException e) { 
    		packageName = "1.0.1";	
    	} 
    	
    	return packageName;
    }
    
    public static String getDeviceId(Context context){
    	 String imei = DeviceInfoUtils.getIMEI(context);
         return imei;
    }
    
    public static final String mMd = "Android";
    public static String mOSVersion = null;
    public static Display display = null;
    public static int mScreenWidth = 0;
    public static int mScreenHeight = 0;
    public static String mDeviceId = null;
    public static String SoftVersion = null;
    public static int SizeType = 0;
    
    public int ConnectType;
}
