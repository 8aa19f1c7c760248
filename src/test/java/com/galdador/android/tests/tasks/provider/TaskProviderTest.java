/*
 * Tests the task content provider through an isolated mock resolver, checking inserts, deletes,
 * updates, filtered counts, the default row order and the column count. The fixed tasks in
 * mFixTestTasks feed scripted Command sequences. In these, Insert looks up fixtures by summary,
 * while Delete, Update and the Query commands assert row counts or stored values as they run.
 * Random tasks from taskInfoGenerate drive the pressure and ordering tests. Those tests compare
 * each cursor row with a copy sorted by SortTask, so they expect the provider to return rows
 * ordered by completed, then priority, then id, all ascending. Every helper shares mResolver and
 * TaskUri, which the constructor and setUp set.
 */
package com.galdador.android.tests.tasks.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.test.ProviderTestCase2;
import android.test.mock.MockContentResolver;
import android.test.suitebuilder.annotation.LargeTest;
import android.util.Log;

import com.galdador.android.tasks.providers.TaskProvider;

import java.util.Arrays;
import java.util.Comparator;

import junit.framework.Assert;

@LargeTest
public class TaskProviderTest extends ProviderTestCase2<TaskProvider> {
    private static final String TAG = "Task Privider Test";
    /**
     * One day in milliseconds, 86,400,000. It spreads generated due dates over ten days and places
     * alarms up to a day after them.
     */
    private static final long oneDayMills = 1000*60*60*24;
    /**
     * Ten minutes in milliseconds, 600,000. It is added to the current time to build a snoozed
     * alarm time.
     */
    private static final long snoozeMills = 1000*60*10;
    /**
     * Authority under which ProviderTestCase2 registers the provider in the mock resolver.
     */
    private static String mAUTHORITY = "com.galdador.android.tasksprovider";
    private MockContentResolver mResolver;
    /**
     * Row counts that the query, delete and sort tests generate and insert.
     */
    private int mQueryTaskNum = 10000;
    private int mDeleteTaskNum = 10000;
    private int mSortTaskNum = 10000;
    /**
     * Base content URI for whole-table queries and for the per-row URIs built by appending an id.
     */
    private Uri TaskUri;
    /**
     * Must stay declared above the Command arrays, because their initializers call findTaskInfo on
     * this array in declaration order; declared later, it would still be null there. The summary
     * "alarm4" appears twice, so one Insert("alarm4") adds two rows. The four-argument entries
     * have no due date, alarm or ringtone. testAllInsertTaskData sorts this array in place.
     */
    private TaskInfo[] mFixTestTasks = {
              new TaskInfo("summary1", 0, 0, "note1"),
              new TaskInfo("summary2", 0, 1, "note2"),
              new TaskInfo("summary3", 0, 0, "note3"),
              new TaskInfo("summary4", 1, 1, "note4"),
              new TaskInfo("summary5", 1, 2, ""),
              new TaskInfo("alarm1", 0, 2, "", 1235296882, 0, 2, "ringtone1", 1334567890),
              new TaskInfo("alarm2", 1, 0, "note5", 1235296882, 0, 3, "ringtone2", 1314567890),
              new TaskInfo("alarm3", 1, 0, "note6", 1235227886, 0, 4, "ringtone5", 1300000000),
              new TaskInfo("alarm4", 0, 1, "", 1234767890, 1, 5, "ringtone6", 1235367120),
              new TaskInfo("alarm4", 0, 0, "note7", 1234767890, 0, 6, null, 1314567890)
              };

    /**
     * Trace: summary1 (completed 0, priority 0), summary3 (0, 0) and summary5 (1, 2) give one
     * completed row and two at priority 0. The second Delete of summary1 expects 0 because that
     * row is already gone. The sequence ends with an empty table.
     */
    private Command[] mNormalInsertDelete = {
            new Insert("summary1"),
            new Insert("summary3"),
            new Insert("summary5"),
            new QueryCompletedInstances(1),
            new QueryPriorityInstances(0, 2),
            new Delete("summary1", 1),
            new QueryNumEvents(2),
            new Delete("summary1", 0),
            new Delete("summary3", 1),
            new QueryNumEvents(1),
            new Delete("summary5", 1),
            new QueryNumEvents(0),
            new QueryCompletedInstances(0)
    };

