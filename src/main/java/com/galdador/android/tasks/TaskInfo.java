/*
 * Lets the user create a new task or edit an existing one, as chosen by a boolean in the launching
 * intent's extras. onCreate loads alarm ringtones first, then reads the extras into fields and
 * fills the views, then wires listeners and the priority spinner. Edits go into the "Tmp" fields
 * through the dialogs and the spinner. Pressing create or save copies them into the committed
 * fields, validates them, writes a row through TaskProvider and schedules or cancels alarms
 * through Alarms. The date and time pickers share mDateRecord, so an alarm time is the due date
 * combined with the chosen hour and minute.
 */
package com.galdador.android.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.galdador.android.tasks.providers.TaskProvider;

import java.util.Calendar;

public class TaskInfo extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener,View.OnTouchListener,View.OnKeyListener {
    /**
     * Window in milliseconds during which the same invalid-input toast is not shown again.
     */
    private static final int TOAST_DELAY = 2000;
    /**
     * Result code passed to setResult after a new task is inserted.
     */
    private static final int TASK_INFO = 101;
    /**
     * Upper bound that setAlarmID checks mAlarmId against before handing out the next id.
     */
    private static final int MAX_ALARM = 100;
    private static final int PRIORITY_DEFAULT = 1;
    private static final int DATE_DIALOG_ID = 11;
    private static final int TIME_DIALOG_ID = 12;
    /**
     * Compared with the display orientation value; 0 is treated as portrait.
     */
    private static final int PORTRAIT = 0;
    /**
     * 86,400,000 ms, the grace period that lets a due date lie up to one day in the past.
     */
    private static final long ONE_DAY_MILLIS = 24*60*60*1000;
    
    /**
     * Set when the time picker is opened or a due date change moves the alarm; setTaskAlarm
     * schedules nothing while it is false.
     */
    private boolean mIsAlarm = false;
    /**
     * Set by a due date change on a task with an alarm, so that setAlarmID reuses the old alarm id
     * once and then clears the flag.
     */
    private boolean mIsModify = false;
    /**
     * Largest alarm id in use, taken from the extras; new ids are one above it.
     */
    private int mMaxAlarmId = 0;
    /**
     * Due date, with the alarm hour and minute once chosen; the alarm is scheduled from this
     * value.
     */
    private Calendar mDateRecord;
    /**
     * Static, but replaced with a new manager in every onCreate.
     */
    private static RingtoneManager mRingtoneManager;
    private Ringtone mDisplayRingtone = null;
    
    private View mFlawView;
    private EditText mTaskSummary;
    private Spinner mPrioritySelectSpinner;
    private EditText mNoteEditText;
    private Button mDueDateCreatButton;
    private Button mAlarmTimeCreatButton;
    private Button mAlarmRingtoneButton;
    private Button mTaskCreatButton;
    private Button mEditSaveButton;
    private Button mEditCancelButton;
    private LinearLayout mAlarmLayout;
    private RelativeLayout mEditLayout;
    private RelativeLayout mCreateTaskLayout;
    
    /**
     * Committed values: written to the provider, used for validation and sent back to TaskView.
     */
    private String mSummary = "";
    private String mNoteText = "";
    private int mPriority = PRIORITY_DEFAULT;
    private long mDueDate = 0;
    private long mAlarmDateTime = 0;
    private int mId = -1;
    private int mAlarmId = 0;
    private int mIsCompeleted = 0;
    private String mAlarmRingtoneTitle = "";
    private int mIsSnooze = 0;
    
    /**
     * Pending values changed by the dialogs and spinner; getTaskInfo copies them into the
     * committed fields only when create or save is pressed.
     */
    private int mPriorityTmp = PRIORITY_DEFAULT;
    private long mDueDateTmp = 0;
    private long mAlarmDateTimeTmp = 0;
    private int mSelectedRingtoneId = 0;
    private int mAlarmIdTmp = 0;
    
    /**
     * Static cache of alarm ringtone titles and their count, filled once and then shared by later
     * instances.
     */
    private static String[] mRingtoneTitles = null;
    private static int mRingtoneNum = 0;
    private int mSelectedRingtoneIdTmp = 0;
    private boolean mEditMode = false;
    private boolean mFromTaskMain = true;
    
