/*
 * A ListView that owns its MsgListAdapter and passes item clicks and long clicks to an observer.
 * setDataList builds a new adapter from the data and the current observer, resets the footer
 * spacer height, attaches the adapter and turns on fast scrolling. Most load-more methods delegate
 * to mAdapter, which is null until setDataList runs; only setLoadMoreButtonEnable and
 * notifyDataSetChanged check for that. The adapter keeps the observer it was built with, so a
 * later setObserver reaches item clicks but not the load-more button.
 */
package com.lt.zaobao.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lt.zaobao.meta.WeiboItem;

import java.util.List;

public class MsgListView extends ListView {
	public static final String TAG = "WeiboListView";

	private Context mContext;
	private MsgListAdapter mAdapter;
	private MsgListViewObserver mObserver;

	public MsgListView(Context context) {
		super(context);
		init(context);
	}

	public MsgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;

		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (mObserver != null) {
					// Positions count every adapter row, so the footer row arrives as position
					// equal to the data size.
					mObserver.onNewsListItemClick(adapterView, view, position, id);
				}
			}
		});
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (mObserver != null) {
					mObserver.onNewsListItemLongClick(adapterView, view, position, id);
				}

				// Returning false reports the long press as not consumed.
				return false;
			}
		});
	}

	public void displayLoadMoreStatus(boolean disp) {
		mAdapter.displayLoadMoreStatus(disp);
	}

	private void setLoadMoreButtonOffsetHeight() {
		// Resets the footer spacer's maximum height to 0 pixels.
		mAdapter.setLoadMoreButtonOffsetHeight(0);
	}

	public void setLoadMoreButtonOffsetHeight(int pixelsOffset) {
		mAdapter.setLoadMoreButtonOffsetHeight(pixelsOffset);
	}

	public void displayLoadMoreButton(int visibility) {
		mAdapter.displayLoadMoreButton(visibility);
	}

	public void displayLoadMoreButton(boolean disp) {
		mAdapter.displayLoadMoreButton(disp);
	}

	public void setLoadMoreButtonEnable(boolean enable) {
		if (mAdapter != null) {
			mAdapter.setLoadMoreButtonEnable(enable);
		}
	}

	public void setLoadMoreButtonText(int resId) {
		mAdapter.setLoadMoreButtonText(resId);
	}

	public void setLoadMoreProgressBarVisibility(int visibility) {
		mAdapter.setLoadMoreProgressBarVisibility(visibility);
	}

	public MsgListViewObserver getObserver() {
		return mObserver;
	}

	public void setObserver(MsgListViewObserver observer) {
		this.mObserver = observer;
	}

	public void notifyDataSetChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void refreshScrollListener() {
		// Only turns on the fast-scroll thumb; no scroll listener is set here.
		setFastScrollEnabled(true);
	}

	/**
	 * 设置数据并显示
	 */
	public void setDataList(List<WeiboItem> data, boolean disp) {
		// Each call replaces the adapter, so earlier footer settings such as text, enabled state
		// and progress visibility are lost.
		mAdapter = new MsgListAdapter(mContext, data, mObserver, disp);

		setLoadMoreButtonOffsetHeight();

		this.setAdapter(mAdapter);
		this.notifyDataSetChanged();
		this.refreshScrollListener();
	}
}
