/*
 * Feeds a news list with one row per NewsItem plus one trailing footer row, which is a single
 * load-more layout inflated once and reused. Tapping the footer's button calls the observer's
 * onClickLoadMoreButton, while the public load-more methods change the footer's visibility, text,
 * enabled state and progress bar. Item rows reuse recycled NewsListItemViews, but never the
 * footer. Outside the favorite tab, each row is coloured as visited or unvisited by a boolean in
 * private preferences, keyed by a name built from the item's title and time.
 */
package com.lt.zaobao;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lt.zaobao.meta.NewsItem;
import com.lt.zaobao.util.UrlUtils;

import java.util.List;

public class NewsListAdapter extends ListBaseAdapter
{
    private SharedPreferences mSettings;
    /**
     * Holds the read markers, which are booleans keyed by getNameFromUrl of the trimmed title and
     * time.
     */
    private static final String PREFS_NAME = "MyPrefsFile";
    // it means that the load-more-button will be displayed once it is true
    private boolean mIsDispLoadMoreButton = true;
    private boolean mIsDispClickLayout = false;
    
    /**
     * Only one footer instance exists, and it is returned for the footer position every time, so
     * the adapter owns it across all binds.
     */
    private RelativeLayout mLoadMoreButtonLayout;
    private Button mLoadMoreButton;
    private TextView mLoadMoreButtonHeightOffset;
    private ProgressBar mLoadMoreButtonProgressBar;
    private LayoutInflater mInflater;
    private ViewManager mViewManager;
   
