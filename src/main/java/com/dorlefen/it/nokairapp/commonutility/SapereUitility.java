/*
 * Static helpers for an Android app. Most turn date strings in fixed patterns into display text
 * built from string-array resources. Others format money and counts, map passenger title and type
 * codes, and wrap single lookups on DatabaseAdapter. Most string-date methods parse with a
 * SimpleDateFormat and then pass the result to formatDate(Context, Calendar, int), whose showtype
 * constants choose the layout; parse failures usually give "" rather than an exception. Each
 * database helper opens a new adapter, makes one call and closes it, falling back to its argument
 * or a default when anything throws. The day-count methods share calendarDayDiff, which zeroes the
 * time of day before dividing.
 */
package com.dorlefen.it.nokairapp.commonutility;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.WindowManager;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.common.GoogleApiAvailability;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.dorlefen.it.nokairapp.R;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.ksoap2.serialization.SoapObject;

public class SapereUitility {
	/**
	 * Layout selectors for formatDate(Context, Calendar, int). The values are not contiguous (1 to
	 * 8, then 10 and 11), and any int not listed here, 0 or 9 for example, falls through to the
	 * resource template branch.
	 */
	public static final int SHOW_DAY = 1;
	public static final int SHOW_FULL_DAY = 2;
	public static final int SHOW_FULL_DAY_NO_YEAR = 3;
	public static final int SHOW_FULL_MONTH = 4;
	public static final int SHOW_FULL_MONTH_AND_YEAR = 5;
	public static final int SHOW_DDMMYYY = 6;
	public static final int NO_DAY = 10;
	public static final int SHOW_ABB_MONTH = 11;
	public static final int SHOW_MMDDYYY = 7;
	public static final int SHOW_MONTH_DAY = 8;
	// seperator
	private final static String spaceSeperator = " ";
	private final static String slashSeperator = "/";
	
	/**
	 * Builds "short day, day of month, month name, year" from the day_desc and month_desc arrays.
	 * DAY_OF_WEEK runs 1 to 7 starting on Sunday, so it is shifted to a 0-based index, while MONTH
	 * is already 0-based. This overload never applies the local-year offset that the showtype
	 * overload adds.
	 */
	public static String formatDate(Context context, Calendar calendar) {
		String monthName[] = context.getResources().getStringArray(
				R.array.month_desc);

		String dayName[] = context.getResources()
				.getStringArray(R.array.day_desc);

		StringBuffer sb = new StringBuffer();
		sb.append(dayName[calendar.get(Calendar.DAY_OF_WEEK) - 1]
				+ spaceSeperator
				+ Integer.toString(calendar.get(Calendar.DAY_OF_MONTH))
				+ spaceSeperator
				+ monthName[calendar.get(Calendar.MONTH)]
				+ spaceSeperator
				+ Integer.toString(calendar.get(Calendar.YEAR)));
		return sb.toString();
	}
	
