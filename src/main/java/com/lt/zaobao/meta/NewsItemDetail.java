package com.lt.zaobao.meta;

import java.util.ArrayList;
import java.util.List;

/**
 * One article: its header fields and the paragraphs and images of its body, kept in the order
 * they are added.
 */
public class NewsItemDetail extends DataItemBase {
	private String id = "";
	private String title = "";
	private String source = "";
	private String time = "";
	private String url = "";
	private String imgUrl = "";
	private List<Content> content = new ArrayList<Content>();

	/**
	 * One part of the body: a text paragraph or an image URL, by its type.
	 */
	public static class Content {
		private final String index;
		private final String subContent;
		private final String type;

		public Content(String index, String subContent, String type) {
			this.index = index;
			this.subContent = subContent;
			this.type = type;
		}

		public String getIndex() {
			return index;
		}

		public String getSubContent() {
			return subContent;
		}

		public String getType() {
			return type;
		}
	}

	public void addSubContent(String index, String subContent, String type) {
		content.add(new Content(index, subContent, type));
	}

	public List<Content> getContent() {
		return content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
