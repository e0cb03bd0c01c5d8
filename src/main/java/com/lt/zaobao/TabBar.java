/*
 * Builds a bar of five tab buttons inside the inflated tabbar layout, giving each three background
 * images and a label. A click on button i is forwarded as notifyEvent(i). setFocusedButton
 * switches one button to its focused look and every other button to normal, and records the index
 * that getFocusedButtonIndex returns.
 */
package com.lt.zaobao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class TabBar extends UIWidget {

  private int mButtonCount;
  private int[] mButtonImgResourceIds;
  private int[] mButtonStringResourceIds;

  private LinearLayout mButtonContainer;

  private TabBarButton[] mButtons;
  /**
   * Starts at 5, past the last valid index of 4, so until setFocusedButton is called it names no
   * button.
   */
  private int mFocusedButtonIndex = 5;

  public TabBar(Context context) {
    super(context);
  }

  public TabBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void loadResources() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.tabbar, this, true);

    mButtonContainer = (LinearLayout) findViewById(R.id.wrapperTabBar);

    mButtonCount = 5;
    // Fifteen entries, three per button in button order; the label array below holds one entry per
    // button in the same order.
    mButtonImgResourceIds = new int[] { R.drawable.tabbar_button_home,
        R.drawable.tabbar_button_home_selected,
        R.drawable.tabbar_button_home_down, R.drawable.tabbar_button_hot,
        R.drawable.tabbar_button_hot_selected,
        R.drawable.tabbar_button_hot_down, R.drawable.tabbar_button_search,
        R.drawable.tabbar_button_search_selected,
        R.drawable.tabbar_button_search_down,
        R.drawable.tabbar_button_favorite,
        R.drawable.tabbar_button_favorite_selected,
        R.drawable.tabbar_button_favorite_down,
        R.drawable.tabbar_button_jiepan,
        R.drawable.tabbar_button_jiepan_selected,
        R.drawable.tabbar_button_jiepan_down };
    mButtonStringResourceIds = new int[] { R.string.app_tabbar_news_home,
        R.string.app_tabbar_hot_news, R.string.app_tabbar_search_news,
        R.string.app_tabbar_favorite, R.string.app_tabbar_jiepan };

    mButtons = new TabBarButton[mButtonCount];

    // Buttons are added in index order, so button i is also the container's i-th child.
    for (int i = 0; i < mButtonCount; i++) {
      createButton(i);
    }
  }

  private void createButton(final int index) {

    TabBarButton button = new TabBarButton(this.mContext);

    // 事件监听
    View.OnClickListener l = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // index is captured per button, so each listener reports its own position.
        notifyEvent(index);
      }
    };
    // each button uses three consecutive images: normal, focused, pressed
    int i = 3 * index;
    // For index 2 the three slots are 6, 7 and 8, which hold the search images.
    int j = 3 * index + 1;
    int k = 3 * index + 2;
    button.setButtonProperties(mButtonImgResourceIds[i],
        mButtonImgResourceIds[j], mButtonImgResourceIds[k], l);

    // text display.
    String buttonText = mContext.getString(mButtonStringResourceIds[index]);
    int normalTextColor = mContext.getResources().getColor(R.color.tabbar_normal);
    int focusedTextColor = mContext.getResources().getColor(R.color.tabbar_focused);
    button.setButtonText(buttonText, normalTextColor, focusedTextColor);
    mButtons[index] = button;

    // add it to our container after having it set.
    mButtonContainer.addView(button);
  }

  public void setFocusedButton(int index) {
    // Indexes at or above the button count are ignored and the stored index is kept; a negative
    // index passes, is stored, and leaves every button unfocused.
    if (index >= mButtons.length) {
      return;
    }

    mFocusedButtonIndex = index;

    for (int i = 0; i < mButtons.length; i++) {
      TabBarButton button = mButtons[i];
      button.setFocused(i == index);
    }
  }

  public int getFocusedButtonIndex() {
    return mFocusedButtonIndex;
  }
}
