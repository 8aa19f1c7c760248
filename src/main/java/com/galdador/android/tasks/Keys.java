/*
 * Holds the shared string constants used as intent extra keys and as task provider column names.
 * Alarms uses SNOOZE and DUEDATE as column names in its selections and updates. ID, ALAEM_ID,
 * SUMMARY and RINGTONE_ID carry one alarm's data from Alarms through AlarmRingtoneReceiver to
 * AlarmAlert.
 */
package com.galdador.android.tasks;

public class Keys {
	//Record all the constant needed in the app
	public static final String FROM_MAIN = "From Task Main";
	
    /**
     * This extra key carries the task's alarm id, and disableAlarm treats 0 as no alarm.
     */
    public static final String ALAEM_ID = "alarm Id";
    public static final String MAX_ALAEM_ID = "max alarm id";
    public static final String EDIT_MODE = "Edit Mode";

	public static final String ID = "id";	
	public static final String COMPLETED = "completed";
	public static final String SUMMARY = "summary";
	public static final String NOTE = "note text";
	public static final String PRIORITY = "priority";
	public static final String DUEDATE = "duedate";
	public static final String ALARM_TIME = "alarm date time";
	/**
	 * This extra carries the ringtone list index, not the title.
	 */
	public static final String RINGTONE_ID = "alarm ringtone id";
	public static final String RINGTONE = "alarm ringtone";
	/**
	 * This is the column name holding 1 for snoozed tasks and 0 otherwise.
	 */
	public static final String SNOOZE = "snooze";
	
}
