/*
 * Screen for editing one ModeItem passed in its arguments. The controls are filled from the mode's
 * DeviceProfile, and each control writes back into that same profile object as the user changes
 * it. The brightness and timeout rows open single-choice dialogs whose listeners update both the
 * shown label and the profile. The apply button first checks permissions; if it goes on, it
 * applies and saves the profile, records the mode id and name in "battery_pref", broadcasts the
 * name within the app's package and goes back.
 */
package app.solrilor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.battery.ProfileApplier;
import app.battery.PermissionHelper;
import app.battery.mode.BrightnessConverter;
import app.battery.mode.DeviceProfile;
import app.battery.mode.ModeItem;
import app.battery.util.BrightnessLevels;

import com.welrovan.android13.R;

public class ModeEditFragment extends Fragment {
    /**
     * One shared fragment; newInstance reuses it and only swaps its arguments while no
     * FragmentManager holds it.
     */
    private static ModeEditFragment instance;

    /**
     * Mode being edited, read from the arguments in onCreateView. It is package-visible, like
     * brightnessText and timeoutText, so the choice listeners can update it and its labels.
     */
    ModeItem editMode;
    private EditText nameInput;
    TextView brightnessText;
    TextView timeoutText;
    private CheckBox vibrateSwitch;
    private CheckBox wifiSwitch;
    private CheckBox bluetoothSwitch;
    private CheckBox syncSwitch;
    private CheckBox hapticSwitch;
    private Button applyButton;
    private View brightnessRow;
    private View timeoutRow;

    public ModeEditFragment() {
    }

