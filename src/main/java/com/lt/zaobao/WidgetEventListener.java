/*
 * Callback that UIWidget.notifyEvent invokes with each event's arguments.
 */
package com.lt.zaobao;

public interface WidgetEventListener {
	public void onEventOccured(WidgetEventArgs ea);
}
