/*
 * Shows a list with one row per WeiboItem plus one trailing "load more" footer row, which asks the
 * observer for more items when tapped. The footer layout is inflated once in the constructor, and
 * the same instance is returned for every position past the data. Item rows are WeiboListItemView
 * objects, reused from convertView unless the recycled view is the footer. Each row's avatar is
 * fetched through Downloader into a folder on external storage, and the row's tag makes late
 * downloads skip rows that now show someone else. The owner drives the footer's text, enabled
 * state, progress bar and visibility through the public setters.
 */
package com.lt.zaobao.ui.weibo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lt.zaobao.ListBaseAdapter;
import com.lt.zaobao.R;
import com.lt.zaobao.meta.WeiboItem;
import com.lt.zaobao.util.download.Downloader;

import java.io.File;
import java.util.List;

/**
 * 微博列表Adapter。
 */
public class WeiboListAdapter extends ListBaseAdapter {

	private static final String PREFS_NAME = "MyPrefsFile";

	/**
	 * Directory on external storage that is passed to Downloader for avatar files; it is built
	 * once in the constructor.
	 */
	private final String FILE_PATH;

	private Context mContext;

	private LayoutInflater mInflater;

	/**
	 * Single shared footer view; getView returns this same object for the last position instead of
	 * inflating a new one.
	 */
	private RelativeLayout mLoadMoreButtonLayout;

	private Button mLoadMoreButton;

	/**
	 * Spacer TextView inside the footer, whose height is capped by setLoadMoreButtonOffsetHeight.
	 */
	private TextView mLoadMoreButtonHeightOffset;

	private ProgressBar mLoadMoreButtonProgressBar;

	/**
	 * Read on every getView call for the footer position to decide whether the footer is shown or
	 * collapsed; changed through displayLoadMoreStatus.
	 */
	private boolean mIsDispLoadMoreButton = true;

