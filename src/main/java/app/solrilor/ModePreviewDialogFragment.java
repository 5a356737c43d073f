/*
 * Read-only preview of a mode before it is applied. The mode's name, profile and id live in static
 * fields. onResume fills the texts from them whenever both name and profile are non-null. Cancel
 * just dismisses, while apply hands off to ApplyModeListener, which reads the same static fields.
 * Those fields must therefore still describe the previewed mode when apply is pressed.
 */
package app.solrilor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.battery.mode.BrightnessConverter;
import app.battery.mode.DeviceProfile;

import com.welrovan.android13.R;

public class ModePreviewDialogFragment extends DialogFragment {
    private static ModePreviewDialogFragment instance;
    /**
     * Static and package-visible so ApplyModeListener applies and announces exactly what the
     * preview shows.
     */
    static String modeName;
    static DeviceProfile currentMode;
    static int selectedModeId;

    TextView nameText;
    TextView brightnessText;
    TextView timeoutText;
    TextView vibrateText;
    TextView wifiText;
    TextView bluetoothText;
    TextView syncText;
    TextView hapticText;
    TextView cancelButton;
    TextView applyButton;

    public ModePreviewDialogFragment() {
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.mode_content_dialog, null);
        nameText = view.findViewById(R.id.mode_name);
        brightnessText = view.findViewById(R.id.tv_brightness);
        timeoutText = view.findViewById(R.id.tv_timeout);
        vibrateText = view.findViewById(R.id.tv_vibrate);
        wifiText = view.findViewById(R.id.tv_wifi);
        bluetoothText = view.findViewById(R.id.tv_bluetooth);
        syncText = view.findViewById(R.id.tv_sync);
        hapticText = view.findViewById(R.id.tv_haptic_feedback);
        cancelButton = view.findViewById(R.id.tv_cancel);
        applyButton = view.findViewById(R.id.tv_apply);

        cancelButton.setOnClickListener(new DialogDismissListener(this));
        applyButton.setOnClickListener(new ApplyModeListener(this));

        // Cancelable, so back or a tap outside closes it like cancel, applying nothing.
        builder.setView(view).setCancelable(true);
        return builder.create();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Context context = this.getActivity();
        // If either field is null, the texts keep what the layout gives them.
        if (currentMode != null && modeName != null) {
            nameText.setText(modeName);
            brightnessText.setText(BrightnessConverter.getBrightnessLabel(currentMode.getBrightness(), context));
            timeoutText.setText(currentMode.getScreenTimeout().getLabel(context));
            vibrateText.setText(this.onOffText(currentMode.isVibrate()));
            wifiText.setText(this.onOffText(currentMode.isWifiOn()));
            bluetoothText.setText(this.onOffText(currentMode.isBluetoothOn()));
            syncText.setText(this.onOffText(currentMode.isSyncOn()));
            hapticText.setText(this.onOffText(currentMode.isHapticFeedbackOn()));
        }
    }

    /**
     * Maps a flag to the localized on or off string for the preview rows.
     */
    private String onOffText(boolean isOn) {
        if (isOn) {
            return this.getActivity().getString(R.string.on_str);
        } else {
            return this.getActivity().getString(R.string.off_str);
        }
    }

    /**
     * Lazily made singleton; while a FragmentManager holds it (shown, or about to be), a new one
     * is made, since showing it again would throw.
     */
    static ModePreviewDialogFragment getInstance() {
        if (instance == null || instance.getFragmentManager() != null) {
            instance = new ModePreviewDialogFragment();
        }
        return instance;
    }
}
