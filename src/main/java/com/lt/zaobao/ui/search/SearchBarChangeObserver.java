package com.lt.zaobao.ui.search;

/*
观察SearchBar内字符串内容变化的Observer
*/
public interface SearchBarChangeObserver {
	/**
	 * SearchBar的有效内容发生了变化，将更新后的清晰传递进来以搜索
	 * @param length 字长度
	 * @param text 字内容
	 */
	void onSearchBarChange(int length, String text);
}
