/*
 * Click handler for the preview dialog's apply button. It applies the profile held in
 * ModePreviewDialogFragment's static fields and stores the selected mode id in the "battery_pref"
 * preferences. It then broadcasts the mode name only to receivers in this app's own package and
 * dismisses the dialog.
 */
package app.solrilor;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.battery.ProfileApplier;

final class ApplyModeListener implements View.OnClickListener {
    final ModePreviewDialogFragment dialog;

    ApplyModeListener(ModePreviewDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ProfileApplier.applyProfile(this.dialog.getActivity(), ModePreviewDialogFragment.currentMode);
        int modeId = ModePreviewDialogFragment.selectedModeId;
        // commit() writes synchronously, so the id is stored before the broadcast goes out.
        this.dialog.getActivity().getSharedPreferences("battery_pref", Context.MODE_PRIVATE).edit().putInt("selected_mode_id", modeId).commit();
        if (this.dialog.getActivity() != null) {
            Intent broadcast = new Intent("apply_mode_broadcast");
            broadcast.putExtra("extra_mode_name", ModePreviewDialogFragment.modeName);
            broadcast.setPackage(this.dialog.getActivity().getPackageName());
            this.dialog.getActivity().sendBroadcast(broadcast);
        }
        this.dialog.getDialog().dismiss();
    }
}
