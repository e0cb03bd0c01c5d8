package com.lt.zaobao.ui.weibo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lt.zaobao.R;
import com.lt.zaobao.meta.WeiboItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 微博列表：带下拉刷新头部和“显示更多”按钮的ListView。
 * 
 * The header (position 0) is a LinearLayout holding layout/pull_to_refresh_header, hidden by a top
 * padding of minus its height. A drag down from the top opens it by half the finger's way; let go
 * once it is fully out, it stays open and the OnRefreshListener is called, until onRefreshComplete.
 */
public class WeiboListView extends ListView {
	/**
	 * 下拉阻力：手指移动的距离是头部露出距离的两倍。
	 */
	private static final int PULL_RATIO = 2;

	/** 头部隐藏，没有下拉 */
	private static final int STATE_DONE = 0;
	/** 正在下拉，距离不够，松开后恢复 */
	private static final int STATE_PULL_TO_REFRESH = 1;
	/** 下拉距离已足够，松开后刷新 */
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	/** 正在刷新 */
	private static final int STATE_REFRESHING = 3;

	private Context mContext;
	private WeiboListAdapter mAdapter;
	private WeiboListViewObserver mObserver;
	private OnRefreshListener mOnRefreshListener;

	/** 列表头部：包着下拉刷新布局的容器，靠上边距隐藏或露出 */
	private LinearLayout mHeaderView;
	/** layout/pull_to_refresh_header */
	private View mHeaderContent;
	private ProgressBar mHeaderProgressBar;
	private ImageView mHeaderArrow;
	private TextView mHeaderText;
	private TextView mHeaderUpdatedAt;
	private Animation mArrowUpAnimation;
	private Animation mArrowDownAnimation;

	/** 头部完全展开时的高度，也是松开即刷新所需的距离 */
	private int mHeaderHeight;
	private int mTouchSlop;

	private int mState = STATE_DONE;
	/** True from a down at the top of the list until the finger is lifted. */
	private boolean mTracking;
	/** True once the current gesture is pulling the header rather than scrolling the list. */
	private boolean mPulling;
	private float mStartY;

