/*
 * Callbacks a news list sends its host: header, item and long clicks, plus requests to load more
 * items automatically or from the footer button.
 */
package com.lt.zaobao;

import android.view.View;
import android.widget.AdapterView;

public interface NewsListViewObserver {

  public void onNewsListHeaderClick(AdapterView adapterView, View view,
      int header, long id);

  public void onNewsListItemClick(AdapterView adapterView, View view, int pos,
      long id);

  public void onNewsListItemLongClick(AdapterView adapterView, View view,
      int pos, long id);

  public void autoLoadMoreList();

  public void onClickLoadMoreButton();

}
