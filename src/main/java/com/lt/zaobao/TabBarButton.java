/*
 * A single tab button inflated from a layout, tracking normal, focused and pressed backgrounds
 * plus two text colors. setFocused applies the focused or normal look and records its image in
 * mCurrentImageResource. onTouch shows the pressed image while a finger is down and restores that
 * recorded image on release or cancel. setButtonProperties must run before setFocused, which reads
 * the image ids it stores.
 */
package com.lt.zaobao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class TabBarButton extends RelativeLayout implements View.OnTouchListener {

  private Button mButton;
  private int mNormalImageResource;
  private int mFocusedImageResource;
  private int mPressedImageResource;
  private int mNormalTextColor;
  private int mFocusedTextColor;
  // background to restore when the touch is released
  private int mCurrentImageResource;

  public TabBarButton(Context context) {
    super(context);
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.tabbarbutton, this, true);
    mButton = (Button) findViewById(R.id.btnTabBarButton);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      mButton.setBackgroundResource(mPressedImageResource);
    } else if (event.getAction() == MotionEvent.ACTION_UP
        || event.getAction() == MotionEvent.ACTION_CANCEL) {
      mButton.setBackgroundResource(mCurrentImageResource);
    }

    // Not consuming the touch lets the button still fire the click listener set in
    // setButtonProperties.
    return false;
  }

  public void setBakcground(int normal, int focused) {
  }

  public void setButtonProperties(int normal_image, int focused_image,
      int pressed_image, View.OnClickListener l) {

    this.mNormalImageResource = normal_image;
    this.mFocusedImageResource = focused_image;
    this.mPressedImageResource = pressed_image;

    mButton.setOnClickListener(l);
    mButton.setOnTouchListener(this);
  }

  /**
   * The colors are only stored here; the text takes one of them when setFocused runs.
   */
  public void setButtonText(String text, int titleColorNormal,
      int titleColorFocused) {
    mButton.setText(text);
    this.mNormalTextColor = titleColorNormal;
    this.mFocusedTextColor = titleColorFocused;
  }

  public void setFocused(boolean state) {
    if (state) {
      mButton.setBackgroundResource(mFocusedImageResource);
      mButton.setTextColor(mFocusedTextColor);
      mCurrentImageResource = mFocusedImageResource;
    } else {
      mButton.setBackgroundResource(mNormalImageResource);
      mButton.setTextColor(mNormalTextColor);
      mCurrentImageResource = mNormalImageResource;
    }
  }
}
