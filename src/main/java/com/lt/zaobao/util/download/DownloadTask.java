/*
 * Plain holder for a download's URL, save path, optional naming URL and two status flags.
 * Downloader builds one only on success, setting the URL and leaving the save path null.
 */
package com.lt.zaobao.util.download;

public class DownloadTask {
	private String mNameUrl;
	/**
	 * Both constructors overwrite this default, so it can still end up null.
	 */
	private String mUrl = "";
	private String mSavePath;
	private boolean mHasImg;
	private boolean mIsFinished;

	/**
	 * mNameUrl stays null with this constructor.
	 */
	public DownloadTask(String url, String savePath) {
		mUrl = url;
		mSavePath = savePath;
	}

	public DownloadTask(String NameUrl, String url, String savePath) {
		mNameUrl = NameUrl;
		mUrl = url;
		mSavePath = savePath;
	}

	public boolean ismHasImg() {
		return mHasImg;
	}

	public void setmHasImg(boolean mHasImg) {
		this.mHasImg = mHasImg;
	}

	public boolean ismIsFinished() {
		return mIsFinished;
	}

	public void setmIsFinished(boolean mIsFinished) {
		this.mIsFinished = mIsFinished;
	}

	public String getmNameUrl() {
		return mNameUrl;
	}

	public void setmNameUrl(String mNameUrl) {
		this.mNameUrl = mNameUrl;
	}

	public String getmSavePath() {
		return mSavePath;
	}

	public void setmSavePath(String mSavePath) {
		this.mSavePath = mSavePath;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

}
