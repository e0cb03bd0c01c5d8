package com.lt.zaobao;

import android.content.Context;
import android.widget.BaseAdapter;

import com.lt.zaobao.meta.DataItemBase;

import java.util.List;

/**
 * Base of the list adapters: holds the context, the rows and the row layout that the subclass
 * picks.
 */
public abstract class ListBaseAdapter extends BaseAdapter {
	protected Context mContext;
	protected List<? extends DataItemBase> mData;
	protected int mResource;

	public ListBaseAdapter(Context context, List<? extends DataItemBase> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public Object getItem(int position) {
		return position < mData.size() ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
