/*
 * Forwards widget events to MainActivity by sender type: a TabBar event carries the pressed button
 * index in data, and a Splash event means the splash has closed. Initialization callbacks are
 * accepted and ignored.
 */
package com.lt.zaobao;

public class EventObserver implements WidgetEventListener,InitListener {

	private MainActivity mainActivity;
	
	public EventObserver(MainActivity mainActivity)
	{
		this.mainActivity = mainActivity;
	}

     @Override
     public void onEventOccured( WidgetEventArgs e )
     {
        
        if(e.sender != null)
        {
           if(e.sender instanceof TabBar)
           {
        	   // data must be an Integer here, since it is cast and unboxed directly.
        	   int buttonIndex = (Integer)e.data;
        	   mainActivity.onTabbarButtonClick(buttonIndex);
           }else if(e.sender instanceof Splash )
           {
        	   mainActivity.onSplashClosed();
           }
        }
     }

	@Override
	public void onInitStarted() {
		
		 
	}

	@Override
	public void onInitEnded() {}

	@Override
	public void updateMessage(String messageId) {
		
	}


  
}
