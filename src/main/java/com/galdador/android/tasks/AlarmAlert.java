/*
 * Shows the alert screen when a task alarm fires and plays the chosen alarm ringtone in a loop
 * until the user acts. onCreate takes the wake lock, then reads the task id, alarm id, summary and
 * ringtone index from the intent extras, then builds the window and views, and only then starts
 * playback. The snooze button reschedules the task ten minutes from now and marks it snoozed. The
 * dismiss button or a volume key clears the task's alarm time and snooze flag. Each of these paths
 * updates the notification, releases the wake lock and finishes, and onDestroy stops the player
 * and releases the lock as well.
 */
package com.galdador.android.tasks;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The activity is its own click listener for both buttons, and onClick tells them apart by view
 * id.
 */
public class AlarmAlert extends Activity implements View.OnClickListener{
	
	private ImageView mIcon;
	private TextView mAlarmSummary;
	private TextView mAlarmTime;
	private Button mSnoozeButton;
	private Button mDismissButton;	
	
    private MediaPlayer mMediaPlayer = null;	
    
    //used in Alarm 
    private String mSummary;
    /**
     * The next ring time in epoch milliseconds. It is set only by snoozeAlarm and stays 0 until
     * then.
     */
    private long mSnoozeTime = 0;    
    private int mAlarmId;
    private int mTaskId;
    /**
     * An index into the TYPE_ALARM ringtone list, not a resource id.
     */
    private int mSelectedRingtoneId;	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Held until snooze, dismiss or onDestroy releases it, so the device stays awake while the
        // alert is on screen.
        AlarmAlertWakeLock.acquire(this);
        
        setContentView(R.layout.alarm_alert);
        
        // This must run before setViews and playRingtone, because setText reads mSummary and
        // playback reads mSelectedRingtoneId.
        getIntentData();
        setAlarmLayout();        
        
        setViews();  
        playRingtone();	        
    }

    private void setViews() {
    	findViews();
    	setListeners();
    	setImage();
    	setText();
	}
    
    private void setImage() {	
		mIcon.setImageResource(android.R.drawable.ic_lock_idle_alarm);
	}

	private void setText() {
		mAlarmSummary.setText(mSummary);
		// This shows the time the alert appears, not the stored alarm time.
		mAlarmTime.setText(FormatTransformer.getAlarmTime(this,System.currentTimeMillis()));
	}

	private void findViews() {
		mIcon = (ImageView)findViewById(R.id.image);
		mAlarmSummary = (TextView)findViewById(R.id.AlarmSummary);
		mAlarmTime = (TextView)findViewById(R.id.AlarmTime);
		mSnoozeButton = (Button)findViewById(R.id.snooze);
		mDismissButton = (Button)findViewById(R.id.dismiss);
	}

	private void setListeners() {
		mSnoozeButton.setOnClickListener(this);
		mDismissButton.setOnClickListener(this);		
	}

	private void playRingtone() {
        mMediaPlayer = new MediaPlayer();
        // Release the player if playback fails
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Returning true marks the error as handled, so MediaPlayer does not go on to call a
            // completion listener.
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.stop();
                mp.release();
                mMediaPlayer = null;
                return true;
            }
        });       
	    RingtoneManager manager = new RingtoneManager(this);
	    manager.setType(RingtoneManager.TYPE_ALARM);
	    // This opens the manager's cursor, which getRingtoneUri positions into by index.
	    manager.getCursor();
	    	
	    try {
	        // mSelectedRingtoneId is an index into the alarm ringtone list, the same index
	        // Alarms.getRingtone maps titles to. A failure anywhere in this block is logged and the
	        // player released, so the alert stays up without sound.
	        mMediaPlayer.setDataSource(this, manager.getRingtoneUri(mSelectedRingtoneId));
	        // The stream type is set before prepare, so the sound follows the alarm volume rather
	        // than the media volume.
	        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
	        // Looping keeps the ringtone going until closeAlarmRingtone stops it on snooze,
	        // dismiss or destroy.
	        mMediaPlayer.setLooping(true);
	        mMediaPlayer.prepare();
	        mMediaPlayer.start();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	// Released without stop, which a player that never prepared does not allow.
	    	mMediaPlayer.release();
	    	mMediaPlayer = null;
	    }    
	}

	private void setAlarmLayout() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height =  WindowManager.LayoutParams.WRAP_CONTENT;	
		// A system alert window type with full width and wrapped height, dimming whatever lies
		// behind it.
		lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		lp.token = null;
		getWindow().setAttributes(lp);	
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key, so an absent ringtone extra falls back to
		// index 0.
		mTaskId = bundle.getInt(Keys.ID);
		mAlarmId = bundle.getInt(Keys.ALAEM_ID);
		mSummary = bundle.getString(Keys.SUMMARY);
		mSelectedRingtoneId = bundle.getInt(Keys.RINGTONE_ID);		
	}
	
	private void closeAlarmRingtone(){       
        // The null check lets this run again from onDestroy after onClick or the error listener
        // has already cleared the player.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }		
	}

	@Override
	public void onClick(View v) {
		// The sound stops before either action runs, and a click on any other view only silences
		// it.
		closeAlarmRingtone();		
		switch(v.getId()){
		case R.id.snooze:
			snooze();
			break;
		case R.id.dismiss:	
			dismiss();
			break;
		default:	
			break;
		}	
		
	}
		
    public boolean dispatchKeyEvent(KeyEvent event) {
		// Acting only on key release means one press dismisses once. The event is still passed to
		// the default handling afterwards.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_VOLUME_DOWN:
				case KeyEvent.KEYCODE_VOLUME_UP:
					dismiss();
					break;
				default:
					break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
		
	private void snooze(){
		// Stored data and the new schedule are written before the lock is released and the
		// activity ends.
		snoozeAlarm();
		releaseLocks();
		finish();
	}
	
	private void dismiss(){
		dismissAlarm();
		releaseLocks();
		finish();		
	}

	private void snoozeAlarm() {
		// The snooze length is 600000 ms, so a snooze at 12:00:00 rings again at 12:10:00.
		mSnoozeTime = System.currentTimeMillis() + Alarms.SNOOZE_MINISEC ;
		// updateSnooze stores alarm_datetime as mSnoozeTime minus ten minutes, which is the
		// current time, so readers adding ten minutes get the snooze time back.
		Alarms.updateSnooze(this,mTaskId,true,mSnoozeTime);
		Alarms.setAlarm(this,mTaskId,mAlarmId,mSummary,mSelectedRingtoneId,mSnoozeTime);
		// This refreshes the notification so it shows the earliest remaining snooze, or cancels it
		// when none remain.
		Alarms.checkNotificaton(this);
		NotificationDialog.updateSnoozeDialog(this);
        Toast.makeText(this, getString(R.string.alarm_alert_snooze, Alarms.SNOOZE_MINUTES), Toast.LENGTH_LONG).show();
	}

	private void dismissAlarm() {
		// This zeroes duedate and alarm_datetime first, then clears the snooze flag, so
		// checkNotificaton no longer counts this task.
		Alarms.initAlarmTime(this,mTaskId);
		Alarms.updateSnooze(this,mTaskId,false,0);
		NotificationDialog.updateSnoozeDialog(this);
		Alarms.checkNotificaton(this);
	}
	
    private synchronized void releaseLocks() {
        // release the lock for later operation
        AlarmAlertWakeLock.release();
    }
    
    public void onDestroy() {
        // Covers the volume-key path, which finishes without closing the player, and the Back
        // key, which also leaves the wake lock held.
        closeAlarmRingtone();
        releaseLocks();
        super.onDestroy();
    }
}
