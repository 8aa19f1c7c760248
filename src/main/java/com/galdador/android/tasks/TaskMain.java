/*
 * Lists the tasks stored in TaskProvider and is the hub for adding, viewing, editing and deleting
 * them. loadTasksFromProvider copies every provider row into the static mTaskData array, noting
 * whether any task is completed and raising the highest alarm id. UpdateRecordList then shows the
 * list with a new TaskItemAdapter, or swaps in the empty layout. The array, list view and resolver
 * are static so TaskItemAdapter can call reflashTaskList after a checkbox change without holding
 * this activity. Row positions index mTaskData directly, and each screen started here receives
 * task fields through a Bundle and triggers a reload when it returns.
 */
package com.galdador.android.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.galdador.android.tasks.providers.TaskProvider;

import java.util.List;
import java.util.Map;

public class TaskMain extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

    /**
     * Indexed by cursor position, which is also the list row position; replaced on every load.
     */
    private static TaskElement[] mTaskData;
    /**
     * Static so the static reflashTaskListAdapter can attach a new adapter; it is set in
     * findViews, so onCreate must run before any static refresh.
     */
    private static ListView mTaskList;
    private LinearLayout mEmptyLayout;
    /**
     * Only ever raised, in loadTasksFromProvider, and never lowered; it is handed to TaskInfo as
     * Keys.MAX_ALAEM_ID.
     */
    private static int mMaxAlarmId = 0;
    
    private static final int TASK_INFO = 101;
    private static final int TASK_VIEW = 102;
    private static final int DELETE_TASK = 1;
    
    /**
     * Reset and recomputed on each load; it decides whether the delete-completed menu item opens a
     * dialog or only a toast.
     */
    private static boolean mHasCompletedTask = false;	// delete completed tasks or not
    private MenuItem mAddTaskItem;
    private MenuItem mDeleteTaskItem;
    private MenuItem mAboutTaskItem;
    
    protected static final int MENU_ADD_TASK = Menu.FIRST;
    protected static final int MENU_DELETE_COMPLETED = MENU_ADD_TASK + 1;
    protected static final int MENU_ABOUT = MENU_DELETE_COMPLETED+1;
    
    private static ContentResolver mContentResolver = null;
    
    /**
     * Maps ringtone titles to ids; built once in onCreate and also read by TaskView when it starts
     * an edit.
     */
    public static Map<String,Integer> mRingtoneTitleToID = null;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Views must be found before listeners are attached and before the list is filled. The
        // ringtone map is built before any click can need it.
        findViews();
        setListeners();
        findRingtones();
        UpdateRecordList();
    }

	private void findViews() {
		mTaskList = (ListView)findViewById(R.id.TaskList);
		mEmptyLayout = (LinearLayout)findViewById(R.id.EmptyLayout);
	}

    private void setListeners() {
    	mTaskList.setOnItemClickListener(this);
    	mTaskList.setOnItemLongClickListener(this);
    }
    
    private void findRingtones() {
    	mRingtoneTitleToID = Alarms.ringtoneTitleToID(TaskMain.this);
    }


    
    public void UpdateRecordList(){
		loadTasksFromProvider(this);
       	// An empty provider gives a zero-length array, so the empty layout replaces the list.
       	if(mTaskData.length > 0){
       		showTaskList();
       		reflashTaskListAdapter(this);
       	}else{
       		hideTaskList();
       	}
    }
    
    /**
     * Reloads and rebinds without touching visibility, so a hidden list stays hidden.
     */
    public static void reflashTaskList(Context context) {
		loadTasksFromProvider(context);
		reflashTaskListAdapter(context);
    }
    
    
    private static void reflashTaskListAdapter(Context context) {
        // A new adapter each time, because TaskItemAdapter sizes its checkbox slots from the array
        // length when it is constructed.
        TaskItemAdapter<Object> adapter = new TaskItemAdapter<Object>(context, R.layout.item_task_list, mTaskData);
       	mTaskList.setAdapter(adapter);
    }
    
    private void showTaskList() {
    	mTaskList.setVisibility(View.VISIBLE);
    	mEmptyLayout.setVisibility(View.GONE);
    }
    
    private void hideTaskList() {
    	mTaskList.setVisibility(View.GONE);
    	mEmptyLayout.setVisibility(View.VISIBLE);    	
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		mAddTaskItem = menu.add(0, MENU_ADD_TASK, 0, R.string.add_task);
		mDeleteTaskItem = menu.add(0, MENU_DELETE_COMPLETED, 0, R.string.delete_completed_tasks);
		
		mAddTaskItem.setIcon(android.R.drawable.ic_menu_add);
		mDeleteTaskItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		
		// The About item is added only when some installed activity answers the about action in
		// the default category, so selecting it has an activity to start.
		PackageManager pm = getPackageManager();
		Intent intent = new Intent("com.galdador.action.ABOUT");
		List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (resolveInfoList.size() > 0) {
			mAboutTaskItem = menu.add(0, MENU_ABOUT, 0, R.string.about);
			mAboutTaskItem.setIcon(android.R.drawable.ic_menu_info_details);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch(item.getItemId()) {
		case MENU_ADD_TASK:
				addTask();
				break;
		case MENU_DELETE_COMPLETED:
			// Reflects the last load; with no completed task only a toast is shown.
			if (mHasCompletedTask) {
				new AlertDialog.Builder(this) 
				.setTitle(R.string.delete_completed_tasks) 
				.setMessage(R.string.delete_completed_task_msg) 
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
				{ 
					@Override
					public void onClick(DialogInterface dialoginterface, int i) { 
						// disable all completed tasks alarm.
						disableAllCompletedAlarm();
						mContentResolver = getContentResolver();	
				        // One call removes every row whose completed column is 1.
				        mContentResolver.delete(TaskProvider.CONTENT_URI, "COMPLETED = 1", null);
				        Alarms.checkNotificaton(getBaseContext());
						UpdateRecordList();
					} 
	            }) 
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() 
				{ 
					@Override
					public void onClick(DialogInterface dialoginterface, int i) { 
	            } 
	    		})
	    		.show();
			}else {
				Toast.makeText(this, R.string.no_completed_task, Toast.LENGTH_SHORT).show();
			}
			break;
		case MENU_ABOUT:
			String title = getString(R.string.app_name);
			String version = getString(R.string.version);
			String updated = getString(R.string.buildid);
			
			Intent intent_about = new Intent("com.galdador.action.ABOUT");
			intent_about.putExtra("title", title);
			intent_about.putExtra("version", version);
			intent_about.putExtra("updated", updated);
			
			startActivity(intent_about);
			break;
		}
		return true;
	}
	
	private void addTask(){
		Intent intent = new Intent();
		intent.setClass(this, TaskInfo.class);
		
		Bundle bundle = new Bundle();
		bundle.putBoolean(Keys.EDIT_MODE, false);
		// A new task receives the highest alarm id seen in any load so far.
		bundle.putInt(Keys.MAX_ALAEM_ID, mMaxAlarmId);
		intent.putExtras(bundle);
		
		startActivityForResult(intent, TASK_INFO);
	}
	
    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        // Reloads whatever the request and result codes are, so additions, edits and a return from
        // TaskView all refresh the list.
        super.onActivityResult(reqCode, resCode, data);       
        UpdateRecordList();
    }

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, final int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, TaskView.class);

		Bundle bundle = new Bundle();
		bundle.putBoolean(Keys.FROM_MAIN, true);
		// The bundle is a snapshot of the task at this row as of the last load.
		bundle.putInt(Keys.ID, mTaskData[position].getId());
		bundle.putString(Keys.SUMMARY, mTaskData[position].getTitle());
		bundle.putInt(Keys.COMPLETED, mTaskData[position].getCompleted());
		bundle.putInt(Keys.PRIORITY, mTaskData[position].getPriority());
		bundle.putString(Keys.NOTE, mTaskData[position].getNote());
		bundle.putLong(Keys.DUEDATE, mTaskData[position].getDueDateLong());
		bundle.putLong(Keys.ALARM_TIME, mTaskData[position].getAlarmDateTime());
		bundle.putInt(Keys.ALAEM_ID, mTaskData[position].getAlarmId());
		bundle.putString(Keys.RINGTONE, mTaskData[position].getAlarmRingtone());
		bundle.putInt(Keys.MAX_ALAEM_ID, mMaxAlarmId);
		intent.putExtras(bundle);
		startActivityForResult(intent, TASK_VIEW);

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view, final int position,long id) {
		new AlertDialog.Builder(this) 
		.setTitle(mTaskData[position].getTitle()) 
		.setItems(R.array.LongPressArray, new DialogInterface.OnClickListener()
		{ 
			public void onClick(DialogInterface dialog, int which) 
			{
				// Index 1 of LongPressArray deletes; any other index edits.
				if(which==DELETE_TASK)
				{	// delete selected task //
					deleteTaskDialog(position);
				}
				else
				{	// edit selected task //
					Intent intent = new Intent();
					intent.setClass(TaskMain.this, TaskInfo.class);

					Bundle bundle = new Bundle();
					bundle.putBoolean(Keys.EDIT_MODE, true);
					bundle.putBoolean(Keys.FROM_MAIN, true);
					bundle.putInt(Keys.ID, mTaskData[position].getId());
					bundle.putString(Keys.SUMMARY, mTaskData[position].getTitle());
					bundle.putInt(Keys.COMPLETED, mTaskData[position].getCompleted());
					bundle.putInt(Keys.PRIORITY, mTaskData[position].getPriority());
					bundle.putString(Keys.NOTE, mTaskData[position].getNote());
					bundle.putLong(Keys.DUEDATE, mTaskData[position].getDueDateLong());
					bundle.putInt(Keys.ALAEM_ID, mTaskData[position].getAlarmId());
					bundle.putLong(Keys.ALARM_TIME, mTaskData[position].getAlarmDateTime());
					bundle.putString(Keys.RINGTONE, mTaskData[position].getAlarmRingtone());
					bundle.putInt(Keys.SNOOZE, mTaskData[position].getSnooze());
					String ringtone_title = mTaskData[position].getAlarmRingtone();
					// The stored ringtone title is turned into an id through the map built in
					// onCreate.
					bundle.putInt(Keys.RINGTONE_ID, Alarms.getRingtoneId(mRingtoneTitleToID, ringtone_title));
					intent.putExtras(bundle);
					startActivityForResult(intent, TASK_INFO);
				}
			} 
		}).show();

		// Consumed, so the item click does not also open the task view.
		return true;
	}
	
	private void deleteTaskDialog(final int pos)
	{
		// The URI is built from the task id before the dialog opens, so confirming deletes this
		// task's row.
		mContentResolver = getContentResolver();	
		int id =  mTaskData[pos].getId();
		String deleteUri = TaskProvider.CONTENT_URI + "/" + id;
        final Uri uri = Uri.parse(deleteUri);
		
		new AlertDialog.Builder(this) 
		.setTitle(mTaskData[pos].getTitle()) 
		.setMessage(R.string.delete_task_msg) 
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
		{ 
			@Override
			public void onClick(DialogInterface dialoginterface, int i) { 
				// The alarm is disabled before the delete, while mTaskData[pos] still describes
				// this task. checkNotificaton runs after the row is gone, then the list reloads.
				disableAlarm(pos);
		        //delete records in DB
				mContentResolver.delete(uri, null, null);
				Alarms.checkNotificaton(getBaseContext());
				UpdateRecordList();
			} 
        }) 
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() 
		{ 
			@Override
			public void onClick(DialogInterface dialoginterface, int i) { 
        } 
		})
		.show();
	}
	
	private void disableAlarm(int pos) {
		// Passes the task id, alarm id, title and ringtone id to Alarms.disableAlarm.
		int alarmId = mTaskData[pos].getAlarmId();
		int id = mTaskData[pos].getId();
		String title = mTaskData[pos].getTitle();
		
		String ringtone_title = mTaskData[pos].getAlarmRingtone();
		int ringtone_id = Alarms.getRingtoneId(mRingtoneTitleToID, ringtone_title);
		Alarms.disableAlarm(TaskMain.this, id, alarmId, title, ringtone_id);
		
	}
	
	private void disableAllCompletedAlarm() {
		int length = mTaskData.length;
		for (int i=0;i<length;i++) {
			// Only completed tasks with a non-zero alarm time are passed on; an alarm time of 0
			// stands for no alarm.
			if (mTaskData[i].getCompleted() == 1) {
				if(mTaskData[i].getAlarmDateTime() != 0){
					disableAlarm(i);
				}
			}

		}
	}
	
	private static void loadTasksFromProvider(Context context){
		mContentResolver = context.getContentResolver();
		
	    Cursor c = mContentResolver.query(TaskProvider.CONTENT_URI, null, null, null, null);
	    // Sized from the row count; an empty cursor gives a zero-length array, and moveToFirst
	    // skips the loop.
	    mTaskData = new TaskElement[c.getCount()];
    	
	    // Same as setting it false; the loop below sets it again if any row has completed = 1.
	    if(mHasCompletedTask){
	    	mHasCompletedTask = false;
	    }
	    
	    
	    if(c.moveToFirst()){
	    	do{
	    		int id = c.getInt(TaskProvider.ID);
	    		int compeleted = c.getInt(TaskProvider.COMPLETED);
	    		int priority = c.getInt(TaskProvider.PRIORITY);
	    		int snooze = c.getInt(TaskProvider.SNOOZE);
	    		int alarm_id = c.getInt(TaskProvider.ALARM_ID);
	    		String summary = c.getString(TaskProvider.SUMMARY);
	    		String note_text = c.getString(TaskProvider.NOTE_TEXT);
	    		String alarm_ringtone = c.getString(TaskProvider.ALARM_RINGTONE);
	    		long duedate = c.getLong(TaskProvider.DUEDATE);
	    		long alarm_datetime = c.getLong(TaskProvider.ALARM_DATETIME);
	    		
	    		if(!mHasCompletedTask && compeleted == 1){
	    			mHasCompletedTask = true;
	    		}
	    		
	    		// The cursor position is both the array index and the first TaskElement argument,
	    		// so the array keeps the provider's row order.
	    		int pos = c.getPosition();
	    		mTaskData[pos] = new TaskElement(pos, id, summary, compeleted, priority, note_text, duedate, alarm_datetime, alarm_id, alarm_ringtone, snooze);
	    		// Alarm ids 3, 7 and 5 across the rows leave it at 7, unless an earlier load saw
	    		// more.
	    		if(alarm_id > mMaxAlarmId){
	    			mMaxAlarmId = alarm_id;
	    		}
	    	}while(c.moveToNext());
	    }
	    c.close();
	}


	
}
