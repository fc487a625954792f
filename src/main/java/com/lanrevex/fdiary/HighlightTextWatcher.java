package com.lanrevex.fdiary;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

import java.util.HashMap;

class HighlightTextWatcher implements TextWatcher
{
	final DiaryEditActivity activity;
	int selectionStart;
	HighlightTextWatcher(DiaryEditActivity activity)
	{
		this.activity = activity;
		selectionStart = 0;
	}
	public void afterTextChanged(Editable editable)
	{
		// setText fires this watcher again. suppressHighlight makes the nested callbacks skip
		// rebuilding, so the text is replaced once.
		if(!(activity.suppressHighlight))
		{
			activity.suppressHighlight = true;
			activity.contentEdit.setText(activity.coloredText);
			activity.suppressHighlight = false;
		}
		// setText moves the cursor, so it is put back after the inserted text.
		activity.contentEdit.setSelection(selectionStart);
	}
	public void beforeTextChanged(CharSequence con, int arg1, int arg2, int arg3)
	{
	}
	public void onTextChanged(CharSequence con, int arg1, int arg2, int arg3)
	{					
		if(!(activity.suppressHighlight))
		{
			// This is the cursor after the change: typing 2 characters at 5 gives 7.
			this.selectionStart = arg1+arg3;
			activity.coloredText = new SpannableStringBuilder(con);
			// No span is added when both start and count are 0.
			if(arg1+arg3 != 0)
			{
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.currentColor);
				activity.coloredText.setSpan(colorSpan, arg1, arg1+arg3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				// A new span record starts when the color changes or typing does not continue
				// where the last run ended. The old record is closed with its last span under
				// "end". Either way the run now ends after this span.
				if(activity.currentColor != activity.lastSpanColor || arg1 != activity.lastSpanEnd)
				{
					if(activity.currentSpanMap.size() != 0)
					{
						activity.currentSpanMap.put("end", activity.currentSpan);
						activity.colorSpans.add(activity.currentSpanMap);
					}
					activity.currentSpanMap = new HashMap();
					activity.currentSpanMap.put("start", colorSpan);
					activity.lastSpanColor = activity.currentColor;
				}
				activity.lastSpanEnd = arg1+arg3;
				activity.currentSpan = colorSpan;
			}
		}
	}
}
