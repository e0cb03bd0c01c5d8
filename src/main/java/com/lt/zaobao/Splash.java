package com.lt.zaobao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Start-up picture shown over the main screen. startClosing plays the closing animation and, when
 * it ends, tells the listener through notifyEvent; the listener (EventObserver) then hides it.
 * Fields are only set outside loadResources, and none has an initializer, because loadResources
 * runs inside the UIWidget constructor.
 */
public class Splash extends UIWidget {
	/**
	 * Extra wait after the animation's own length before closing without it, in milliseconds.
	 */
	private static final long CLOSE_DELAY_MARGIN = 500;

	/**
	 * Counts the closings started; a callback left over from an earlier closing carries an older
	 * number and is ignored.
	 */
	private int mClosingCount;
	/**
	 * True once the listener has been told about the current closing, so it is told only once.
	 */
	private boolean mClosed;
	private boolean mClosing;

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
	 * 开始关闭启动画面。A second call while a closing is under way does nothing.
	 */
	public void startClosing() {
		if (mClosing) {
			return;
		}
		mClosing = true;
		mClosed = false;
		final int closing = ++mClosingCount;

		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_splash);
		// Keeps the last frame until the listener hides the view, so it does not flash back.
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				onClosed(closing);
			}
		});
		startAnimation(anim);

		// A view animation only advances while the view is drawn; if it is never drawn (window
		// not shown yet, view covered) the splash still closes once the animation time is over.
		long wait = anim.computeDurationHint() + CLOSE_DELAY_MARGIN;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				onClosed(closing);
			}
		}, wait);
	}

	private void onClosed(int closing) {
		if (closing != mClosingCount || mClosed) {
			return;
		}
		mClosed = true;
		mClosing = false;
		notifyEvent(null);
	}
}
