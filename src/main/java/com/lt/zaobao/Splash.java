package com.lt.zaobao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Start-up picture shown over the main screen. startClosing plays the closing animation and, when
 * it ends, tells the listener (EventObserver), which hides it.
 */
public class Splash extends UIWidget {

	public Splash(Context context) {
		super(context);
	}

	public Splash(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void loadResources() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.splash, this, true);
	}

	/**
	 * 开始关闭启动画面
	 */
	public void startClosing() {
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_splash);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				notifyEvent(null);
			}
		});
		startAnimation(anim);
	}
}
