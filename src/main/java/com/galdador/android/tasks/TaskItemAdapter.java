/*
 * Shows each task as a list row with a completion checkbox, a priority icon and a title, and
 * writes checkbox changes back to the task provider. getView inflates a row and stores its
 * checkbox in the holder slot for that position. It gives the checkbox an id of position plus
 * COMPLETED_ID so onClick can recover the position. A click updates the row's completed column and
 * disables the task's alarm when the task becomes completed. It then asks TaskMain to reload the
 * tasks and install a new adapter. The find and set helpers read mId, so getView sets it first.
 */
package com.galdador.android.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdador.android.tasks.providers.TaskProvider;

import java.util.Map;

public class TaskItemAdapter<Item> extends ArrayAdapter<Item> implements View.OnClickListener{

	private static final int COMPLETED_ID = 100;
	private static int mNum = 0;
	private static int mId = 0;
	
	private int mLayout;
	private TaskElement mInputTaskData;
	/**
	 * One holder per adapter: getView overwrites its view fields for every row, and every row is
	 * tagged with this same object.
	 */
	private ViewHolder mHolder;
	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Each element is cast to TaskElement by position, both when binding a row and when a checkbox
	 * is clicked.
	 */
	private Item[] mItems;
	
	/**
	 * Public copies of the values of the row that getView bound most recently.
	 */
	public String mTilte = "";
	public String mNote = "";
	public int mCompleted = 0;
	public int mPriority = 1;

	public TaskItemAdapter(Context context, int layout, Item[] items) {
		super(context, layout, items);
		mItems = items;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// mNum and mId are static and shared by all instances. mNum must be set before the
		// ViewHolder is created because it sizes the checkbox array.
		mNum = mItems.length;
		mHolder = new ViewHolder();
		mId = 0;
		mLayout = layout;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh row is inflated on every call and convertView is never reused, so each row has
		// its own views. The slot is the row's position, however often or in whatever order the
		// list asks for rows.
		mId = position;
		convertView = mInflater.inflate(mLayout, null);
		setViews(convertView);
		convertView.setTag(mHolder);
		
		mInputTaskData = (TaskElement) mItems[position];
		// A null element leaves the freshly inflated row with its layout defaults.
		if(mInputTaskData != null){
			mTilte = mInputTaskData.getTitle();
			mCompleted = mInputTaskData.getCompleted();
			mPriority = mInputTaskData.getPriority();
			mNote = mInputTaskData.getNote();
			
			if (mCompleted == 1) {
				mHolder.CompletedCheckBox[mId].setChecked(true);
				// Only completed rows set a background; since rows are always inflated fresh,
				// other rows keep the layout's colour.
				mHolder.TaaskLayout.setBackgroundColor(Color.DKGRAY);
			}else{
					mHolder.CompletedCheckBox[mId].setChecked(false);
			}
			
			if (mPriority == 0) {
				mHolder.PriorityImage.setImageResource(R.drawable.priority_high);
			}else if (mPriority == 1) {
				// Normal priority hides the icon but keeps its space.
				mHolder.PriorityImage.setVisibility(View.INVISIBLE);
			}else {
				mHolder.PriorityImage.setImageResource(R.drawable.priority_low);
			}
			
			mHolder.Title.setText(mTilte);
		}
		return convertView;
	}
	
    private void setViews(View view) {
    	findViews(view);
    	setViewID();
    	setListeners();
    }
	
	private void findViews(View view) {
		mHolder.CompletedCheckBox[mId] = (CheckBox) view.findViewById(R.id.TaskCompletedCheckBox);
		mHolder.PriorityImage = (ImageView) view.findViewById(R.id.TaskPriorityImage);
		mHolder.Title = (TextView) view.findViewById(R.id.TaskTitle);
		mHolder.TaaskLayout = (LinearLayout) view.findViewById(R.id.TaskItemLayout);
	}
	
	private void setViewID() {
		// Position 3, for example, gets view id 103.
		mHolder.CompletedCheckBox[mId].setId(mId+COMPLETED_ID);
	}
	
    private void setListeners() {
    	mHolder.CompletedCheckBox[mId].setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		// Integer division drops the position. Id 103 gives 103 / 100 * 100 = 100, which matches
		// COMPLETED_ID, and 103 - 100 recovers position 3. Id 250 gives 200, matches no case and
		// is ignored.
		int viewID = v.getId() / COMPLETED_ID * COMPLETED_ID;
		switch(viewID) {
			case COMPLETED_ID:
				updateCompletedState(v.getId() - COMPLETED_ID, (CheckBox) v);
				break;
		}
	}
	
	private void updateCompletedState(int completed_id, CheckBox checkBox) {
		// By the time onClick runs, the click has already toggled the clicked box, so this is the
		// new state.
		boolean completed = checkBox.isChecked();
		
		ContentValues contentValue = new ContentValues();
		contentValue.put("completed", completed ? 1 : 0);
		
		mInputTaskData = (TaskElement) mItems[completed_id];
		int taskId = mInputTaskData.getId();
		String UpdateUri = TaskProvider.CONTENT_URI + "/" + taskId;
		Uri uri = Uri.parse(UpdateUri);
		
		// The write happens before the alarm lookup and the reload, so the reloaded list shows the
		// new state.
		mContext.getContentResolver().update(uri, contentValue, null, null);
		if (completed) {
			disableAlarm(taskId, uri);
		}
		reflashTaskList();
	}

	private void reflashTaskList() {
		TaskMain.reflashTaskList(mContext);
	}
	
	private void disableAlarm(int taskId, Uri uri) {
		// Reads the alarm id, summary and ringtone title from the stored row; the title becomes an
		// id through a newly built title-to-id map. If no row matches the URI, nothing is
		// disabled.
		Cursor c = mContext.getContentResolver().query(uri, null, null, null, null);
		Map<String,Integer> map = Alarms.ringtoneTitleToID(mContext);
		if(c.moveToFirst()){
			String ringtone_title = c.getString(TaskProvider.ALARM_RINGTONE);
			int ringtone_id = Alarms.getRingtoneId(map, ringtone_title);
			Alarms.disableAlarm(mContext, taskId, c.getInt(TaskProvider.ALARM_ID), c.getString(TaskProvider.SUMMARY), ringtone_id);
		}
		c.close();
	}
	
	static class ViewHolder {
		LinearLayout TaaskLayout;
		/**
		 * Sized from the static mNum when the holder is created, so it has one slot per item of
		 * the adapter constructed most recently.
		 */
		CheckBox[] CompletedCheckBox = new CheckBox[mNum];
		ImageView PriorityImage;
		TextView Title;
	}

}
