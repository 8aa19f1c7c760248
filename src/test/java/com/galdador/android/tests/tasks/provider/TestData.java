package com.galdador.android.tests.tasks.provider;

/** Values that TaskProviderTest draws its generated tasks from. */
class TestData {
    static final String[] Summarys = { "Buy milk", "Call home", "Pay rent", "Read book", "Walk dog" };
    static final String[] Notes = { "before noon", "two bottles", "ask about the weekend" };
    static final String[] Ringtones = { "Alarm One", "Alarm Two", "Alarm Three" };
}
