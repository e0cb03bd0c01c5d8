/*
 * Callbacks for the host of MsgListView. MsgListView calls onNewsListItemClick and
 * onNewsListItemLongClick, and MsgListAdapter calls onClickLoadMoreButton from its footer; neither
 * calls the other two methods.
 */
package com.lt.zaobao.ui.home;

import android.view.View;
import android.widget.AdapterView;

/**
 * Callbacks from MsgListView and its adapter.
 */
public interface MsgListViewObserver {
	void autoLoadMoreList();
	void onClickLoadMoreButton();
	void onNewsListItemClick(AdapterView adapterView, View view, int position, long id);
	void onNewsListHeaderClick(AdapterView adapterView, View view, int position, long id);
	void onNewsListItemLongClick(AdapterView adapterView, View view, int position, long id);
}
