package com.lt.econimics.model;

/**
 * @description 地区：省份或城市，城市的 parentId 是其省份
 */
public class Area {
	private int id;
	private String name;
	private int parentId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
}
