package com.galdador.android.tasks;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.galdador.android.tasks.providers.TaskProvider;

import java.util.HashMap;
import java.util.Map;

public class Alarms {
	public static final int SNOOZE_MINUTES = 10;
	/**
	 * 1000 × 60 × 10 = 600000 ms.
	 */
	public static final int SNOOZE_MINISEC = 1000 * 60 * SNOOZE_MINUTES;
    /**
     * One fixed id means each createNotification call replaces the previous one, and
     * cancelNotificaton removes it.
     */
    private static final int SNOOZE_NOTIFY = 200;  
	
	public static void setAlarm(Context context,int taskId, int alarmId,String summary, int ringtoneId,long time) {   
		 Intent AlarmIntent = new Intent(context, AlarmRingtoneReceiver.class);
		
		 //For multiple alarms, we need to set the uri in intent 
		 //or it will overlap and use the same pending intent
		 AlarmIntent.setData(Uri.parse("custom://" + taskId));
		 
		 AlarmIntent.putExtra(Keys.ID,taskId);
		 AlarmIntent.putExtra(Keys.ALAEM_ID,alarmId);
		 AlarmIntent.putExtra(Keys.SUMMARY,summary);
		 AlarmIntent.putExtra(Keys.RINGTONE_ID,ringtoneId);
		 
		 // Every call uses request code 0, so only the data URI separates tasks.
		 // FLAG_CANCEL_CURRENT drops the old pending intent so the new extras are the ones
		 // delivered.
		 PendingIntent sender = PendingIntent.getBroadcast(context, 0, AlarmIntent,PendingIntent.FLAG_CANCEL_CURRENT);
		 AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		 // RTC_WAKEUP counts wall-clock time and wakes the device. Setting an alarm with a
		 // matching PendingIntent replaces the earlier one.
		 alarmManager.set(AlarmManager.RTC_WAKEUP, time, sender);	
	}
	
	public static void disableAlarm(Context context,int taskId, int alarmId,String summary, int ringtoneId) {  
		// An alarmId of 0 is treated as "no alarm", and nothing is cancelled or updated.
		if(alarmId != 0){
			Intent AlarmIntent = new Intent(context, AlarmRingtoneReceiver.class);
            
            //For multiple alarms, we must have the same uri or it will cancel all pending
            //intents with the same component
            AlarmIntent.setData(Uri.parse("custom://" + taskId));
			
			AlarmIntent.putExtra(Keys.ID,taskId);
			AlarmIntent.putExtra(Keys.ALAEM_ID,alarmId);
			AlarmIntent.putExtra(Keys.SUMMARY,summary);
			AlarmIntent.putExtra(Keys.RINGTONE_ID,ringtoneId);
			
			// The intent is rebuilt with the same component and data URI, because PendingIntent
			// matching ignores extras and those two fields are what selects the task's alarm.
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, AlarmIntent,PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(sender);
    	    // A cancelled alarm also stops being snoozed, and the notification is recomputed to
    	    // match.
    	    updateSnooze(context,taskId,false,0);
    	    checkNotificaton(context);		
		}
	}
	
    public static void resetAlarm(Context context){
         Map<String,Integer> RingtoneTitleToID = new HashMap<String,Integer>();
         getRingtone(context,RingtoneTitleToID);
		 ContentResolver cr = context.getContentResolver();
	     // This selects rows that are snoozed or whose alarm time is still ahead. The current time
	     // is concatenated into the selection string.
	     Cursor c = cr.query(TaskProvider.CONTENT_URI,null, "SNOOZE = 1 or ALARM_DATETIME > " + System.currentTimeMillis(),null, null);
		
	     if(c.moveToFirst()){	    
	    	 do{	 
	    		 int id = c.getInt(TaskProvider.ID);		
	    		 String summary = c.getString(TaskProvider.SUMMARY);		 
	    		 long alarm_datetime = c.getLong(TaskProvider.ALARM_DATETIME);
	    		 int alarm_id = c.getInt(TaskProvider.ALARM_ID);
	    		 
	    		 String alarm_ringtone = c.getString(TaskProvider.ALARM_RINGTONE);
	    		 // Maps the stored title back to the index that setAlarm expects.
	    		 int ringtone_id = getRingtoneId(RingtoneTitleToID, alarm_ringtone);
	    		 
	    		 int snooze = c.getInt(TaskProvider.SNOOZE);
	    		 // With a snoozed row stored at 12:00, the next ring is 12:10. A snoozed row whose
	    		 // ring has already passed is skipped.
	    		 long snooze_alarm_time = Alarms.SNOOZE_MINISEC + alarm_datetime;    	    
	    		 if(snooze == 1 && snooze_alarm_time  > System.currentTimeMillis()){
	    			 Alarms.setAlarm(context,id,alarm_id,summary,ringtone_id,snooze_alarm_time);
	    			 // Each snoozed row reposts the notification under the same id, so the last
	    			 // row read is the one left showing.
	    			 Alarms.createNotification(context,summary,snooze_alarm_time); 
	    		 } 
	    		 else if(snooze == 0 && alarm_datetime > System.currentTimeMillis()){
	    			 Alarms.setAlarm(context,id,alarm_id,summary,ringtone_id,alarm_datetime);
	    		 }
	    	 }while(c.moveToNext());	    	 
	     }    	
	     c.close();
    }  	
    
