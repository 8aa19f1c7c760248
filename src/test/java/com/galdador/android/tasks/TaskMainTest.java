package com.galdador.android.tasks;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galdador.android.tasks.providers.TaskProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskMainTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private TaskMain launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(TaskMain.class, launcher).setup().get();
    }

    private void insert(String summary, int completed, int priority) {
        ContentValues values = new ContentValues();
        values.put("summary", summary);
        values.put("completed", completed);
        values.put("priority", priority);
        context.getContentResolver().insert(TaskProvider.CONTENT_URI, values);
    }

    @Test
    public void launcherShowsEmptyLayoutThenTasksInDefaultOrder() {
        TaskMain main = launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.EmptyLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.TaskList).getVisibility());

        insert("done", 1, 0);
        insert("low", 0, 2);
        insert("high", 0, 0);
        insert("normal", 0, 1);
        main = launch();
        ListView list = main.findViewById(R.id.TaskList);
        assertEquals(View.GONE, main.findViewById(R.id.EmptyLayout).getVisibility());
        ListAdapter adapter = list.getAdapter();
        String[] expected = { "high", "normal", "low", "done" };
        assertEquals(expected.length, adapter.getCount());
        for (int i = 0; i < expected.length; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.TaskTitle)).getText().toString());
        }
    }
}
