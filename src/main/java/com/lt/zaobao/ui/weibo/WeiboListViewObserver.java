package com.lt.zaobao.ui.weibo;

import android.view.View;
import android.widget.AdapterView;

/**
 * WeiboListView的监听类。
 */
public interface WeiboListViewObserver {

    /**
     * 单击“显示更多”Button时的工作。
     */
    public void onClickLoadMoreButton();

    /**
     * 自动载入更多列表事件。
     */
    public void autoLoadMoreList();

    /**
     * 用户选择列表父节点的工作。
     * 
     * @param l AdapterView
     * @param v View
     * @param position Position
     * @param id 父节点Id
     */
    public void onNewsListHeaderClick(AdapterView l, View v, int position, long id);

    /**
     * 用户选择列表节点的工作。
     * 
     * @param l AdapterView
     * @param v View
     * @param position Position
     * @param id 对象节点Id
     */
    public void onNewsListItemClick(AdapterView l, View v, int position, long id);

    /**
     * 用户 长时间 选择列表节点的工作。
     * 
     * @param l AdapterView
     * @param v View
     * @param position Position
     * @param id 对象节点Id
     */
    public void onNewsListItemLongClick(AdapterView l, View v, int position, long id);


}