    private void findViews() {
        mTaskSummary = (EditText) findViewById(R.id.TaskSummary);
        mPrioritySelectSpinner = (Spinner) findViewById(R.id.PrioritySelection);
        mNoteEditText = (EditText) findViewById(R.id.NoteEdit);
        mAlarmRingtoneButton = (Button)findViewById(R.id.AlarmRingtoneButton);
        mDueDateCreatButton = (Button) findViewById(R.id.DueDateButton);
        mAlarmTimeCreatButton = (Button)findViewById(R.id.AlarmTimeButton);
        mAlarmLayout = (LinearLayout) findViewById(R.id.AlarmLayout);
        mTaskCreatButton = (Button) findViewById(R.id.TaskCreateButton);
        mEditLayout = (RelativeLayout) findViewById(R.id.EditLayout);
        mEditSaveButton = (Button) findViewById(R.id.EditSaveButton);
        mEditCancelButton = (Button) findViewById(R.id.EditCancelButton);
        mCreateTaskLayout = (RelativeLayout) findViewById(R.id.CreateTaskLayout);
        mFlawView =  findViewById(R.id.flaw_view);
    }
    
    /**
     * Expects the intent to carry extras; the edit-mode flag chooses between filling fields from
     * the extras and starting from defaults.
     */
    private void setViews() {
        Bundle bundle = this.getIntent().getExtras();
        mEditMode = bundle.getBoolean(Keys.EDIT_MODE);
        mFromTaskMain = bundle.getBoolean(Keys.FROM_MAIN);
        mMaxAlarmId = bundle.getInt(Keys.MAX_ALAEM_ID);
        
        // The layout must be set before findViews, or every lookup finds nothing.
        setContentView(R.layout.task_info);
        findViews();
        
        if(mEditMode) {
            mDueDate = bundle.getLong(Keys.DUEDATE);
            // mDueDateTmp is not loaded yet at this point, so the lines below decide visibility
            // again using the due date from the extras.
            setFlawViewVisibility();
            
            if(getWindowManager().getDefaultDisplay().getOrientation() == PORTRAIT && mDueDate == 0 ) {
                mFlawView.setVisibility(View.VISIBLE);
            } else {
                mFlawView.setVisibility(View.GONE);
            }
            mEditLayout.setVisibility(View.VISIBLE);
            mCreateTaskLayout.setVisibility(View.GONE);
 
            mId = bundle.getInt(Keys.ID);
            mSummary = bundle.getString(Keys.SUMMARY);
            mIsCompeleted = bundle.getInt(Keys.COMPLETED);
            mPriority = bundle.getInt(Keys.PRIORITY);
            mNoteText = bundle.getString(Keys.NOTE);
            // Seeds the pending fields with the stored values, so fields the user leaves alone
            // survive getTaskInfo on save.
            mDueDateTmp = bundle.getLong(Keys.DUEDATE);
            mAlarmDateTimeTmp = bundle.getLong(Keys.ALARM_TIME);
            mAlarmIdTmp = bundle.getInt(Keys.ALAEM_ID);
            mIsSnooze = bundle.getInt(Keys.SNOOZE);
            mAlarmRingtoneTitle = bundle.getString(Keys.RINGTONE);

            mSelectedRingtoneId = bundle.getInt(Keys.RINGTONE_ID);
            // Runs after all fields are loaded, so the views show the stored task.
            setTaskInfo();
        } else {
            setFlawViewVisibility();
            mEditLayout.setVisibility(View.GONE);
            mCreateTaskLayout.setVisibility(View.VISIBLE);
            setTaskInfo();
            mPriority = PRIORITY_DEFAULT;
        }
    }
    
    /**
     * The touch and key listeners on both edit fields only decide whether the flaw view is shown.
     */
    private void setListeners() {
        mDueDateCreatButton.setOnClickListener(this);
        mAlarmTimeCreatButton.setOnClickListener(this);
        mAlarmRingtoneButton.setOnClickListener(this);
        mTaskCreatButton.setOnClickListener(this);
        
        mEditSaveButton.setOnClickListener(this);
        mEditCancelButton.setOnClickListener(this);
        
        mTaskSummary.setOnTouchListener(this);
        mNoteEditText.setOnTouchListener(this);
        
        mTaskSummary.setOnKeyListener(this);
        mNoteEditText.setOnKeyListener(this);

    }

