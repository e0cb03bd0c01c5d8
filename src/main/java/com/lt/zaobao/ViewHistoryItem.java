package com.lt.zaobao;

/**
 * One entry of a tab's back stack: the view's tag, its activity class and whether it was shown
 * with FLAG_ACTIVITY_CLEAR_TOP.
 */
public class ViewHistoryItem {
	private final Class<?> mType;
	private final String mViewId;
	private final boolean mIsOnTop;

	public ViewHistoryItem(Class<?> type, String viewId, boolean isOnTop) {
		mType = type;
		mViewId = viewId;
		mIsOnTop = isOnTop;
	}

	public ViewHistoryItem(ViewHistoryItem item) {
		this(item.mType, item.mViewId, item.mIsOnTop);
	}

	public String getViewId() {
		return mViewId;
	}

	public Class<?> getType() {
		return mType;
	}

	public boolean getIsOnTop() {
		return mIsOnTop;
	}
}
