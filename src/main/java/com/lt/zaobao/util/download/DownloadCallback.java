/*
 * Results of Downloader.download, called on the worker thread.
 */
package com.lt.zaobao.util.download;

public interface DownloadCallback {
	public void onFinished(DownloadTask task);
	public void onFaild();
}
