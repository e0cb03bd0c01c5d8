/*
 * Callbacks marking the start, progress messages and end of initialization.
 */
package com.lt.zaobao;

public interface InitListener {
	void onInitStarted();

	void updateMessage(String message);

	void onInitEnded();
}
