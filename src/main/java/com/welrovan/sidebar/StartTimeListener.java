/*
 * Handles the turn-on time picker: it formats the chosen time, saves it, shows it on the
 * activity's turn-on row, and reapplies protection only while the timing switch is checked.
 */
package com.welrovan.sidebar;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Locale;

import util.EyeProtectPrefs;

/**
 * Stores the picked turn-on time, shows it, and restarts the schedule when it is on.
 */
final class StartTimeListener implements TimePickerDialog.OnTimeSetListener {
    final EyeProtectionActivity activity;

    StartTimeListener(EyeProtectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hour, int minute) {
        // Locale.US keeps ASCII digits and zero padding: 21:30 stays "21:30" and 6:00 becomes
        // "06:00".
        String time = String.format(Locale.US, "%02d:%02d", hour, minute);
        EyeProtectPrefs.setTurnOnTime(activity, time);
        activity.turnOnTimeView.setSummary(time);
        // While the switch is off, the new time is only stored and shown.
        if (activity.timingSwitch.isChecked()) {
            EyeProtectionActivity.enableProtection(activity);
        }
    }
}