	/**
	 * 刷新监听：下拉后松开时调用。
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	public WeiboListView(Context context) {
		super(context);
		init(context);
	}

	public WeiboListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		mHeaderContent = inflater.inflate(R.layout.pull_to_refresh_header, mHeaderView, false);
		mHeaderView.addView(mHeaderContent);

		mHeaderProgressBar = (ProgressBar) mHeaderContent.findViewById(R.id.pull_to_refresh_progress);
		mHeaderArrow = (ImageView) mHeaderContent.findViewById(R.id.pull_to_refresh_image);
		mHeaderText = (TextView) mHeaderContent.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdatedAt = (TextView) mHeaderContent.findViewById(R.id.pull_to_refresh_updated_at);

		// 箭头翻转动画，停在翻转后的位置
		mArrowUpAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_up);
		mArrowUpAnimation.setFillAfter(true);
		mArrowDownAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_down);
		mArrowDownAnimation.setFillAfter(true);

		mHeaderUpdatedAt.setVisibility(View.GONE);
		measureHeader();

		// 必须在setAdapter之前加入
		addHeaderView(mHeaderView, null, true);
		showState(STATE_DONE);

		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (mObserver == null) {
					return;
				}
				// Positions are the list's own: 0 is the header, so the first weibo is 1.
				if (position < getHeaderViewsCount()) {
					mObserver.onNewsListHeaderClick(adapterView, view, position, id);
				} else {
					mObserver.onNewsListItemClick(adapterView, view, position, id);
				}
			}
		});
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (mObserver != null && position >= getHeaderViewsCount()) {
					mObserver.onNewsListItemLongClick(adapterView, view, position, id);
				}
				// false leaves the long press to the context menu.
				return false;
			}
		});
	}

	/**
	 * Measures the header content fully open, as wide as the screen.
	 */
	private void measureHeader() {
		mHeaderContent.measure(
				MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderContent.getMeasuredHeight();
	}

	/**
	 * Sets the holder's top padding: 0 shows the whole header, -mHeaderHeight hides it.
	 */
	private void setHeaderTopPadding(int top) {
		mHeaderView.setPadding(0, top, 0, 0);
	}

	/**
	 * 根据状态更新头部的文字、箭头和进度条。The header's padding follows the state too, except
	 * while it is being pulled, where the finger sets it.
	 */
	private void showState(int state) {
		int oldState = mState;
		mState = state;

		switch (state) {
		case STATE_PULL_TO_REFRESH:
			mHeaderProgressBar.setVisibility(View.GONE);
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderText.setText(R.string.pull_to_refresh_pull_label);
			if (oldState == STATE_RELEASE_TO_REFRESH) {
				// 箭头转回向下
				mHeaderArrow.clearAnimation();
				mHeaderArrow.startAnimation(mArrowDownAnimation);
			} else {
				mHeaderArrow.clearAnimation();
			}
			break;

		case STATE_RELEASE_TO_REFRESH:
			mHeaderProgressBar.setVisibility(View.GONE);
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderText.setText(R.string.pull_to_refresh_release_label);
			// 箭头转为向上
			mHeaderArrow.clearAnimation();
			mHeaderArrow.startAnimation(mArrowUpAnimation);
			break;

		case STATE_REFRESHING:
			mHeaderArrow.clearAnimation();
			mHeaderArrow.setVisibility(View.GONE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
			setHeaderTopPadding(0);
			break;

		case STATE_DONE:
		default:
			mHeaderArrow.clearAnimation();
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.GONE);
			mHeaderText.setText(R.string.pull_to_refresh_pull_label);
			setHeaderTopPadding(-mHeaderHeight);
			break;
		}
	}

	/**
	 * True when nothing is scrolled off above: the header (no height while closed) or the first
	 * row is the top child and starts at the list's top edge.
	 */
	private boolean isAtTop() {
		if (getChildCount() == 0) {
			return true;
		}
		return getFirstVisiblePosition() <= getHeaderViewsCount()
				&& getChildAt(0).getTop() >= getListPaddingTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a listener, or while a refresh runs, the list only scrolls.
		if (mOnRefreshListener == null || mState == STATE_REFRESHING) {
			mTracking = false;
			mPulling = false;
			return super.onTouchEvent(ev);
		}

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mPulling = false;
			mTracking = isAtTop();
			mStartY = ev.getY();
			break;

		case MotionEvent.ACTION_MOVE: {
			float y = ev.getY();
			if (!mPulling) {
				if (!mTracking || y - mStartY <= mTouchSlop || !isAtTop()) {
					break;
				}
				// 开始下拉：the list drops this gesture (no tap or long press on a row), and the
				// header is brought on screen to open up.
				mPulling = true;
				cancelListTouch(ev);
				setSelection(0);
			}
			updatePull((int) ((y - mStartY) / PULL_RATIO));
			return true;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			if (mPulling) {
				mPulling = false;
				if (mState == STATE_RELEASE_TO_REFRESH && (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
					startRefresh();
				} else {
					showState(STATE_DONE);
				}
				return true;
			}
			break;

		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Lets the ListView forget the current gesture, as if it had been cancelled.
	 */
	private void cancelListTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	/**
	 * Opens the header by distance pixels and picks the state that distance means.
	 */
	private void updatePull(int distance) {
		if (distance <= 0) {
			if (mState != STATE_DONE) {
				showState(STATE_DONE);
			}
			return;
		}

		setHeaderTopPadding(distance - mHeaderHeight);
		if (distance >= mHeaderHeight) {
			if (mState != STATE_RELEASE_TO_REFRESH) {
				showState(STATE_RELEASE_TO_REFRESH);
			}
		} else if (mState != STATE_PULL_TO_REFRESH) {
			showState(STATE_PULL_TO_REFRESH);
		}
	}

	private void startRefresh() {
		showState(STATE_REFRESHING);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 显示“正在刷新”头部，用于不是由下拉开始的刷新（刷新按钮、菜单）。The listener is not
	 * called: the caller starts the loading itself, and scrolls to position 0 to show the header.
	 */
	public void prepareForRefresh() {
		mPulling = false;
		mTracking = false;
		showState(STATE_REFRESHING);
	}

	/**
	 * 刷新结束：记下更新时间并收起头部。
	 */
	public void onRefreshComplete() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		mHeaderUpdatedAt.setText("最后更新：" + format.format(new Date()));
		mHeaderUpdatedAt.setVisibility(View.VISIBLE);
		// The time line changes the header's open height.
		measureHeader();

		mPulling = false;
		showState(STATE_DONE);
	}

	public void setObserver(WeiboListViewObserver observer) {
		mObserver = observer;
	}

	/**
	 * 设置数据并显示。setObserver must come first: the adapter keeps the observer it is given for
	 * its load-more button.
	 */
	public void setDataList(List<WeiboItem> data, boolean isDispLoadMoreButton) {
		mAdapter = new WeiboListAdapter(mContext, data, mObserver, isDispLoadMoreButton);
		mAdapter.setLoadMoreButtonOffsetHeight(0);

		setAdapter(mAdapter);
		notifyDataSetChanged();
		setFastScrollEnabled(true);
	}

	public void notifyDataSetChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setLoadMoreButtonEnable(boolean enable) {
		if (mAdapter != null) {
			mAdapter.setLoadMoreButtonEnable(enable);
		}
	}

	public void setLoadMoreButtonText(int resId) {
		if (mAdapter != null) {
			mAdapter.setLoadMoreButtonText(resId);
		}
	}

	public void setLoadMoreProgressBarVisibility(int visibility) {
		if (mAdapter != null) {
			mAdapter.setLoadMoreProgressBarVisibility(visibility);
		}
	}
}
