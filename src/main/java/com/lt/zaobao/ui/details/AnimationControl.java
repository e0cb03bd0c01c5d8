package com.lt.zaobao.ui.details;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 新闻切换动画。Horizontal slides for the details ViewFlipper: the next article comes in from
 * the right while the current one leaves to the left, and the other way round for the previous
 * article. Each call returns a new animation, measured in widths of the parent.
 */
public class AnimationControl {
	/**
	 * Slide time in milliseconds.
	 */
	private static final long DURATION = 350;

	private AnimationControl() {
	}

	/**
	 * 从右侧进入
	 */
	public static Animation inFromRightAnimation() {
		return slide(1.0f, 0.0f);
	}

	/**
	 * 向左侧退出
	 */
	public static Animation outToLeftAnimation() {
		return slide(0.0f, -1.0f);
	}

	/**
	 * 从左侧进入
	 */
	public static Animation inFromLeftAnimation() {
		return slide(-1.0f, 0.0f);
	}

	/**
	 * 向右侧退出
	 */
	public static Animation outToRightAnimation() {
		return slide(0.0f, 1.0f);
	}

	/**
	 * Moves along x only, from fromX to toX parent widths; y stays put.
	 */
	private static Animation slide(float fromX, float toX) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(DURATION);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		return animation;
	}
}
