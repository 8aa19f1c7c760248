package com.galdador.android.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AlarmRingtoneReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras(); 
              
        // The lock is taken here so the device stays awake between this broadcast and AlarmAlert's
        // own acquire in onCreate.
        AlarmAlertWakeLock.acquire(context);
        
        Intent fireAlarm = new Intent(context, AlarmAlert.class);
        fireAlarm.putExtra(Keys.ID, bundle.getInt(Keys.ID));
        fireAlarm.putExtra(Keys.ALAEM_ID, bundle.getInt(Keys.ALAEM_ID));
        fireAlarm.putExtra(Keys.SUMMARY, bundle.getString(Keys.SUMMARY));
        fireAlarm.putExtra(Keys.RINGTONE_ID, bundle.getInt(Keys.RINGTONE_ID));
        fireAlarm.setData(intent.getData());
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver context
        // rather than from an activity.
        fireAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(fireAlarm);
    }
}
