/*
 * Holds the widget that raised an event and its payload.
 */
package com.lt.zaobao;

public class WidgetEventArgs {
	public Object sender;
	public Object data;
	
	public WidgetEventArgs(Object sender, Object data) {
		this.sender = sender;
		this.data = data;
	}
}
