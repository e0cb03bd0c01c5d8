/*
 * Pull-parses a UTF-8 XML stream of news elements into a NewsItem list, matching the format the
 * xml NewsList2String writes. The list is created on the START_DOCUMENT event. Each news start tag
 * begins an item, its child tags fill it, and the matching news end tag appends it. If setInput
 * fails, null is returned.
 */
package com.lt.zaobao.util.xml;

import android.util.Xml;

import com.lt.zaobao.meta.NewsItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewsItemXML {

	public static List<NewsItem> getNewsList(InputStream instream) {
		List<NewsItem> newsList = null;
		NewsItem bean = null;
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(instream, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					newsList = new ArrayList<NewsItem>();
					break;

				case XmlPullParser.START_TAG:
					String tagName = xmlPullParser.getName();
					if ("news".equals(tagName)) {
						bean = new NewsItem();
					} else {
						// Child tags outside a news element find bean null and are skipped. id and
						// click are never set by this parser.
						if (bean != null) {
							if ("title".equals(tagName)) {
								bean.setTitle(xmlPullParser.nextText().trim());
							} else if ("url".equals(tagName)) {
								bean.setUrl(xmlPullParser.nextText().trim());
							} else if ("author".equals(tagName)) {
								bean.setAuthor(xmlPullParser.nextText().trim());
							} else if ("abs".equals(tagName)) {
								bean.setAbs(xmlPullParser.nextText().trim());
							} else if ("time".equals(tagName)) {
								bean.setTime(xmlPullParser.nextText().trim());
							} else if ("imgUrl".equals(tagName)) {
								bean.setImgUrl(xmlPullParser.nextText().trim());
							} else if ("publictime".equals(tagName)) {
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Only a closing news tag adds the item. An item still open when an error
					// stops the parse is dropped, while items already added are returned.
					if ("news".equals(xmlPullParser.getName())) {
						if (bean != null) {
							newsList.add(bean);
							// Clearing bean makes tags between news elements be ignored.
							bean = null;
						}
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return newsList;
	}

}
