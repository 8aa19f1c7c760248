/*
 * Launches TaskMain empty, then with four rows, checking which layout shows and the order the rows
 * are listed in. The rows differ only in completed and priority, so the list order shows the
 * default sort: open tasks before completed ones, then lower priority values first.
 */
package com.galdador.android.tasks;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class TaskMainTest extends AppTestCase {
    @Test
    public void launcherShowsEmptyLayoutThenTasksInDefaultOrder() {
        TaskMain main = launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.EmptyLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.TaskList).getVisibility());

        insert("done", 1, 0, 0, 0);
        insert("low", 0, 2, 0, 0);
        insert("high", 0, 0, 0, 0);
        insert("normal", 0, 1, 0, 0);
        // Launched again so the new screen reads the rows inserted after the first launch.
        main = launch();
        ListView list = main.findViewById(R.id.TaskList);
        assertEquals(View.GONE, main.findViewById(R.id.EmptyLayout).getVisibility());
        ListAdapter adapter = list.getAdapter();
        // "done" has priority 0, the lowest, yet is listed last because completed sorts first.
        String[] expected = { "high", "normal", "low", "done" };
        assertEquals(expected.length, adapter.getCount());
        for (int i = 0; i < expected.length; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.TaskTitle)).getText().toString());
        }
    }
}
