/*
 * Backs the search history list. SearchView fills it with SearchHistory entries, and each row
 * shows a keyword next to a delete button tagged with that keyword. The Context passed in must be
 * the SearchView activity, because getView casts it to SearchView for the delete listener.
 */
package com.lt.zaobao.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

/*
历史记录Adapter
*/
public class SearchHistoryListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<SearchHistory> mDataList = new LinkedList<SearchHistory>();

	public SearchHistoryListAdapter(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 添加列表元素
	 * @param keywords 要添加的历史记录
	 */
	public void addAllItem(List<SearchHistory> keywords){
		// Appends after the existing entries; nothing in this class removes items, so a reload
		// adds to what is already shown.
		mDataList.addAll(keywords);
		this.notifyDataSetChanged();
	}
	
	/**
	 * 添加元素
	 * @param history 要添加的历史记录
	 */
	public void addItem(SearchHistory history){
		mDataList.add(history);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever entries are added earlier in the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchHistoryListTextItem view;
		// Recycled rows are reused with their text, tag and listener all replaced, so a row never
		// keeps an earlier keyword.
		if(convertView == null){
			view = new SearchHistoryListTextItem(mContext);
		} else {
			view = (SearchHistoryListTextItem)convertView;
		}
		
		String keyword = mDataList.get(position).getKeywrod();
		view.setItemText(keyword);
		view.setDeletButotnTag(keyword);
		view.setOnSearchHistoryDeleteButtonListener(new 
				SearchHistoryDeleteButtonListener((SearchView)mContext));
		return view;
		
	}

}
