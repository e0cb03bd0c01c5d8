package com.lt.econimics.model;

import android.graphics.Bitmap;

/**
 * @description 用户信息
 */
public class User {
	private String email;
	private String userName;
	private int sex;
	private int weiboNum;
	private int follower;
	private int following;
	private String summary;
	private int is_create;
	private String picUrl;
	private Bitmap bitPic;
	private Area province;
	private Area city;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setWeiboNum(int weiboNum) {
		this.weiboNum = weiboNum;
	}

	public void setFollower(int follower) {
		this.follower = follower;
	}

	public void setFollowing(int following) {
		this.following = following;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setIs_create(int is_create) {
		this.is_create = is_create;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public Bitmap getBitPic() {
		return bitPic;
	}

	public void setBitPic(Bitmap bitPic) {
		this.bitPic = bitPic;
	}

	public Area getProvince() {
		return province;
	}

	public void setProvince(Area province) {
		this.province = province;
	}

	public Area getCity() {
		return city;
	}

	public void setCity(Area city) {
		this.city = city;
	}
}
