/*
 * A RelativeLayout that inflates the weibolistitem layout into itself and keeps references to its
 * content, source, time and avatar views. Setters format values before display, such as adding a
 * label to the source or converting the time, and the getters return the displayed text.
 */
package com.lt.zaobao.ui.weibo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lt.zaobao.R;
import com.lt.zaobao.util.TimeUtils;

/**
 * 自定义的微博列表Item，包含微博内容、来源、头像、更新时间
 * 
 */
public class WeiboListItemView extends RelativeLayout {

	private TextView mContent;
	private TextView mFrom;
	private TextView mUpdateTime;
	private ImageView mPortrait;

	private Context mContext;

	public WeiboListItemView(Context context) {
		super(context);

		// Both constructors run init, so the child views are found whichever way the view is
		// created.
		init(context);
	}

	public WeiboListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	/**
	 * 获得微博来源
	 * 
	 * @return 将get值转换成字符串返回
	 */
	public String getFrom() {
		// Returns the displayed text, which includes the label prefix added by setFrom rather than
		// the bare source.
		return (mFrom.getText().toString());
	}

	/**
	 * 获得微博更新时间
	 * 
	 * @return 将get值转换成字符串返回
	 */
	public String getUpdateTime() {
		return (mUpdateTime.getText().toString());
	}

	private void init(Context context) {
		mContext = context;
		/** 加载微博列表通用布局 */
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, the layout's children are added directly to this view, so the
		// findViewById calls below find them.
		inflater.inflate(R.layout.weibolistitem, this, true);

		mContent = (TextView) findViewById(R.id.weibolist_ContentTextView);
		mFrom = (TextView) findViewById(R.id.weibolist_FromTextView);
		mUpdateTime = (TextView) findViewById(R.id.weibolist_UpdateTimeTextView);
		mPortrait = (ImageView) findViewById(R.id.ivItemPortrait);
	}

	/**
	 * 设置微博来源
	 */
	public void setFrom(String from) {
		String fromLabel = mContext
				.getString(R.string.news_list_item_from);
		// The localized label resource is put before the trimmed source; for example, a source of
		// "网站" shows as the label followed by "网站".
		mFrom.setText(fromLabel + from.trim());
	}

	/**
	 * 设置微博更新时间
	 */
	public void setUpdateTime(String updateTime) {
		// The raw time string is converted by TimeUtils.getUpdateTime before it is shown.
		updateTime = TimeUtils.getUpdateTime(updateTime);
		mUpdateTime.setText(updateTime);
	}

	public void setPortrait(Drawable drawable) {
		mPortrait.setImageDrawable(drawable);
	}

	/**
	 * Exposed so the adapter can load an avatar into it asynchronously.
	 */
	public ImageView getPortrait() {
		return (mPortrait);
	}

	public void setContent(CharSequence text, TextView.BufferType type) {
		mContent.setText(text, type);
	}

	public void setContent(int id) {
		mContent.setText(id);
	}

	public void setContent(String content) {
		mContent.setText(content);
	}

}