    /**
     * The spinner position is the stored priority value; onItemSelected copies it into
     * mPriorityTmp.
     */
    private void setSpinners() {
        String[] priority = getResources().getStringArray(R.array.Priority);
        ArrayAdapter<String> priorityAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, priority);
        priorityAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mPrioritySelectSpinner.setAdapter(priorityAdapter);
        mPrioritySelectSpinner.setOnItemSelectedListener(this);
        
        if(!mEditMode) {
            mPrioritySelectSpinner.setSelection(PRIORITY_DEFAULT);
        } else {
            mPrioritySelectSpinner.setSelection(mPriority);
        }
    }

    /**
     * Must run before setViews, since setTaskInfo calls setRingtoneLabel, which reads
     * mRingtoneManager.
     */
    private void setRingtoneManager() {
        mRingtoneManager = new RingtoneManager(this);
        mRingtoneManager.setType(RingtoneManager.TYPE_ALARM);
        // Loads the alarm ringtone cursor that the position-based lookups in this class read.
        mRingtoneManager.getCursor();
        
        // The count is cached in a static field, so it is computed once per process.
        if(mRingtoneNum == 0 ) {
            mRingtoneNum = Alarms.getRingToneNum(mRingtoneManager);
        }
        setAllRingtoneTitle();
    }
    
    /**
     * Shows the flaw view only in portrait with no pending due date and no more than four lines of
     * text in total; e.g. a 1-line summary plus a 4-line note gives 5, so it is hidden.
     */
    private void setFlawViewVisibility(){
        if(getWindowManager().getDefaultDisplay().getOrientation() == PORTRAIT && mDueDateTmp == 0 ) {
            if((mNoteEditText.getLineCount()+mTaskSummary.getLineCount()) > 4) {
                mFlawView.setVisibility(View.GONE);
            } else {
                mFlawView.setVisibility(View.VISIBLE);
            }
        } else {
            mFlawView.setVisibility(View.GONE);
        }
       
    }
    
      /**
       * Used by showInvalidMessage to throttle repeated toasts.
       */
      private long mToastStopTime = 0;
      private int mToastRunningId = -1;
      @Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.DueDateButton:
	            showDialog(DATE_DIALOG_ID);
	        break;
            case R.id.AlarmTimeButton:	
	            mIsAlarm = true;
	            showDialog(TIME_DIALOG_ID);
            break;
            case R.id.AlarmRingtoneButton:
                showRingtoneSelection();
            break;
            case R.id.EditSaveButton:
                // Copies the pending values first, so validation and the update see the user's
                // edits.
                getTaskInfo();
            
                if(isInputInfoValid()) {
                    if(mAlarmDateTime != 0 ) {
                        // A task that had no alarm gets an id, since an alarm id of 0 is never
                        // cancelled.
                        if(mAlarmId == 0) {
                            setAlarmID();
                        }
                        setTaskAlarm();
                        mIsSnooze = 0; //reset snooze state
                    }
                    updateTaskProvider();
                    
                    // When not launched from the main list, TaskView is reopened with the updated
                    // values before this screen finishes.
                    if(!mFromTaskMain){
                        backToTaskView();
                    }
                    mIsModify = false;
                    finish();
                }		
            break;
            case R.id.EditCancelButton:
                if(!mFromTaskMain) {
                    backToTaskView();
                }
                mIsModify = false;
	            finish();
            break;
            case R.id.TaskCreateButton:
                getTaskInfo();
          
                // An empty ringtone title becomes null.
                if(mAlarmRingtoneTitle != null && TextUtils.isEmpty(mAlarmRingtoneTitle)) {
                    mAlarmRingtoneTitle = null;
                }
          
                if(isInputInfoValid()) {
                    // A new task always gets an id from setAlarmID, even without an alarm;
                    // getContentValues stores 0 in that case.
                    setAlarmID();
                    ContentValues    contentValue = getContentValues();
	                  // The row is inserted and then read back to learn its id, which must be in
	                  // mId before setTaskAlarm passes it to Alarms.
	                  Uri uri = getContentResolver().insert(TaskProvider.CONTENT_URI,contentValue);
	                  Cursor c = getContentResolver().query(uri,null,null,null,null);
	                  if (c.moveToFirst()) {
	                      mId = c.getInt(TaskProvider.ID);
	                  }
	                  c.close();
	                  if(mAlarmDateTime != 0 ) {
	                      setTaskAlarm();
	                  }

                    // Returns TASK_INFO to the caller so it can react to the new task.
                    Intent intent = new Intent();
                    intent.setClass(this, TaskMain.class);
                    this.setResult(TASK_INFO,intent);
                    finish();
                }
            break;	
            default:
            break;
        }
	}
    
    /**
     * Checks run in order and only the first failure is shown: empty summary, then due date, then
     * an alarm time already past.
     */
    private boolean isInputInfoValid() {
        boolean result = true;
        long current_time = System.currentTimeMillis();
        
        if(TextUtils.isEmpty(mSummary)) {
           showInvalidMessage(R.string.input_summary);
           result = false;
           } else if(mDueDate != 0 && !isDueDateValid(current_time)) {
               showInvalidMessage(R.string.invalid_due_date);
               result = false;
           } else if(mAlarmDateTime != 0 && mAlarmDateTime < current_time ) {
               showInvalidMessage(R.string.invalid_alarm_time);
               result = false;
           }
        return result;
    }

    /**
     * The same message is suppressed for TOAST_DELAY ms, but a different message shows at once;
     * e.g. two empty-summary taps 500 ms apart show one toast.
     */
    private void showInvalidMessage(int id) {
        long current_time = System.currentTimeMillis();
        if(mToastStopTime < current_time || id != mToastRunningId) {
            mToastRunningId = id;
            mToastStopTime = current_time + TOAST_DELAY;
            Toast.makeText(TaskInfo.this, id, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * A past due date is accepted if it lies no more than a day back; e.g. today at 00:00 checked
     * at 15:00 is 15 hours back and passes, yesterday at 00:00 is 39 hours back and fails.
     */
    private boolean isDueDateValid(long current_time){
        boolean result = false;
        if(mDueDate > current_time) {
            result = true;
        } else {
            if((current_time - mDueDate) <= ONE_DAY_MILLIS) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Sends the committed values so TaskView shows the task as just saved.
     */
    private void backToTaskView() {
        Intent intent = new Intent();
        intent.setClass(this, TaskView.class);
        Bundle bundle = new Bundle();
        bundle.putInt(Keys.ID, mId);
        bundle.putString(Keys.SUMMARY, mSummary);
        bundle.putInt(Keys.COMPLETED, mIsCompeleted);
        bundle.putInt(Keys.PRIORITY, mPriority);
        bundle.putString(Keys.NOTE, mNoteText);
        bundle.putLong(Keys.DUEDATE, mDueDate);
        bundle.putLong(Keys.ALARM_TIME, mAlarmDateTime);
        bundle.putInt(Keys.ALAEM_ID, mAlarmId);
        bundle.putString(Keys.RINGTONE, mAlarmRingtoneTitle);
        intent.putExtras(bundle);
        startActivity(intent);
    }
	
    private void updateTaskProvider() {
        ContentValues  contentValue = getContentValues();
        // The row is addressed by appending mId to the content URI, e.g. id 5 gives CONTENT_URI/5.
        String UpdateUri = TaskProvider.CONTENT_URI +"/"+mId;
        Uri uri = Uri.parse(UpdateUri);
	    getContentResolver().update(uri,contentValue,null,null);

	    // Called after the update, so it sees the saved row.
	    Alarms.checkNotificaton(this);
    }
    
    /**
     * An alarm is scheduled only after the time picker was opened, or a due date change moved the
     * alarm, in this session. The time is taken from mDateRecord, which carries both the due date
     * and the chosen time.
     */
    private void setTaskAlarm() {
        if (mIsAlarm) {
            setAlarm(mDateRecord.getTimeInMillis());
        }
    }

    /**
     * The ringtone position is not copied; mSelectedRingtoneId is used directly.
     */
    private void getTaskInfo() {
        mSummary = mTaskSummary.getText().toString();
	    mNoteText = mNoteEditText.getText().toString();
        mPriority = mPriorityTmp;
        mDueDate = mDueDateTmp;
        mAlarmId = mAlarmIdTmp;
        mAlarmDateTime = mAlarmDateTimeTmp;
	}

    /**
     * The alarm layout appears only when a due date exists; mDateRecord is set to the due date and
     * then replaced by the alarm time if one exists, so the time picker starts from the stored
     * alarm.
     */
    private void setTaskInfo() {
        mTaskSummary.setText(mSummary);
        mNoteEditText.setText(mNoteText);

        if(mDueDateTmp != 0) {
            mAlarmLayout.setVisibility(View.VISIBLE);	
            mDateRecord = Calendar.getInstance();
            mDateRecord.setTimeInMillis(mDueDateTmp);
            setDueDateButtonText();
            // This text is replaced by setRingtoneLabel below.
            mAlarmRingtoneButton.setText(mAlarmRingtoneTitle);
            if(mAlarmDateTimeTmp != 0) {
                mDateRecord = Calendar.getInstance();
                mDateRecord.setTimeInMillis(mAlarmDateTimeTmp);
                setAlarmTimeButtonText(mAlarmDateTimeTmp);
            }
        }
        
        setRingtoneLabel(mSelectedRingtoneId);
    }
    
    /**
     * Also sets mAlarmRingtoneTitle from the selected ringtone as a side effect.
     */
    private ContentValues getContentValues() {
        ContentValues    contentValue = new ContentValues();
        contentValue.put("summary", mSummary);
	    contentValue.put("completed", mIsCompeleted);
	    contentValue.put("priority", mPriority);
	    contentValue.put("note_text", mNoteText);
        contentValue.put("duedate", mDueDate);
        contentValue.put("alarm_datetime", mAlarmDateTime);
        // With no alarm time, alarm_id is stored as 0 whatever mAlarmId holds.
        if(mAlarmDateTime != 0) {
            contentValue.put("alarm_id", mAlarmId);
        } else {
            contentValue.put("alarm_id", 0);
        }
        Ringtone ringtone = RingtoneManager.getRingtone(TaskInfo.this, mRingtoneManager.getRingtoneUri(mSelectedRingtoneId));
        mAlarmRingtoneTitle = ringtone.getTitle(this);
        // If the selected ringtone has no title, the title of the ringtone at position 0 is used.
        if(mAlarmRingtoneTitle == null) {
            mAlarmRingtoneTitle = mRingtoneManager.getRingtone(0).getTitle(this);
        }
        contentValue.put("alarm_ringtone", mAlarmRingtoneTitle);
        contentValue.put("snooze", mIsSnooze);
	    return contentValue;
    }

    private void setAllRingtoneTitle() {
        if(mRingtoneTitles == null) {
            mRingtoneTitles = getAllRingToneTitle(mRingtoneManager, mRingtoneNum);
        }
    }

    @Override
	protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        Calendar c = Calendar.getInstance();
        switch (id) {
            case DATE_DIALOG_ID:
	            // Starts on mDateRecord when a committed due date exists, otherwise on today.
	            if (mDueDate != 0) {
	                dialog = new DatePickerDialog(this, mDueDateListener,
	                        mDateRecord.get(Calendar.YEAR),
	                        mDateRecord.get(Calendar.MONTH),
	                        mDateRecord.get(Calendar.DAY_OF_MONTH));
	            } else {
		            dialog = new DatePickerDialog(this, mDueDateListener,
	                        c.get(Calendar.YEAR),
	                        c.get(Calendar.MONTH),
	                        c.get(Calendar.DAY_OF_MONTH));
	            }
            break;
            case TIME_DIALOG_ID:
	            // Starts on the pending alarm time when one exists, otherwise on the current time,
	            // in 12-hour format.
	            if(mAlarmDateTimeTmp != 0) {
	                dialog = new TimePickerDialog(this,mAlarmTimeListener, mDateRecord.get(Calendar.HOUR_OF_DAY) ,mDateRecord.get(Calendar.MINUTE),false);
	            } else {
	                dialog = new TimePickerDialog(this,mAlarmTimeListener, c.get(Calendar.HOUR_OF_DAY) ,c.get(Calendar.MINUTE) ,false);
            	}
            break;
            default:
            dialog = null;
            break;
        }
        return dialog;
	}
	
	private DatePickerDialog.OnDateSetListener mDueDateListener = new DatePickerDialog.OnDateSetListener() {
	@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
		int dayOfMonth) {
			// Choosing any due date makes the alarm controls available.
			if(mAlarmLayout.getVisibility()!= View.VISIBLE) {
			    mAlarmLayout.setVisibility(View.VISIBLE);
			}
			mDateRecord = Calendar.getInstance();
			// Hour and minute are set to 0; the time picker later sets the hour and minute on this
			// same Calendar.
			mDateRecord.set(year, monthOfYear, dayOfMonth, 0, 0);
		
			setDueDateButtonText();
		    mDueDateTmp = mDateRecord.getTimeInMillis();

            // Changing the date while an alarm exists cancels that alarm and moves it to midnight
            // of the new due date, which setTaskAlarm schedules. mIsModify makes setAlarmID keep
            // the old alarm id.
            if(mAlarmDateTimeTmp != 0) {
                disableAlarm();
                mAlarmDateTimeTmp = mDueDateTmp;
                mIsAlarm = true;
                mIsModify = true;
                setAlarmTimeButtonText(mAlarmDateTimeTmp);
            }
            // With a due date now set, this hides the flaw view.
            setFlawViewVisibility();
		}
	};
	
	private TimePickerDialog.OnTimeSetListener mAlarmTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	        // Cancels any snoozed alarm before the new time is taken.
	        resetAlarmSnooze();
            // Changes mDateRecord in place and keeps its date; e.g. a due date of the 10th with
            // 7:30 chosen gives the 10th at 07:30:00.
            mDateRecord.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mDateRecord.set(Calendar.MINUTE, minute);
            mDateRecord.set(Calendar.SECOND, 0);
            
		    mAlarmDateTimeTmp = mDateRecord.getTimeInMillis();
		    setAlarmTimeButtonText(mAlarmDateTimeTmp);
		}		
	};

    /**
     * A snoozed alarm is cancelled under the pending alarm id and the snooze flag is cleared.
     */
    private void resetAlarmSnooze() {
        if(mIsSnooze == 1) {
            Alarms.disableAlarm(this, mId, mAlarmIdTmp, mSummary,mSelectedRingtoneId);
            mIsSnooze = 0;
        }
    }
    
    private void setDueDateButtonText() {
        String date = FormatTransformer.getAlarmDate(this,mDateRecord);
        mDueDateCreatButton.setText(date);
    }
    
    private void setAlarmTimeButtonText(long alarm_time) {
	    String time = FormatTransformer.getAlarmTime(this, alarm_time);
	    mAlarmTimeCreatButton.setText(time);
    }
	
    /**
     * Tapping an entry previews it and only records it as pending; OK commits it, while cancel or
     * back discards it. Each tap stops the previous preview before playing the new one.
     */
    private void showRingtoneSelection() {
        mSelectedRingtoneIdTmp = mSelectedRingtoneId;
        new AlertDialog.Builder(this)
        .setTitle(R.string.select_ringtone)
        .setSingleChoiceItems(mRingtoneTitles,mSelectedRingtoneId,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
             if(mDisplayRingtone != null && mDisplayRingtone.isPlaying()) {
                 mDisplayRingtone.stop();
             }
             mDisplayRingtone = RingtoneManager.getRingtone(getBaseContext(),
            		 mRingtoneManager.getRingtoneUri(whichButton));
             mDisplayRingtone.play();
             mSelectedRingtoneIdTmp = whichButton;
            }
         })
         .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialoginterface, int i) {
                 closeDisplayRingtone();
                 mSelectedRingtoneId = mSelectedRingtoneIdTmp;
                 setRingtoneLabel(mSelectedRingtoneId);
             }
         })
         .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialoginterface, int i) {
                 closeDisplayRingtone();
             }
         })
         .setOnCancelListener(new DialogInterface.OnCancelListener() {
             public void onCancel(DialogInterface dialoginterface) {
                 closeDisplayRingtone();
             }
         })
         .show();
    }

   /**
    * The reference is cleared only when the preview was still playing.
    */
   protected void closeDisplayRingtone() {
        if(mDisplayRingtone != null && mDisplayRingtone.isPlaying()) {
            mDisplayRingtone.stop();
            mDisplayRingtone = null;
        }
   }

    /**
     * An alarm moved by a due date change keeps its previous id, if it had one. Otherwise the id is
     * one above the largest id passed in the extras, e.g. max 7 gives 8. Once mAlarmId reaches
     * MAX_ALARM (100), it falls back to 0.
     */
    private void setAlarmID() {
        if(mIsModify && mAlarmIdTmp != 0) {
            mAlarmId = mAlarmIdTmp;
            mIsModify = false;
        } else {
        	if(mAlarmId < MAX_ALARM) {
	        	mAlarmId = mMaxAlarmId+1;
            } else {
                mAlarmId = 0;
            }
        }
    }

    /**
     * Cancels the alarm under the pending id, if there was one, before scheduling the new one
     * under mAlarmId.
     */
    private void setAlarm(long time) {
        if(mAlarmDateTimeTmp != 0) {
        	Alarms.disableAlarm(this, mId, mAlarmIdTmp, mSummary,mSelectedRingtoneId);
        }
        Alarms.setAlarm(this, mId, mAlarmId, mSummary, mSelectedRingtoneId, time);
    }
    
    /**
     * Uses the pending alarm id, which holds the id loaded from the extras.
     */
    private void disableAlarm() {
        Alarms.disableAlarm(TaskInfo.this, mId, mAlarmIdTmp, mSummary,mSelectedRingtoneId);
    }
    
	/**
	 * Titles are indexed by cursor position, so a dialog index is the same position that
	 * getRingtoneUri takes.
	 */
	private String[] getAllRingToneTitle(RingtoneManager ringtoneManager,int realRingToneNum){
		String[] RingtoneTitle = new String[realRingToneNum];
		for(int i = 0; i< realRingToneNum; i++  ) {
			Ringtone ringtone = ringtoneManager.getRingtone(i);
			RingtoneTitle[i] = ringtone.getTitle(this);
		}
		return RingtoneTitle;
	}
    
    /**
     * Turns a ringtone position into the button label.
     */
    private void setRingtoneLabel(int which){
        Ringtone ringtone = RingtoneManager.getRingtone(TaskInfo.this, mRingtoneManager.getRingtoneUri(which));
        String ringtone_title = "Ringtone : " + ringtone.getTitle(this);
        mAlarmRingtoneButton.setText(ringtone_title);
    }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
		
		switch(parent.getId()) {
		case R.id.PrioritySelection:
			// The position is kept as pending priority until create or save copies it.
			mPriorityTmp = position;
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Decides from focus before this touch is handled; e.g. touching a field that has no focus
        // yet shows the flaw view.
        if(!mTaskSummary.isFocused() && !mNoteEditText.isFocused()) {
           mFlawView.setVisibility(View.VISIBLE);
        } else {
            mFlawView.setVisibility(View.GONE);
        }
 
        // Returning false lets the edit field still handle the touch.
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Re-checks the flaw view when the back key is released; calling super keeps normal back
        // handling.
        switch(event.getAction()) {
            case KeyEvent.ACTION_UP:
            switch(event.getKeyCode()) {
               case KeyEvent.KEYCODE_BACK: 
                   setFlawViewVisibility();
                   break;
               default:
               break;
           }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKey(View v, int keycode, KeyEvent event) {
        switch(v.getId()) {
           case R.id.TaskSummary:
           case R.id.NoteEdit:
               setFlawViewVisibility();
           break;
        }
        // Returning false lets the key still reach the edit field.
        return false;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
          // Order matters: ringtones must be loaded before setViews fills labels, and the spinner
          // needs mEditMode and mPriority from setViews.
          super.onCreate(savedInstanceState);
          setRingtoneManager();
          setViews();
          setListeners();
          setSpinners();
    }
}
