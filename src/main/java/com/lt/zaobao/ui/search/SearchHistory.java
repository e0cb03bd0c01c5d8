package com.lt.zaobao.ui.search;

/*
封装用户搜索历史信息的文件
*/
public class SearchHistory {
	/**搜索历史关键字*/
	private String mKeywrod;
	/**在历史记录里面的位置*/
	private int mIndex;
	/**
	 * 构造
	 * @param keyword 历史关键字
	 */
	public SearchHistory(String keyword) {
		this.mKeywrod = keyword;
	}
	/**
	 * 构造
	 * @param keyword 历史关键字
	 * @param index 索引关键字
	 */
	public SearchHistory(String keyword, int index) {
		this.mKeywrod = keyword;
		this.mIndex = index;
	}
	/**
	 * 历史记录的位置
	 * @return 位置
	 */
	public int getIndex() {
		return mIndex;
	}
	/**
	 * 设置历史记录的位置
	 * @param mIndex 位置
	 */
	public void setIndex(int mIndex) {
		this.mIndex = mIndex;
	}
	/**
	 * 获得关键字
	 * @return 关键字内容
	 */
	public String getKeywrod() {
		return mKeywrod;
	}
	/**
	 * 设置关键字内容
	 * @param mKeywrod 关键字内容
	 */
	public void setKeywrod(String mKeywrod) {
		this.mKeywrod = mKeywrod;
	}
	
}
