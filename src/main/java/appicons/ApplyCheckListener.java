/*
 * Passes each change of the checkbox's state to EditInfoActivity.setApplyInDrawer for the activity
 * given at construction, and keeps no state of its own.
 */
package appicons;

import android.widget.CompoundButton;

import com.welrovan.editlib.EditInfoActivity;

/**
 * The "apply in drawer" box of the edit screen.
 */
public class ApplyCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final EditInfoActivity activity;

    public ApplyCheckListener(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        EditInfoActivity.setApplyInDrawer(activity, isChecked);
    }
}