    /**
     * Four Inserts make five rows because "alarm4" matches two fixtures. Priority 0 holds alarm2,
     * alarm3 and the second alarm4, priority 1 the first alarm4, and priority 2 only alarm1, so
     * deleting alarm1 drops that count to zero. The final Delete removes both alarm4 rows.
     */
    private Command[] mAlarmInsertDelete = {
            new Insert("alarm1"),
            new Insert("alarm2"),
            new Insert("alarm3"),
            new Insert("alarm4"),
            new QueryNumEvents(5),
            new QueryCompletedInstances(2),
            new QueryPriorityInstances(0, 3),
            new QueryPriorityInstances(1, 1),
            new QueryPriorityInstances(2, 1),
            new Delete("alarm1", 1),
            new QueryNumEvents(4),
            new QueryCompletedInstances(2),
            new QueryPriorityInstances(0, 3),
            new QueryPriorityInstances(1, 1),
            new QueryPriorityInstances(2, 0),
            new Delete("alarm2", 1),
            new Delete("alarm3", 1),
            new QueryNumEvents(2),
            new QueryCompletedInstances(0),
            new QueryPriorityInstances(0, 1),
            new QueryPriorityInstances(1, 1),
            new QueryPriorityInstances(2, 0),
            new Delete("alarm4", 2),
            new QueryNumEvents(0),
            new QueryCompletedInstances(0),
            new QueryPriorityInstances(0, 0),
            new QueryPriorityInstances(1, 0),
            new QueryPriorityInstances(2, 0)
    };

    /**
     * Before the updates, the completed rows are summary4 and alarm3, and the priority 0 rows are
     * summary1 and alarm3. After them, priority 0 holds summary4 and alarm3, and all three rows
     * are completed. Once alarm3 is deleted, summary1 is the only priority 2 row.
     */
    private Command[] mUpdateCompleted = {
            new Insert("summary1"),
            new Insert("summary4"),
            new Insert("alarm3"),
            new QueryCompletedInstances(2),
            new QueryPriorityInstances(0, 2),
            new Update("summary1", new KeyValue[]{
                    new KeyValue("completed", TaskProvider.COMPLETED, "1"),
                    new KeyValue("priority", TaskProvider.PRIORITY, "2")}
            ),
            new Update("summary4",new KeyValue[]{
                    new KeyValue("completed", TaskProvider.COMPLETED, "1"),
                    new KeyValue("priority", TaskProvider.PRIORITY, "0")}
            ),
            new Update("alarm3", new KeyValue[]{
                    new KeyValue("completed", TaskProvider.COMPLETED, "1"),
                    new KeyValue("priority", TaskProvider.PRIORITY, "0")}
            ),
            new QueryPriorityInstances(0, 2),
            new QueryCompletedInstances(3),
            new Delete("alarm3", 1),
            new QueryCompletedInstances(2),
            new QueryPriorityInstances(2, 1),
            new Delete("summary1", 1),
            new Delete("summary4", 1),
            new QueryCompletedInstances(0)
    };

    /**
     * Only alarm3 starts with a positive alarm datetime, so the first count is 1. Each Update that
     * sets alarm_datetime adds one row to the alarm count: three updates reach 4, and deleting
     * alarm3 leaves 3.
     */
    private Command[] mUpdateSetAlarm = {
            new Insert("summary3"),
            new Insert("summary4"),
            new Insert("summary5"),
            new Insert("alarm3"),
            new QueryAlarmInstances(1),
            new Update("summary3", new KeyValue[]{
                    new KeyValue("duedate", TaskProvider.DUEDATE, "1235227884"),
                    new KeyValue("alarm_id", TaskProvider.ALARM_ID, "8"),
                    new KeyValue("alarm_ringtone", TaskProvider.ALARM_RINGTONE, "ringtone3"),
                    new KeyValue("alarm_datetime", TaskProvider.ALARM_DATETIME, "1235238881")}
            ),
            new QueryAlarmInstances(2),
            new Update("summary4", new KeyValue[]{
                    new KeyValue("duedate", TaskProvider.DUEDATE, "1235296882"),
                    new KeyValue("alarm_id", TaskProvider.ALARM_ID, "9"),
                    new KeyValue("alarm_ringtone", TaskProvider.ALARM_RINGTONE, "ringtone1"),
                    new KeyValue("alarm_datetime", TaskProvider.ALARM_DATETIME, "1236196887")}
            ),
            new Update("summary5", new KeyValue[]{
                    new KeyValue("duedate", TaskProvider.DUEDATE, "1235297449"),
                    new KeyValue("alarm_id", TaskProvider.ALARM_ID, "10"),
                    new KeyValue("alarm_ringtone", TaskProvider.ALARM_RINGTONE, "ringtone5"),
                    new KeyValue("alarm_datetime", TaskProvider.ALARM_DATETIME, "1235497368")}
            ),
            new Delete("alarm3", 1),
            new QueryAlarmInstances(3),
            new Delete("summary3", 1),
            new Delete("summary4", 1),
            new QueryAlarmInstances(1),
            new Delete("summary5", 1),
            new QueryAlarmInstances(0)
    };

