package com.galdador.android.tasks;

public final class R {
    public static final class attr {
    }
    public static final class array {
        public static final int LongPressArray=0x7f040000;
        public static final int Priority=0x7f040001;
    }
    public static final class color {
        public static final int grey=0x7f060002;
        public static final int red=0x7f060001;
        public static final int white=0x7f060000;
    }
    public static final class drawable {
        public static final int dark_header=0x7f020000;
        public static final int dark_header_dithered=0x7f020001;
        public static final int empty_task=0x7f020002;
        public static final int empty_view=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int play_start=0x7f020005;
        public static final int play_voicenote=0x7f020006;
        public static final int play_weblink=0x7f020007;
        public static final int player_pause=0x7f020008;
        public static final int player_pause2=0x7f020009;
        public static final int player_start=0x7f02000a;
        public static final int player_start2=0x7f02000b;
        public static final int player_stop=0x7f02000c;
        public static final int player_stop2=0x7f02000d;
        public static final int priority_high=0x7f02000e;
        public static final int priority_low=0x7f02000f;
        public static final int rec_del=0x7f020010;
        public static final int rec_start=0x7f020011;
        public static final int rec_stop=0x7f020012;
        public static final int snooze_icon=0x7f020013;
    }
    public static final class id {
        public static final int AlarmLayout=0x7f080023;
        public static final int AlarmRingtoneButton=0x7f080025;
        public static final int AlarmSummary=0x7f080007;
        public static final int AlarmTime=0x7f080005;
        public static final int AlarmTimeButton=0x7f080027;
        public static final int AlarmTimeLabel=0x7f080026;
        public static final int CreateTaskLayout=0x7f08002c;
        public static final int DueDateButton=0x7f080022;
        public static final int DueDateLabel=0x7f080021;
        public static final int EditCancelButton=0x7f08002b;
        public static final int EditLayout=0x7f080029;
        public static final int EditSaveButton=0x7f08002a;
        public static final int EmptyImage=0x7f080015;
        public static final int EmptyLayout=0x7f080014;
        public static final int EmptyText=0x7f080016;
        public static final int LinearLayout01=0x7f080003;
        public static final int LinearLayout02=0x7f080001;
        public static final int NoteEdit=0x7f080020;
        public static final int NoteLabel=0x7f08001f;
        public static final int PriorityLabel=0x7f08001d;
        public static final int PrioritySelection=0x7f08001e;
        public static final int RingtoneLabel=0x7f080024;
        public static final int ScrollView01=0x7f080006;
        public static final int SnoozeAlarmList=0x7f08000b;
        public static final int SummaryLabel=0x7f08001b;
        public static final int TaskCompletedCheckBox=0x7f080010;
        public static final int TaskCreateButton=0x7f08002d;
        public static final int TaskItemLayout=0x7f08000f;
        public static final int TaskList=0x7f080013;
        public static final int TaskPriorityImage=0x7f080011;
        public static final int TaskSummary=0x7f08001c;
        public static final int TaskTitle=0x7f080012;
        public static final int TextView01=0x7f080002;
        public static final int alarmtime=0x7f08003d;
        public static final int alarmtime_layout=0x7f08003b;
        public static final int disable_all_button=0x7f080017;
        public static final int disable_no=0x7f08000d;
        public static final int disable_title=0x7f08000a;
        public static final int disable_yes=0x7f08000c;
        public static final int dismiss=0x7f080009;
        public static final int duedate=0x7f080037;
        public static final int duedate_layout=0x7f080035;
        public static final int exit_button=0x7f080018;
        public static final int flaw_view=0x7f080028;
        public static final int image=0x7f080004;
        public static final int note=0x7f080034;
        public static final int note_layout=0x7f080032;
        public static final int priority_image=0x7f080030;
        public static final int ringtone=0x7f08003a;
        public static final int ringtone_layout=0x7f080038;
        public static final int root=0x7f080000;
        public static final int silencedText=0x7f08000e;
        public static final int snooze=0x7f080008;
        public static final int summary=0x7f080031;
        public static final int summary_layout=0x7f08002f;
        public static final int text_alarmtime=0x7f08003c;
        public static final int text_duedate=0x7f080036;
        public static final int text_note=0x7f080033;
        public static final int text_ringtone=0x7f080039;
        public static final int text_summary=0x7f08002e;
        public static final int time=0x7f080019;
        public static final int title=0x7f08001a;
    }
    public static final class layout {
        public static final int alarm_alert=0x7f030000;
        public static final int disable_alarm=0x7f030001;
        public static final int item_task_list=0x7f030002;
        public static final int main=0x7f030003;
        public static final int snooze_alarm=0x7f030004;
        public static final int snooze_alarm_item=0x7f030005;
        public static final int task_info=0x7f030006;
        public static final int task_view=0x7f030007;
    }
    public static final class string {
        public static final int about=0x7f050003;
        public static final int add_task=0x7f050005;
        public static final int alarm_alert_snooze=0x7f050006;
        public static final int alarm_snooze=0x7f050008;
        public static final int alarm_time=0x7f050007;
        public static final int app_name=0x7f050004;
        public static final int buildid=0x7f050000;
        public static final int create_task=0x7f05000b;
        public static final int delete_completed_task_msg=0x7f05000e;
        public static final int delete_completed_tasks=0x7f05000c;
        public static final int delete_task_msg=0x7f05000d;
        public static final int disable_alarm=0x7f050009;
        public static final int disable_alarm_msg=0x7f05000a;
        public static final int disable_all_snooeze_msg=0x7f050027;
        public static final int disable_all_snooeze_title=0x7f050026;
        public static final int disable_snooeze_all=0x7f050024;
        public static final int disable_snooeze_msg=0x7f050025;
        public static final int dismiss=0x7f05000f;
        public static final int due_date=0x7f050010;
        public static final int edit_task=0x7f050011;
        public static final int exit=0x7f050012;
        public static final int input_summary=0x7f050013;
        public static final int invalid_alarm_time=0x7f050015;
        public static final int invalid_due_date=0x7f050014;
        public static final int key_summary=0x7f050016;
        public static final int no_completed_task=0x7f050018;
        public static final int no_tasks=0x7f050017;
        public static final int note=0x7f050019;
        public static final int priority=0x7f05001a;
        public static final int ring_tone=0x7f05001b;
        public static final int save=0x7f05001c;
        public static final int select_priority=0x7f05001d;
        public static final int select_ringtone=0x7f05001e;
        public static final int set_date=0x7f05001f;
        public static final int set_time=0x7f050020;
        public static final int snooze=0x7f050021;
        public static final int summary=0x7f050022;
        public static final int task_alarm=0x7f050023;
        public static final int updated=0x7f050002;
        public static final int version=0x7f050001;
    }
    public static final class style {
        public static final int alarm_alert=0x7f070000;
        public static final int snooze_item=0x7f070001;
    }
}
