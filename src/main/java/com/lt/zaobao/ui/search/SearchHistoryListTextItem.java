package com.lt.zaobao.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lt.zaobao.R;

/**
 * 搜索历史列表的一行：关键字和删除按钮。The delete button carries the keyword as its tag, which
 * SearchHistoryDeleteButtonListener reads when it is clicked.
 */
public class SearchHistoryListTextItem extends LinearLayout {
	private TextView mItemText;
	private Button mDeleteButton;

	public SearchHistoryListTextItem(Context context) {
		super(context);
		init();
	}

	public SearchHistoryListTextItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.search_history_list_item, this, true);

		mItemText = (TextView) findViewById(R.id.textViewSearchRecordListTextItem);
		mDeleteButton = (Button) findViewById(R.id.buttonSearchRecordListDelete);
	}

	public void setItemText(String text) {
		mItemText.setText(text);
	}

	public String getItemText() {
		return mItemText.getText().toString();
	}

	public void setDeletButotnTag(String tag) {
		mDeleteButton.setTag(tag);
	}

	public void setOnSearchHistoryDeleteButtonListener(SearchHistoryDeleteButtonListener listener) {
		mDeleteButton.setOnClickListener(listener);
	}
}
