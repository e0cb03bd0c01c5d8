/*
 * A compound row view: both constructors inflate the newslistitem layout into this RelativeLayout
 * and look up its child widgets, so every setter can write straight into those children. Some
 * setters change the value first: setFrom adds a localized label in front, and setUpdateTime
 * formats the time through TimeUtils. setRawTime keeps the unformatted time so getRawTime can
 * return it, and most getters read back the text currently displayed.
 */
package com.lt.zaobao;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lt.zaobao.util.TimeUtils;

public class NewsListItemView extends RelativeLayout
{
    private Context mContext;
    private TextView mClick;
    private LinearLayout mClickCountLayout;
    private TextView mFrom;
    private Button mGoNewsDetail;
    private Button mHaveImage;
    /**
     * The unformatted time string, kept apart because the update-time label shows only the version
     * formatted by TimeUtils.
     */
    private String mRawTime;
    private TextView mSummary;
    private TextView mTitle;
    private TextView mUpdateTime;

    public NewsListItemView(Context context)
    {
        super(context);
        init(context);
    }

    public NewsListItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public String getFrom()
    {
        return mFrom.getText().toString();
    }

    public Button getGoNewsDetail()
    {
        return mGoNewsDetail;
    }

    public String getRawTime()
    {
        return mRawTime;
    }

    public String getSummary()
    {
        return mSummary.getText().toString();
    }

    public String getTitle()
    {
        return mTitle.getText().toString();
    }

    public String getUpdateTime()
    {
        return mUpdateTime.getText().toString();
    }

    private void init(Context context)
    {
        // Because inflate attaches to this view, the layout's root becomes a child of this
        // RelativeLayout, and the findViewById calls below search that subtree.
        mContext = context;
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.newslistitem,
                this, true);
        this.mTitle = ((TextView) findViewById(R.id.textViewListItemTitle));
        this.mGoNewsDetail = ((Button) findViewById(R.id.buttonListItemGoDetail));
        this.mSummary = ((TextView) findViewById(R.id.textViewListItemSummary));
        this.mFrom = ((TextView) findViewById(R.id.textViewListItemFrom));
        this.mUpdateTime = ((TextView) findViewById(R.id.textViewListItemUpdateTime));
        this.mClick = (TextView) findViewById(R.id.textViewListItemClick);
        mClickCountLayout = (LinearLayout) findViewById(R.id.relativeLayoutClickCount);

    }

    public void setFrom(String from)
    {
        // The localized label is joined directly to the trimmed source, so getFrom returns the
        // label plus the source, not the source alone; a null source throws.
        String oriFrom = mContext.getString(R.string.news_list_item_from);
        mFrom.setText(oriFrom + from.trim());
    }

    public void setGoNewsDetail(Button btn)
    {
        this.mGoNewsDetail = btn;
    }

    public void setHaveImage(String image)
    {
        // A null, "0" or empty flag hides the marker as INVISIBLE, which keeps its space in the
        // layout; any other string shows it.
        if ((image == null) || (image.equals("0")) || (image.equals("")))
            this.mHaveImage.setVisibility(View.INVISIBLE);
        else
            this.mHaveImage.setVisibility(View.VISIBLE);
    }

    public void setHaveImage(boolean image)
    {
        if (image)
            this.mHaveImage.setVisibility(View.VISIBLE);
        else
            this.mHaveImage.setVisibility(View.INVISIBLE);
    }

    public void setRawTime(String rawTime)
    {
        // Stored as given, with no trimming or formatting, so getRawTime returns exactly what the
        // adapter passed in.
        mRawTime = rawTime;
    }

    public void setSummary(String summary)
    {
        this.mSummary.setText(summary.trim());
    }

    public void setSummaryColor(int color)
    {
        mSummary.setTextColor(color);
    }
    
    public void setSummaryColor(ColorStateList color)
    {
        mSummary.setTextColor(color);
    }

    public void setTitle(String title)
    {
        this.mTitle.setText(title.trim());
    }
 
    public void setTitleColor(int color)
    {
        mTitle.setTextColor(color);
    }
    
    public void setTitleColor(ColorStateList color)
    {
        mTitle.setTextColor(color);
    }

    public void setUpdateTime(String updateTime)
    {
        // The parameter is replaced by the TimeUtils result, so getUpdateTime returns the
        // formatted text and not the raw input.
        updateTime = TimeUtils.getUpdateTime(updateTime);
        mUpdateTime.setText(updateTime);
    }

    public void setClick(String click)
    {
        // Trimmed before display, so a null click count throws.
        mClick.setText(click.trim());
    }
    
    public void setClickColor(int color)
    {
        mClick.setTextColor(color);
    }
    
    public void setClickLayoutVisibility(int visibility)
    {
        // Applies to the whole click-count layout, not only to the count text inside it.
        mClickCountLayout.setVisibility(visibility);
    }
}
