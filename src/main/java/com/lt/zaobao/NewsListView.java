/*
 * A ListView that forwards item clicks and long clicks to a NewsListViewObserver and passes every
 * load-more footer call on to a NewsListAdapter. setDataList builds that adapter, and mAdapter is
 * null until then, so it must run before any display or load-more method. The listeners here read
 * the observer at click time, but the adapter gets it only when it is built. setObserver should
 * therefore come before setDataList if the adapter is to see it.
 */
package com.lt.zaobao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lt.zaobao.meta.NewsItem;

import java.util.List;

public class NewsListView extends ListView {
  private Context mContext;
  private NewsListViewObserver mObserver;
  private NewsListAdapter mAdapter;

  public NewsListView(Context context) {
    super(context);
    init(context);
  }

  public NewsListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    this.mContext = context;
    // The listener reads mObserver on each click, so an observer set later still receives clicks;
    // with none set, clicks are ignored.
    setOnItemClickListener(new OnItemClickListener() {
      public void onItemClick(AdapterView<?> adapterView, View view, int pos,
          long id) {

        if (mObserver != null) {
          mObserver.onNewsListItemClick(adapterView, view, pos, id);
        }
      }
    });

    setOnItemLongClickListener(new OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> adapterView, View view,
          int pos, long id) {
        if (mObserver != null) {
          mObserver.onNewsListItemLongClick(adapterView, view, pos, id);
        }
        // Returning false leaves the long click unconsumed, so the list's default long-press
        // handling still runs.
        return false;
      }
    });
  }

  public void displayLoadMoreStatus(boolean isDisp) {
    mAdapter.displayLoadMoreStatus(isDisp);
  }

  /**
   * Resets the footer offset to zero; setDataList calls it on each freshly built adapter.
   */
  private void setLoadMoreButtonOffsetHeight() {
    mAdapter.setLoadMoreButtonOffsetHeight(0);
  }

  public void setLoadMoreButtonOffsetHeight(int offsetHeight) {
    mAdapter.setLoadMoreButtonOffsetHeight(offsetHeight);
  }

  public void displayLoadMoreButton(int visibility) {
    mAdapter.displayLoadMoreButton(visibility);
  }

  public void displayLoadMoreButton(boolean isDisp) {
    mAdapter.displayLoadMoreButton(isDisp);
  }

  public void setLoadMoreButtonEnable(boolean isEnable) {
    mAdapter.setLoadMoreButtonEnable(isEnable);
  }

  public void setLoadMoreButtonText(int resourcID) {
    mAdapter.setLoadMoreButtonText(resourcID);

  }

  public void setLoadMoreProgressBarVisibility(int visibility) {
    mAdapter.setLoadMoreProgressBarVisibility(visibility);
  }

  public NewsListViewObserver getObserver() {
    return mObserver;
  }

  public void setObserver(NewsListViewObserver observer) {
    this.mObserver = observer;
  }

  public void notifyDataSetChanged() {
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Replaces any earlier scroll listener with one whose callbacks do nothing, and turns on fast
   * scrolling.
   */
  public void refreshScrollListener() {
    setOnScrollListener(new OnScrollListener() {

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem,
          int visibleItemCount, int totalItemCount) {
      }
    });
    setFastScrollEnabled(true);
  }

  public void setDataList(List<NewsItem> newsList,
      boolean isDispLoadMoreButton, boolean isDispClickLayout) {
    // A null list leaves the current adapter and its data untouched.
    if (newsList != null) {
      mAdapter = new NewsListAdapter(mContext, newsList, mObserver,
          isDispLoadMoreButton, isDispClickLayout);
      setLoadMoreButtonOffsetHeight();
      setAdapter(mAdapter);
      notifyDataSetChanged();
      refreshScrollListener();
    }
  }
}