	/**
	 * All three resource arrays are read on every call. The day arrays need seven entries and
	 * month_desc needs twelve, or the indexing below throws ArrayIndexOutOfBoundsException.
	 */
	public static String formatDate(Context context, Calendar calendar,
			int showtype) {
		String monthName[] = context.getResources().getStringArray(
				R.array.month_desc);

		String dayName[] = context.getResources()
				.getStringArray(R.array.day_desc);

		String fullDayName[] = context.getResources().getStringArray(
				R.array.day_full_desc);

		// Set year to local year
		int year = calendar.get(Calendar.YEAR);
		// When the stored language is "th", every branch that prints this year variable shows Y +
		// 543 for a Gregorian year Y. SHOW_ABB_MONTH and SHOW_MMDDYYY format calendar.getTime()
		// directly, and SHOW_FULL_DAY_NO_YEAR and SHOW_MONTH_DAY print no year, so none of those
		// four uses the offset.
		if (AppPreference.getDefaultLanguage(context).equals("th")) {
			year += 543;
		}

		StringBuffer sb = new StringBuffer();
		// NO_DAY and SHOW_FULL_MONTH produce the same text: day of month, month name and year,
		// joined by single spaces.
		if (showtype == NO_DAY) {
			sb.append(Integer.toString(calendar.get(Calendar.DAY_OF_MONTH))
					+ spaceSeperator
					+ monthName[calendar.get(Calendar.MONTH)] + spaceSeperator
					+ Integer.toString(year));
			return sb.toString();
		} else if (showtype == SHOW_FULL_DAY) {
			sb.append(fullDayName[calendar.get(Calendar.DAY_OF_WEEK) - 1]
					+ spaceSeperator
					+ Integer.toString(calendar.get(Calendar.DAY_OF_MONTH))
					+ spaceSeperator
					+ monthName[calendar.get(Calendar.MONTH)]
					+ ", " + Integer.toString(year));

			return sb.toString();
		} else if (showtype == SHOW_FULL_DAY_NO_YEAR) {
			// Not use local Year
			sb.append(fullDayName[calendar.get(Calendar.DAY_OF_WEEK) - 1]
					+ spaceSeperator
					+ Integer.toString(calendar.get(Calendar.DAY_OF_MONTH))
					+ spaceSeperator
					+ monthName[calendar.get(Calendar.MONTH)]);

			return sb.toString();
		} else if (showtype == SHOW_FULL_MONTH) {

			sb.append(Integer.toString(calendar.get(Calendar.DAY_OF_MONTH))
					+ spaceSeperator
					+ monthName[calendar.get(Calendar.MONTH)] + spaceSeperator
					+ Integer.toString(year));

			return sb.toString();
		} else if (showtype == SHOW_FULL_MONTH_AND_YEAR) {

			sb.append(monthName[calendar.get(Calendar.MONTH)] + spaceSeperator
					+ Integer.toString(year));

			return sb.toString();
		} else if (showtype == SHOW_DAY) {
			sb.append(dayName[calendar.get(Calendar.DAY_OF_WEEK) - 1]
					+ spaceSeperator
					+ Integer.toString(calendar.get(Calendar.DAY_OF_MONTH))
					+ spaceSeperator
					+ monthName[calendar.get(Calendar.MONTH)]
					+ ", " + Integer.toString(year));

			return sb.toString();
		} else if (showtype == SHOW_DDMMYYY) {
			// No zero padding is added, and the month is MONTH + 1 because Calendar months start
			// at 0. Day 5 with month index 2 gives "5/3/" followed by the year.
			sb.append(Integer.toString(calendar.get(Calendar.DAY_OF_MONTH))
					+ slashSeperator
					+ Integer.toString((calendar.get(Calendar.MONTH)) + 1)
					+ slashSeperator
					+ Integer.toString(year));

			return sb.toString();
		} else if (showtype == SHOW_ABB_MONTH) {
			// Uses the default locale, so the abbreviated month text follows the device language.
			// There are no separators: a two-digit day, the month abbreviation, then a four-digit
			// Gregorian year.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMMyyyy");
			 return simpleDateFormat.format(calendar.getTime());
		}else if (showtype == SHOW_MMDDYYY) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
			return simpleDateFormat.format(calendar.getTime());
		}else if (showtype == SHOW_MONTH_DAY) {
			// Month name, day of month, a comma with no following space, then the full day name.
			// No year is printed.
			sb.append(monthName[calendar.get(Calendar.MONTH)] + spaceSeperator
					+ Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)) + ","
					+ fullDayName[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
			return sb.toString();
		} else {
			// Format date base on Language
			String template = context.getResources().getString(
					R.string.display_full_date_format);

			// Fallback for any unlisted showtype. The resource template receives four string
			// arguments in this order: full day name, day of month, month name, year.
			return String.format(template,
					fullDayName[calendar.get(Calendar.DAY_OF_WEEK) - 1],
					Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)),
					monthName[calendar.get(Calendar.MONTH)],
					Integer.toString(year));
		}

	}

	/**
	 * Converts the Date through a Calendar in the default time zone, so the day fields reflect
	 * local time.
	 */
	public static String formatDate(Context context, Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return formatDate(context, calendar);
	}

	public static String formatDate(Context context, Date date, int showtype) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return formatDate(context, calendar, showtype);
	}

	/**
	 * SimpleDateFormat is lenient by default, so an input such as day 32 rolls into the next month
	 * instead of failing. A null or unparsable string, or any error while formatting, yields "".
	 */
	public static String formatDate(Context context, String strDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		String dateStr = "";
		try {
			Date date = dateFormat.parse(strDate);
			dateStr = formatDate(context, date);
		} catch (Exception ex) {
			dateStr = "";
		}
		return dateStr;
	}

	public static String formatDate(Context context, String strDate,
			int showtype) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		String dateStr = "";
		try {
			Date date = dateFormat.parse(strDate);
			dateStr = formatDate(context, date, showtype);
		} catch (Exception ex) {
			dateStr = "";
		}
		return dateStr;
	}
	/**
	 * Parses dd/MM/yyyy, exactly as formatDate(Context, String, int) does, and hands the Date to
	 * the same showtype layout.
	 */
	public static String formatDateMMddyyyy(Context context, String strDate,
			int showtype) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		String dateStr = "";
		try {
			Date date = dateFormat.parse(strDate);
			dateStr = formatDate(context, date, showtype);
		} catch (Exception ex) {
			dateStr = "";
		}
		return dateStr;
	}
	/**
	 * The input must match MM/dd/yyyy HH:mm under US locale rules. The hour and minute are parsed
	 * but only affect the output through the resulting date.
	 */
	public static String formatDateFromMMddyyy(Context context, String strDate,
											   int showtype) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
		String dateStr = "";
		try {
			Date date = dateFormat.parse(strDate);
			dateStr = formatDate(context, date, showtype);
		} catch (Exception ex) {
			dateStr = "";
		}
		return dateStr;
	}
	/**
	 * If parsing fails, the stack trace is printed and the calendar keeps the current time, so the
	 * result is today shifted by add, not "". Calendar.add carries over month ends, and add may be
	 * negative: day 30 of month 1 plus 3 gives day 2 of month 2.
	 */
	public static String formatAddDate(Context context, String strDate,
			int showtype, int add) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(dateFormat.parse(strDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		calendar.add(Calendar.DAY_OF_MONTH, add);
		String dateStr = "";
		try {
			dateStr = formatDate(context, calendar.getTime(), showtype);
		} catch (Exception ex) {
			dateStr = "";
		}
		return dateStr;
	}

	/**
	 * Reorders dd/MM/yyyy into yyyy/MM/dd, so day 25 of month 12 comes out as the year, then
	 * "/12/25". Any failure yields "".
	 */
	public static String formatDateRestful(String strDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd/MM/yyyy");
		String dateStr = "";
		try {
			Date date = dateFormat2.parse(strDate);
			dateStr = dateFormat.format(date);
		} catch (Exception ex) {
			dateStr = "";
		}
		return dateStr;
	}

	/**
	 * Inverse of formatDateRestful: reads yyyy/MM/dd and writes dd/MM/yyyy, or "" on failure.
	 */
	public static String formatDateRestfulToStd(String strDate) {
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		String dateStr = "";
		try {
			Date date = dateFormat.parse(strDate);
			dateStr = dateFormat2.format(date);
		} catch (Exception ex) {
			dateStr = "";
		}
		return dateStr;
	}

	/**
	 * Keeps only the HH:mm part of an MM/dd/yyyy HH:mm string. With Locale.US, parsing and output
	 * use Latin digits whatever the device language.
	 */
	public static String formatDateToTime(String strDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm", Locale.US);
		String dateStr = "";
		try {
			Date date = dateFormat.parse(strDate);
			dateStr = dateFormat2.format(date);
		} catch (Exception ex) {
			dateStr = "";
		}
		return dateStr;
	}

	/**
	 * DateFormat.parse(String) only needs a matching prefix, so text after the date, such as a
	 * time, is ignored rather than causing a failure.
	 */
	public static String ConvertFormatDateMMDDYYYYtoDDMMYYYY(String strDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy",Locale.US);
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd/MM/yyyy",Locale.US);
		String dateStr = "";
		try {
			Date date = dateFormat.parse(strDate);
			dateStr = dateFormat2.format(date);
		} catch (Exception ex) {
			dateStr = "";
		}
		return dateStr;
	}

	/**
	 * Drops the time from an MM/dd/yyyy HH:mm string and returns just MM/dd/yyyy.
	 */
	public static String formatDateToDate(String strDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
		String dateStr = "";
		try {
			Date date = dateFormat.parse(strDate);
			dateStr = dateFormat2.format(date);
		} catch (Exception ex) {
			dateStr = "";
		}
		return dateStr;
	}

	/**
	 * Parses MM/dd/yyyy HH:mm and renders the date in the NO_DAY layout.
	 */
	public static String formatDateToFullDate(Context context, String strDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
		String dateStr = "";
		try {
			Date date = dateFormat.parse(strDate);
			dateStr = formatDate(context, date, NO_DAY);
		} catch (Exception ex) {
			dateStr = "";
		}
		return dateStr;
	}

	public static String formatDateWithTime(Context context, String strDate) {
		// The cut happens before the try block, so an input shorter than ten characters, or null,
		// throws to the caller instead of returning "". Only a leading yyyy-MM-dd is kept, so any
		// time suffix is dropped.
		strDate = strDate.substring(0, 10);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = "";
		try {
			Date date = dateFormat.parse(strDate);
			dateStr = formatDate(context, date, NO_DAY);
		} catch (Exception ex) {
			dateStr = "";
		}
		return dateStr;
	}

	/**
	 * Expects "HH:mm". The hour substring is taken outside the try, so an input shorter than two
	 * characters throws, while a non-numeric hour yields "". Hour 12 gets "PM" appended, 24 gets
	 * "AM", 13 to 23 lose 12 and are zero-padded ("15:45" becomes "03:45PM"), and 0 to 11 pass
	 * through with "AM" ("00:15AM").
	 */
	public static String formatTime(String strTime) {
		String hour = strTime.substring(0, 2);
		String fTime = "";
		try {
			int intHour = Integer.parseInt(hour);
			if (intHour == 12) {
				fTime = strTime + "PM";
			} else if (intHour == 24) {
				fTime = strTime + "AM";
			} else if (intHour > 12) {
				String convHour = String.format("%02d", intHour - 12)
						+ strTime.substring(2, 5) + "PM";
				fTime = convHour;
			} else {
				fTime = strTime + "AM";
			}
		} catch (Exception ex) {
			fTime = "";
		}
		return fTime;
	}

	/**
	 * Input looks like the English SHOW_ABB_MONTH output: two-digit day, three-letter month,
	 * four-digit year. The month letters at positions 2 to 4 are matched without regard to case
	 * and replaced with a two-digit number, and any unrecognised abbreviation stays at "12". For
	 * example, "05Mar" followed by the year becomes "0503" followed by the year, which is then
	 * parsed as ddMMyyyy.
	 */
	public static String formatDateWithMonthName(Context context, String strDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
		String month = strDate.substring(2, 5);
		String monthNumber = "12";
		if (month.toLowerCase().equals("jan")) {
			monthNumber = "01";
		} else if (month.toLowerCase().equals("feb")) {
			monthNumber = "02";
		} else if (month.toLowerCase().equals("mar")) {
			monthNumber = "03";
		} else if (month.toLowerCase().equals("apr")) {
			monthNumber = "04";
		} else if (month.toLowerCase().equals("may")) {
			monthNumber = "05";
		} else if (month.toLowerCase().equals("jun")) {
			monthNumber = "06";
		} else if (month.toLowerCase().equals("jul")) {
			monthNumber = "07";
		} else if (month.toLowerCase().equals("aug")) {
			monthNumber = "08";
		} else if (month.toLowerCase().equals("sep")) {
			monthNumber = "09";
		} else if (month.toLowerCase().equals("oct")) {
			monthNumber = "10";
		} else if (month.toLowerCase().equals("nov")) {
			monthNumber = "11";
		} else if (month.toLowerCase().equals("dec")) {
			monthNumber = "12";
		}
		// This splice runs outside the try, so an input shorter than five characters throws to the
		// caller.
		strDate = strDate.substring(0, 2) + monthNumber + strDate.substring(5, strDate.length());
		String dateStr = "";
		try {
			Date date = dateFormat.parse(strDate);
			dateStr = formatDate(context, date, NO_DAY);
		} catch (Exception ex) {
			Log.e("error", ex.toString());
			dateStr = "";
		}
		return dateStr;
	}

	/**
	 * Parses yyyy/MM/dd and renders it with the given showtype, or returns "" on failure.
	 */
	public static String formatDateWithMonthNameyyyyMMdd(Context context, String strDate,int showtype) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		String dateStr = "";
		try {
			Date date = dateFormat.parse(strDate);
			dateStr = formatDate(context, date, showtype);
		} catch (Exception ex) {
			dateStr = "";
		}
		return dateStr;
	}

	/**
	 * This two-argument form reads MM/dd/yyyy and always uses the NO_DAY layout.
	 */
	public static String formatDateMMddyyyy(Context context, String strDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		String dateStr = "";
		try {
			Date date = dateFormat.parse(strDate);
			dateStr = formatDate(context, date, NO_DAY);
		} catch (Exception ex) {
			dateStr = "";
		}
		return dateStr;
	}
	
	/**
	 * Same parsing as formatDateMMddyyyy(Context, String), but rendered with SHOW_DAY, which puts
	 * the short day name in front.
	 */
	public static String formatDateMMddyyyyWithShortDay(Context context, String strDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		String dateStr = "";
		try {
			Date date = dateFormat.parse(strDate);
			dateStr = formatDate(context, date, SHOW_DAY);
		} catch (Exception ex) {
			dateStr = "";
		}
		return dateStr;
	}

	/**
	 * JPY, matched without regard to case, is shown in whole units and every other currency with
	 * two decimals. Both use grouping and DecimalFormat's default HALF_EVEN rounding, so 1234.5f
	 * gives "1,234" for JPY and "1,234.50" otherwise. Grouping and decimal symbols follow the
	 * default locale.
	 */
	public static String formatFloat(Context context, float money) {
		if (AppPreference.getCurrency(context).equalsIgnoreCase("JPY")) {
			DecimalFormat format = new DecimalFormat("###,##0");
			return format.format(money);
		} else {
			DecimalFormat format = new DecimalFormat("###,##0.00");
			return format.format(money);
		}
	}

	/**
	 * Pads to at least two digits: 7 gives "07" and 123 stays "123".
	 */
	public static String formatInt(int money) {
		
			DecimalFormat format = new DecimalFormat("00");
		
		return format.format(money);
	}

	/**
	 * Always shows whole units with grouping, whatever the stored currency.
	 */
	public static String formatDouble(Double money) {
			DecimalFormat format = new DecimalFormat("###,##0");
		return format.format(money);
	}

	/**
	 * Same rule as formatFloat(Context, float): no decimals for JPY, two for any other currency.
	 */
	public static String formatDouble(Context context, Double money) {
		if (AppPreference.getCurrency(context).equalsIgnoreCase("JPY")) {
			DecimalFormat format = new DecimalFormat("###,##0");
			return format.format(money);
		} else {
			DecimalFormat format = new DecimalFormat("###,##0.00");
			return format.format(money);
		}
	}

	/**
	 * Always two decimals with grouping, regardless of currency.
	 */
	public static String formatDoubleWithDigit(Double money) {
		DecimalFormat format = new DecimalFormat("###,##0.00");
		return format.format(money);
	}

	/**
	 * Commas are stripped before parsing, so "1,234.5" becomes 1234.5f and is then formatted by
	 * the currency rule. Unparsable or null input yields "".
	 */
	public static String formatFloat(Context context, String moneyStr) {
		float result = 0.0f;
		try {
			String temp = moneyStr.replace(",", "");
			result = Float.parseFloat(temp);

			return formatFloat(context, result);
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Blank or whitespace-only input returns 0. Commas are removed before parsing, so "1,000.25"
	 * becomes 1000.25f, and an unparsable value leaves the initial 0.0f.
	 */
	public static float convertStringToFloat(String moneyStr) {
		float result = 0.0f;
		if (moneyStr.equals(null) || moneyStr.trim().equals("")) {
			return 0.0f;
		} else {
			try {
				String temp = moneyStr.replaceAll(",", "");
				result = Float.parseFloat(temp);
			} catch (Exception ex) {

			}
		}
		return result;
	}

	public static String convertName(String strName) {
		// Logs every input at error level under the tag "showfull".
		Log.e("showfull", strName);
		// A slash marks the "LAST/FIRST TITLE" form, which is rearranged as title, first name,
		// last name: "LAST/FIRST MR" becomes "MR FIRST LAST". Without a slash, any "anyType{}"
		// placeholder text is removed and the rest trimmed.
		if (strName.contains("/")) {
			return getNamePrefix(strName) + " " + getFirstName(strName) + " "
					+ getLastName(strName);
		} else {
			if (strName.contains("anyType{}")) {
				return strName.replace("anyType{}", "").trim();

			} else {
				return strName;
			}
		}
	}

	/**
	 * Returns everything before the last slash. With no slash, lastIndexOf gives -1, substring(0,
	 * -1) throws, and "" is returned.
	 */
	public static String getLastName(String strName) {
		try {
			return strName.substring(0, strName.lastIndexOf("/"));

		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Returns the text between the last slash and the last space, so "LAST/FIRST MIDDLE MR" gives
	 * "FIRST MIDDLE". If the last space comes before the slash, or there is none, the range is
	 * invalid and "" is returned.
	 */
	public static String getFirstName(String strName) {
		try {
			return strName.substring(strName.lastIndexOf("/") + 1,
					strName.lastIndexOf(" "));

		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Takes the text after the last space; with no space, lastIndexOf is -1 and the whole string
	 * is mapped. That text goes through convertPassengerTitleName, so unknown titles come back as
	 * "".
	 */
	public static String getNamePrefix(String strName) {
		try {
			return convertPassengerTitleName(strName.substring(
					strName.lastIndexOf(" ") + 1, strName.length()));
		} catch (Exception ex) {
			Log.e("Prefix Name", ex.toString());
			return "";
		}
	}

	/**
	 * Returns the text after the last slash, or the whole string when there is no slash. Only null
	 * input reaches the catch, where it is logged and "" returned.
	 */
	public static String getFileName(String strName) {
		try {
			return strName.substring(strName.lastIndexOf("/") + 1, strName.length());
		} catch (Exception ex) {
			Log.e("Prefix Name", ex.toString());
			return "";
		}
	}

	/**
	 * The comparison is case-sensitive and exact: "Y" and "R" get their own labels, and anything
	 * else, including "y" or an empty string, gets the no-seat label.
	 */
	public static String convertPassengerSeatStatus(Context context,
			String strSeat) {
		String convSeat = "";

		if (strSeat.equals("Y")) {
			convSeat = context.getResources().getString(
					R.string.label_seat_status_yes);
		} else if (strSeat.equals("R")) {
			convSeat = context.getResources().getString(
					R.string.label_seat_status_ready);
		} else {
			convSeat = context.getResources().getString(
					R.string.label_seat_status_no);
		}
		return convSeat;
	}

	/**
	 * Any value containing "anytype" in any letter case becomes "". Other values are returned
	 * untrimmed.
	 */
	public static String convertEmptyData(String strData) {
		String cData = "";
		if (strData.trim().toLowerCase().contains("anytype")) {
			return cData;
		} else {
			return strData;
		}
	}

	/**
	 * Expects "TYPE/suffix". Only an exact "ADULT" gets the adult label, and every other type,
	 * INFANT included, gets the child label; the suffix after the last slash is appended after a
	 * space. There is no try here, so input without a slash makes substring(0, -1) throw.
	 */
	public static String convertPassengerType(Context context, String strType) {
		String convType = "";
		int lastIndex = strType.lastIndexOf("/");
		String paxType = strType.substring(0, lastIndex);
		if (paxType.equals("ADULT")) {
			paxType = context.getResources().getString(R.string.label_adult);
		} else {
			paxType = context.getResources().getString(R.string.label_child);
		}

		String pcd = strType.substring(lastIndex + 1, strType.length());
		convType = paxType + " " + pcd;
		return convType;
	}

	public static String convertPassengerType2(Context context, String strType) {
		// substring(0, length) returns the whole string, so the exact value is compared with
		// "ADULT", and anything else maps to the child type label.
		String paxType = strType.substring(0, strType.length());
		if (paxType.equals("ADULT")) {
			paxType = context.getResources().getString(
					R.string.label_adult_type);
		} else {
			paxType = context.getResources()
					.getString(R.string.label_child_type);
		}

		return paxType;
	}

	public static String formatDateForGetSeats(String date) {
		String dateStr = "";
		try {
			// Works purely by character position: characters 8 to the end, then 5 to 6, then 0 to
			// 3. "yyyy-03-05" therefore becomes "05/03/yyyy" whatever separators are used, and any
			// trailing text after position 8 stays on the day part. Input too short for the cuts
			// yields "".
			dateStr = date.substring(8, date.length()) + "/"
					+ date.substring(5, 7) + "/" + date.substring(0, 4);
		} catch (Exception e) {
		}
		return dateStr;
	}

	public static void writeLogFile(Context context, SoapObject result,
			String fileName) {
		// Writes result.toString() to app-private internal storage under fileName + "_xml.txt".
		// MODE_PRIVATE replaces any earlier file of that name instead of appending, and every
		// failure is silently dropped.
		String logName = fileName + "_xml.txt";
		String string = result.toString();
		FileOutputStream outputStream;
		try {
			outputStream = context.openFileOutput(logName, Context.MODE_PRIVATE);
			outputStream.write(string.getBytes());
			outputStream.close();
		} catch (Exception e) {
		}
	}

	/**
	 * The whole string must match Patterns.EMAIL_ADDRESS, not just part of it. Null is logged and
	 * treated as not matching.
	 */
	public static boolean checkIfEmailAddressCorrect(String email) {
		if (email != null) {
			// Return whether or not your emails match and return it as the
			// entire method's output.
			return Patterns.EMAIL_ADDRESS.matcher(email).matches();

		} else {
			Log.e("check", "false " + email);
			return false;
		}

	}

	public static void appendLog(String text) {
		// The log lives in a DorleFen folder under the external storage root. createNewFile does
		// not create missing folders, and its IOException is only printed; the FileWriter below
		// then fails and is caught as well.
		File logFile = new File(Environment.getExternalStorageDirectory() + File.separator
				+ "DorleFen" + File.separator + "log.txt");

		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {

			// Add time to log
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC+7"));
			// Formatting and then parsing with the same formatter gives the current instant cut to
			// whole seconds. What gets written is Date.toString() of that value, not the
			// yyyy-MM-dd pattern.
			Date date = dateFormat.parse(dateFormat.format(new Date()));

			// true to set append to file flag
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
			buf.append(date + " - " + text);
			buf.newLine();
			buf.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the database name for the code. If opening the database or the lookup throws, the
	 * original code comes back unchanged.
	 */
	public static String getAirPortName(Context context, String Code) {
		try {
			DatabaseAdapter DA = new DatabaseAdapter(context);
			DA.open();
			Code = DA.getAirportName(Code);
			DA.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Code;
	}

	/**
	 * Same open, lookup and close sequence as getAirPortName: a failure returns the equipment code
	 * that was passed in.
	 */
	public static String getEquipmentName(Context context, String Code) {
		try {
			DatabaseAdapter DA = new DatabaseAdapter(context);
			DA.open();
			Code = DA.getEquipmentName(Code);
			DA.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Code;
	}

	/**
	 * True only when the ENABLE_PROMO_CODE value equals "true" without regard to case. A null
	 * value or any database error leaves the result false.
	 */
	public static boolean enablePromotionCode(Context context) {
		boolean result = false;
		try {
			DatabaseAdapter DA = new DatabaseAdapter(context);
			DA.open();
			result = DA.getEnvironmentValue("ENABLE_PROMO_CODE")
					.equalsIgnoreCase("true") ? true : false;
			DA.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The lookup replaces resName with its value; if anything throws, the resource name itself is
	 * returned.
	 */
	public static String getResourceValue(Context context, String resName) {
		try {
			DatabaseAdapter DA = new DatabaseAdapter(context);
			DA.open();
			resName = DA.getResourceValue(resName);
			DA.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resName;
	}

	/**
	 * On any failure the environment name passed in is returned instead of its value.
	 */
	public static String getEnvironmentValue(Context context, String envName) {
		try {
			DatabaseAdapter DA = new DatabaseAdapter(context);
			DA.open();
			envName = DA.getEnvironmentValue(envName);
			DA.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return envName;
	}

	/**
	 * Returns whatever map the adapter builds for the fee code, or null if anything throws.
	 */
	public static HashMap<String, String> getFee(Context context, String feeCode) {
		HashMap<String, String> result = null;
		try {
			DatabaseAdapter DA = new DatabaseAdapter(context);
			DA.open();
			result = DA.getFee(feeCode);
			DA.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Falls back to group type 1 when the database call fails.
	 */
	public static int getAirportGroupType(Context context, String airportCode) {
		int groupType = 1;
		try {

			DatabaseAdapter DA = new DatabaseAdapter(context);
			DA.open();
			groupType = DA.getAirportGroupType(airportCode);
			DA.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return groupType;
	}

	// Set Default Currency
	public static void setDefaultCurrency(Context context, String currencyCode,
			String currencyName) {
		try {

			DatabaseAdapter DA = new DatabaseAdapter(context);
			DA.open();
			DA.setDefaultCurrency(currencyCode, currencyName);
			DA.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Splits the comma-separated supported-currency string and builds, in the same order, one map
	 * per code with the keys "CurrencyName" and "CurrencyCode". Codes are not trimmed, so "THB,
	 * USD" yields " USD". Any exception discards the partial list and returns null, and an empty
	 * string produces one entry with an empty code.
	 */
	public static ArrayList<HashMap<String, String>> getListCurrency(
			Context context) {
		ArrayList<HashMap<String, String>> result = null;
		try {
			DatabaseAdapter DA = new DatabaseAdapter(context);
			DA.open();
			result = new ArrayList<HashMap<String, String>>();
			String currency = DA.getSupportCurrncy();
			String splitCurrency[] = currency.split(",");
			for (int i = 0; i < splitCurrency.length; i++) {
				HashMap<String, String> temp = new HashMap<String, String>();
				temp.put("CurrencyName", DA.getCurrncyName(splitCurrency[i]));
				temp.put("CurrencyCode", splitCurrency[i]);
				result.add(temp);
			}
			DA.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Maps a raw title to its numeric code without regard to case: MR 0, MS 5, MRS 10, PHRA 15,
	 * MSTR 20, MISS 25. Any unknown title returns 0, the same as MR.
	 */
	public static int getPassengerTitleCode(String passengerTitle) {
		HashMap<String, Integer> titleCode = new HashMap<String, Integer>();
		titleCode.put("MR", 0);
		titleCode.put("MS", 5);
		titleCode.put("MRS", 10);
		titleCode.put("PHRA", 15);
		titleCode.put("MSTR", 20);
		titleCode.put("MISS", 25);
		int result = 0;
		for (Map.Entry<String, Integer> entry : titleCode.entrySet()) {
			String title = entry.getKey();
			int value = entry.getValue();
			if (passengerTitle.equalsIgnoreCase(title)) {
				result = value;
			}
		}
		return result;
	}

	/**
	 * Reverse mapping from the numeric code string to a display title, such as "15" to "MONK".
	 * Unknown codes give "", and null input is logged and also gives "".
	 */
	public static String getPassengerTitleName(String passengerTitle) {
		String result = "";
		try {
			HashMap<String, String> titleCode = new HashMap<String, String>();
			titleCode.put("0", "MR");
			titleCode.put("5", "MS");
			titleCode.put("10", "MRS");
			titleCode.put("15", "MONK");
			titleCode.put("20", "BOY");
			titleCode.put("25", "GIRL");

			for (Map.Entry<String, String> entry : titleCode.entrySet()) {
				String title = entry.getKey();
				String value = entry.getValue();
				if (passengerTitle.equalsIgnoreCase(title)) {
					result = value;
				}
			}
		} catch (Exception ex) {
			Log.e("utility", ex.toString() + ":TitleNameError >"
					+ passengerTitle);
		}
		return result;
	}

	/**
	 * Maps a raw title to its display form, with PHRA, MSTR and MISS becoming MONK, BOY and GIRL.
	 * Matching ignores case, and unknown titles give "".
	 */
	public static String convertPassengerTitleName(String passengerTitle) {
		HashMap<String, String> titleCode = new HashMap<String, String>();
		titleCode.put("MR", "MR");
		titleCode.put("MS", "MS");
		titleCode.put("MRS", "MRS");
		titleCode.put("PHRA", "MONK");
		titleCode.put("MSTR", "BOY");
		titleCode.put("MISS", "GIRL");

		String result = "";
		for (Map.Entry<String, String> entry : titleCode.entrySet()) {
			String title = entry.getKey();
			String value = entry.getValue();
			if (passengerTitle.equalsIgnoreCase(title)) {
				result = value;
			}
		}

		// if not pass and always anyType{}

		if (result.contains("anyType")) {
			result = "";
		}

		return result;
	}

	/**
	 * ADULT 0, CHILD 5, INFANT 10, matched without regard to case. An unknown type returns 0, the
	 * same as ADULT.
	 */
	public static int getPassengerTypeCode(String passengerType) {
		HashMap<String, Integer> typeCode = new HashMap<String, Integer>();
		typeCode.put("ADULT", 0);
		typeCode.put("CHILD", 5);
		typeCode.put("INFANT", 10);
		int result = 0;
		for (Map.Entry<String, Integer> entry : typeCode.entrySet()) {
			String title = entry.getKey();
			int value = entry.getValue();
			if (passengerType.equalsIgnoreCase(title)) {
				result = value;
			}
		}
		return result;
	}

	/**
	 * Maps a title code to passenger type 0 for codes 0 to 15 and 1 for 20 and 25, the BOY and
	 * GIRL titles; unknown codes give 0. This scale of 0 and 1 differs from the 0, 5 and 10 used
	 * by getPassengerTypeCode.
	 */
	public static int getPassengerTypeCodeFromTitle(String passengerType) {
		HashMap<String, Integer> typeCode = new HashMap<String, Integer>();
		typeCode.put("0", 0);
		typeCode.put("5", 0);
		typeCode.put("10", 0);
		typeCode.put("15", 0);
		typeCode.put("20", 1);
		typeCode.put("25", 1);

		int result = 0;
		for (Map.Entry<String, Integer> entry : typeCode.entrySet()) {
			String title = entry.getKey();
			int value = entry.getValue();
			if (passengerType.equalsIgnoreCase(title)) {
				result = value;
			}
		}

		return result;
	}

	/**
	 * Turns the type code strings "0", "5" and "10" into the adult, child and infant labels. Any
	 * other code gives "".
	 */
	public static String getPassengerTypeName(String passengerTypeCode,
			Context c) {
		HashMap<String, String> typeCode = new HashMap<String, String>();
		typeCode.put("0", c.getString(R.string.label_adult_type));
		typeCode.put("5", c.getString(R.string.label_child_type));
		typeCode.put("10", c.getString(R.string.label_infant_type));
		String result = "";
		for (Map.Entry<String, String> entry : typeCode.entrySet()) {
			String code = entry.getKey();
			String value = entry.getValue();
			if (passengerTypeCode.equalsIgnoreCase(code)) {
				result = value;
			}
		}
		return result;
	}

	/**
	 * Counts calendar days between the two dates, ignoring the time of day. strDate is
	 * dd/MM/yyyy and strTime is MM/dd/yyyy HH:mm, and a parse failure returns 0.
	 */
	public static long getDifferentDate(String strDate, String strTime) {

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
		int dateCount = 0;
		try {
			Date date = dateFormat.parse(strDate);
			Date time = dateFormat2.parse(strTime);

			Calendar c1 = Calendar.getInstance();
			c1.setTime(date);

			Calendar c2 = Calendar.getInstance();
			c2.setTime(time);

			// The result is positive when strTime falls on a later day. A difference from 23:00 on
			// one day to 01:00 on the next counts as 1, even though only two hours pass.
			dateCount = calendarDayDiff(c1, c2);

		} catch (Exception ex) {
			ex.printStackTrace();
			dateCount = 0;
		}

		return dateCount;
	}

	/**
	 * Both arguments are MM/dd/yyyy HH:mm; calendar days between them, ignoring the time of day.
	 */
	public static int getDifferentDate2(String strDate, String strTime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
		int dateCount = 0;
		try {
			Date date = dateFormat.parse(strDate);
			Date time = dateFormat2.parse(strTime);

			Calendar c1 = Calendar.getInstance();
			c1.setTime(date);

			Calendar c2 = Calendar.getInstance();
			c2.setTime(time);

			dateCount = calendarDayDiff(c1, c2);

		} catch (Exception ex) {
			ex.printStackTrace();
			dateCount = 0;
		}
		return dateCount;
	}

	public static String calculateDiffInHourAndMinute(Context context,String depTime, String arrTime){
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);

		String dateCount ="";
		try {
			Date date = dateFormat.parse(depTime);
			Date time = dateFormat.parse(arrTime);
			// Arrival minus departure in milliseconds. Whole hours come from division, and the
			// remaining minutes from the total minutes modulo 60, so 150 minutes gives "2" and
			// "30". A negative span gives negative numbers, and a parse failure leaves "".
			long diff = time.getTime() - date.getTime();
			long diffHours = diff / (60 * 60 * 1000);
			long diffMinutes = diff / (60 * 1000) % 60;

			dateCount = context.getString(R.string.label_layover_not_flight_format_in_hr
					,Long.toString(diffHours)
					,Long.toString(diffMinutes));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return dateCount;
	}

	public static int getDifferentDateddMMyyy(String strDate, String strTime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd/MM/yyyy");
		int dateCount = 0;
		try {
			Date date = dateFormat.parse(strDate);
			Date time = dateFormat2.parse(strTime);

			Calendar c1 = Calendar.getInstance();
			c1.setTime(date);

			Calendar c2 = Calendar.getInstance();
			c2.setTime(time);

			// Only the day-of-month fields are subtracted, and month and year are ignored. The 5th
			// to the 8th gives 3, while the 30th to the 2nd of the following month gives -28.
			dateCount = (c2.get(Calendar.DAY_OF_MONTH) - c1
					.get(Calendar.DAY_OF_MONTH));

		} catch (Exception ex) {
			ex.printStackTrace();
			dateCount = 0;
		}
		return dateCount;
	}

	public static int getDifferentDateFormat(String strDate, String strTime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
		int dateCount = 0;
		try {
			Date date = dateFormat.parse(strDate);
			Date time = dateFormat2.parse(strTime);

			Calendar c1 = Calendar.getInstance();
			c1.setTime(date);

			Calendar c2 = Calendar.getInstance();
			c2.setTime(time);

			// Same day-of-month subtraction as getDifferentDateddMMyyy, applied to two MM/dd/yyyy
			// HH:mm values; the times play no part.
			dateCount = (c2.get(Calendar.DAY_OF_MONTH) - c1
					.get(Calendar.DAY_OF_MONTH));

		} catch (Exception ex) {
			ex.printStackTrace();
			dateCount = 0;
		}
		return dateCount;
	}

	public static String getDifferentHour(String obDateTime, String boDateTime, Context context) {

		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
		String result = "0";
		try {
			Date date = dateFormat.parse(obDateTime);
			Date time = dateFormat2.parse(boDateTime);
			// Both the hour and minute parts are truncated toward zero: 90 minutes becomes "1
			// <hours label> 30 <minutes label>". Any parse error returns "0".
			long duration = time.getTime() - date.getTime();

			int hr = (int) (duration / (60 * 60 * 1000));
			int min = (int) (duration / (60 * 1000)) % 60;
			result = hr + " " + context.getResources().getString(R.string.label_hours) + " " + min + " " + context.getResources().getString(R.string.label_minutes);


		} catch (Exception ex) {
			Log.e("diffhourerror", ex.toString());
			ex.printStackTrace();
			result = "0";
		}
		return result;
	}

	/**
	 * Calendar days between the two dates, ignoring the time of day, returned as a long; 0 when
	 * parsing fails.
	 */
	public static long getDifferentDay(String obDateTime, String boDateTime, Context context) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();

		try {

			c1.setTime(dateFormat.parse(obDateTime));
			c2.setTime(dateFormat2.parse(boDateTime));


		} catch (Exception ex) {
			Log.e("diffhourerror", ex.toString());
			ex.printStackTrace();
			return 0;
		}
		return calendarDayDiff(c1, c2);
	}

	private static int calendarDayDiff(Calendar c1, Calendar c2) {
		// Clones so that the callers' calendars are not changed when their time fields are zeroed.
		Calendar d1 = (Calendar) c1.clone();
		Calendar d2 = (Calendar) c2.clone();
		for (Calendar d : new Calendar[] { d1, d2 }) {
			d.set(Calendar.HOUR_OF_DAY, 0);
			d.set(Calendar.MINUTE, 0);
			d.set(Calendar.SECOND, 0);
			d.set(Calendar.MILLISECOND, 0);
		}
		// Rounding, rather than truncating, makes a 23- or 25-hour day around a daylight-saving
		// change still count as one day. The result is negative when c2 is the earlier date.
		return (int) Math.round((d2.getTimeInMillis() - d1.getTimeInMillis()) / (double) DateUtils.DAY_IN_MILLIS);
	}



	public static String convertStringWithCurrency(Context context,
			String money, String currencyCode) {
		// Every branch, for Thai, English or any other language, produces the same "currency code,
		// space, amount" string.
		String result = currencyCode + " " + money;
		if (AppPreference.getDefaultLanguage(context)
				.equalsIgnoreCase("th")) {
			result = currencyCode + " " + money;
		} else if (AppPreference.getDefaultLanguage(context)
				.equalsIgnoreCase("en")) {
			result = currencyCode + " " + money;

		}
		return result;
	}

	// Validates the check digit of a 13-digit identification number
	public static boolean ValidateIdentificationNumber(String code) {
		if (code.length() == 13) {
			int Sum = 0;
			// The first twelve digits are weighted from 13 down to 2 and summed. A non-digit
			// character makes Float.parseFloat throw NumberFormatException to the caller, since
			// nothing here catches it.
			for (int i = 0; i < code.length() - 1; i++) {
				Sum += (int) (Float.parseFloat(String.valueOf(code.charAt(i))) * (13 - i));
			}
			// The check digit is (11 - sum % 11) % 10: a remainder of 0 expects 1, and a remainder
			// of 1 expects 0. It is compared with the thirteenth character.
			if (((11 - Sum % 11) % 10) == Float.parseFloat(String.valueOf(code
					.charAt(12)))) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	// compare date 1 after date 2 or not
	public static boolean dateOneIsAfterDateTwo(String firstdate,
			String seconddate) {
		Log.e("showdate", "comparedate " + firstdate + " " + seconddate);
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy",Locale.US);

		Date date1;
		try {
			// Only the first date is cut to ten characters, so it may carry a time suffix. The
			// second date relies on parse accepting a matching prefix. The comparison is strict,
			// so two equal dates return false, and so does any parse or substring error.
			date1 = dateFormat.parse(firstdate.substring(0, 10));
			Date date2 = dateFormat.parse(seconddate);
			if (date1.after(date2)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e1) {
			Log.e("errorcomparedate", e1.toString());
			return false;
		}
	}

	/**
	 * Returns the symbol for the five listed codes, with exact, case-sensitive matching. Any other
	 * code returns null.
	 */
	public static String getCurrencySymbol(String code) {
		HashMap<String, String> currencySym = new HashMap<String, String>();
		currencySym.put("THB", "฿");
		currencySym.put("USD", "$");
		currencySym.put("CNY", "元");
		currencySym.put("INR", "₹");
		currencySym.put("JPY", "¥");
		return currencySym.get(code);
	}

	/**
	 * Declared as a non-static inner class, so creating one needs an enclosing SapereUitility
	 * instance. After the usual creation step it widens the window to full width and sets the
	 * dialog_bg drawable as its background.
	 */
	public class customDialog extends Dialog {
		private Context activitycontaxt;

		public customDialog(Context context) {
			super(context);
			activitycontaxt = context;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			WindowManager.LayoutParams wmlp = this.getWindow()
					.getAttributes();
			wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
			this.getWindow().setAttributes(wmlp);
			this.getWindow().setBackgroundDrawable(
					activitycontaxt.getResources().getDrawable(
							R.drawable.dialog_bg));
		}
	}

	public static Boolean isGmsAvailable(Context context) {
		final GoogleApiAvailability available = GoogleApiAvailability.getInstance();
		// The comparison produces a boxed Boolean that is never null.
		final int result = available.isGooglePlayServicesAvailable(context);
		// 0 means the services are available
		return result == 0;
	}

	public static Boolean isHmsAvailable(Context context) {
		final HuaweiApiAvailability huaweiApiAvailability = HuaweiApiAvailability.getInstance();
		final int result = huaweiApiAvailability.isHuaweiMobileServicesAvailable(context);
		// 0 means the services are available
		return result == 0;
	}

	public static Drawable getTintedDrawable(Context context, Drawable inputDrawable, int color) {
		// The tint is applied to the wrapped drawable that is returned, so callers should display
		// that object. SRC_IN keeps the original alpha shape and replaces its colours with the
		// given colour.
		final Drawable outputDrawable = DrawableCompat.wrap(inputDrawable);
		DrawableCompat.setTint(outputDrawable, color);
		DrawableCompat.setTintMode(outputDrawable, PorterDuff.Mode.SRC_IN);
		return outputDrawable;
	}

	/**
	 * Returns the input unchanged.
	 */
	public static String convertFormatDate(String strDate){
		return strDate;
	}

}