    public NewsListAdapter(Context context, List<NewsItem> data, final NewsListViewObserver observer, Boolean isDispLoadMoreButton, Boolean isDispClickLayout)
    {
        super(context, data);
        
        // Both Boolean arguments are unboxed here, so a null for either one throws
        // NullPointerException.
        mIsDispLoadMoreButton = isDispLoadMoreButton;
        mIsDispClickLayout = isDispClickLayout;

        mViewManager = ViewManager.getInstance();
        mSettings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        
        mResource = R.layout.newslistitem;

        mInflater = LayoutInflater.from(mContext);

        mLoadMoreButtonLayout = (RelativeLayout) mInflater.inflate(R.layout.loadmorebutton, null);
        // The footer starts hidden; getView sets its visibility each time it binds the footer
        // position.
        mLoadMoreButtonLayout.setVisibility(View.GONE);
        mLoadMoreButton = (Button) mLoadMoreButtonLayout.findViewById(R.id.buttonLoadMore);
        mLoadMoreButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                observer.onClickLoadMoreButton();
            }
        });

        mLoadMoreButtonHeightOffset = (TextView) mLoadMoreButtonLayout.findViewById(R.id.textLoadMore);
        mLoadMoreButtonProgressBar = (ProgressBar) mLoadMoreButtonLayout.findViewById(R.id.progressBarLoadMore);
    }

    @Override
    public int getCount()
    {
        // The count is always one more than the data size, so an empty list still has one row, the
        // footer.
        int len = mData.size();

        /* contain the load more button */
        return len + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        int len = mData.size();

        // Any position at or past the data size is the footer row. Both branches return the same
        // layout and differ only in visibility, so the row is still there while it is hidden.
        if (position >= len)
        {
            if (mIsDispLoadMoreButton)
            {
                view = mLoadMoreButtonLayout;
                view.setVisibility(View.VISIBLE);
                mLoadMoreButton.setVisibility(View.VISIBLE);
            }
            else
            {
                view = mLoadMoreButtonLayout;
                view.setVisibility(View.GONE);
                mLoadMoreButton.setVisibility(View.GONE);
            }
        }
        else
        {
            view = getNewsItemView(position, convertView);
        }

        return view;
    }

    private RelativeLayout getNewsItemView(int position, View convertView)
    {
        NewsListItemView rstView = null;
        // A null entry returns the recycled view unchanged, cast to RelativeLayout, so the result
        // may be null.
        NewsItem item = (NewsItem) mData.get(position);
        
        if (item == null)
        {
            return (RelativeLayout) convertView;
        }
        else
        {
            if (convertView != null)
            {
                // The ListView can recycle the footer, or any view holding the load-more button,
                // into an item position; such views are never reused as item rows. Any other
                // recycled view is assumed to be a NewsListItemView.
                if (convertView == mLoadMoreButtonLayout)
                {
                    rstView = new NewsListItemView(mContext);
                }
                else
                {
                    Button b = (Button) convertView.findViewById(R.id.buttonLoadMore);

                    if (b == null)
                    {
                        rstView = (NewsListItemView) convertView;
                    }
                    else
                    {
                        rstView = new NewsListItemView(mContext);
                    }
                }
            }
            else
            {
                rstView = new NewsListItemView(mContext);
            }
            // the favorite tab does not mark visited items
            if(mViewManager.getFocusedTabBarButton()!= TabBarButtonId.FAVORITE)
            {
                // The key joins the trimmed title and time, so a title of "A " and a time of "
                // 10:00" give "A10:00" before getNameFromUrl is applied; a missing key reads as
                // not yet read.
                StringBuilder buffer = new StringBuilder(item.getTitle().trim());
                buffer.append(item.getTime().trim());
                String vUrl = UrlUtils.getNameFromUrl(buffer.toString());
                boolean isAlreadyRead = mSettings.getBoolean(vUrl, false);
                if(isAlreadyRead)
                {
                    // Read items get one fixed colour, while unread items get selector colour
                    // lists that change with the row's pressed or selected state.
                    rstView.setTitleColor(mContext.getResources().getColor(R.color.news_list_item_visited));
                    rstView.setSummaryColor(mContext.getResources().getColor(R.color.news_list_item_visited));
                }
                else
                {
                    rstView.setTitleColor(mContext.getResources().getColorStateList(R.color.news_list_item_title_selector));
                    rstView.setSummaryColor(mContext.getResources().getColorStateList(R.color.news_list_item_summary_selector));
                }  
            }
            // Title, summary and click are trimmed here, so a null in any of them throws; author
            // and time are passed on raw, and the setters that receive them do their own trimming
            // or formatting.
            rstView.setTitle(item.getTitle().trim());
            rstView.setSummary(item.getAbs().trim());
            rstView.setFrom(item.getAuthor());
            rstView.setUpdateTime(item.getTime());
            rstView.setRawTime(item.getTime());
            rstView.setClick(item.getClick());
            
            if(mIsDispClickLayout)
            {
                rstView.setClickLayoutVisibility(View.VISIBLE);
            }
            else
            {
                rstView.setClickLayoutVisibility(View.GONE);
            }
        }
        return rstView;
    }

    //
    // Load More Button Functions
    //
    // Sets the maximum height of the Load More offset text
    public void setLoadMoreButtonOffsetHeight(int maxHeight)
    {
        mLoadMoreButtonHeightOffset.setMaxHeight(maxHeight);
    }

    // Change the Visibility of the Load More Button
    public void displayLoadMoreButton(int visibility)
    {
        mLoadMoreButtonLayout.setVisibility(visibility);
    }
    
    /**
     * getView resets the layout's visibility from mIsDispLoadMoreButton whenever it binds the
     * footer, so a value set here can be replaced on the next bind.
     */
    public void displayLoadMoreButton(boolean flag)
    {
        if(flag)
        {
            mLoadMoreButtonLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            mLoadMoreButtonLayout.setVisibility(View.GONE);
        }
    }

    // Change the Enabled Attribute of the Load More Button
    public void setLoadMoreButtonEnable(boolean enable)
    {
        mLoadMoreButton.setEnabled(enable);
    }

    // Set text of the Load More Button
    public void setLoadMoreButtonText(int resourceID)
    {
        mLoadMoreButton.setText(resourceID);
    }

    // Change the Visibility of the Load More Progress Bar
    public void setLoadMoreProgressBarVisibility(int visibility)
    {
        mLoadMoreButtonProgressBar.setVisibility(visibility);
    }

    // set whether the load more button is displayed at the end of the list
    public void displayLoadMoreStatus(boolean flag)
    {
        // Only changes the flag; the footer's look changes the next time getView renders the
        // footer position.
        mIsDispLoadMoreButton = flag;
    }
}
