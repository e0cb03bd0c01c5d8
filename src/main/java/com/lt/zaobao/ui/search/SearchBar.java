package com.lt.zaobao.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lt.zaobao.R;

/**
 * 搜索输入条：输入框和搜索按钮。The observer hears about the text only when a search is asked
 * for: the search button and setSearchEditText, which is how
 * the screen replays a keyword from the history list, the refresh button or back. Typing alone does
 * not tell it, because every non-empty text it receives starts a search.
 */
public class SearchBar extends LinearLayout {
	/**
	 * Keyword of the last search that was started; the refresh button searches it again. Static,
	 * so it is shared by every bar and outlives the screen.
	 */
	public static String mCurrentSearchText = "";

	private Context mContext;
	private EditText mEditText;
	private Button mSearchButton;
	private SearchBarChangeObserver mChangeObserver;

	public SearchBar(Context context) {
		super(context);
		init(context);
	}

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.searchbar, this, true);

		mEditText = (EditText) findViewById(R.id.searchbar_edittext);
		mSearchButton = (Button) findViewById(R.id.searchbar_button);

		// 搜索按钮：把输入框内容交给observer
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyChange();
			}
		});
	}

	public void setChangeObserver(SearchBarChangeObserver observer) {
		mChangeObserver = observer;
	}

	/**
	 * Puts the text in the box, cursor at its end, and hands it to the observer as if the search
	 * button had been pressed. An empty or null text clears the box and is handed on as "".
	 */
	public void setSearchEditText(String text) {
		if (text == null) {
			text = "";
		}
		mEditText.setText(text);
		mEditText.setSelection(mEditText.getText().length());
		notifyChange();
	}

	/**
	 * Records the keyword being searched and shows it in the box, without telling the observer.
	 */
	public void setCurrentSearchText(String text) {
		if (text == null) {
			text = "";
		}
		mCurrentSearchText = text;
		mEditText.setText(text);
		mEditText.setSelection(mEditText.getText().length());
	}

	/**
	 * 显示或隐藏软键盘。Showing also moves the focus into the box.
	 */
	public void dispSoftMethodInput(boolean show) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			mEditText.requestFocus();
			if (imm != null) {
				imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
			}
		} else {
			if (imm != null) {
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			}
		}
	}

	public void setEditFocus() {
		if (!mEditText.isFocused()) {
			mEditText.requestFocus();
		}
	}

	public void clearEditFocus() {
		if (mEditText.isFocused()) {
			mEditText.clearFocus();
		}
	}

	/**
	 * Tells the observer the trimmed text of the box and its length.
	 */
	private void notifyChange() {
		if (mChangeObserver == null) {
			return;
		}
		String text = mEditText.getText().toString().trim();
		mChangeObserver.onSearchBarChange(text.length(), text);
	}
}