    public static void createNotification(Context context,String summary, long alarm_time)
    {
        int icon = R.drawable.snooze_icon;
        CharSequence tickerText = context.getString(R.string.alarm_snooze);
        // The alarm time is used as the notification's "when" timestamp.
        Notification notification = new Notification(icon, tickerText, alarm_time);
        notification.defaults = Notification.DEFAULT_SOUND;
		 
        Context notify_context = context.getApplicationContext();
        CharSequence contentTitle = context.getString(R.string.alarm_snooze);
        CharSequence contentText = summary;

        Intent notificationIntent = new Intent(context, NotificationDialog.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        notification.setLatestEventInfo(notify_context, contentTitle, contentText, contentIntent);

        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);     
        // Will show a notification in the notification bar
        manager.notify(SNOOZE_NOTIFY, notification);
    }
	
	/**
	 * Fills and returns the map passed in, mapping each alarm ringtone title to its list index.
	 * "Unknown ringtone" always maps to 0, null titles are skipped, and when two ringtones share a
	 * title, the later index wins.
	 */
	public static Map<String,Integer> getRingtone(Context context, Map<String,Integer> RingtoneTitleToID){	
		RingtoneManager manager = new RingtoneManager(context);
		manager.setType(RingtoneManager.TYPE_ALARM);
		manager.getCursor();
		// The size is counted by probing URIs, because the count is not taken from the cursor.
		int size = getRingToneNum(manager);
		
		String[] RingtoneTitle = new String[size];
		
		Ringtone ringtone;			
		
		RingtoneTitleToID.put("Unknown ringtone", 0);
		for(int i = 0; i < size; i++){			
			ringtone = manager.getRingtone(i);
			if(ringtone != null){
				RingtoneTitle[i] = ringtone.getTitle(context);
				if(RingtoneTitle[i] != null && !RingtoneTitle[i].equals("Unknown ringtone" ))
				{
					RingtoneTitleToID.put(RingtoneTitle[i],i);	
				}
			}
		}
		return RingtoneTitleToID;
	}
	
	/**
	 * The index that the map from getRingtone gives a stored title. A null title, "Unknown
	 * ringtone" or a title no longer among the ringtones gives 0.
	 */
	public static int getRingtoneId(Map<String,Integer> RingtoneTitleToID, String title){
		// containsKey guards the unboxing, since get would return null for an absent title.
		if(title != null && RingtoneTitleToID.containsKey(title)){
			return RingtoneTitleToID.get(title);
		}
		return 0;
	}
	
	/**
	 * Counts consecutive indices from 0 that have a non-null URI and stops at the first null. An
	 * empty list gives 0.
	 */
	public static int getRingToneNum(RingtoneManager manager){
		int num = 0;
		int i = 0;
		Uri uri = manager.getRingtoneUri(i);
		while(uri != null){
			num += 1;
			i += 1;
		    uri = manager.getRingtoneUri(i);
		}
		return num;
	}
	
	/**
	 * Returns null rather than an empty array when no task is snoozed, so callers must check for
	 * null.
	 */
	public static AlarmElement [] getAllSnoozeAlarm(Context context){
		Map<String,Integer> RingtoneTitleToID = new HashMap<String,Integer>();
		RingtoneTitleToID = getRingtone(context,RingtoneTitleToID);
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(TaskProvider.CONTENT_URI,null, Keys.SNOOZE + " = 1",null, null);
		int alarm_size = c.getCount();
		// The array is sized from the cursor count and filled in cursor order.
		AlarmElement[ ] AlarmArray = new AlarmElement[alarm_size];
		if(alarm_size != 0){
			int i = 0;
			if(c.moveToFirst()){
				do{
					int task_id = c.getInt(TaskProvider.ID);
					String summary = c.getString(TaskProvider.SUMMARY);
					long alarm_datetime = c.getLong(TaskProvider.ALARM_DATETIME);
					int alarm_id = c.getInt(TaskProvider.ALARM_ID);
					
					String alarm_ringtone = c.getString(TaskProvider.ALARM_RINGTONE);
					int ringtone_id = getRingtoneId(RingtoneTitleToID, alarm_ringtone);
					
					AlarmArray[i] = new AlarmElement(context,task_id,alarm_id,summary,ringtone_id,alarm_datetime);	
					i++;
				}while(c.moveToNext());
			}
		}
		else{
			AlarmArray = null;
		}
		c.close();
		
		return AlarmArray;
	}
	
