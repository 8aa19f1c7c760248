/*
 * Renders an array of alarm elements as list rows: each getView call inflates the row layout,
 * points the single shared holder at that row's time and title text views, and fills them from the
 * element at that position.
 */
package com.galdador.android.tasks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class SnoozeAlarmAdapter<Item> extends ArrayAdapter<Item> {

	private int mLayout;
	private LayoutInflater mInflater;
	private ViewHolder mHolder;
	private Context mContext;
	private AlarmElement mAlarmArray;
	private Item[] mItems;

	public SnoozeAlarmAdapter(Context context, int resId, Item[] items) {
		super(context, resId, items);
		mItems = items;
		mContext = context;
		mLayout = resId;
		mInflater = LayoutInflater.from(mContext);
		mHolder = new ViewHolder();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = mInflater.inflate(mLayout, null);
		findViews(convertView);
		convertView.setTag(mHolder);
		// Every item must be an AlarmElement, or this cast throws ClassCastException.
		mAlarmArray = (AlarmElement)mItems[position];
		mHolder.Time.setText(mAlarmArray.getFormatSnoozeAlarmTime());
		mHolder.Title.setText(mAlarmArray.getSummary());
		return convertView;
	}
	
	/**
	 * Must run before the holder's fields are used, since they then point at the views of the row
	 * inflated most recently.
	 */
	private void findViews(View view){
		mHolder.Time = (TextView)view.findViewById(R.id.time);
		mHolder.Title = (TextView)view.findViewById(R.id.title);
	}

	static class ViewHolder {
		TextView Time;
		TextView Title;
	}
}
