/*
 * Handles a pick in the brightness single-choice dialog: shows the chosen label on the edit
 * fragment and stores the matching level in the mode's profile.
 */
package app.solrilor;

import android.content.DialogInterface;

import app.battery.util.BrightnessLevels;

final class BrightnessChoiceListener implements DialogInterface.OnClickListener {
    final ModeEditFragment fragment;
    final String[] labels;

    BrightnessChoiceListener(ModeEditFragment fragment, String[] labels) {
        this.fragment = fragment;
        this.labels = labels;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String s = this.labels[which];
        this.fragment.brightnessText.setText(s);
        // The index lines up with labels because showBrightnessDialog built labels from the same
        // BrightnessLevels.values(6) array, in the same order.
        int level = BrightnessLevels.values(6)[which];
        this.fragment.editMode.getProfile().setBrightnessLevel(level);
        dialog.dismiss();
    }
}
