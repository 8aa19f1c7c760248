/*
 * Drives the task screens under Robolectric through their menus, buttons and dialogs: adding a
 * task in TaskInfo and its input checks, showing one in TaskView, editing from a long press or
 * TaskView's menu, deleting, completing by the row's checkbox, removing completed tasks and the
 * About entry. Helpers at the end open TaskInfo, pick a date and long-press a row, each idling the
 * main looper so dialogs and posted work have run. Results are read back through TaskProvider rows
 * and the next scheduled alarm.
 */
package com.galdador.android.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdador.android.tasks.providers.TaskProvider;

import java.util.Calendar;

import media.AlarmRingtoneProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TaskScreensTest extends AppTestCase {
    @Test
    public void addCreatesTheRowSchedulesTheAlarmAndListsIt() {
        // The whole add flow runs on one TaskInfo: fields, date, time, ringtone, then create.
        TaskMain main = launch();
        TaskInfo info = add(main);
        type(info, R.id.TaskSummary, "Pay rent");
        ((Spinner) info.findViewById(R.id.PrioritySelection)).setSelection(0);
        type(info, R.id.NoteEdit, "by card");
        Calendar due = Calendar.getInstance();
        // Tomorrow, so the date passes the old-date check that rejects 2020 below.
        due.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(info, due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        click(info, R.id.AlarmTimeButton);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(10, 30);
        answer(DialogInterface.BUTTON_POSITIVE);
        click(info, R.id.AlarmRingtoneButton);
        // Item 1 is "Chime", the second of the three names installed before each test.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        answer(DialogInterface.BUTTON_POSITIVE);
        click(info, R.id.TaskCreateButton);

        Cursor c = context.getContentResolver().query(TaskProvider.CONTENT_URI, null, null, null, null);
        c.moveToFirst();
        assertEquals(1, c.getCount());
        assertEquals("Pay rent", c.getString(TaskProvider.SUMMARY));
        assertEquals(0, c.getInt(TaskProvider.PRIORITY));
        assertEquals("by card", c.getString(TaskProvider.NOTE_TEXT));
        assertEquals("Chime", c.getString(TaskProvider.ALARM_RINGTONE));
        due.set(Calendar.HOUR_OF_DAY, 10);
        due.set(Calendar.MINUTE, 30);
        due.set(Calendar.SECOND, 0);
        long alarm = c.getLong(TaskProvider.ALARM_DATETIME);
        // Compared in whole seconds, since the stored milliseconds need not match the current
        // milliseconds that due still carries.
        assertEquals(due.getTimeInMillis() / 1000, alarm / 1000);
        // The alarm is set for exactly the stored time.
        assertEquals(alarm, nextAlarm().triggerAtTime);
        // Hands back the intent TaskMain started for a result, with result code 101; the list then
        // holds the new row.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 101, null);
        assertEquals(1, list(main).getAdapter().getCount());
    }

    @Test
    public void createRejectsEmptySummaryAndOldDueDate() {
        TaskInfo info = add(launch());
        // An empty summary is refused first.
        click(info, R.id.TaskCreateButton);
        assertEquals(info.getString(R.string.input_summary), ShadowToast.getTextOfLatestToast());
        type(info, R.id.TaskSummary, "Late");
        // Month 0 is January, so this is 1 January 2020, a date already past.
        pickDate(info, 2020, 0, 1);
        click(info, R.id.TaskCreateButton);
        assertEquals(info.getString(R.string.invalid_due_date), ShadowToast.getTextOfLatestToast());
        // Neither refused attempt stored a row.
        assertEquals(0, launch().<ListView>findViewById(R.id.TaskList).getCount());
    }

    @Test
    public void tapOpensTaskViewWithItsValuesAndHidesUnsetRows() {
        long alarm = System.currentTimeMillis() + 3600000;
        // Priority 0 puts this row at position 0, ahead of Plain.
        insert("With alarm", 0, 0, alarm, 0);
        insert("Plain", 0, 1, 0, 0);
        TaskMain main = launch();
        shadowOf(list(main)).performItemClick(0);
        TaskView view = next(TaskView.class);
        assertEquals("With alarm", text(view, R.id.summary));
        assertEquals(FormatTransformer.longToDate(alarm), text(view, R.id.duedate));
        assertEquals(FormatTransformer.longToTime(alarm), text(view, R.id.alarmtime));
        assertEquals("Chime", text(view, R.id.ringtone));
        // insert stores an empty note, which hides the note row.
        assertEquals(View.GONE, view.findViewById(R.id.note_layout).getVisibility());
        shadowOf(list(main)).performItemClick(1);
        view = next(TaskView.class);
        assertEquals("Plain", text(view, R.id.summary));
        // With no alarm and an empty note, all four optional rows are hidden.
        for (int id : new int[] { R.id.note_layout, R.id.duedate_layout, R.id.alarmtime_layout, R.id.ringtone_layout }) {
            assertEquals(View.GONE, view.findViewById(id).getVisibility());
        }
    }

    @Test
    public void longPressEditSavesAndCancelLeavesTheRow() {
        // Starts with no alarm, so alarm_id is 0 until the edit sets one.
        long id = insert("Old", 0, 1, 0, 0);
        TaskMain main = launch();
        TaskInfo info = edit(main);
        type(info, R.id.TaskSummary, "New");
        ((Spinner) info.findViewById(R.id.PrioritySelection)).setSelection(2);
        // Runs the spinner's selection callback before the date dialog opens.
        shadowOf(Looper.getMainLooper()).idle();
        pickDate(info, 2099, 0, 1);
        click(info, R.id.AlarmTimeButton);
        // Confirms the time dialog at its initial time, which gives the task an alarm.
        answer(DialogInterface.BUTTON_POSITIVE);
        // The date is changed again after the time was set.
        pickDate(info, 2099, 0, 2);
        click(info, R.id.EditSaveButton);
        assertEquals("New", row(id).getString(TaskProvider.SUMMARY));
        assertEquals(2, row(id).getInt(TaskProvider.PRIORITY));
        // Saving an alarm gives the row a positive alarm_id.
        assertTrue(row(id).getInt(TaskProvider.ALARM_ID) > 0);
        info = edit(main);
        type(info, R.id.TaskSummary, "Dropped");
        // Cancel finishes the screen without writing the typed summary.
        click(info, R.id.EditCancelButton);
        assertTrue(info.isFinishing());
        assertEquals("New", row(id).getString(TaskProvider.SUMMARY));
    }

    @Test
    public void taskViewEditSaveReturnsToTaskViewWithNewValues() {
        // Completed and with an alarm, to check that editing keeps both.
        long id = insert("Old", 1, 1, System.currentTimeMillis() + 3600000, 0);
        TaskMain main = launch();
        shadowOf(list(main)).performItemClick(0);
        TaskView view = next(TaskView.class);
        shadowOf(view).clickMenuItem(TaskView.MENU_EDIT_TASK);
        TaskInfo info = next(TaskInfo.class);
        // The button label shows the stored ringtone.
        assertEquals("Ringtone : Chime", text(info, R.id.AlarmRingtoneButton));
        type(info, R.id.TaskSummary, "New");
        pickDate(info, 2099, 0, 1);
        click(info, R.id.EditSaveButton);
        assertEquals("New", text(next(TaskView.class), R.id.summary));
        Cursor c = row(id);
        // Saving sets the alarm again at the stored time.
        assertEquals(c.getLong(TaskProvider.ALARM_DATETIME), nextAlarm().triggerAtTime);
        assertEquals(1, c.getInt(TaskProvider.COMPLETED));
        assertEquals("Chime", c.getString(TaskProvider.ALARM_RINGTONE));
    }

    @Test
    public void longPressDeleteAsksAndCancelsTheAlarm() {
        long id = insert("Gone", 0, 1, System.currentTimeMillis() + 3600000, 0);
        Alarms.setAlarm(context, (int) id, 1, "Gone", 1, System.currentTimeMillis() + 3600000);
        AlarmRingtoneProvider.install(context, "Bell");
        TaskMain main = launch();
        // Item 1 of the long-press menu is delete; the negative button keeps the row.
        longPress(main, 0, 1);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(row(id));
        longPress(main, 0, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(row(id));
        // Deleting the row also removed its scheduled alarm.
        assertNull(nextAlarm());
    }

    @Test
    public void checkboxCompletesOnlyItsTaskAndCancelsItsAlarm() {
        long alarm = System.currentTimeMillis() + 3600000;
        // Priorities 0, 1 and 2 put the rows at positions 0, 1 and 2; only Two has an alarm set.
        long[] ids = { insert("One", 0, 0, 0, 0), insert("Two", 0, 1, alarm, 0), insert("Three", 0, 2, 0, 0) };
        Alarms.setAlarm(context, (int) ids[1], 1, "Two", 1, alarm);
        TaskMain main = launch();
        ListView list = list(main);
        // Rows asked for again, as measuring does, before and after a relayout.
        list.getAdapter().getView(0, null, list);
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        list.getAdapter().getView(1, null, list);
        // The first child of row 1 is Two's checkbox; clicking it completes Two and cancels its
        // alarm.
        click(((ViewGroup) list.getChildAt(1)).getChildAt(0));
        assertEquals(0, row(ids[0]).getInt(TaskProvider.COMPLETED));
        assertEquals(1, row(ids[1]).getInt(TaskProvider.COMPLETED));
        assertEquals(0, row(ids[2]).getInt(TaskProvider.COMPLETED));
        assertNull(nextAlarm());
        // Now completed, Two sorts last at position 2, so clicking that checkbox sets it back to
        // open.
        click(((ViewGroup) list(main).getChildAt(2)).getChildAt(0));
        assertEquals(0, row(ids[1]).getInt(TaskProvider.COMPLETED));
    }

    @Test
    public void deleteCompletedRemovesOnlyCompletedRowsOrSaysThereAreNone() {
        long open = insert("Open", 0, 1, 0, 0);
        TaskMain main = launch();
        shadowOf(main).clickMenuItem(TaskMain.MENU_DELETE_COMPLETED);
        // With only an open task, a toast appears and no dialog is shown.
        assertEquals(main.getString(R.string.no_completed_task), ShadowToast.getTextOfLatestToast());
        long done = insert("Done", 1, 1, 0, 0);
        main = launch();
        // After confirming, the completed row is gone and the open one stays.
        shadowOf(main).clickMenuItem(TaskMain.MENU_DELETE_COMPLETED);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(row(done));
        assertNotNull(row(open));
    }

    @Test
    public void aboutShowsOnlyWhenAnActivityAnswersAndStartsIt() {
        TaskMain main = launch();
        // A PopupMenu supplies a Menu on which onCreateOptionsMenu can be called directly.
        Menu menu = new PopupMenu(main, null).getMenu();
        main.onCreateOptionsMenu(menu);
        // No activity answers the About action yet, so the item is left out.
        assertNull(menu.findItem(TaskMain.MENU_ABOUT));
        ResolveInfo about = new ResolveInfo();
        about.activityInfo = new ActivityInfo();
        about.activityInfo.packageName = "about";
        about.activityInfo.name = "About";
        // Registering an activity for the action makes it resolvable, so the item appears.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent("com.galdador.action.ABOUT"), about);
        // Cleared so the second call does not add items to the first call's set.
        menu.clear();
        main.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(TaskMain.MENU_ABOUT));
        shadowOf(main).clickMenuItem(TaskMain.MENU_ABOUT);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("com.galdador.action.ABOUT", started.getAction());
        // The started intent carries app name, version and build id as the title, version and
        // updated extras.
        assertEquals(main.getString(R.string.app_name), started.getStringExtra("title"));
        assertEquals(main.getString(R.string.version), started.getStringExtra("version"));
        assertEquals(main.getString(R.string.buildid), started.getStringExtra("updated"));
    }

    private static ListView list(TaskMain main) {
        return main.findViewById(R.id.TaskList);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void longPress(TaskMain main, int position, int item) {
        // Calls the long-click listener directly with no view and id 0, and asserts that it
        // handled the press.
        assertTrue(list(main).getOnItemLongClickListener().onItemLongClick(list(main), null, position, 0));
        // Item 0 of the resulting menu edits and item 1 deletes, as the tests use them.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TaskInfo add(TaskMain main) {
        // The add item starts TaskInfo, which next then builds.
        shadowOf(main).clickMenuItem(TaskMain.MENU_ADD_TASK);
        return next(TaskInfo.class);
    }

    private void pickDate(TaskInfo info, int year, int month, int day) {
        // Opens the date dialog, sets the date with a 0-based month and confirms it.
        click(info, R.id.DueDateButton);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, month, day);
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    private TaskInfo edit(TaskMain main) {
        // Edits the task at position 0 through item 0 of its long-press menu.
        longPress(main, 0, 0);
        return next(TaskInfo.class);
    }
}
