/*
 * Handles a completed ripple on a mode row by showing ModePreviewDialogFragment for that mode. No
 * dialog opens when the tap follows a return from the edit screen on the custom mode, or when
 * PermissionHelper.showPermissionDialog returns true.
 */
package app.solrilor;

import com.battery.view.RippleView;

import app.battery.PermissionHelper;
import app.battery.mode.DeviceProfile;
import app.battery.mode.ModeItem;

final class ModeSelectListener implements RippleView.OnRippleCompleteListener {
    final ModeListFragment.ModeAdapter adapter;
    final ModeItem mode;

    @Override
    public void onComplete() {
        // The ripple after returning from the edit screen must not open the dialog
        if (this.adapter.fragment.editReturned && this.mode.getId() == -1004) {
            this.adapter.fragment.editReturned = false;
            return;
        }
        ModeListFragment fragment = this.adapter.fragment;
        if (!PermissionHelper.showPermissionDialog(fragment.getActivity())) {
            ModePreviewDialogFragment dialog = ModePreviewDialogFragment.getInstance();
            String name = this.mode.getName();
            DeviceProfile profile = this.mode.getProfile();
            int id = this.mode.getId();
            // The dialog receives the name, profile and id through static fields set before it is
            // shown; the mode id is also used as the target request code.
            ModePreviewDialogFragment.modeName = name;
            ModePreviewDialogFragment.currentMode = profile;
            ModePreviewDialogFragment.selectedModeId = id;
            dialog.setTargetFragment(fragment, this.mode.getId());
            dialog.show(fragment.getFragmentManager(), "");
        }
    }

    ModeSelectListener(ModeListFragment.ModeAdapter adapter, ModeItem mode) {
        this.adapter = adapter;
        this.mode = mode;
    }
}
