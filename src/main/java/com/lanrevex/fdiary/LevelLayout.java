/*
 * A LinearLayout that counts levels. On each touch-down while ThemeFragment.adSwitched is set, it
 * clears that flag and bumps the static clickCount. It then shows a matching "LV" label in
 * ThemeFragment.levelText and rewrites hinge.xml as a single fl element holding the count. The
 * attribute constructor reads that file back through LevelXmlHandler when it exists. Touches are
 * only observed: interception is left to LinearLayout, so children still get events.
 */
package com.lanrevex.fdiary;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class LevelLayout extends LinearLayout {

	public LevelLayout(Context context) {
		super(context);
		this.context = context;

	}

	public LevelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		// The save file lives in the app's private files directory as hinge.xml.
		saveFile = new File(this.context.getFilesDir().toString() + "/hinge.xml");

		// With no save file the count starts at zero. Otherwise the file is read whole into a
		// string and parsed by LevelXmlHandler, and any read or parse error is dropped, leaving
		// clickCount as it was.
		if (!saveFile.exists()) {
			clickCount = 0;
		} else {
			SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
			try {
				SAXParser saxParser = saxParserFactory.newSAXParser();
				XMLReader xmlReader = saxParser.getXMLReader();
				FileReader fileReader = new FileReader(saveFile);
				String levelString = "";

				BufferedReader bufferedReader = new BufferedReader(fileReader);
				String str = null;
				while ((str = bufferedReader.readLine()) != null) {
					levelString += str;

				}
				bufferedReader.close();
				LevelXmlHandler levelXmlHandler = new LevelXmlHandler();
				xmlReader.setContentHandler(levelXmlHandler);
				xmlReader.parse(new InputSource(new StringReader(levelString)));

			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Each level-up needs ThemeFragment.adSwitched. It is cleared at once, so one
			// ACTION_DOWN raises clickCount by exactly one.
			if (ThemeFragment.adSwitched) {
				ThemeFragment.adSwitched = false;
				clickCount++;
				// clickCount is at least 1 here, so 1 shows " 3", 2 shows " 5", 3 shows " 7" and 4
				// or more shows " 9".
				switch (clickCount) {
				case 0:
					levelText = " 1";
					break;
				case 1:
					levelText = " 3";
					break;
				case 2:
					levelText = " 5";
					break;
				case 3:
					levelText = " 7";
					break;
				default:
					levelText = " 9";
					break;

				}
				ThemeFragment.levelText.setText("LV" + levelText);

				// Creates the parent directory and an empty file if missing; a failure here is
				// ignored, and the write below has its own catch.
				if (!saveFile.exists()) {
					if (!saveFile.getParentFile().exists()) {
						saveFile.getParentFile().mkdirs();
					}
					try {
						saveFile.createNewFile();
					} catch (IOException e) {
					}
				}

				xmlWriter = new StringWriter();

				try {
					XmlPullParserFactory xppFactory = XmlPullParserFactory.newInstance();
					XmlSerializer xmlSerializer = xppFactory.newSerializer();
					xmlSerializer.setOutput(xmlWriter);

					// The document is rebuilt from scratch each time; a count of 2 yields a UTF-8
					// standalone document whose only element is fl with text 2, which replaces the
					// whole file.
					xmlSerializer.startDocument("utf-8", true);
					xmlSerializer.startTag(null, "fl");
					
					xmlSerializer.text(clickCount + "");

					xmlSerializer.endTag(null, "fl");

					xmlSerializer.endDocument();

					FileWriter fileWriter = new FileWriter(saveFile);
					fileWriter.write(xmlWriter.toString());
					fileWriter.close();
					xmlWriter.close();

				} catch (Exception e) {
				}
			}
		}
		// Returns LinearLayout's own decision, so counting does not itself claim the gesture from
		// child views.
		return super.onInterceptTouchEvent(ev);
	}

	File saveFile;
	/**
	 * Static, so every LevelLayout and the rest of the app share one count.
	 */
	public static int clickCount = 0;
	Context context;
	StringWriter xmlWriter;
	String levelText;
}
