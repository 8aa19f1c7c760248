package com.galdador.android.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Shows every snoozed alarm in a dialog window. Tapping a row offers to disable that alarm, and
 * the disable-all button turns them all off.
 */
public class NotificationDialog extends Activity implements OnClickListener,
		OnItemClickListener {

	/**
	 * Static so that the static updateSnoozeDialog can refresh whichever instance last ran
	 * findViews. Until then, and once that instance is destroyed, it is null and the refresh is
	 * skipped.
	 */
	private static ListView mAlarmList;	//List of alarms.
	private Button mExitButton;			//Back to task list button.
	private Button mDisableButton;		//Disable all alarm button.
	private TextView mDisableAlarmSummary;	//Notice that how to disable alarm.
	/**
	 * Replaced on every updateSnoozeDialog call. List positions index into it, so it must be the
	 * array the current adapter was built from.
	 */
	private static AlarmElement[] mAlarmArray = null;	//Content of list.

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.snooze_alarm);
		setAlarmLayout();
		setViews();
		// Must run after setViews, or mAlarmList is still null and updateSnoozeDialog skips the
		// refresh.
		updateSnooze();
	}

	/**
	 * Show this activity as a wrap-content system alert window that dims
	 * what lies behind it.
	 */
	private void setAlarmLayout() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		lp.token = null;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Update snooze list, if snooze list is 0, it will finish this activity.
	 */
	private void updateSnooze() {
		if (Alarms.getSnoozeNum(this) != 0) {
			updateSnoozeDialog(this);
		} else {
			finish();
		}
	}

	/**
	 * Get all snooze alarms and reflash list.
	 * @param context
	 */
	public static void updateSnoozeDialog(Context context) {
		mAlarmArray = Alarms.getAllSnoozeAlarm(context);
		if (mAlarmList != null && mAlarmArray != null) {
			reflashSnoozeList(context);
		}
	}

	/**
	 * Reflash snooze list.
	 * @param context
	 */
	private static void reflashSnoozeList(Context context) {
		SnoozeAlarmAdapter<Object> snoozeAdapter = new SnoozeAlarmAdapter<Object>(
				context, R.layout.snooze_alarm_item, mAlarmArray);
		mAlarmList.setAdapter(snoozeAdapter);
	}

	/**
	 * Set views as content view which when this activity set it.
	 */
	private void setViews() {
		findViews();
		setListeners();
		mDisableAlarmSummary.setText(R.string.disable_alarm_msg);
	}

	/**
	 * Find all views in content.
	 */
	private void findViews() {
		mAlarmList = (ListView) findViewById(R.id.SnoozeAlarmList);
		mDisableAlarmSummary = (TextView) findViewById(R.id.disable_title);
		mExitButton = (Button) findViewById(R.id.exit_button);
		mDisableButton = (Button) findViewById(R.id.disable_all_button);
	}

	/**
	 * Set all views' listener to start listen it.
	 */
	private void setListeners() {
		mAlarmList.setOnItemClickListener(this);
		mExitButton.setOnClickListener(this);
		mDisableButton.setOnClickListener(this);
	}

	/**
	 * Listen user how click all views in this activity.
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit_button:
			finish();
			break;
		case R.id.disable_all_button:
			showDisableAllSnoozeDialog(this);
			break;
		}
	}

	/**
	 * Listen which item in list was click.
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		showDisableSnoozeDialog(this, position);
	}

	/**
	 * Lets go of the static list, unless a newer instance has already put its own there.
	 */
	@Override
	protected void onDestroy() {
		if (mAlarmList == findViewById(R.id.SnoozeAlarmList))
			mAlarmList = null;
		super.onDestroy();
	}

	/**
	 * A disable dialog for some snooze alarm.
	 * @param context
	 * @param position
	 */
	private void showDisableSnoozeDialog(final Context context,
			final int position) {
		// The clicked list position indexes mAlarmArray directly, with no bounds check.
		new AlertDialog.Builder(context)
				.setTitle(mAlarmArray[position].getSummary())
				.setMessage(R.string.disable_snooeze_msg)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								disableSnoozeAlarm(context, position);
								// Reloads the array and list, or closes the activity once no
								// snoozed alarm is left.
								updateSnooze();
							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	/**
	 * A disable dialog for dismiss alarm button.
	 * @param context
	 */
	private void showDisableAllSnoozeDialog(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.disable_all_snooeze_title)
				.setMessage(R.string.disable_all_snooeze_msg)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								disableAllSnoozeAlarm(context);
								// Closes without reloading, because every alarm in the array has
								// just been disabled.
								finish();
							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	/**
	 * Disable some snooze alarm and cancel notification when no snoozed
	 * alarm is left.
	 * @param context
	 * @param position
	 */
	private void disableSnoozeAlarm(Context context, int position) {
		Alarms.disableAlarm(context, mAlarmArray[position].getTaskId(),
				mAlarmArray[position].getAlarmId(),
				mAlarmArray[position].getSummary(),
				mAlarmArray[position].getRingtoneId());
		Alarms.updateSnooze(context, mAlarmArray[position].getTaskId(), false,
				mAlarmArray[position].getAlarmTime());
		// Asks the provider, since the array still holds the alarms shown when the dialog opened.
		if (Alarms.getSnoozeNum(context) == 0)
			Alarms.cancelNotificaton(context);
	}

	/**
	 * Disable all snooze alarms.
	 * @param context
	 */
	private void disableAllSnoozeAlarm(Context context) {
		// A null array counts as empty, so nothing is disabled.
		int size = 0;
		if (mAlarmArray != null)
			size = mAlarmArray.length;
		// mAlarmArray is not reloaded inside the loop, so every index from 0 to size - 1 stays
		// valid.
		for (int i = 0; i < size; i++)
			disableSnoozeAlarm(context, i);
	}

	
}