    /**
     * setArguments on an instance already attached to a FragmentManager can throw
     * IllegalStateException, so an editor still held elsewhere gets a new shared instance.
     */
    public static ModeEditFragment newInstance(ModeItem mode) {
        Bundle args = new Bundle();
        // The key must match the one read back in onCreateView.
        args.putSerializable("com.battery.battery.extra_edit_mode", mode);
        if (instance == null || instance.getFragmentManager() != null) {
            instance = new ModeEditFragment();
        }
        instance.setArguments(args);
        return instance;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_mode, container, false);
        nameInput = view.findViewById(R.id.et_mode_name);
        brightnessText = view.findViewById(R.id.tv_brightness_percent);
        timeoutText = view.findViewById(R.id.tv_timeout);
        vibrateSwitch = view.findViewById(R.id.switch_vibrate);
        wifiSwitch = view.findViewById(R.id.switch_wifi);
        bluetoothSwitch = view.findViewById(R.id.switch_bluetooth);
        syncSwitch = view.findViewById(R.id.switch_sync);
        hapticSwitch = view.findViewById(R.id.switch_haptic_feedback);
        applyButton = view.findViewById(R.id.btn_edit_apply);
        brightnessRow = view.findViewById(R.id.ll_brightness);
        timeoutRow = view.findViewById(R.id.ll_timeout);

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // When showPermissionDialog returns true the click ends here, and nothing is
                // applied or saved.
                if (PermissionHelper.showPermissionDialog(ModeEditFragment.this.getActivity())) {
                    return;
                }
                ModeEditFragment.applyMode(ModeEditFragment.this);
            }
        });

        // getArguments() must not be null here, which newInstance ensures. A null mode leaves
        // every control unwired and unfilled.
        editMode = (ModeItem) this.getArguments().getSerializable("com.battery.battery.extra_edit_mode");

        if (editMode != null) {
            final DeviceProfile profile = editMode.getProfile();
            // After each edit the whole field text is copied into the mode's name, so the name is
            // current when applyMode reads it.
            nameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public final void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public final void afterTextChanged(Editable s) {
                    ModeEditFragment.this.editMode.setName(ModeEditFragment.this.nameInput.getText().toString());
                }
            });

            brightnessRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ModeEditFragment.showBrightnessDialog(ModeEditFragment.this);
                }
            });

            timeoutRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ModeEditFragment.showTimeoutDialog(ModeEditFragment.this);
                }
            });

            // All five listeners share the same profile object, so toggles edit the mode directly
            // with no separate copy step before apply.
            vibrateSwitch.setOnCheckedChangeListener(new VibrateListener(profile));
            wifiSwitch.setOnCheckedChangeListener(new WifiListener(profile));
            bluetoothSwitch.setOnCheckedChangeListener(new BluetoothListener(profile));
            syncSwitch.setOnCheckedChangeListener(new SyncListener(profile));
            hapticSwitch.setOnCheckedChangeListener(new HapticListener(profile));
        }

        // Listeners are attached above before the values are set here. Because of that, setText
        // and any setChecked that changes a box fire them, writing back the values the mode
        // already holds.
        if (editMode != null) {
            DeviceProfile profile = editMode.getProfile();
            nameInput.setText(editMode.getName());
            // A brightness value of 1 stands for automatic brightness
            if (profile.getBrightness() == 1) {
                brightnessText.setText(R.string.brightness_auto);
            } else {
                // Any other value is shown as a percentage; for example, toPercent returning 40
                // displays "40%".
                int percent = BrightnessConverter.toPercent(profile.getBrightness());
                brightnessText.setText(percent + "%");
            }
            timeoutText.setText(profile.getScreenTimeout().getLabel(this.getActivity()));
            vibrateSwitch.setChecked(profile.isVibrate());
            wifiSwitch.setChecked(profile.isWifiOn());
            bluetoothSwitch.setChecked(profile.isBluetoothOn());
            syncSwitch.setChecked(profile.isSyncOn());
            hapticSwitch.setChecked(profile.isHapticFeedbackOn());
        }

        return view;
    }

    /**
     * The profile is applied to the device first, then saved to preferences. The id and name are
     * stored next, each with a synchronous commit. Only then does the broadcast go out and the
     * screen go back.
     */
    static void applyMode(ModeEditFragment fragment) {
        SharedPreferences prefs = fragment.getActivity().getSharedPreferences("battery_pref", Context.MODE_PRIVATE);
        ProfileApplier.applyProfile(fragment.getActivity(), fragment.editMode.getProfile());
        ProfileApplier.saveProfile(fragment.editMode.getProfile(), prefs);
        int modeId = fragment.editMode.getId();
        prefs.edit().putInt("selected_mode_id", modeId).commit();
        String modeName = fragment.editMode.getName();
        prefs.edit().putString("custom_mode_name", modeName).commit();

        if (fragment.getActivity() != null) {
            Intent broadcast = new Intent("apply_mode_broadcast");
            broadcast.putExtra("extra_mode_name", fragment.editMode.getName());
            broadcast.setPackage(fragment.getActivity().getPackageName());
            fragment.getActivity().sendBroadcast(broadcast);
        }
        // Leaves the editor once applied; the edited ModeItem object keeps its changes.
        fragment.getActivity().onBackPressed();
    }

    /**
     * Builds labels for the six brightness levels and preselects the one whose label equals the
     * current brightness's label. If none matches, index 0 is preselected. With duplicate labels
     * the last match wins.
     */
    static void showBrightnessDialog(ModeEditFragment fragment) {
        String[] labels = new String[BrightnessLevels.values(6).length];
        int[] levels = BrightnessLevels.values(6);
        int selectedIndex = 0;
        for (int i = 0; i < levels.length; i++) {
            labels[i] = BrightnessConverter.getBrightnessLabel(levels[i], fragment.getActivity());
            // Recomputed on every pass, with the same result each time.
            String currentBrightness = BrightnessConverter.getBrightnessLabel(fragment.editMode.getProfile().getBrightness(), fragment.getActivity());
            if (labels[i].equals(currentBrightness)) {
                selectedIndex = i;
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity())
            .setTitle(R.string.screen_brightness)
            .setSingleChoiceItems(labels, selectedIndex, new BrightnessChoiceListener(fragment, labels))
            .create();
        dialog.show();
    }

    /**
     * Same scheme for screen timeout: one label per ScreenTimeout constant in declaration order,
     * preselected by label equality with index 0 as fallback. TimeoutChoiceListener maps the
     * picked index back through values().
     */
    static void showTimeoutDialog(ModeEditFragment fragment) {
        String[] labels = new String[DeviceProfile.ScreenTimeout.values().length];
        DeviceProfile.ScreenTimeout[] values = DeviceProfile.ScreenTimeout.values();
        int selectedIndex = 0;
        for (int i = 0; i < values.length; i++) {
            labels[i] = values[i].getLabel(fragment.getActivity());
            if (labels[i].equals(fragment.editMode.getProfile().getScreenTimeout().getLabel(fragment.getActivity()))) {
                selectedIndex = i;
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity())
            .setTitle(R.string.screen_timeout)
            .setSingleChoiceItems(labels, selectedIndex, new TimeoutChoiceListener(fragment, labels))
            .create();
        dialog.show();
    }
}
