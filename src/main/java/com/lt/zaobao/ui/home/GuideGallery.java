package com.lt.zaobao.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * 首页广告Gallery。Its adapter repeats the ads without end, so a position is mapped onto an ad
 * by position % number of ads. Whenever the selection changes, the matching dot under the gallery
 * is highlighted through HomeView.changePointView.
 */
@SuppressWarnings("deprecation")
public class GuideGallery extends Gallery {
	private HomeView mHomeView;

	public GuideGallery(Context context) {
		super(context);
		init();
	}

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				movePoint(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * The screen whose ads and dots this gallery shows.
	 */
	public void setImageActivity(HomeView homeView) {
		mHomeView = homeView;
	}

	/**
	 * 更新小圆点：例如3个广告时位置7对应第2个点(7 % 3 = 1)。
	 */
	private void movePoint(int position) {
		if (mHomeView == null) {
			return;
		}
		int count = mHomeView.images.size();
		if (count > 0) {
			mHomeView.changePointView(position % count);
		}
	}
}
