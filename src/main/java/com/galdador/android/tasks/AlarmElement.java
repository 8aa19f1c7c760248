/*
 * Holds one snoozed alarm read from the task provider by Alarms.getAllSnoozeAlarm, together with
 * the context needed to format its times. Both formatted getters go through
 * FormatTransformer.getAlarmTime.
 */
package com.galdador.android.tasks;

import android.content.Context;

public class AlarmElement {
	private Context mContext;
	private int mTaskId;
	private int mAlarmId;
	private String mSummary;
	private int mRingtoneId;
	private long mAlarmTime;
	
	public AlarmElement(Context context, int taskId,int alarmId,String summary,int ringtoneId,long alarmTime){
		mContext = context;
		mTaskId = taskId;
		mAlarmId = alarmId;
		mSummary = summary;
		mRingtoneId = ringtoneId;
		mAlarmTime = alarmTime;		
	}
	
	public int getTaskId(){
		return mTaskId;
	}
	
	public int getAlarmId(){
		return mAlarmId;
	}
	
	public String getSummary(){
		return mSummary;
	}
	
	public int getRingtoneId(){
		return mRingtoneId;
	}
	
	public long getAlarmTime(){
		return mAlarmTime;
	}
	
	public String getFormatAlarmTime(){	
		return FormatTransformer.getAlarmTime(mContext,mAlarmTime);
	}
	
	/**
	 * This formats the next snooze ring, not the stored alarm time.
	 */
	public String getFormatSnoozeAlarmTime(){	
		return FormatTransformer.getAlarmTime(mContext,getSnoozeTime());
	}
	
	/**
	 * Returns the first alarmTime plus a positive multiple of ten minutes that is not earlier than
	 * now. With alarmTime 9:00 and now 9:25, it tries 9:10, then 9:20, and returns 9:30.
	 */
	private long getSnoozeTime(){		
		   long soonze_time = mAlarmTime + Alarms.SNOOZE_MINISEC;
		   long current_time = System.currentTimeMillis();	
		   while(soonze_time < current_time)
			      soonze_time += Alarms.SNOOZE_MINISEC;
		   return soonze_time;
	}
}
