/*
 * A horizontal category bar: one button per name in a scrollable row, with left and right arrow
 * buttons at the ends. init inflates the layout and registers a scroll observer that shows or
 * hides the arrows from the scroll offset. addItemAll then builds the buttons and wires the
 * arrows. Tapping a button goes through setFocusedButton, which moves the highlight and records
 * mFocusedButtonIndex, mLastPosition and mLastPositionString, before the listener is told. The
 * listener is read at click time, so it may be set before or after addItemAll.
 */
package com.lt.zaobao.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lt.zaobao.R;
import com.lt.zaobao.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryBar extends LinearLayout {
	private static final String TAG = "CategoryBar";

	private MyHorizontalScrollView mHScrollView;// 横向滚动视图
	private LinearLayout mLinearLayout;// button布局
	private Button mBtnArrowLeft;// 左箭头
	private Button mBtnArrowRight;// 右箭头
	/**
	 * Saved by the scroll observer so that showArrowButton can later restore the right arrow's
	 * last computed visibility.
	 */
	private boolean isRightArrowButtonShow = true;// 当前右箭头显示状态
	private List<String> mNameList;// 分类名称数据
	private Context mContext;
	public List<Button> mButtons;// 全部button对象
    public int mLastPosition = 0;
    /**
     * Holds the first entry of UrlUtils.HOME_ITEMS until setFocusedButton replaces it with the
     * selected button's text.
     */
    public String mLastPositionString = UrlUtils.HOME_ITEMS[0];
	protected OnSubItemClickListener subItemClickListener;

	public CategoryBar(Context context) {
		super(context);
		init(context);
	}

	public CategoryBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 转换dip为px
	 */
	public static int dip2px(Context context, float dipValue) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 60 dip at density
		// 1.33 gives 79.8 + 0.5 = 80.3, so 80 rather than 79.
		return (int) (dipValue * density + 0.5f);
	}

	/**
	 * 初始化
	 */
	private void init(Context context) {
		mContext = context;
		mButtons = new ArrayList<Button>();
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated children become children of this bar, which is why
		// the findViewById calls below can reach them.
		layoutInflater.inflate(R.layout.categorybar, this, true);
		mHScrollView = (MyHorizontalScrollView) findViewById(R.id.categorybar_scrollview);
		mBtnArrowLeft = (Button) findViewById(R.id.categorybar_arrow_left);
		mBtnArrowRight = (Button) findViewById(R.id.categorybar_arrow_right);
		mLinearLayout = (LinearLayout) findViewById(R.id.categorybar_list);

		// Returning false leaves every touch to the scroll view's own scrolling.
		mHScrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return false;
			}
		});

		mHScrollView.setOnOverScrolledObserver(new OnOverScrolledObserver() {
			@Override
			public void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {
				// At the left edge only the left arrow is hidden; the right arrow keeps its
				// previous state.
				if (scrollX == 0) {
					showLeftArrowButton(false);
				} else {
					// The right edge is reached when the offset plus the visible width covers the
					// row; for example, with a 300 px view, a 500 px row and scrollX 200, 200 +
					// 300 >= 500, so the right arrow is hidden.
					if (scrollX + mHScrollView.getWidth() >= mLinearLayout.getWidth()) {
						showRightArrowButton(false);
						isRightArrowButtonShow = false;
					} else {
						showRightArrowButton(true);
						isRightArrowButtonShow = true;
					}
					showLeftArrowButton(true);
				}
			}

			@Override
			public void onOverScrolled(int scrollX, int scrollY) {

			}
		});

		// 隐藏左箭头
		showLeftArrowButton(false);
	}

	/**
	 * 根据当前状态显示或隐藏右箭头
	 */
	public void showArrowButton() {
		if (isRightArrowButtonShow) {
			showRightArrowButton(true);
		} else {
			showRightArrowButton(false);
		}
	}

	/**
	 * 显示第二个Button 右箭头
	 */
	public void showRightArrowButton(boolean show) {
		if (show) {
			mBtnArrowRight.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the arrow's space, so the scroll view does not
			// shift when an arrow toggles.
			mBtnArrowRight.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 显示第一个Button 左箭头
	 */
	public void showLeftArrowButton(boolean show) {
		if (show) {
			mBtnArrowLeft.setVisibility(View.VISIBLE);
		} else {
			mBtnArrowLeft.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 添加 分类Button
	 */
	public void addItemAll(List<String> nameList) {
		// Buttons are appended, not replaced, so each call adds to both the layout and mButtons.
		mNameList = nameList;

		for (int i = 0; i < mNameList.size(); ++i) {
			Button button = new Button(mContext);

			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (i == 0) {
				lp.leftMargin = 0;
			} else {
				// Three raw pixels separate neighbouring buttons; the first button sits flush.
				lp.leftMargin = 3;
			}
			lp.topMargin = 0;
			lp.rightMargin = 0;
			lp.bottomMargin = 0;

			button.setText(mNameList.get(i));
			// Width follows text length: 2 characters give 50 dip, 3 give 60 dip, and any other
			// length, including 1, gives 80 dip.
			if (mNameList.get(i).length() == 2) {
				button.setWidth(dip2px(mContext, 50));
			} else if (mNameList.get(i).length() == 3) {
				button.setWidth(dip2px(mContext, 60));
			} else {
				button.setWidth(dip2px(mContext, 80));
			}
			button.setTextSize(14);
			button.setTextColor(Color.parseColor("#ffffff"));
			button.setPadding(0, 0, 0, 0);
			button.setBackgroundResource(R.drawable.transparent);

			// Copied into a final local so each listener reports its own index.
			final int pos = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The highlight and mLastPosition are updated before the listener runs, so the
					// listener already sees the new selection.
					setFocusedButton(pos);

					if (subItemClickListener != null) {
						subItemClickListener.onSubItemClickListener(pos);
					}
				}
			});

			mLinearLayout.addView(button, lp);
			mButtons.add(button);
		}

		// Highlights the first button; with an empty list mButtons is empty and 0 < 0 fails, so
		// nothing happens.
		setFocusedButton(0);

		mBtnArrowLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A negative velocity flings toward the start of the row; the right arrow uses the
				// positive value.
				mHScrollView.fling(-600);
			}
		});

		mBtnArrowRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mHScrollView.fling(600);
			}
		});
	}

	/**
	 * Index of the highlighted button; it starts at 0, so the first call resets button 0 before
	 * highlighting its target.
	 */
	public int mFocusedButtonIndex;

	/**
	 * 设置焦点按钮
	 */
	public void setFocusedButton(int index) {
		int size = mButtons.size();
		// Indices at or past the end are ignored and leave the selection unchanged.
		if (index < size) {
			// The old button is reset before the new one is styled; when index equals the current
			// one, the same button is reset and then highlighted again.
			mButtons.get(mFocusedButtonIndex).setTextColor(Color.parseColor("#ffffff"));
			mButtons.get(mFocusedButtonIndex).setBackgroundResource(R.drawable.transparent);

			mFocusedButtonIndex = index;
			Button button = mButtons.get(mFocusedButtonIndex);
			button.setBackgroundResource(R.drawable.categorybar_item_selected_background);
			button.setTextColor(Color.parseColor("#ffffff"));
            mLastPosition = index;
            mLastPositionString = mButtons.get(index).getText().toString();
		}
	}

	/**
	 * 根据索引获取分类Button
	 */
	public Button getButton(int index) {
		// Indexes the live list, so an out-of-range index throws IndexOutOfBoundsException.
		return mButtons.get(index);
	}

	public List<Button> getButtonList() {
		// Returns the field itself, so changes made by a caller affect this bar's list.
		return mButtons;
	}

	public interface OnSubItemClickListener {
		void onSubItemClickListener(int position);
	}

	public void setOnSubItemClickListener(OnSubItemClickListener listener) {
		subItemClickListener = listener;
	}
}
