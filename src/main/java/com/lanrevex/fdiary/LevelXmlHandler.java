/*
 * SAX handler that gathers the text of each fl element and parses it into the static counter at
 * the end tag; other elements, and text outside fl, are ignored.
 */
package com.lanrevex.fdiary;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads back hinge.xml, which LevelLayout writes as <fl>count</fl>, into LevelLayout.clickCount.
 * A count that is not a number throws out of the parse, and LevelLayout swallows it, so
 * clickCount keeps its current value.
 */
public class LevelXmlHandler extends DefaultHandler {

	private StringBuilder text = new StringBuilder(); // 当前元素的文本
	private boolean inLevel = false; // 是否在<fl>元素内

	// 解析器未开启命名空间时 localName 为空，此时用 qName
	private static String nameOf(String localName, String qName) {
		return (localName == null || localName.length() == 0) ? qName : localName;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// Clearing the buffer here means only the current fl's text is parsed, so with several fl
		// elements the last one wins.
		if ("fl".equals(nameOf(localName, qName))) {
			inLevel = true;
			text.setLength(0);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// 文本可能分几次送来，先累积
		if (inLevel) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if ("fl".equals(nameOf(localName, qName))) {
			inLevel = false;
			// Whitespace is trimmed first, so "\n 12 \n" parses to 12; an empty element throws
			// NumberFormatException.
			LevelLayout.clickCount = Integer.parseInt(text.toString().trim()); // 读回特权计数器
		}
	}
}
