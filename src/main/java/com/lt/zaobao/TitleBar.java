/*
 * Inflates the title bar layout into this widget and offers methods that set its two titles and
 * wire, restyle, show or hide its buttons and loading spinner. loadResources, called from
 * UIWidget's constructor, finds each child view once and keeps it in a field, and every other
 * method works on those fields. The set methods for buttons attach a listener and reveal the
 * button, while the show methods only change visibility.
 */
package com.lt.zaobao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class TitleBar extends UIWidget {
	/**
	 * These fields are assigned in loadResources, which runs inside the superclass constructor.
	 * They must stay without initializers, because an initializer, even = null, would run after
	 * super() returns and overwrite the view just found.
	 */
	private TextView mTxtTitle;
	private TextView mTxtTitle2;
	private Button mBtnAssist;
	private ProgressBar mLoadingBar;
	private Button mBtnBack;
	private Button mBtnPrevious;
	private Button mBtnNext;
	private Button mBtnPreviousDay;
	private Button mBtnNextDay;

    public TitleBar(Context context) {
        super(context);
    }    

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	
	
	/**
	 * Inflating with this as root and attachToRoot true puts the layout's children directly under
	 * this widget, which is why the findViewById calls on this can find them. A missing id gives
	 * null, which fails only when the matching method is used.
	 */
	protected void loadResources() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.titlebar, this, true);
		
		mTxtTitle = (TextView) findViewById(R.id.txtTitleBarTitle);
		mTxtTitle2 = (TextView) findViewById(R.id.txtTitleBarTitle2);
		mBtnAssist = (Button) findViewById(R.id.btnTitleBarAssist);
		mLoadingBar = (ProgressBar) findViewById(R.id.loadProgressBar);
		mBtnBack = (Button) findViewById(R.id.btnTitleBarBack);
		mBtnPrevious = (Button) findViewById(R.id.btnTitleBarPrevious);
		mBtnNext = (Button) findViewById(R.id.btnTitleBarNext);
		mBtnPreviousDay = (Button) findViewById(R.id.btnTitleBarPreviousDay);
		mBtnNextDay = (Button) findViewById(R.id.btnTitleBarNextDay);
	}				

	/**
	 * A resourceId of 0 leaves the button's text and background as they are, so only the listener
	 * changes. Any other id clears the text and uses that drawable as the whole background. Either
	 * way the button ends up visible.
	 */
	public void setAssistButton(int resourceId, OnClickListener listener) {
		mBtnAssist.setOnClickListener(listener);
		if (resourceId != 0) {
			mBtnAssist.setText("");
			mBtnAssist.setBackgroundResource(resourceId);
		}
		mBtnAssist.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Takes a string resource id that TextView resolves, not the text itself.
	 */
	public void setTitle(int txtResourceId) {
		mTxtTitle.setText(txtResourceId);
	}	

	public void setTitle(String txt) {
		mTxtTitle.setText(txt);
	}	
	
	public void setTitle2(String txt) {
		mTxtTitle2.setText(txt);
	}	
	
	/**
	 * Hiding uses GONE, so the view also gives up its space in the bar. The other show methods
	 * follow the same rule.
	 */
	public void showAssistButton(boolean b) {
		if (b) {			
			mBtnAssist.setVisibility(View.VISIBLE);			
		} else {
			mBtnAssist.setVisibility(View.GONE);
		}
	}
	
	public void showLoadingProgressBar(boolean b){
		if (b) {			
			mLoadingBar.setVisibility(View.VISIBLE);			
		} else {
			mLoadingBar.setVisibility(View.GONE);
		}
		
		return;
	}
	
	public void setBackButton(int resourceId, OnClickListener listener) {
		mBtnBack.setOnClickListener(listener);
		if (resourceId != 0) {
			mBtnBack.setText("");
			mBtnBack.setBackgroundResource(resourceId);
		}

		mBtnBack.setVisibility(View.VISIBLE);
	}
	
	public void showTitle(boolean b) {
		if (b) {			
			mTxtTitle.setVisibility(View.VISIBLE);			
		} else {
			mTxtTitle.setVisibility(View.GONE);
		}
	}
	
	public void showTitle2(boolean b) {
		if (b) {			
			mTxtTitle2.setVisibility(View.VISIBLE);			
		} else {
			mTxtTitle2.setVisibility(View.GONE);
		}
	}
	
	public void showBackButton(boolean b) {
		if (b) {			
			mBtnBack.setVisibility(View.VISIBLE);			
		} else {
			mBtnBack.setVisibility(View.GONE);
		}		
	}
	
	public void showPreviousButton(boolean b) {
		if (b) {			
			mBtnPrevious.setVisibility(View.VISIBLE);			
		} else {
			mBtnPrevious.setVisibility(View.GONE);
		}		
	}
	
	public void showNextButton(boolean b) {
		if (b) {			
			mBtnNext.setVisibility(View.VISIBLE);			
		} else {
			mBtnNext.setVisibility(View.GONE);
		}		
	}

	public void setPreviousButton(int resourceId, OnClickListener listener) {
		mBtnPrevious.setOnClickListener(listener);
		if (resourceId != 0) {
			mBtnPrevious.setText("");
			mBtnPrevious.setBackgroundResource(resourceId);
		}

		mBtnPrevious.setVisibility(View.VISIBLE);
	}
	
	public void setNextButton(int resourceId, OnClickListener listener) {
		mBtnNext.setOnClickListener(listener);
		if (resourceId != 0) {
			mBtnNext.setText("");
			mBtnNext.setBackgroundResource(resourceId);
		}

		mBtnNext.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only the listener and visibility are applied here, so the button keeps the look the layout
	 * gives it.
	 */
	public void setPreviousDayButton(int resourceId, OnClickListener listener) {
		mBtnPreviousDay.setOnClickListener(listener);
		mBtnPreviousDay.setVisibility(View.VISIBLE);
	}
	
	public void setNextDayButton(int resourceId, OnClickListener listener) {
		mBtnNextDay.setOnClickListener(listener);
		mBtnNextDay.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns the live view, so a caller's change to it, such as disabling it, shows in the bar at
	 * once.
	 */
	public Button getPreviousButton(){
		return mBtnPrevious;
	}
	
	public Button getNextButton(){
		return mBtnNext;
	}
	
	public void showPreviousDayButton(boolean b) {
		if (b) {			
			mBtnPreviousDay.setVisibility(View.VISIBLE);			
		} else {
			mBtnPreviousDay.setVisibility(View.GONE);
		}	
	}
	
	public void showNextDayButton(boolean b) {
		if (b) {			
			mBtnNextDay.setVisibility(View.VISIBLE);			
		} else {
			mBtnNextDay.setVisibility(View.GONE);
		}	
	}
}