    /**
     * The snooze times are computed once, when this array is built during test object
     * construction, not when each Update runs. After summary4 gets an alarm, three rows have
     * alarms: alarm1, alarm3 and summary4. Deleting summary4 leaves the snoozed count at 1,
     * because only alarm1 was snoozed at that point.
     */
    private Command[] mUpdateSnooze = {
            new Insert("summary4"),
            new Insert("alarm1"),
            new Insert("alarm3"),
            new QuerySnoozedInstances(0),
            new Update("summary4", new KeyValue[]{
                    new KeyValue("duedate", TaskProvider.DUEDATE, "1235556781"),
                    new KeyValue("alarm_id", TaskProvider.ALARM_ID, "8"),
                    new KeyValue("alarm_ringtone", TaskProvider.ALARM_RINGTONE, "ringtone3"),
                    new KeyValue("alarm_datetime", TaskProvider.ALARM_DATETIME, "1235677887")}
            ),
            new QueryAlarmInstances(3),
            new Update("alarm1", new KeyValue[]{
                    new KeyValue("snooze", TaskProvider.SNOOZE, "1"),
                    new KeyValue("alarm_datetime", TaskProvider.ALARM_DATETIME,
                            System.currentTimeMillis() + snoozeMills + "")}
            ),
            new QuerySnoozedInstances(1),
            new Delete("summary4", 1),
            new QuerySnoozedInstances(1),
            new Update("alarm3", new KeyValue[]{
                    new KeyValue("snooze", TaskProvider.SNOOZE, "1"),
                    new KeyValue("alarm_datetime", TaskProvider.ALARM_DATETIME,
                            System.currentTimeMillis() + snoozeMills + "")}
            ),
            new QuerySnoozedInstances(2),
            new Delete("alarm3", 1),
            new QueryAlarmInstances(1),
            new Delete("alarm1", 1),
            new QuerySnoozedInstances(0)
    };

    public TaskProviderTest() {
        // Has ProviderTestCase2 create a TaskProvider bound to the authority inside an isolated
        // test context.
        super(TaskProvider.class, mAUTHORITY);
        // Set in the constructor body, which runs after the field initializers; none of those
        // initializers read TaskUri.
        TaskUri = TaskProvider.CONTENT_URI;
    }
    
