/*
 * Writes a NewsItem list as an XML string with an allnews root and one news element per item. Each
 * news element holds title, url, abs, author, time, an empty publictime and imgUrl, which is the
 * shape NewsItemXML.getNewsList parses. Output goes to a StringWriter, so the whole document is
 * built in memory.
 */
package com.lt.zaobao.util.xml;

import com.lt.zaobao.meta.NewsItem;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class NewsList2String {

	public static String produceXml(List<NewsItem> list) {

		StringWriter writer = new StringWriter();

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlSerializer serial = factory.newSerializer();

			serial.setOutput(writer);
			// This writes an XML declaration labelled UTF-8 with standalone set to true. The
			// StringWriter holds characters, so the label only describes the text.
			serial.startDocument("UTF-8", true);

			serial.startTag(null, "allnews");

			Iterator<NewsItem> iter = list.iterator();

			while (iter.hasNext()) {

				NewsItem item = iter.next();

				serial.startTag("", "news");

				serial.startTag("", "title");
				// Null fields are written as empty text, so every child element is present for
				// each item.
				serial.text(item.getTitle() == null ? "" : item.getTitle());
				serial.endTag("", "title");

				serial.startTag("", "url");
				serial.text(item.getUrl() == null ? "" : item.getUrl());
				serial.endTag("", "url");

				serial.startTag("", "abs");
				serial.text(item.getAbs() == null ? "" : item.getAbs());
				serial.endTag("", "abs");

				serial.startTag("", "author");
				serial.text(item.getAuthor() == null ? "" : item.getAuthor());
				serial.endTag("", "author");

				serial.startTag("", "time");
				serial.text(item.getTime() == null ? "" : item.getTime());
				serial.endTag("", "time");

				// publictime is always written as an empty element.
				serial.startTag("", "publictime");
				serial.endTag("",
						"publictime");

				serial.startTag("", "imgUrl");
				serial.text(item.getImgUrl() == null ? "" : item.getImgUrl());
				serial.endTag("", "imgUrl");

				serial.endTag("", "news");

			}

			serial.endTag(null, "allnews");
			serial.endDocument();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return writer.toString();
	}

}