	public WeiboListAdapter(Context context, List<WeiboItem> data,
			final WeiboListViewObserver observer, Boolean isDispLoadMoreButton) {
		super(context, data);
		mContext = context;
		mIsDispLoadMoreButton = isDispLoadMoreButton;

		File extDir = Environment.getExternalStorageDirectory();
		// The directory's string form is joined with the subfolder, so the path ends with a slash.
		FILE_PATH = extDir + "/ltzaobao/tempfile/";

		mResource = R.layout.weibolistitem;
		mInflater = LayoutInflater.from(mContext);

		// 初始化“显示更多”Button
		mLoadMoreButtonLayout = (RelativeLayout) mInflater.inflate(
				R.layout.loadmorebutton, null);

		// The footer starts hidden; getView makes it visible when the footer position is requested
		// and mIsDispLoadMoreButton is true.
		mLoadMoreButtonLayout.setVisibility(View.GONE);

		// “显示更多”Button
		mLoadMoreButton = (Button) mLoadMoreButtonLayout
				.findViewById(R.id.buttonLoadMore);

		// Button监听
		mLoadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				observer.onClickLoadMoreButton();
			}
		});

		// RelativeLayout中占位用的内部view
		mLoadMoreButtonHeightOffset = (android.widget.TextView) mLoadMoreButtonLayout
				.findViewById(R.id.textLoadMore);

		// 初始化“正在载入” ProgressBar
		mLoadMoreButtonProgressBar = (android.widget.ProgressBar) mLoadMoreButtonLayout
				.findViewById(R.id.progressBarLoadMore);
	}

	@Override
	public int getCount() {
		// One extra row is counted for the footer: 20 items give 21 rows, with position 20 being
		// the footer, and an empty list still yields one row.
		int len = mData.size();
		return (len + 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int len = mData.size();
		View view;
		// Any position at or past the data size is the footer row.
		if (position >= len) {
			if (mIsDispLoadMoreButton == true) {
				view = mLoadMoreButtonLayout;
				view.setVisibility(View.VISIBLE);
				mLoadMoreButton.setVisibility(View.VISIBLE);
			} else {
				// When the footer is disabled it is still returned but set to GONE, so the row
				// count stays the same while the row takes no space.
				view = mLoadMoreButtonLayout;
				view.setVisibility(View.GONE);
				mLoadMoreButton.setVisibility(View.GONE);
			}
		} else {
			view = getNewsItemView(position, convertView);
		}
		return view;
	}

	/**
	 * 微博列表节点设置。
	 * 
	 * @param position
	 * @param convertView
	 * @return
	 */
	private RelativeLayout getNewsItemView(int position, View convertView) {

		// For a null item the recycled view is returned unchanged, and that view may itself be
		// null or the footer.
		WeiboItem item = (WeiboItem) mData.get(position);
		if (item == null) {
			return ((RelativeLayout) convertView);
		}

		WeiboListItemView newsListItemView = null;
		if (convertView != null) {
			// The recycled view can be the shared footer, which must not be turned into an item
			// row, so a fresh row is built instead.
			if (convertView == mLoadMoreButtonLayout) {// 避免Layout重用错误
				newsListItemView = new WeiboListItemView(mContext);
			} else {
				// Other recycled views are reused only if they contain no load-more button.
				Button viewTest = (Button) convertView
						.findViewById(R.id.buttonLoadMore);
				if (viewTest == null) {

					newsListItemView = (WeiboListItemView) convertView;
				} else {
					newsListItemView = new WeiboListItemView(mContext);
				}
			}
		} else {
			newsListItemView = new WeiboListItemView(mContext);
		}

		String uname = item.getUname();
		SpannableStringBuilder span = new SpannableStringBuilder();
		// The row text becomes "name: content", and the colour span covers indexes 0 to name
		// length + 1. For the name "abc" this is indexes 0–4, which is "abc:".
		span.append(uname).append(": ");
		span.append(item.getContent());
		ForegroundColorSpan cs = new ForegroundColorSpan(
				Color.parseColor("#ffcb0000"));
		span.setSpan(cs, 0, uname.length() + 1,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		newsListItemView.setContent(span, TextView.BufferType.SPANNABLE);

		// Source code "1" maps to the mobile-web label, "2" and "3" both map to the Android client
		// label, and any other value maps to the website label.
		if (item.getFrom().equals("1")) {
			newsListItemView.setFrom("手机网页");
		} else if (item.getFrom().equals("2")) {
			newsListItemView.setFrom("Android客户端");
		} else if (item.getFrom().equals("3")) {
			newsListItemView.setFrom("Android客户端");
		} else {
			newsListItemView.setFrom("网站");
		}
		newsListItemView.setUpdateTime(item.getTime());

		showImage(newsListItemView.getPortrait(), item.getPortrait());

		return (newsListItemView);
	}

	private void showImage(final ImageView imageView, final String res) {

		Downloader downloader = Downloader.getInstance();
		// 记下该行当前的头像地址，行被复用后旧的回调不再设置头像
		imageView.setTag(res);

		// A non-null return is shown at once below; otherwise the image is set by the callback
		// once the download finishes.
		final Drawable drawable = downloader.downloadDrawable(FILE_PATH, res,
				mContext, 0, new Downloader.DrawableDownloadCallback() {
					public void drawableDownloaded(Drawable drawable,
							Object extra) {
						// The drawable is applied only if the row's tag still equals this address,
						// so a recycled row does not get a previous user's avatar.
						if (imageView != null && res.equals(imageView.getTag())) {
							imageView.setImageDrawable(drawable);
						}
					}
				});
		if (drawable != null) {
			imageView.setImageDrawable(drawable); // 显示已有的图片
		}
	}

	/**
	 * 设置“显示更多”Button高度。
	 * 
	 * @param maxHeight
	 *            　最大值
	 */
	public void setLoadMoreButtonOffsetHeight(int maxHeight) {
		mLoadMoreButtonHeightOffset.setMaxHeight(maxHeight);
	}

	/**
	 * 显示或隐藏“显示更多”Button。
	 * 
	 * @param v
	 *            BUtton可视性
	 */
	@SuppressWarnings("deprecation")
	public void displayLoadMoreButton(int v) {
		mLoadMoreButtonLayout.setVisibility(v);
	}

	@SuppressWarnings("deprecation")
	public void displayLoadMoreButton(boolean b) {
		// Only the layout's visibility changes, not mIsDispLoadMoreButton, so the next getView for
		// the footer sets visibility again from the flag.
		if (b == true) {
			mLoadMoreButtonLayout.setVisibility(View.VISIBLE);
		} else {
			mLoadMoreButtonLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设定LoadMore按钮是否有效。
	 * 
	 * @param b
	 *            LoadMore按钮有效标记
	 */
	public void setLoadMoreButtonEnable(boolean b) {
		mLoadMoreButton.setEnabled(b);
	}

	/**
	 * 设定LoadMore按钮的显示文字。
	 * 
	 * @param id
	 *            LoadMore按钮的显示文字的资源Id
	 */
	public void setLoadMoreButtonText(int id) {
		mLoadMoreButton.setText(id);
	}

	/**
	 * LoadMore按钮中的读入·画面的显示控制。
	 * 
	 * @param i
	 *            显示标记
	 */
	public void setLoadMoreProgressBarVisibility(int i) {
		mLoadMoreButtonProgressBar.setVisibility(i);
	}

	public void displayLoadMoreStatus(boolean dispLoadMore) {
		// Only the flag is stored; it takes effect the next time the list requests the footer row.
		mIsDispLoadMoreButton = dispLoadMore;
	}
}
