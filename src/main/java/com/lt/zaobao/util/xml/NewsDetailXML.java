/*
 * Pull-parses a UTF-8 XML news document into a single NewsItemDetail. A news start tag creates the
 * object, and the title, c, url, site and time tags that follow fill it, with text trimmed. Tags
 * before any news tag are ignored. Parse and IO errors are printed, and the partly filled object
 * is returned, or null if no news tag was reached.
 */
package com.lt.zaobao.util.xml;

import android.util.Xml;

import com.lt.zaobao.meta.NewsItemDetail;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewsDetailXML {

	public NewsItemDetail getNewsDetail(InputStream instream) {
		NewsItemDetail bean = null;
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(instream, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = xmlPullParser.getName();
					if ("news".equals(tagName)) {
						// A later news tag replaces the object, so only fields read after the last
						// news tag survive.
						bean = new NewsItemDetail();
					} else {
						// Child tags seen while bean is still null are skipped.
						if (bean != null) {
							if ("title".equals(tagName)) {
								bean.setTitle(xmlPullParser.nextText().trim());
							} else if ("c".equals(tagName)) {
								// index and type are read from attributes with no namespace, and
								// either is null when that attribute is absent. nextText then
								// reads the element text and leaves the parser on the matching end
								// tag, which the next() call below steps past.
								String index = xmlPullParser.getAttributeValue(null, "index");
								String type = xmlPullParser.getAttributeValue(null, "type");
								String content = xmlPullParser.nextText().trim();
								bean.addSubContent(index, content, type);
							} else if ("url".equals(tagName)) {
								bean.setUrl(xmlPullParser.nextText().trim());
							} else if ("site".equals(tagName)) {
								// The site element supplies the detail's source.
								bean.setSource(xmlPullParser.nextText().trim());
							}  else if ("time".equals(tagName)) {
								bean.setTime(xmlPullParser.nextText().trim());
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bean;
	}

}
