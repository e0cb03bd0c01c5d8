package com.lt.zaobao.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports its scrolling to an OnOverScrolledObserver, so CategoryBar can
 * show or hide its arrows as the strip moves.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
	private OnOverScrolledObserver mObserver;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnOverScrolledObserver(OnOverScrolledObserver observer) {
		mObserver = observer;
	}

	/**
	 * 滚动位置变化：新位置在前，旧位置在后。
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mObserver != null) {
			mObserver.onScrollChanged(l, t, oldl, oldt);
		}
	}

	/**
	 * Called for every scroll step, also when the step hits an edge; only the new position is
	 * passed on.
	 */
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		if (mObserver != null) {
			mObserver.onOverScrolled(scrollX, scrollY);
		}
	}
}
