package com.lt.zaobao.ui.search;

import com.lt.zaobao.meta.NewsItem;

import java.util.List;

/*
描述SearchActivity内部对象Handler的Observer
*/
public interface SearchHandleObserver {
	/**
	 * 搜索显示结果
	 * @param resultList 需要显示的结果
	 */
	void searchResultShow(List<NewsItem> resultList);
	/**
	 * 载入更多的结果
	 * @param resultList 后续的结果
	 */
	void searchResultRefresh(List<NewsItem> resultList);
	/**
	 * 搜索无结果
	 */
	void searchResultNothing();
	/**
	 * 搜索开始
	 */
	void searchStart();
	/**
	 * 搜索错误
	 */
	void searchError();
	/**
	 * 搜索网络错误
	 */
	void searchNetworkError();
}
