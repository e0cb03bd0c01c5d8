/*
 * Caches the display's pixel size, density and scaled density in static fields that init fills
 * from the application context's DisplayMetrics. Every getter and conversion reads these fields,
 * so they all return zeros until init runs.
 */
package com.lt.econimics.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.TextView;

/**
 * @description 设置屏幕具体参数指标
 * 
 */
public class ResolutionUtil {

	public static int screenWidth = 0;
	public static int screenHeight = 0;
	
	private static int max = 0;
	private static int min = 0;
	
	private static float density = 0.0f;
	private static float scaledDensity = 0.0f;

	private static DisplayMetrics dm;

	public static void init(Context context) {
		dm = context.getApplicationContext().getResources().getDisplayMetrics();

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		density = dm.density;
		scaledDensity = dm.scaledDensity;
		
		// max and min do not depend on orientation, so 720x1280 and 1280x720 give the same pair.
		max = Math.max(screenWidth, screenHeight);
		min = Math.min(screenWidth, screenHeight);
	}

	public static int getWPx() {
		return screenWidth;
	}

	public static int getHPx() {
		return screenHeight;
	}

	/**
	 * 
	 * @param w
	 * @param h
	 * @return true:指定的是当前分辨率 false:不是当前分辨率
	 */
	public static boolean isCurResolution(int w, int h) {
		return ResolutionUtil.screenWidth == w
				&& ResolutionUtil.screenHeight == h;
	}

	/**
	 * 设置不同分辨率下的字体大小
	 */
	public static void setResFontSize(TextView... tvs){
		// Text is rescaled only when density is not 1.0, and not for 768x1024 at 1.5.
		float density = ResolutionUtil.getCurrentDensity();
		
		//等比例分辨率
		if(density==1.0f){ 
			
		}
		else if(isCurResolution(768, 1024) && density==1.5f){
			
		}
		else{
			for (TextView textView : tvs) {
				if(textView!=null){
					// getTextSize returns pixels, while setTextSize(float) reads its argument as
					// sp.
					textView.setTextSize(getResFontSize(textView.getTextSize()));
				}
			}
			
		}
		
		}

	/**
	 * 
	 * @param textsize
	 * @return
	 */
	public static float getResFontSize(float textsize) {
		//如果是大屏幕
		if(scaledDensity>1){ 
			// Dividing twice shrinks large-screen text, e.g. 32 px at 2.0 becomes 8 sp, drawn as
			// 16 px; the other branch keeps the size, 12 px at 0.75 giving 16 sp, drawn as 12 px.
			return textsize / scaledDensity/scaledDensity;
		}
		else{
			return textsize / scaledDensity;
		}
	}

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px
	 */
	public static int dip2px(float dipValue) {
		// Adding 0.5 before truncation rounds positive results to the nearest integer, e.g. 3 dip
		// at 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dipValue * density + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px 的单位 转成为 dip
	 */
	public static int px2dip(float pxValue) {
		return (int) (pxValue / density + 0.5f);
	}

	/**
	 * 获取当前设备密度系数
	 * 
	 * @return
	 */
	public static float getCurrentDensity() {
		return ResolutionUtil.density;
	}

	/**
	 * 获取当前缩放密度系数
	 * 
	 * @return
	 */
	public static float getCurrentScaledDensity() {
		return ResolutionUtil.scaledDensity;
	}

	/**
	 * 获得屏幕分辨率的最大值 如：1280*720中的1280*
	 * @return the max
	 */
	public static int getMax() {
		return max;
	}

	/**
	 * 获得屏幕分辨率的最小值 如：1280*720中的*720
	 * @return the min
	 */
	public static int getMin() {
		return min;
	}
	
	/**
	 * 返回屏幕分辨率的比例
	 * @return float
	 */
	public static float getRatio(){
		// Before init both fields are 0 and the float division yields NaN.
		return (float)max/min;
	}
}
