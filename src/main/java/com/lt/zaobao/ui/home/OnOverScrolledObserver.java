/*
 * Scroll callbacks; CategoryBar uses onScrollChanged to toggle its arrows and leaves
 * onOverScrolled empty.
 */
package com.lt.zaobao.ui.home;

public interface OnOverScrolledObserver {
	void onScrollChanged(int newX, int newY, int oldX, int oldY);
	void onOverScrolled(int scrollX, int scrollY);
}
