/*
 * Turns epoch times into display strings for alarms. When Build.VERSION.SDK equals "3", it uses
 * the system date or time format. On every other version it uses the fixed patterns "yyyy-MM-dd"
 * and "HH : mm". It also turns a byte count into an h/m/s string and builds a timestamp name. The
 * system formats share one static field, which each getter sets right before using it.
 */
package com.galdador.android.tasks;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FormatTransformer {
	/**
	 * This field is shared by date and time formatting and is overwritten on each call, so it
	 * holds whichever format was fetched last.
	 */
	private static DateFormat mSystemDateFormat;
	
	/**
	 * 3725 seconds gives "1h 02m 05s", and 125 seconds gives "2m 05s" because the hour part is
	 * dropped when it is zero.
	 */
	public static String byteToTimeFormat(long size){
        int seconds = byteToSeconds(size);
        int hour = seconds/3600;
        int min = seconds/60%60;         
        seconds = seconds%60;
        return (hour != 0?String.format("%dh %02dm %02ds", hour, min, seconds):String.format("%dm %02ds", min, seconds));
	}
		  
	private static int byteToSeconds(long bytes){
	    // The cast applies to the whole float expression, and integer division by 1000 then
	    // truncates. For example, 2770 bytes gives 1520, which becomes 1 second.
	    int seconds = (int)((bytes - 2770L) * 1.42f + 1520.0f) / 1000;
	    return seconds;
	}
	
	public static String getAlarmDate(Context context, long due_date){
		String date; 
		
		if(android.os.Build.VERSION.SDK.equals("3")){
			getDateFormat(context);			
			// DateFormat.format(Object) accepts the long as a Number of epoch milliseconds.
			date = mSystemDateFormat.format(due_date);
		}
		else{
			date = longToDate(due_date);
		}
		
		return date;
	}
	
	public static String getAlarmDate(Context context, Calendar date_record){
		String date; 
		
		if(android.os.Build.VERSION.SDK.equals("3")){
			getDateFormat(context);			
			date = mSystemDateFormat.format(date_record.getTime());
		}
		else{			
			date = longToDate(date_record.getTimeInMillis());
		}
		
		return date;
	}
	
	private static void getDateFormat(Context context){		
		mSystemDateFormat =  android.text.format.DateFormat.getDateFormat(context);
	}
	
	public static String longToDate(long due_date){		
		Date date = new Date(due_date);		
		// A new SimpleDateFormat is built on each call, using the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);		
	}
	
	public static String getAlarmTime(Context context, long alarm_time){
		String time; 
		
		if(android.os.Build.VERSION.SDK.equals("3")){
			getTimeFormat(context);			
			time = mSystemDateFormat.format(alarm_time);
		}
		else{
			time = longToTime(alarm_time);
		}	
		return time;
	}
	
	public static String getAlarmTime(Context context, Calendar alarm_time){
		String time; 		
		if(android.os.Build.VERSION.SDK.equals("3")){
			getTimeFormat(context);			
			time = mSystemDateFormat.format(alarm_time.getTime());
		}
		else{
			time = longToTime(alarm_time.getTimeInMillis());		
		}
		return time;
	}
	
	private static void getTimeFormat(Context context){		
		mSystemDateFormat =  android.text.format.DateFormat.getTimeFormat(context);
	}
	
	public static String longToTime(long alarm_time) {
		Date date = new Date(alarm_time);
		return getTimeStringByDate(date);
	}
	
	private static String getTimeStringByDate(Date date) {
		// This is a 24-hour pattern with spaces around the colon, as in "09 : 05".
		SimpleDateFormat sdf = new SimpleDateFormat("HH : mm");
		return sdf.format(date);
	}
	
	public static String getRecordNameByTime(){		
		// Digits run from year down to second, so the names sort in time order as text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
		Date today = new Date();
		return sdf.format(today);
	} 
}
