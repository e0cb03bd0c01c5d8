/*
 * Adapts a list of WeiboItem to rows and adds one extra trailing row for a "load more" footer. The
 * footer layout is inflated once in the constructor, and that single instance is returned for the
 * last position every time. Whether it is shown depends on mIsDispLoadMoreButton, which
 * displayLoadMoreStatus changes for the next getView. Data rows are MsgListItemView objects that
 * show a coloured "[nickname] " prefix, a source label and a formatted time. The remaining setters
 * forward enable state, text, height and progress visibility to the footer's widgets.
 */
package com.lt.zaobao.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lt.zaobao.ListBaseAdapter;
import com.lt.zaobao.R;
import com.lt.zaobao.meta.WeiboItem;

import java.io.File;
import java.util.List;

public class MsgListAdapter extends ListBaseAdapter {
	private LayoutInflater mInflater;

	private Button mLoadMoreButton;
	private TextView mLoadMoreButtonHeightOffset;
	private ProgressBar mLoadMoreButtonProgressBar;
	private RelativeLayout mLoadMoreButtonLayout;

	private final String FILE_PATH;
	private static final String PREFS_NAME = "MyPrefsFile";
	private boolean mIsDispLoadMoreButton = true;
	private Context mContext;

	public MsgListAdapter(final Context context, List<WeiboItem> data, final MsgListViewObserver observer, Boolean isDispLoadMoreButton) {
		super(context, data);

		mContext = context;
		mIsDispLoadMoreButton = isDispLoadMoreButton;
		File extDir = Environment.getExternalStorageDirectory();
		FILE_PATH = extDir + "/ltzaobao/tempfile/";
		mResource = R.layout.weibolistitem;
		mInflater = LayoutInflater.from(mContext);

		// Inflated with no parent and hidden until getView shows it; the button's clicks go
		// straight to the observer given here.
		mLoadMoreButtonLayout = (RelativeLayout) mInflater.inflate(R.layout.loadmorebutton, null);
		mLoadMoreButtonLayout.setVisibility(View.GONE);
		mLoadMoreButton = (Button) mLoadMoreButtonLayout.findViewById(R.id.buttonLoadMore);
		mLoadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				observer.onClickLoadMoreButton();
			}
		});

		mLoadMoreButtonHeightOffset = (TextView) mLoadMoreButtonLayout.findViewById(R.id.textLoadMore);
		mLoadMoreButtonProgressBar = (ProgressBar) mLoadMoreButtonLayout.findViewById(R.id.progressBarLoadMore);
	}

	// 末尾多出一项用于显示“加载更多”按钮
	public int getCount() {
		int datalen = mData.size() ;
		// For example, 10 items give 11 rows and position 10 is the footer; an empty list still
		// yields one row.
		return datalen+1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int datalen = mData.size();
		View retview = null;

		if (position >= datalen) {
			// Visibility is reapplied on each call because the same footer view is handed back
			// every time.
			if (mIsDispLoadMoreButton) {
				retview = mLoadMoreButtonLayout;
				retview.setVisibility(View.VISIBLE);
				mLoadMoreButton.setVisibility(View.VISIBLE);
			} else {
				retview = mLoadMoreButtonLayout;
				retview.setVisibility(View.GONE);

				mLoadMoreButton.setVisibility(View.GONE);
			}
		} else {
			retview = getNewsItemView(position, convertView);
		}

		return retview;
	}

	private RelativeLayout getNewsItemView(int position, View convertView) {
		MsgListItemView newsListItemView = null;

		WeiboItem newsItem = (WeiboItem) mData.get(position);
		// A null entry returns the recycled view unchanged.
		if (newsItem == null)
			return (RelativeLayout) convertView;

		// A recycled view is reused only when it is neither the shared footer nor a view
		// containing buttonLoadMore; otherwise a fresh row is built so the footer is never
		// overwritten.
		if (convertView != null) {
			if (convertView == mLoadMoreButtonLayout) {
				newsListItemView = new MsgListItemView(mContext);
			} else {
				Button btnMore = (Button) convertView.findViewById(R.id.buttonLoadMore);

				if (btnMore == null) {
					newsListItemView = (MsgListItemView) convertView;
				} else {
					newsListItemView = new MsgListItemView(mContext);
				}
			}
		} else {
			newsListItemView = new MsgListItemView(mContext);
		}

		String nickName = newsItem.getUname();
		SpannableStringBuilder spannable = new SpannableStringBuilder();
		spannable.append("[").append(nickName).append("] ");
		spannable.append(newsItem.getContent());
		ForegroundColorSpan fcolor = new ForegroundColorSpan(Color.parseColor("#ffcb0000"));
		int len = nickName.length();
		// The span covers the brackets and nickname; for the nickname "abc" the text starts "[abc]
		// " and the span 0 to 5 colours "[abc]" but not the space.
		spannable.setSpan(fcolor, 0, len + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		newsListItemView.setContent(spannable, TextView.BufferType.SPANNABLE);
		// Source codes "1", "2" and "3" map to fixed labels, with "2" and "3" sharing one; any
		// other value falls through to the last label.
		if(newsItem.getFrom().equals("1")){
			newsListItemView.setFrom("手机网页");
		} else if(newsItem.getFrom().equals("2")){
			newsListItemView.setFrom("Android客户端");
		} else if(newsItem.getFrom().equals("3")){
			newsListItemView.setFrom("Android客户端");
		} else {
			newsListItemView.setFrom("网站");
		}
		newsListItemView.setUpdateTime(newsItem.getTime());

		return newsListItemView;
	}

	public void setLoadMoreButtonOffsetHeight(int hight) {
		// Caps the footer's spacer text view at the given pixel height.
		mLoadMoreButtonHeightOffset.setMaxHeight(hight);
	}

	/**
	 * Takes a View visibility constant such as View.GONE and applies it to the whole footer
	 * layout.
	 */
	public void displayLoadMoreButton(int visibility) {
		mLoadMoreButtonLayout.setVisibility(visibility);
	}

	public void displayLoadMoreButton(boolean disp) {
		if (disp)
			mLoadMoreButtonLayout.setVisibility(View.VISIBLE);
		else
			mLoadMoreButtonLayout.setVisibility(View.GONE);
	}

	public void setLoadMoreButtonEnable(boolean enable) {
		mLoadMoreButton.setEnabled(enable);
	}

	public void setLoadMoreButtonText(int resId) {
		mLoadMoreButton.setText(resId);
	}

	public void setLoadMoreProgressBarVisibility(int visibility) {
		mLoadMoreButtonProgressBar.setVisibility(visibility);
	}

	public void displayLoadMoreStatus(boolean disp) {
		// Only sets the flag; the footer changes on its next getView, for example after
		// notifyDataSetChanged.
		mIsDispLoadMoreButton = disp;
	}
}
