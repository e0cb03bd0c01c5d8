package com.lt.zaobao.ui.home;

import android.view.View;
import android.widget.AdapterView;

/**
 * Callbacks from MsgListView and its adapter; index is the list position and position the row id.
 */
public interface MsgListViewObserver {
	void autoLoadMoreList();
	void onClickLoadMoreButton();
	void onNewsListItemClick(AdapterView adapterView, View view, int index, long position);
	void onNewsListHeaderClick(AdapterView adapterView, View view, int index, long position);
	void onNewsListItemLongClick(AdapterView adapterView, View view, int index, long position);
}
