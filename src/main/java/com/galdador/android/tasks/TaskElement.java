/*
 * Holds one task's values, set once by the constructor and read through getters; a due date or
 * alarm time of zero means that date is unset, which isDueDateExist and isAlarm test, while
 * getDueDate formats the stored value through FormatTransformer.
 */
package com.galdador.android.tasks;

public class TaskElement {

	private String mTilte = "";
	private int mCompleted = 0;
	private int mPrority = 1;
	private int mPosition = 0;
	private int mAlarmId = 0;
	private int mSnooze = 0;
	private int mID = -1;
	private String mNote = "";
	private long mDueDate = 0;
	private long mAlarmDateTime = 0;
	private String mAlarmRingtone = "";

	/**
	 * Takes every value as given, so a null string passed here replaces the empty-string default;
	 * no argument is checked.
	 */
	public TaskElement(int position, int id,
			String title, int completed, int priority,
			String note, long dueDate,
			long alarmTime, int alarmId, String alarmRingtone, 
			int snooze) {
		mPosition = position;
		mID = id;
		mTilte = title;
		mCompleted = completed;
		mPrority = priority;
		mNote = note;
		mDueDate = dueDate;
		mAlarmDateTime = alarmTime;
		mAlarmId = alarmId;
		mAlarmRingtone = alarmRingtone;
		mSnooze = snooze;
	}

	public int getId() {
		return mID;
	}

	public int getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTilte;
	}

	public int getCompleted() {
		return mCompleted;
	}

	public int getPriority() {
		return mPrority;
	}

	public String getNote() {
		return mNote;
	}

	/**
	 * getDueDate formats whatever is stored, including 0, so this is the only check for an unset
	 * due date.
	 */
	public boolean isDueDateExist() {
		return mDueDate != 0;
	}

	public String getDueDate() {
		return FormatTransformer.longToDate(mDueDate);
	}

	public long getDueDateLong() {
		return mDueDate;
	}

	public long getAlarmDateTime() {
		return mAlarmDateTime;
	}

	public int getAlarmId() {
		return mAlarmId;
	}

	public String getAlarmRingtone() {
		return mAlarmRingtone;
	}

	/**
	 * Only a nonzero time counts here; mAlarmId and mSnooze are not consulted.
	 */
	public boolean isAlarm() {
		return mAlarmDateTime != 0;
	}

	public int getSnooze() {
		return mSnooze;
	}

}
