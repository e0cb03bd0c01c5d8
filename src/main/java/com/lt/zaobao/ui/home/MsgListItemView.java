/*
 * A list row view that inflates its layout into itself and keeps three text views for the content,
 * the source and the update time. The setters format before display: the source gets a
 * string-resource prefix and a trimmed value, and the time goes through TimeUtils.getUpdateTime.
 */
package com.lt.zaobao.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lt.zaobao.R;
import com.lt.zaobao.util.TimeUtils;

public class MsgListItemView extends RelativeLayout {
	private Context mContext;
	private TextView mContent;
	private TextView mFrom;
	private TextView mUpdateTime;

	public MsgListItemView(Context context) {
		super(context);
		init(context);
	}

	public MsgListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public String getFrom() {
		// Returns the displayed text, which includes the prefix that setFrom adds.
		return mFrom.getText().toString();
	}

	public String getUpdateTime() {
		// Returns the formatted text, not the value passed to setUpdateTime.
		return mUpdateTime.getText().toString();
	}

	/**
	 * 初始化
	 */
	private void init(Context context) {
		mContext = context;

		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.msglistitem, this, true);
		mContent = (TextView) findViewById(R.id.msglist_ContentTextView);
		mFrom = (TextView) findViewById(R.id.msglist_FromTextView);
		mUpdateTime = (TextView) findViewById(R.id.msglist_UpdateTimeTextView);
	}

	public void setFrom(String from) {
		String str = mContext.getString(R.string.news_list_item_from);
		// The label is the resource text followed by the trimmed value with no separator, so any
		// spacing must come from the resource.
		mFrom.setText(str + from.trim());
	}

	public void setUpdateTime(String updateTime) {
		String time = TimeUtils.getUpdateTime(updateTime);
		mUpdateTime.setText(time);
	}

	public void setContent(CharSequence charSequence, TextView.BufferType bufferType) {
		mContent.setText(charSequence, bufferType);
	}

	public void setContent(int resid) {
		mContent.setText(resid);
	}

	public void setContent(String content) {
		mContent.setText(content);
	}
}
