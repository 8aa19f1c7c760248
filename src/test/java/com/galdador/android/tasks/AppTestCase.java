/*
 * Base for the screen and alarm tests under Robolectric. It holds the application context and
 * installs three ringtones before each test. It writes task rows through TaskProvider and reads
 * them back by id. It launches TaskMain through the launcher intent and starts whichever screen
 * the app started next. click and answer idle the main looper after each press, so work the app
 * posted has run before a test asserts.
 */
package com.galdador.android.tasks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galdador.android.tasks.providers.TaskProvider;

import media.AlarmRingtoneProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

/** Shared by the screen and alarm tests: the device's ringtones, rows and started screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * The same application instance the app under test uses, so rows and alarms are shared with
     * it.
     */
    protected final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void installRingtones() {
        // Runs before each test; a test that needs a different set installs again.
        AlarmRingtoneProvider.install(context, "Bell", "Chime", "Siren");
    }

    /**
     * One time fills both duedate and alarm_datetime. A nonzero time also sets alarm_id 1 and
     * ringtone "Chime", while 0 leaves alarm_id 0 and ringtone null, so insert("Plain", 0, 1, 0,
     * 0) is a task with no alarm.
     */
    protected long insert(String summary, int completed, int priority, long alarmTime, int snooze) {
        ContentValues values = new ContentValues();
        values.put("summary", summary);
        values.put("completed", completed);
        values.put("priority", priority);
        values.put("note_text", "");
        values.put("duedate", alarmTime);
        values.put("alarm_datetime", alarmTime);
        values.put("alarm_id", alarmTime == 0 ? 0 : 1);
        values.put("alarm_ringtone", alarmTime == 0 ? null : "Chime");
        values.put("snooze", snooze);
        // The new id is the last segment of the row URI the provider returns.
        return ContentUris.parseId(context.getContentResolver().insert(TaskProvider.CONTENT_URI, values));
    }

    /** The row's cursor, on the row, or null when it is gone. */
    protected Cursor row(long id) {
        // A null projection makes the TaskProvider index constants valid on this cursor.
        Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(TaskProvider.CONTENT_URI, id), null, null, null, null);
        return c.moveToFirst() ? c : null;
    }

    protected TaskMain launch() {
        // Using the launcher intent checks that TaskMain is what the package launches.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(TaskMain.class, launcher).setup().get();
    }

    /** Clicks the view and runs what the click posted. */
    protected void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Presses a button of the dialog shown last. */
    protected void answer(int button) {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The earliest alarm still scheduled, or null when none is.
     */
    protected ScheduledAlarm nextAlarm() {
        return shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
    }

    /** Starts the screen that the app started next. */
    protected <T extends Activity> T next(Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(context).getNextStartedActivity()).setup().get();
    }
}
