/*
 * Drives the alarm path under Robolectric. fire sets a task's alarm, runs the scheduled
 * PendingIntent as AlarmManager would and starts the AlarmAlert screen it opens. Each test then
 * checks the screen, the looping ringtone, the wake lock, the snooze notification or the
 * NotificationDialog listing snoozed tasks. Rows come from AppTestCase.insert, after the ringtones
 * installed before each test. Because the wake lock is static, it is released after every test so
 * one test's alert cannot leave it held for the next.
 */
package com.galdador.android.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.galdador.android.tasks.providers.TaskProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import media.AlarmRingtoneProvider;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class AlarmsTest extends AppTestCase {
    /**
     * One hour in milliseconds, used for alarm times well in the future or past.
     */
    private static final long HOUR = 3600000;
    /**
     * Set by the create listener in fire to the last MediaPlayer the app built.
     */
    private MediaPlayer player;

    /** The lock is static in the app and outlives a test whose alert was not closed. */
    @After
    public void releaseWakeLock() {
        AlarmAlertWakeLock.release();
    }

    /** Schedules the task's alarm, delivers it as AlarmManager would, and starts the alert. */
    private AlarmAlert fire(long id, String summary, int ringtone) {
        // Registered before the alarm fires so the alert's player is captured; ASSERT makes any
        // call in an invalid player state fail the test.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            player = mediaPlayer;
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });
        // The int cast matches the id parameter; the alarm is set one hour ahead and ringtone is
        // passed through unchanged.
        Alarms.setAlarm(context, (int) id, 1, summary, ringtone, System.currentTimeMillis() + HOUR);
        try {
            // Sending the operation now stands in for the trigger time arriving; a checked
            // exception becomes an AssertionError.
            nextAlarm().operation.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Idling the main looper delivers the broadcast and the activity start it leads to.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Builds the alert from the intent that was started, so next must be called after the idle
        // above.
        return next(AlarmAlert.class);
    }

    private Notification snoozeNotification() {
        // The snooze notification is looked up under id 200; the result is null when none is
        // posted.
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(200);
    }

    @Test
    public void firedAlarmShowsTheTaskAndLoopsItsRingtone() {
        // The assertion below ties ringtone argument 2 to internal audio item 3 and checks the
        // ringtone is played and looped.
        AlarmAlert alert = fire(insert("Wake", 0, 1, System.currentTimeMillis() + HOUR, 0), "Wake", 2);
        assertEquals("Wake", ((TextView) alert.findViewById(R.id.AlarmSummary)).getText().toString());
        assertEquals(DataSource.toDataSource(context, ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, 3)),
                shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // Destroying the alert must release the wake lock that firing acquired.
        alert.onDestroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void snoozeStoresItSetsTheAlarmTenMinutesOnAndPostsTheNotification() {
        // Due five minutes ago.
        long id = insert("Nap", 0, 1, System.currentTimeMillis() - 300000, 0);
        AlarmAlert alert = fire(id, "Nap", 0);
        // Taken just before the click, so the 2000 ms tolerances below absorb the time the click
        // takes.
        long now = System.currentTimeMillis();
        click(alert, R.id.snooze);
        assertEquals(1, row(id).getInt(TaskProvider.SNOOZE));
        // The snoozed alarm is set SNOOZE_MINISEC after the click.
        assertEquals(now + Alarms.SNOOZE_MINISEC, nextAlarm().triggerAtTime, 2000);
        Notification notification = snoozeNotification();
        assertEquals(R.drawable.snooze_icon, notification.icon);
        assertEquals(now + Alarms.SNOOZE_MINISEC, notification.when, 2000);
        assertEquals("Nap", shadowOf(notification).getContentText());
        // Tapping the notification opens NotificationDialog.
        assertEquals(NotificationDialog.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(alert.getString(R.string.alarm_alert_snooze, 10), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(alert.isFinishing());
    }

    @Test
    public void dismissByButtonOrVolumeKeyClearsTheAlarm() {
        // Marked snoozed, so checkNotificaton posts the notification that dismissing must then
        // remove.
        long id = insert("Up", 0, 1, System.currentTimeMillis(), 1);
        Alarms.checkNotificaton(context);
        click(fire(id, "Up", 9), R.id.dismiss);
        Cursor c = row(id);
        // One sum checks that alarm time, due date and snooze flag were all cleared together.
        assertEquals(0, c.getLong(TaskProvider.ALARM_DATETIME) + c.getLong(TaskProvider.DUEDATE) + c.getInt(TaskProvider.SNOOZE));
        assertNull(snoozeNotification());
        long other = insert("Key", 0, 1, System.currentTimeMillis(), 1);
        AlarmAlert alert = fire(other, "Key", 0);
        // Releasing a volume key dismisses just as the button does.
        alert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(0, row(other).getLong(TaskProvider.ALARM_DATETIME));
        assertTrue(alert.isFinishing());
    }

    @Test
    public void snoozedAlarmsDialogListsDisablesOneOrAllAndCloses() {
        long now = System.currentTimeMillis();
        // Snoozed alarms one and two minutes ago; by id order, First is position 0 and Second is
        // position 1.
        long first = insert("First", 0, 1, now - 60000, 1);
        long second = insert("Second", 0, 1, now - 120000, 1);
        NotificationDialog dialog = openSnoozedAlarms();
        ListView list = dialog.findViewById(R.id.SnoozeAlarmList);
        assertEquals(2, list.getAdapter().getCount());
        TextView time = list.getAdapter().getView(1, null, list).findViewById(R.id.time);
        // Second's expected time is 480000 ms ahead of now, that is 600000 ms (ten minutes) after
        // its alarm two minutes ago.
        assertEquals(FormatTransformer.getAlarmTime(context, now + 480000), time.getText().toString());
        // Picking First and confirming clears only its snooze flag.
        shadowOf(list).performItemClick(0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, row(first).getInt(TaskProvider.SNOOZE));
        assertEquals(1, row(second).getInt(TaskProvider.SNOOZE));
        click(dialog, R.id.exit_button);
        assertTrue(dialog.isFinishing());
        // No alarm time but snoozed, so "disable all" must clear it as well as Second.
        long third = insert("Third", 0, 1, 0, 1);
        dialog = openSnoozedAlarms();
        click(dialog, R.id.disable_all_button);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, row(second).getInt(TaskProvider.SNOOZE) + row(third).getInt(TaskProvider.SNOOZE));
        assertTrue(dialog.isFinishing());
        assertNull(snoozeNotification());
        // Opened with no snoozed tasks left, the dialog finishes straight away.
        assertTrue(Robolectric.buildActivity(NotificationDialog.class).setup().get().isFinishing());
    }

    @Test
    public void bootSetsFutureAlarmsAndDueSnoozesAgain() {
        AlarmRingtoneProvider.install(context, "Bell");
        long now = System.currentTimeMillis();
        insert("Future", 0, 1, now + HOUR, 0);
        insert("Snoozed", 0, 1, now - 60000, 1);
        // A past alarm that was not snoozed is not set again, so two trigger times are expected.
        insert("Past", 0, 1, now - HOUR, 0);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Set<Long> times = new HashSet<>();
        for (ScheduledAlarm alarm : shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            times.add(alarm.triggerAtTime);
        }
        // The future alarm keeps its time; the snoozed one is set SNOOZE_MINISEC after its stored
        // alarm.
        assertEquals(new HashSet<>(Arrays.asList(now + HOUR, now - 60000 + Alarms.SNOOZE_MINISEC)), times);
        // Only the snoozed row is listed.
        assertEquals(1, openSnoozedAlarms().<ListView>findViewById(R.id.SnoozeAlarmList).getCount());
    }

    private NotificationDialog openSnoozedAlarms() {
        // Posts the notification first, so its content intent can be read and used to start the
        // dialog.
        Alarms.checkNotificaton(context);
        Intent open = shadowOf(snoozeNotification().contentIntent).getSavedIntent();
        return Robolectric.buildActivity(NotificationDialog.class, open).setup().get();
    }
}
