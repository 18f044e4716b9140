/*
 * Formats Unix timestamps in seconds, mostly passed as numeric strings, into display text for the
 * default time zone and locale: relative ages, day and month labels and year-aware dates. It also
 * normalizes date strings. Most methods catch parse failures and return empty text or null, but
 * formatDayOfMonth and formatMonth let non-numeric input throw.
 */
package cn.albevex.cityquan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

	/**
	 * Returns a relative age: seconds under a minute, whole minutes under an hour, whole hours
	 * under a day, otherwise formatTime; 7300 seconds ago gives 2小时前. Null or "0" gives empty
	 * text, and non-numeric text is caught and gives null.
	 */
	public static String formatRelativeTime(String strTime) {
		if(strTime == null) {
			return "";
		} else {
			String retStime = null;
			try {
				if("0".equals(strTime)){
					return "";
				}
				long oldTime = new Long(strTime);
				Calendar cal = Calendar.getInstance();
				long currTime = cal.getTimeInMillis() / 1000;
				long sub = currTime - oldTime;
				if (sub < 60) {
					retStime = sub + "秒前";
					// Timestamps in the future or in the current second show a fixed two seconds.
					if(sub <= 0){
						retStime = "2秒前";
					}
					return retStime;
				} else if (sub >= 60 && sub < 3600) {
					retStime = String.valueOf((int)sub / 60) + "分钟前";
					return retStime;
				} else if (sub >= 3600 && sub < 24*3600) {
					retStime = String.valueOf((int)sub / 3600) + "小时前";
					return retStime;
				} else {
					retStime = formatTime(strTime);
					return retStime;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	/** 日期格式标准化 */
	public static String normalizeDate(String date){
		// Turns a 年月日 date into hyphen form without zero-padding; reformatDate can pad it
		// afterwards.
		return date.replace("年", "-").replace("月", "-").replace("日", "");
	}
	
	/**
	 * @param dateString
	 *            日期格式为：yyyy-MM-dd,转换成yyyy-MM-dd
	 */
	public static String reformatDate(String dateString) {
		// 设置输出格式
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		// 设置解析输入
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
		// Parsing and formatting with the same pattern zero-pads a single-digit month or day, and
		// lenient parsing rolls over out-of-range fields. Unparseable input returns empty text.
		String formatDate = "";
		try {
			// 解析输入字符串
			Date data = format2.parse(dateString);
			long dateTime = data.getTime();
			// 根据输出的格式输出字符串
			formatDate = format1.format(new Date(new Long(dateTime)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatDate;
	}
	
	/**
	 * Whole days from the given date's midnight to today's midnight: 0 for today, 1 for yesterday,
	 * negative for future dates.
	 */
	private static   int daysBetween(Date now) {
		Calendar lastCal = Calendar.getInstance();
		lastCal.set(Calendar.HOUR_OF_DAY, 0);
		lastCal.set(Calendar.SECOND, 0);
		lastCal.set(Calendar.MINUTE, 0);
		lastCal.set(Calendar.MILLISECOND, 0);
		Date startTime = lastCal.getTime();
		
		lastCal.setTime(now);
		lastCal.set(Calendar.HOUR_OF_DAY, 0);
		lastCal.set(Calendar.SECOND, 0);
		lastCal.set(Calendar.MINUTE, 0);
		lastCal.set(Calendar.MILLISECOND, 0);
		Date endTime = lastCal.getTime();
		
		long diff = startTime.getTime() - endTime.getTime();
		
		return (int) TimeUnit.MILLISECONDS.toDays(diff);
	}

	/**
	 * Seconds from the given epoch-seconds value to now, as text; negative for future values.
	 */
	public static String elapsedSeconds(int strTime) {
		Date now = new Date();
		
		long start =  now.getTime() / 1000;
		long end = strTime;
		
		return String.valueOf(start - end);
	}

	/**
	 * Dates from an earlier year show the year, and the pattern leaves a trailing space. Dates in
	 * the current or a later year show month, day and time. Non-numeric input yields empty text.
	 */
	public static String formatTime(String strTime) {
		if(strTime == null)
			return "";
		
		String retStime = "";
		try {
			long oldTime = new Long(strTime);
			Date date = new Date(oldTime * 1000);
			SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd ");
			SimpleDateFormat f2 = new SimpleDateFormat("MM-dd HH:mm");
			String r1 = f1.format(date);
			String r2 = f2.format(date);
			int nowYear = Integer.valueOf(f1.format(new Date()).substring(0, 4));
			int year = Integer.parseInt(r1.substring(0, 4));
			if (nowYear > year) {
				retStime = r1;
			} else {
				retStime = r2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retStime;
	}

	/**
	 * 获取时间
	 * @param timestamp 时间戳
	 * @param format 时间格式 如yyyy-MM-dd HH:mm:ss格式
	 */
	public static String formatTimestamp(long timestamp, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(new Date(timestamp * 1000));
	}
	
	public static String formatTimestampOrEmpty(String timestamp, String format) {
		try{
			// Integer.parseInt limits the timestamp to int range; null, non-numeric or
			// out-of-range input, or a bad pattern, gives empty text.
			return formatTimestamp(Integer.parseInt(timestamp), format);
		}catch(Exception e){
			return "";

		}
	}
	
	/**
	 * 返回天
	 */
	public static String formatDayOfMonth(String strTime) {
		// Blank or null input gives null; other non-numeric text throws NumberFormatException.
		if(StringUtils.isBlankOrNull(strTime)){
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("dd");
				long oldTime = Long.valueOf(strTime);
		Date oldDate = new Date((oldTime *1000));
		
		String date  = sdf.format(oldDate);
		
		int offsetDays = daysBetween(oldDate);

        // Today and yesterday replace the day number, each followed by a space.
        if (offsetDays == 0 || offsetDays ==1 ) {
        	date = (offsetDays ==0) ? "今天 " :"昨天 ";
        }

        return date;
	}

	/***
	 * 返回月份
	 */
	public static String formatMonth(String strTime) {
		if(StringUtils.isBlankOrNull(strTime)){
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("M");
		long time = new Long(strTime);
		
		// Gives the month without a leading zero followed by 月, e.g. 3月.
		String date = sdf.format(new Date(time*1000)) + "月";
		
		return date;
	}
	
}
