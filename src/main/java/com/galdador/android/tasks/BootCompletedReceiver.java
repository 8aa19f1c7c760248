package com.galdador.android.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Started once the device has booted, when AlarmManager has forgotten every alarm: sets them again.
 */
public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Alarms.resetAlarm(context);
    }
}
