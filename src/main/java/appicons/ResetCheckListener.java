package appicons;

import android.widget.CompoundButton;

import com.welrovan.editlib.EditInfoActivity;

/**
 * The round-mode box of the edit screen: the icon on a white square, or the icon as it was.
 */
public class ResetCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final EditInfoActivity activity;

    public ResetCheckListener(EditInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * The box's state is passed through unchanged: checked turns round mode on, unchecked turns it
     * off.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        EditInfoActivity.setRoundMode(activity, isChecked);
    }
}
