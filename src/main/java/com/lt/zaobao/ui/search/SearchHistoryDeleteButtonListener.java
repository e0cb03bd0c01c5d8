/*
 * Forwards a history row's delete click to SearchView, passing the keyword stored as the clicked
 * view's tag.
 */
package com.lt.zaobao.ui.search;

import android.view.View;

/*
搜索历史删除按钮监听器
*/
public class SearchHistoryDeleteButtonListener implements View.OnClickListener {
	private SearchView mObserver;
	public SearchHistoryDeleteButtonListener(SearchView activity)
	{
		mObserver = activity;
	}
	@Override
	public void onClick(View v) {
		String keywrod = (String)v.getTag();
		mObserver.onDeleteItemButtonClick(keywrod);
	}

}