    @Override
    protected void setUp() throws Exception {
        // Must run first, because it builds the mock context and resolver that the next two lines
        // fetch.
        super.setUp();
        // Points the inherited context at the same mock context that hosts the provider.
        mContext = this.getMockContext();
        mResolver = getMockContentResolver();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Scans twice, first to count matches and then to fill an array of exactly that size, keeping
     * fixture order. A summary with no match yields an empty array. For example, "alarm4" returns
     * two entries.
     */
    private TaskInfo[] findTaskInfo(String name) {
        int len = mFixTestTasks.length;
        TaskInfo task;
        int matchNum = 0;
        int i;
        for(i=0; i<len; i++) {
            task = mFixTestTasks[i];
            if(name.equals(task.mSummary)) {
                matchNum++;
            }
        }
        TaskInfo[] matchTask = new TaskInfo[matchNum];
        int index = 0;
        for(i=0; i<len; i++) {
            task = mFixTestTasks[i];
            if(name.equals(task.mSummary)) {
                matchTask[index] = task;
                index++;
            }
        }
        return matchTask;
    }

    /**
     * Sorts the given array in place and returns that same array. Arrays.sort on objects is
     * stable, so entries that SortTask ranks equal keep their order. This matters while every id
     * is still -1.
     */
    private TaskInfo[] sortTask(TaskInfo[] inputTasks) {
        SortTask sort = new SortTask();
        Arrays.sort(inputTasks, sort);
        showArray(inputTasks);
        return inputTasks;
    }

    private void showArray(TaskInfo[] tasks) {
    }

    /**
     * Each sequence deletes every row it adds, so the expected counts in the next sequence assume
     * an empty table; the first query confirms the table starts empty. Assertions inside the
     * commands stop the test at the first mismatch.
     */
    public void testCommandSequences() throws Exception {
        Cursor cursor;
        cursor = mResolver.query(TaskUri, null, null, null, null);
        this.assertEquals(0, cursor.getCount());
        cursor.close();

        Log.i(TAG, "Normal insert/delete");
        for (Command command : mNormalInsertDelete) {
            command.execute();
        }
        Log.i(TAG, "Alarm insert/delete");
        for (Command command : mAlarmInsertDelete) {
            command.execute();
        }
        Log.i(TAG, "Update completed");
        for (Command command : mUpdateCompleted) {
            command.execute();
        }
        Log.i(TAG, "Update set alarm");
        for (Command command : mUpdateSetAlarm) {
            command.execute();
        }
        Log.i(TAG, "Update snooze");
        for (Command command : mUpdateSnooze) {
            command.execute();
        }
    }

    /**
     * Inserts the tasks, then gives each task the id of the cursor row at the same position in the
     * sorted copy. All ids are -1 here, so the sort orders by completed and priority only, and
     * ties keep generation order. The pos<len check keeps the index inside the array if the cursor
     * holds more rows than were inserted.
     */
    private TaskInfo[] getTaskId(TaskInfo[] inputTasks) {
        int len = inputTasks.length;
        for(int i=0; i<len; i++) {
            insertTask(inputTasks[i]);
        }
                 
        Cursor cursor = mResolver.query(TaskUri, null, null, null, null);
        TaskInfo[] infos = sortTask(inputTasks);
        if (cursor.moveToFirst()) {
            do {
                int pos = cursor.getPosition();
                int id = cursor.getInt(TaskProvider.ID);
                if(pos<len) {
                   infos[pos].mId = id;
                 }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return infos;
    }

    private boolean ranBool() {
        // True for roughly half of the calls.
        return Math.random()>0.5 ? true : false;
    }

    /**
     * Math.random() is below 1, so (int)(Math.random()*n) always gives 0 to n-1. Completed is
     * therefore 0 or 1, and priority is 0, 1 or 2. About half the tasks get no due date, which
     * leaves zeros and a null ringtone. Of the dated tasks, about half get no alarm, which leaves
     * an empty ringtone and zero alarm fields. Each alarm task gets the next alarmId, counting
     * from 1, so no two alarm ids repeat.
     */
    private TaskInfo[] taskInfoGenerate(int taskNum) {
        final TaskInfo[] tasks = new TaskInfo[taskNum];
        // Each TestData array must be non-empty; index 0 of an empty array would throw.
        final int summaryNum = TestData.Summarys.length;
        final int noteNum = TestData.Notes.length;
        final int ringtoneNum = TestData.Ringtones.length;
        int alarmId = 0;
        for(int i=0; i<taskNum; i++) {
            String summary = TestData.Summarys[(int)(Math.random()*summaryNum)];
            int completed = (int)(Math.random()*2);
            int priority = (int)(Math.random()*3);
            String note;
            boolean hasNote = ranBool();
            if(hasNote)
                note = TestData.Notes[(int)(Math.random()*noteNum)];
            else
                note = "";
            boolean hasDuedate = ranBool();
            if(hasDuedate) {
                long currentTimeMillis = System.currentTimeMillis();
                // due date falls within the next ten days
                long dueDateTime = currentTimeMillis + (long)(Math.random()*(oneDayMills*10));
                boolean hasAlarm = ranBool();
                if(hasAlarm) {
                    // The alarm falls up to one day after the due date. For example, a random
                    // value of 0.5 gives the due date plus 43,200,000 ms.
                    long alarmTime = dueDateTime + (long)(Math.random()*oneDayMills);
                    int snooze = (int)(Math.random()*2);
                    alarmId++;
                    String ringtone;
                    boolean hasRingtone = ranBool();
                    // Both branches pick a listed ringtone (index 0 is the fallback), so every
                    // alarm task stores a ringtone from TestData.
                    if(hasRingtone)
                        ringtone = TestData.Ringtones[(int)(Math.random()*ringtoneNum)];
                    else
                        ringtone = TestData.Ringtones[0];
                    tasks[i] = new TaskInfo(summary, completed, priority, note, dueDateTime, snooze, alarmId, ringtone, alarmTime);
                }else {
                    tasks[i] = new TaskInfo(summary, completed, priority, note, dueDateTime, 0, 0, "", 0);
                }
            }else {
                tasks[i] = new TaskInfo(summary, completed, priority, note);
            }
        }
        return tasks;
    }

    private Uri insertTask(TaskInfo Task) {
        // Stores every TaskInfo field except mId, leaving the id for the provider to assign.
        final ContentValues values = new ContentValues();
        values.put("summary", Task.mSummary);
        values.put("completed", Task.mCompelete);
        values.put("priority", Task.mPriority);
        values.put("note_text", Task.mNoteText);
        values.put("duedate", Task.mDuedate);
        values.put("alarm_datetime", Task.mAlarmDateTime);
        // Rows without an alarm time always store alarm_id 0, whatever the task holds.
        if(Task.mAlarmDateTime!=0)
            values.put("alarm_id", Task.mAlarmId);
        else
            values.put("alarm_id", 0);
        values.put("alarm_ringtone", Task.mAlarmRingtone);
        values.put("snooze", Task.mSnooze);
        // Returns the URI of the new row; the insert tests query it and expect exactly one row.
        return mResolver.insert(TaskProvider.CONTENT_URI, values);
    }

    /**
     * Finds rows whose summary equals the bound argument, deletes each through its own id URI and
     * sums the counts the provider reports. With no match, it returns 0. Delete commands assert
     * this total.
     */
    private int deleteMatchingTasks(String summary) {
        Cursor cursor = mResolver.query(TaskUri, null, "SUMMARY = ?", new String[] { summary },
                null);
        int numRows = 0;
        while (cursor.moveToNext()) {
            long id = cursor.getInt(TaskProvider.ID);
            Uri uri = ContentUris.withAppendedId(TaskUri, id);
            numRows += mResolver.delete(uri, null, null);
        }
        cursor.close();
        return numRows;
    }

    /**
     * Same query-then-per-row pattern as deleteMatchingTasks, but it applies one shared
     * ContentValues. Pairs with the same key overwrite each other, so the last one wins. Returns
     * the summed update counts.
     */
    private int updateMatchingTasks(String summary, KeyValue[] pairs) {
        ContentValues map = new ContentValues();
        int numRows = 0;
        for (KeyValue pair : pairs) {
            map.put(pair.key, pair.value);
        }
        Cursor cursor = mResolver.query(TaskUri, null, "SUMMARY = ?",
                new String[] { summary }, null);
        while (cursor.moveToNext()) {
            long id = cursor.getInt(TaskProvider.ID);
            Uri uri = ContentUris.withAppendedId(TaskUri, id);
            numRows += mResolver.update(uri, map, null, null);
        }
        cursor.close();
        return numRows;
    }

    /**
     * Inserts all ten fixtures, then checks every stored column against the fixture at the same
     * sorted position.
     */
    public void testAllInsertTaskData() throws Exception {
        int len = mFixTestTasks.length;
        Uri url = null;
        int numTasks = 0;
        for(int i=0; i<len; i++) {
            url = insertTask(mFixTestTasks[i]);
            numTasks++;
        }

        // url holds the URI of the last inserted row, so querying it must return exactly one row.
        Cursor cursor = mResolver.query(url, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
               
        cursor = mResolver.query(TaskUri, null, null, null, null);
        assertEquals(numTasks, cursor.getCount());

        int pos;
        int compeleted;
        int priority;
        int snooze;
        int alarm_id;
        String summary;
        String note_text;
        String alarm_ringtone;
        long duedate;
        long alarm_datetime;
        // This reorders mFixTestTasks itself. With every id at -1, rows sort by completed, then
        // priority, with ties in fixture order.
        TaskInfo[] sortTasks = sortTask(mFixTestTasks);

        if (cursor.moveToFirst()) {
            do {
            pos = cursor.getPosition();
            compeleted = cursor.getInt(TaskProvider.COMPLETED);
            priority = cursor.getInt(TaskProvider.PRIORITY);
            snooze = cursor.getInt(TaskProvider.SNOOZE);
            alarm_id = cursor.getInt(TaskProvider.ALARM_ID);
            summary = cursor.getString(TaskProvider.SUMMARY);
            note_text = cursor.getString(TaskProvider.NOTE_TEXT);
            alarm_ringtone = cursor.getString(TaskProvider.ALARM_RINGTONE);
            duedate = cursor.getLong(TaskProvider.DUEDATE);
            alarm_datetime = cursor.getLong(TaskProvider.ALARM_DATETIME);
            assertEquals(sortTasks[pos].mSummary, summary);
            assertEquals(sortTasks[pos].mCompelete, compeleted);
            assertEquals(sortTasks[pos].mPriority, priority);
            assertEquals(sortTasks[pos].mNoteText, note_text);
            assertEquals(sortTasks[pos].mDuedate, duedate);
            assertEquals(sortTasks[pos].mSnooze, snooze);
            assertEquals(sortTasks[pos].mAlarmId, alarm_id);
            assertEquals(sortTasks[pos].mAlarmRingtone, alarm_ringtone);
            assertEquals(sortTasks[pos].mAlarmDateTime, alarm_datetime);
            }while (cursor.moveToNext());
        }
        cursor.close();
    }

   /**
    * Runs the same per-column comparison as testAllInsertTaskData on mQueryTaskNum randomly
    * generated tasks.
    */
   public void testPressureQueryTasks() throws Exception {
       TaskInfo[] tasks = taskInfoGenerate(mQueryTaskNum);
       int len = tasks.length;

       Uri url = null;
       int numTasks = 0;
       for(int i=0; i<len; i++) {
           url = insertTask(tasks[i]);           
           numTasks++;
       }

        Cursor cursor = mResolver.query(url, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
               
        cursor = mResolver.query(TaskUri, null, null, null, null);
        assertEquals(numTasks, cursor.getCount());

        int pos;
        int compeleted;
        int priority;
        int snooze;
        int alarm_id;
        String summary;
        String note_text;
        String alarm_ringtone;
        long duedate;
        long alarm_datetime;
        // Sorted after insertion, with ids still -1, so ties keep generation order as in the other
        // tests.
        tasks = sortTask(tasks);

        if (cursor.moveToFirst()) {
            do {
            pos = cursor.getPosition();
            compeleted = cursor.getInt(TaskProvider.COMPLETED);
            priority = cursor.getInt(TaskProvider.PRIORITY);
            snooze = cursor.getInt(TaskProvider.SNOOZE);
            alarm_id = cursor.getInt(TaskProvider.ALARM_ID);
            summary = cursor.getString(TaskProvider.SUMMARY);
            note_text = cursor.getString(TaskProvider.NOTE_TEXT);
            alarm_ringtone = cursor.getString(TaskProvider.ALARM_RINGTONE);
            duedate = cursor.getLong(TaskProvider.DUEDATE);
            alarm_datetime = cursor.getLong(TaskProvider.ALARM_DATETIME);

            assertEquals(tasks[pos].mSummary, summary);
            assertEquals(tasks[pos].mCompelete, compeleted);
            assertEquals(tasks[pos].mPriority, priority);
            assertEquals(tasks[pos].mNoteText, note_text);
            assertEquals(tasks[pos].mDuedate, duedate);
            assertEquals(tasks[pos].mSnooze, snooze);
            assertEquals(tasks[pos].mAlarmId, alarm_id);
            assertEquals(tasks[pos].mAlarmRingtone, alarm_ringtone);
            assertEquals(tasks[pos].mAlarmDateTime, alarm_datetime);
            }while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Every generated summary is drawn from TestData.Summarys, so deleting by each listed summary
     * must remove every row. A summary listed twice deletes nothing on its second pass, so the
     * total still equals len.
     */
    public void testPressureDeleteTasks() throws Exception {
        TaskInfo[] tasks = taskInfoGenerate(mDeleteTaskNum);
        Cursor cursor;
        int len = tasks.length;
        int summaryNum = TestData.Summarys.length;
        int numTasks = 0;
        int delNum = 0;
        int i;
        for(i=0; i<len; i++) {
            insertTask(tasks[i]);
            numTasks++;
        }
                
        for(i=0; i<summaryNum; i++) {
            delNum += deleteMatchingTasks(TestData.Summarys[i]);
        }
        assertEquals(len, delNum);
        cursor = mResolver.query(TaskUri, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    /**
     * Applies the pairs to every row with this summary, then requires each of those rows to read
     * back each column, by the index key2, as the same text as value. The values are compared as
     * strings, so an update of priority "2" must read back as "2".
     */
    private void checkUpdateTask(String summary, KeyValue[] update) {
        Cursor cursor;
        int update_len = update.length;
        int numTaskUpdate = 0;
        int i = 0;
        String getdata;
        numTaskUpdate += updateMatchingTasks(summary, update);

        cursor = mResolver.query(TaskUri, null, "SUMMARY = ?",
                new String[] { summary }, null);
        while (i<update_len) {
            if (cursor.moveToFirst()) {
                do {
                    getdata = cursor.getString(update[i].key2);
                    assertEquals(update[i].value, getdata);
                }while (cursor.moveToNext());
            }
            i++;
        }
        cursor.close();
    }
    /**
     * Writes one pair to the single row with this id and asserts nothing itself; the second pass
     * of testProviderSort checks the effect through ordering and values.
     */
    private void checkUpdateTaskCompleted(int id, KeyValue pair) {
        Uri uri = ContentUris.withAppendedId(TaskUri, id);
        ContentValues map = new ContentValues();
        map.put(pair.key, pair.value);
        mResolver.update(uri, map, null, null);
        return;
    }

   /**
    * The first pass confirms that the provider order matches the sorted copy from getTaskId. It
    * also marks about half of the incomplete rows completed and mirrors each change in tasks[pos].
    * The second pass re-sorts and requires the provider order to follow those changes.
    */
   public void testProviderSort() {
       int taskNum = mSortTaskNum;
       int id;
       int pos;
       int compeleted;
       int priority;
       int snooze;
       int alarm_id;
       String summary;
       String note_text;
       String alarm_ringtone;
       long duedate;
       long alarm_datetime;
       double p1;
       double p2;
       
       TaskInfo[] tasks = taskInfoGenerate(taskNum);
       tasks = getTaskId(tasks);

        Cursor cursor;
        cursor = mResolver.query(TaskUri, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                pos = cursor.getPosition();
                id = cursor.getInt(TaskProvider.ID);
                compeleted = cursor.getInt(TaskProvider.COMPLETED);
                priority = cursor.getInt(TaskProvider.PRIORITY);
                snooze = cursor.getInt(TaskProvider.SNOOZE);
                alarm_id = cursor.getInt(TaskProvider.ALARM_ID);
                summary = cursor.getString(TaskProvider.SUMMARY);
                note_text = cursor.getString(TaskProvider.NOTE_TEXT);
                alarm_ringtone = cursor.getString(TaskProvider.ALARM_RINGTONE);
                duedate = cursor.getLong(TaskProvider.DUEDATE);
                alarm_datetime = cursor.getLong(TaskProvider.ALARM_DATETIME);

                assertEquals(tasks[pos].mId, id);
                assertEquals(tasks[pos].mSummary, summary);
                assertEquals(tasks[pos].mCompelete, compeleted);
                assertEquals(tasks[pos].mPriority, priority);
                assertEquals(tasks[pos].mNoteText, note_text);
                assertEquals(tasks[pos].mDuedate, duedate);
                assertEquals(tasks[pos].mSnooze, snooze);
                assertEquals(tasks[pos].mAlarmId, alarm_id);
                assertEquals(tasks[pos].mAlarmRingtone, alarm_ringtone);
                assertEquals(tasks[pos].mAlarmDateTime, alarm_datetime);

                // Only incomplete rows are candidates. Two independent random draws make p1 > p2
                // true about half the time.
                if(compeleted == 0) {
                        p1 = Math.random();
                        p2 = Math.random();
                    if(p1 > p2) {
                        checkUpdateTaskCompleted(id, new KeyValue("completed", TaskProvider.COMPLETED, "1"));
                        tasks[pos].mCompelete = 1;
                    }
                }
            }while (cursor.moveToNext());
        }
        cursor.close(); 

        // Now the real ids break ties. For example, a row updated from (completed 0, priority 0,
        // id 7) to completed 1 must come after every incomplete row, including those with priority
        // 2.
        tasks = sortTask(tasks);
        cursor = mResolver.query(TaskUri, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                pos = cursor.getPosition();
                id = cursor.getInt(TaskProvider.ID);
                compeleted = cursor.getInt(TaskProvider.COMPLETED);
                priority = cursor.getInt(TaskProvider.PRIORITY);
                snooze = cursor.getInt(TaskProvider.SNOOZE);
                alarm_id = cursor.getInt(TaskProvider.ALARM_ID);
                summary = cursor.getString(TaskProvider.SUMMARY);
                note_text = cursor.getString(TaskProvider.NOTE_TEXT);
                alarm_ringtone = cursor.getString(TaskProvider.ALARM_RINGTONE);
                duedate = cursor.getLong(TaskProvider.DUEDATE);
                alarm_datetime = cursor.getLong(TaskProvider.ALARM_DATETIME);

                assertEquals(tasks[pos].mId, id);
                assertEquals(tasks[pos].mSummary, summary);
                assertEquals(tasks[pos].mCompelete, compeleted);
                assertEquals(tasks[pos].mPriority, priority);
                assertEquals(tasks[pos].mNoteText, note_text);
                assertEquals(tasks[pos].mDuedate, duedate);
                assertEquals(tasks[pos].mSnooze, snooze);
                assertEquals(tasks[pos].mAlarmId, alarm_id);
                assertEquals(tasks[pos].mAlarmRingtone, alarm_ringtone);
                assertEquals(tasks[pos].mAlarmDateTime, alarm_datetime);
            }while (cursor.moveToNext());
        }
        cursor.close(); 
   }


   public void testProviderColumns() {
        Cursor cursor;
        cursor = mResolver.query(TaskUri, null, null, null, null);
        // Ten columns, one for each value TaskInfo holds per row.
        assertEquals(10, cursor.getColumnCount());
        cursor.close();
   }

    /**
     * Orders by completed, then priority, then id, all ascending. For example, (0, 2, id 9) comes
     * before (1, 0, id 1) because completed is compared first. It returns 0 only when all three
     * values are equal.
     */
    private class SortTask implements Comparator<TaskInfo> {

        @Override
        public int compare(TaskInfo task0, TaskInfo task1) {
            return task0.mCompelete > task1.mCompelete ? 1
                    : (task0.mCompelete < task1.mCompelete ? -1
                            : task0.mPriority > task1.mPriority ? 1
                                    : (task0.mPriority < task1.mPriority ? -1
                                            : task0.mId > task1.mId ? 1
                                                    : task0.mId < task1.mId ? -1 : 0));
        }
    }

    /**
     * key names the column for ContentValues writes, key2 is the column index for cursor reads,
     * and value is the text to write and expect back. key and key2 must refer to the same column.
     */
    private class KeyValue{
        String key;
        int key2;
        String value;

        public KeyValue(String key, int key2, String value) {
            this.key = key;
            this.key2 = key2;
            this.value = value;
        }
    }

    /**
     * Expected contents of one row. mId stays -1 until getTaskId copies it from the cursor.
     */
    private class TaskInfo {
        int mId;
        String mSummary;
        int mCompelete;
        int mPriority;
        String mNoteText;
        long mDuedate;
        int mSnooze;
        int mAlarmId;
        String mAlarmRingtone;
        long mAlarmDateTime;

        /**
         * For a task with no due date or alarm: numeric fields are 0 and the ringtone is null.
         */
        public TaskInfo(String summary, int compelete, int priority, String note) {
            this(-1, summary, compelete, priority, note, 0, 0, 0, null, 0);
        }
        public TaskInfo(String summary, int compelete, int priority, String note,
                long duedate, int snooze, int alarmId, String ringtone, long alarmtime) {
            this(-1, summary, compelete, priority, note, duedate,
                    snooze, alarmId, ringtone, alarmtime);
        }

        public TaskInfo(int id, String summary, int compelete, int priority, String note) {
            this(id, summary, compelete, priority, note, 0, 0, 0, null, 0);
        }

        /**
         * Full constructor; every other constructor delegates here.
         */
        public TaskInfo(int id, String summary, int compelete, int priority, String note,
                long duedate, int snooze, int alarmId, String ringtone, long alarmtime) {
            this.mId = id;
            this.mSummary = summary;
            this.mCompelete = compelete;
            this.mPriority = priority;
            this.mNoteText = note;
            this.mDuedate = duedate;
            this.mSnooze = snooze;
            this.mAlarmId = alarmId;
            this.mAlarmRingtone = ringtone;
            this.mAlarmDateTime = alarmtime;
        }

}

   /**
    * Looks up its fixtures when the command array is built, not when execute runs. It inserts
    * every match, and a summary with no match inserts nothing.
    */
   private class Insert implements Command {
        TaskInfo[] taskInfo;
        public Insert(String eventName) {
            taskInfo = findTaskInfo(eventName);
        }

        @Override
        public void execute() {
            int len = taskInfo.length;
            if(len!=0)
                for (int i =0; i<len; i++)
                    insertTask(taskInfo[i]);
            else
                return;
            return;
        }
    }

    /**
     * Asserts the exact number of rows deleted. For example, Delete("alarm4", 2) expects two
     * because two fixtures share that summary.
     */
    private class Delete implements Command {
        String taskSummary;
        int expected;
        public Delete(String taskSummary, int expected) {
            this.taskSummary = taskSummary;
            this.expected = expected;
        }

        @Override
        public void execute() {
            int rows =  deleteMatchingTasks(taskSummary);
            Assert.assertEquals(expected, rows);
          return;
        }

    }

    /**
     * Passes its pairs to checkUpdateTask, which writes them to every row with the summary and
     * then verifies each written column.
     */
    private class Update implements Command {
        String taskSummary;
        KeyValue[] pairs;
        public Update(String eventName, KeyValue[] pairs) {
            this.taskSummary = eventName;
            this.pairs = pairs;
        }
        @Override
        public void execute() {
            ContentValues map = new ContentValues();
            for (KeyValue pair : pairs) {
                map.put(pair.key, pair.value);
            }
            checkUpdateTask(taskSummary, pairs);
            return;
        }
    }
   
    /**
     * Counts every row in the table.
     */
    private class QueryNumEvents implements Command {
        int  expected;

        public QueryNumEvents(int  expected) {
            this.expected = expected;
        }

        @Override
        public void execute() {
            Cursor  cursor = mResolver.query(TaskUri, null, null, null, null);
            Assert.assertEquals(expected, cursor.getCount());
            cursor.close();
            return;
        }
    }   

    /**
     * Counts rows whose completed flag is 1.
     */
    private class QueryCompletedInstances implements Command {
        int  expected;

        public QueryCompletedInstances(int  expected) {
        this.expected = expected;
        }

        @Override
        public void execute() {
            Cursor  cursor = mResolver.query(TaskUri, null, " COMPLETED = 1", null, null);
            Assert.assertEquals(expected, cursor.getCount());
            cursor.close();
            return;
        }
    }

    /**
     * Counts rows at one priority. The priority is bound as text through the "?" argument; for
     * example, priority 2 binds "2".
     */
    private class QueryPriorityInstances implements Command {
        int  expected;
        int  priority;

        public QueryPriorityInstances(int priority, int  expected) {
            this.expected = expected;
            this.priority = priority;
        }

        @Override
        public void execute() {
            Cursor  cursor = mResolver.query(TaskUri, null, " PRIORITY = ?", new String[] { priority + "" }, null);
            Assert.assertEquals(expected, cursor.getCount());
            cursor.close();
            return;
        }
    }

    /**
     * Counts rows with a positive alarm datetime. Tasks inserted without an alarm store 0 and are
     * left out.
     */
    private class QueryAlarmInstances implements Command {
        int  expected;

        public QueryAlarmInstances(int  expected) {
            this.expected = expected;
        }

        @Override
        public void execute() {
            Cursor  cursor = mResolver.query(TaskUri, null, " ALARM_DATETIME > 0", null, null);
            Assert.assertEquals(expected, cursor.getCount());
            cursor.close();
            return;
        }
    }
    
    /**
     * Counts rows whose snooze flag is 1.
     */
    private class QuerySnoozedInstances implements Command {
        int  expected;

        public QuerySnoozedInstances(int  expected) {
            this.expected = expected;
        }

        @Override
        public void execute() {
            Cursor  cursor = mResolver.query(TaskUri, null, " SNOOZE = 1", null, null);
            Assert.assertEquals(expected, cursor.getCount());
            cursor.close();
            return;
        }
    }

   /**
    * One step of a scripted sequence. Implementations assert inside execute, so a failing step
    * throws and ends testCommandSequences.
    */
   private interface Command {
           void execute();
       }

}
