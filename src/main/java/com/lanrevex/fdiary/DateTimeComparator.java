/*
 * Orders plan maps newest first by packing each plan's month, day and time digits into one integer
 * and subtracting. The year part of "date" is not read.
 */
package com.lanrevex.fdiary;

import java.util.Comparator;
import java.util.Map;

class DateTimeComparator implements Comparator {
	final PlanActivity2 activity;

	DateTimeComparator(PlanActivity2 activity) {
		this.activity = activity;
	}

	/**
	 * Characters 5-6 and 8-9 of "date" give the day key ("03" and "07" give 307). Time characters
	 * 6-7 add hundreds and 9-10 add units, so "14" and "30" give 3071430. A missing, short or
	 * non-numeric time part adds 0 instead of failing.
	 */
	public int compareDates(Map<String, Object> map1, Map<String, Object> map2) {
		int val1 = 0;
		String d1 = (String) map1.get("date");
		String sDayTime1 = d1.substring(5, 7) + d1.substring(8, 10);
		int dayTime1 = Integer.parseInt(sDayTime1);
		String t1 = "0";
		try {
			t1 = ((String) map1.get("time")).substring(6, 8);
		} catch (Exception e) {

		}
		try {
			val1 = dayTime1 * 10000 + Integer.parseInt(t1) * 100;
		} catch (Exception e) {
			val1 = dayTime1 * 10000;
		}

		try {
			t1 = ((String) map1.get("time")).substring(9, 11);
			val1 += Integer.parseInt(t1);
		} catch (Exception e) {

		}

		int val2 = 0;

		String d2 = (String) map2.get("date");
		String sDayTime2 = d2.substring(5, 7) + d2.substring(8, 10);
		int dayTime2 = Integer.parseInt(sDayTime2);
		String t2 = "0";
		try {
			t2 = ((String) map2.get("time")).substring(6, 8);
		} catch (Exception e) {
		}
		try {
			val2 = dayTime2 * 10000 + Integer.parseInt(t2) * 100;
		} catch (Exception e) {
			val2 = dayTime2 * 10000;
		}
		try {
			t2 = ((String) map2.get("time")).substring(9, 11);
			val2 += Integer.parseInt(t2);
		} catch (Exception e) {

		}

		// Subtracting map1 from map2 makes larger keys, meaning later month, day and time, sort
		// before smaller ones.
		return val2 - val1;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareDates((Map<String, Object>) arg0, (Map<String, Object>) arg1);
	}
}
