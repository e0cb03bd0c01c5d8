/*
 * Abstract LinearLayout base. Each constructor stores the context and then calls the subclass's
 * loadResources hook. notifyEvent wraps this widget and a data object in WidgetEventArgs and hands
 * them to the single registered listener, if there is one.
 */
package com.lt.zaobao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class UIWidget extends LinearLayout {
	protected final Context mContext;
	protected WidgetEventListener mListener;
	
	public UIWidget(Context context) {
		super(context);
		mContext = context;
		loadResources();
	}

	public UIWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		loadResources();
	}	
	
	protected void notifyEvent(Object data) {
		if (mListener != null) {
			WidgetEventArgs ea = new WidgetEventArgs(this, data);
			mListener.onEventOccured(ea);	
		}
	}
	
	protected abstract void loadResources();
	
	public void setListener(WidgetEventListener listener) {
		mListener = listener;
	}	
	
	public void removeListener() {
		mListener = null;
	}
}