	public static int getSnoozeNum(Context context){
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(TaskProvider.CONTENT_URI,null, Keys.SNOOZE + " = 1",null, null);
        int num = c.getCount();
        c.close();
        return num;
	}
	
	public static void updateSnooze(Context context,int id, boolean isSnooze,long alarmTime){
		// Each task is its own row, addressed as CONTENT_URI/id.
		String UpdateUri = TaskProvider.CONTENT_URI + "/" + id;
		Uri uri = Uri.parse(UpdateUri);
		ContentValues contentValue = new ContentValues();
		if(isSnooze){
			contentValue.put(Keys.SNOOZE, 1);
			// Readers take the next ring as the stored alarm time plus 10 minutes, so the alarm
			// time is moved to 10 minutes before the snooze time.
			contentValue.put("alarm_datetime", alarmTime - SNOOZE_MINISEC);
		}else{
			// Clearing the flag leaves alarm_datetime as it was.
			contentValue.put(Keys.SNOOZE, 0);
		}						
		context.getContentResolver().update(uri, contentValue, null, null);
	}
	
	/**
	 * Zeroes duedate and alarm_datetime for the task but leaves the snooze flag unchanged.
	 */
	public static void initAlarmTime(Context context,int id){
	    	String saveUri = TaskProvider.CONTENT_URI + "/" + id;
	    	Uri uri1 = Uri.parse(saveUri);
	    	ContentValues contentValue = new ContentValues();
	    	contentValue.put(Keys.DUEDATE, 0);
	    	contentValue.put("alarm_datetime", 0);
	    	context.getContentResolver().update(uri1, contentValue, null, null);		
	}
	
    public static void cancelNotificaton(Context context){
   	  NotificationManager notificationManager = (NotificationManager) 
   	  							context.getSystemService(Context.NOTIFICATION_SERVICE);  
   	  notificationManager.cancel(SNOOZE_NOTIFY);
   	  
   }
   
   /**
    * With no snoozed rows the notification is cancelled, and otherwise it is rebuilt from the
    * rows.
    */
   public static void checkNotificaton(Context context){
       ContentResolver cr = context.getContentResolver();
       Cursor c = cr.query(TaskProvider.CONTENT_URI,null, Keys.SNOOZE + " = 1",null, null);    
   	   if(c.getCount() == 0){
   		   Alarms.cancelNotificaton(context);  
   	   }
   	   else{
   		   updateNotification(context,c);   		   
   	   }
   	   c.close();
   }
     
    /**
     * Finds the smallest alarm_datetime among snoozed rows, where 0 means "not yet seen" and the
     * first row seeds it. Because the test is <=, a tie takes the later row's summary. Rows at
     * 12:05 and 12:00 give a notification for 12:10 with the second row's summary.
     */
    private static void updateNotification(Context context, Cursor c){
    	long min_alarmtime = 0;
    	long alarmtime = 0;
    	String summary = "";
    	if(c.moveToFirst()){
    		do{
    			alarmtime = c.getLong(TaskProvider.ALARM_DATETIME);
    			if(min_alarmtime == 0)min_alarmtime = alarmtime;
    			if(alarmtime <= min_alarmtime){
    				min_alarmtime = alarmtime;
    				summary = c.getString(TaskProvider.SUMMARY);
    			}
    		}while(c.moveToNext());
    	}
    	Alarms.createNotification(context,summary,min_alarmtime + SNOOZE_MINISEC);  
    }
    
    /**
     * A helper that returns a new, filled title-to-index map.
     */
    public static Map<String,Integer> ringtoneTitleToID(Context context){ 
         Map<String,Integer> RingtoneTitleToID = new HashMap<String,Integer>();
         RingtoneTitleToID = Alarms.getRingtone(context,RingtoneTitleToID);    
         return RingtoneTitleToID;
    }
}
