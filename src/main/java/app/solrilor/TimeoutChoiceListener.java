/*
 * Handles a pick in the screen timeout dialog: shows the chosen label on the edit fragment and
 * stores the matching ScreenTimeout in the mode's profile.
 */
package app.solrilor;

import android.content.DialogInterface;

import app.battery.mode.DeviceProfile;

final class TimeoutChoiceListener implements DialogInterface.OnClickListener {
    final ModeEditFragment fragment;
    final String[] labels;

    TimeoutChoiceListener(ModeEditFragment fragment, String[] labels) {
        this.fragment = fragment;
        this.labels = labels;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String s = this.labels[which];
        this.fragment.timeoutText.setText(s);
        // which indexes values() directly, since showTimeoutDialog built labels in that same
        // order.
        this.fragment.editMode.getProfile().setScreenTimeout(DeviceProfile.ScreenTimeout.values()[which]);
        dialog.dismiss();
    }
}
