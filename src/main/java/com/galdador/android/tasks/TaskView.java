/*
 * Shows one task read-only from the values TaskMain puts in the launching intent's extras, without
 * querying the provider. onCreate copies the extras into fields, finds the views and then fills
 * them. An empty note, a zero due date or a zero alarm time hides its whole row. The edit menu
 * passes the same values to TaskInfo in edit mode and closes this screen. On destruction a result
 * intent is set for TaskMain, which reloads its list on any result.
 */
package com.galdador.android.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TaskView extends Activity {

	private TextView mSummaryView;
	private ImageView mPriorityImage;
	private TextView mNoteView;
	private TextView mDueDateView;
	private TextView mAlarmTimeView;
	private TextView mRingtoneView;
	private LinearLayout mNoteLayout;
	private LinearLayout mAlarmTimeLayout;
	private LinearLayout mDueDateLayout;
	private LinearLayout mRingtoneLayout;
	
	private long mAlarmDateTime;
	private int mAlarmId;
	private String mAlarmRingtone;
	private long mDueDate;
	private String mNoteText;
	private String mSummary;
	private int mPriority;
	private int mId;
	private int mCompleted;
	private MenuItem mEditTaskItem;
	
	private static final int TASK_VIEW = 102;
	private static final int MAX_TEXT_SIZE = 42;
	private static final int MAX_VIEW_LINE_COUNT = 3;
	private static final int VIEW_HIEGHT = 80;
	
	protected static final int MENU_EDIT_TASK = Menu.FIRST;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_view);
        
        // Fields must be loaded and views found before setViews, which reads both.
        getItemInfo();
        
        findViews();
        setViews();
    }

	private void setViews() {
		setSummary();
        setPriority();
        setNote();
        setDueDate();
        setAlarmTime();
        setRingtone();
	}

	private void findViews() {
        mSummaryView = (TextView)findViewById(R.id.summary);
        mPriorityImage = (ImageView)findViewById(R.id.priority_image);
        mNoteLayout = (LinearLayout)findViewById(R.id.note_layout);
        mNoteView = (TextView)findViewById(R.id.note);
        mDueDateLayout = (LinearLayout)findViewById(R.id.duedate_layout);
        mDueDateView = (TextView)findViewById(R.id.duedate);
        mAlarmTimeLayout = (LinearLayout)findViewById(R.id.alarmtime_layout);
        mAlarmTimeView = (TextView)findViewById(R.id.alarmtime);
        mRingtoneLayout = (LinearLayout)findViewById(R.id.ringtone_layout);
        mRingtoneView = (TextView)findViewById(R.id.ringtone);
    }

    private void getItemInfo() {
		// TaskMain.onItemClick supplies every key read here.
		Bundle bundle = this.getIntent().getExtras();
		mId = bundle.getInt(Keys.ID);
		mSummary = bundle.getString(Keys.SUMMARY);
		mCompleted = bundle.getInt(Keys.COMPLETED);
		mPriority = bundle.getInt(Keys.PRIORITY);
		mNoteText = bundle.getString(Keys.NOTE);
		mDueDate = bundle.getLong(Keys.DUEDATE);
		mAlarmDateTime = bundle.getLong(Keys.ALARM_TIME);
		mAlarmId = bundle.getInt(Keys.ALAEM_ID);
		mAlarmRingtone = bundle.getString(Keys.RINGTONE);
	}
    
	    
    private void setSummary() {
        setTextOnView(mSummary, mSummaryView);
    }

    private void setPriority() {
        // 0 = high, 1 = normal, 2 = low
        switch (mPriority) {
            // A value other than 0, 1 or 2 matches no case and leaves the layout's image as it is.
            case 0: mPriorityImage.setImageResource(R.drawable.priority_high);
               break;
            case 1:mPriorityImage.setVisibility(View.INVISIBLE);
               break;
            case 2:mPriorityImage.setImageResource(R.drawable.priority_low);
               break;
         }
    }
    
    private void setNote() {
    	// TextUtils.isEmpty treats null and "" alike, so either one hides the note row.
    	if (!TextUtils.isEmpty(mNoteText)) {
    		setTextOnView(mNoteText, mNoteView);
    	}else{
        	mNoteLayout.setVisibility(View.GONE);
        }
    }
    
    private void setTextOnView(String text, TextView view){
    	view.setText(text);
    	// Short text gets a fixed height of 80. "Buy milk" is 1 line and 8 bytes, so it qualifies;
    	// three or more lines, or 42 or more bytes, keep the view's own height.
    	if((getLineCount(view) < MAX_VIEW_LINE_COUNT) && (MAX_TEXT_SIZE > getTextLength(text))){
    		view.setHeight(VIEW_HIEGHT);
    	}
    }
    
    private int getLineCount(TextView view){
    	// split drops trailing empty strings, so "a\nb\n" counts as 2 lines and "" counts as 1.
    	return (view.getText().toString().split("\n")).length;
    }
    
    private int getTextLength(String text) {
    	// Counts bytes in the platform default charset, not characters, so multi-byte characters
    	// reach the 42 limit sooner.
    	return text.getBytes().length;
    }

    
    private void setDueDate() {
	   // A due date of 0 means none, and the whole row is removed with GONE.
	   if (0 !=mDueDate)
       {
           // text view: Due Date
           String date = FormatTransformer.getAlarmDate(this,mDueDate);
           mDueDateView.setText(date);
       }else{
    	   mDueDateLayout.setVisibility(View.GONE);
       }
    }
    
    private void setAlarmTime() {
    	if (0 != mAlarmDateTime)
        {   
            // text view: Alarm Time
    		String time = FormatTransformer.getAlarmTime(this,mAlarmDateTime);
            mAlarmTimeView.setText(time);
        }else{
        	mAlarmTimeLayout.setVisibility(View.GONE);
        }
    }
    
    private void setRingtone() {
    	// The ringtone row depends on the alarm time, not on whether a ringtone title was stored.
    	if (0 != mAlarmDateTime)
    	{   
    		mRingtoneView.setText(mAlarmRingtone);
    	}else{
    		mRingtoneLayout.setVisibility(View.GONE);
    	}
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		mEditTaskItem = menu.add(0, MENU_EDIT_TASK, 0, R.string.edit_task);
		mEditTaskItem.setIcon(android.R.drawable.ic_menu_edit);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch(item.getItemId()) {
		case MENU_EDIT_TASK:
			Intent intent = new Intent();
			intent.setClass(this, TaskInfo.class);

			Bundle bundle = new Bundle();
			// Unlike the long-press edit in TaskMain, this bundle carries no snooze or max alarm id.
			bundle.putBoolean(Keys.EDIT_MODE, true);
			bundle.putBoolean(Keys.FROM_MAIN, false);
			bundle.putInt(Keys.ID, mId);
			bundle.putString(Keys.SUMMARY, mSummary);
			bundle.putInt(Keys.COMPLETED, mCompleted);
			bundle.putInt(Keys.PRIORITY, mPriority);
			bundle.putString(Keys.NOTE, mNoteText);
			bundle.putLong(Keys.DUEDATE, mDueDate);
			bundle.putLong(Keys.ALARM_TIME, mAlarmDateTime);
			bundle.putInt(Keys.ALAEM_ID, mAlarmId);
			bundle.putString(Keys.RINGTONE, mAlarmRingtone);
			// The ringtone title becomes an id through TaskMain's static map, which
			// TaskMain.onCreate builds.
			bundle.putInt(Keys.RINGTONE_ID, Alarms.getRingtoneId(TaskMain.mRingtoneTitleToID, mAlarmRingtone));
			intent.putExtras(bundle);
			// No result is requested, and finish() removes this screen, so leaving TaskInfo skips
			// this now outdated view of the task.
			startActivity(intent);
			finish();
		}
		return true;
	}
	
    @Override
    public void onDestroy() {
    	
		Intent intent = new Intent();
		intent.setClass(this, TaskMain.class);
		// TASK_VIEW is sent as the result code; TaskMain.onActivityResult ignores the codes and
		// reloads.
		setResult(TASK_VIEW, intent);
		
		super.onDestroy();
    }
}
