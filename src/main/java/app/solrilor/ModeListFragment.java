/*
 * Builds and shows a list of four battery modes: three fixed presets and one custom mode whose
 * settings live in the battery_pref shared preferences. refreshModes rebuilds the whole list on
 * every resume and whenever an apply_mode_broadcast arrives, then gives it to ModeAdapter along
 * with the stored selected id. On the first visit, the custom mode is seeded from the current
 * system settings, saved, and made the selected mode. ModeAdapter binds each mode to a row. It
 * attaches ModeSelectListener to every row and ModeEditClickListener to the custom row only, and
 * both listeners reach back into the fragment through the adapter.
 */
package app.solrilor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.battery.view.RippleView;
import com.welrovan.android13.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.battery.mode.BrightnessConverter;
import app.battery.mode.DeviceProfile;
import app.battery.mode.DeviceProfile.ScreenTimeout;
import app.battery.mode.ModeItem;
import app.battery.ProfileApplier;
import app.battery.ToastUtils;

public class ModeListFragment extends Fragment {
    /**
     * ModeEditClickListener sets this when it launches the edit screen, and ModeSelectListener
     * clears it, so the first ripple completion on the custom row afterwards opens no dialog.
     */
    boolean editReturned = false;
    private RecyclerView recyclerView;
    private ModeAdapter adapter;
    /**
     * Same list instance that refreshModes gives the adapter; each refresh replaces it rather than
     * clearing it.
     */
    private ArrayList modes;

    /**
     * Registered in onCreateView and unregistered in onDestroyView; on an applied mode it rebuilds
     * the list so the check mark follows the stored selected id, then toasts the name from
     * extra_mode_name followed by a localized suffix.
     */
    private BroadcastReceiver modeReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "apply_mode_broadcast")) {
                ModeListFragment.this.refreshModes();
                ToastUtils.makeToastWithText(context, intent.getStringExtra("extra_mode_name") +
                        " " + context.getString(R.string.mode_already_applied)).show();
            }
        }
    };

    /**
     * Rebuilds the four modes from scratch in a fixed order: prolong, general, sleep, custom, with
     * ids -1001 to -1004. It then replaces the adapter's items and selected id. It needs an
     * attached activity for preferences and system services, and it needs onCreateView to have
     * created the adapter first.
     */
    private void refreshModes() {
        ArrayList spacedArrayList;
        int brightnessLevel;
        boolean bluetoothEnabled;
        FragmentActivity activity = getActivity();
        SharedPreferences preferences = activity.getSharedPreferences("battery_pref", Context.MODE_PRIVATE);
        boolean isFirstEnterSelectModeActivity;
        // Defaults to true when the key is missing, so a fresh install takes the seeding branch
        // below.
        try {
            isFirstEnterSelectModeActivity = preferences.getBoolean("is_first_enter_mode", true);
        } catch (Exception e) {
            // getBoolean throws when the key holds a value of another type; the entry is removed
            // and the stored custom profile is read instead of seeding a new one.
            preferences.edit().remove("is_first_enter_mode").commit();
            isFirstEnterSelectModeActivity = false;
        }
        ModeAdapter listAdapter = this.adapter;
        FragmentActivity fragmentActivity = activity;
        // Level given to the custom mode when the stored brightness matches none of the six
        // levels.
        int storedLevel = 1;
        // The field and the local share one new list, which becomes the adapter's items at the
        // end.
        spacedArrayList = this.modes = new ArrayList();

        // The presets differ only in brightness level, screen timeout and vibrate; Wi-Fi,
        // Bluetooth, sync and haptic feedback are off in all three.
        ModeItem prolongMode = new ModeItem(-1001, R.drawable.icon_prolong, fragmentActivity.getString(R.string.mode_prolong), fragmentActivity.getString(R.string.mode_prolong_description));
        DeviceProfile prolongProfile = new DeviceProfile();
        prolongProfile.setBrightnessLevel(2);
        prolongProfile.setScreenTimeout(ScreenTimeout.SEC_15);
        prolongProfile.setVibrate(false);
        prolongProfile.setWifiOn(false);
        prolongProfile.setBluetoothOn(false);
        prolongProfile.setSyncOn(false);
        prolongProfile.setHapticFeedbackOn(false);
        prolongMode.setProfile(prolongProfile);
        spacedArrayList.add(prolongMode);

        ModeItem generalMode = new ModeItem(-1002, R.drawable.icon_charging, fragmentActivity.getString(R.string.mode_general), fragmentActivity.getString(R.string.mode_general_description));
        DeviceProfile generalProfile = new DeviceProfile();
        generalProfile.setBrightnessLevel(1);
        generalProfile.setScreenTimeout(ScreenTimeout.SEC_30);
        generalProfile.setVibrate(true);
        generalProfile.setWifiOn(false);
        generalProfile.setBluetoothOn(false);
        generalProfile.setSyncOn(false);
        generalProfile.setHapticFeedbackOn(false);
        generalMode.setProfile(generalProfile);
        spacedArrayList.add(generalMode);

        ModeItem sleepMode = new ModeItem(-1003, R.drawable.icon_sleepmode, fragmentActivity.getString(R.string.mode_sleep), fragmentActivity.getString(R.string.mode_sleep_description));
        DeviceProfile sleepProfile = new DeviceProfile();
        sleepProfile.setBrightnessLevel(3);
        sleepProfile.setScreenTimeout(ScreenTimeout.SEC_15);
        sleepProfile.setVibrate(false);
        sleepProfile.setWifiOn(false);
        sleepProfile.setBluetoothOn(false);
        sleepProfile.setSyncOn(false);
        sleepProfile.setHapticFeedbackOn(false);
        sleepMode.setProfile(sleepProfile);
        spacedArrayList.add(sleepMode);

        // On the first visit the name is the localized default; otherwise it is the stored
        // custom_mode_name, falling back to My mode.
        ModeItem customMode = new ModeItem(-1004, R.drawable.icon_my_mode, isFirstEnterSelectModeActivity ? fragmentActivity.getString(R.string.mode_mymode) : fragmentActivity.getSharedPreferences("battery_pref", Context.MODE_PRIVATE).getString("custom_mode_name", "My mode"), fragmentActivity.getString(R.string.mode_custom_description));
        DeviceProfile customProfile;
        boolean vibrateEnabled = true;
        if (isFirstEnterSelectModeActivity) {
            // First visit: build the custom mode from the current system settings
            ContentResolver cn = fragmentActivity.getContentResolver();
            DeviceProfile deviceProfile = new DeviceProfile();
            boolean isAutoBrightness = false;
            try {
                // A failed read leaves automatic mode off, so the manual brightness branch runs;
                // automatic brightness maps to level 1.
                if (Settings.System.getInt(cn, "screen_brightness_mode") == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                    isAutoBrightness = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isAutoBrightness) {
                brightnessLevel = 1;
            } else {
                int brightness = 0;
                try {
                    // Raw brightness is scaled by 100/255 with integer division: 128 gives 50
                    // (level 4), 255 gives 100 (level 6), 30 gives 11 (level 3) and 20 gives 7
                    // (level 2). A failed read keeps 0 and lands on level 2.
                    brightness = Settings.System.getInt(cn, "screen_brightness") * 100 / 255;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (brightness == 100) {
                    brightnessLevel = 6;
                } else if (brightness < 100 && brightness >= 70) {
                    brightnessLevel = 5;
                } else if (brightness < 70 && brightness >= 20) {
                    brightnessLevel = 4;
                } else if (brightness < 20 && brightness >= 10) {
                    brightnessLevel = 3;
                } else {
                    brightnessLevel = 2;
                }
            }
            deviceProfile.setBrightnessLevel(brightnessLevel);

            int screenTimeout = 0;
            try {
                screenTimeout = Settings.System.getInt(cn, "screen_off_timeout");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ScreenTimeout timeoutOption = ScreenTimeout.SEC_30;
            // Only exact system timeouts in milliseconds are recognised; anything else, such as
            // 45000 or a failed read that leaves 0, keeps SEC_30.
            if (((long) screenTimeout) == TimeUnit.SECONDS.toMillis(30L)) {
                timeoutOption = ScreenTimeout.SEC_30;
            } else if (((long) screenTimeout) == TimeUnit.SECONDS.toMillis(15L)) {
                timeoutOption = ScreenTimeout.SEC_15;
            } else if (((long) screenTimeout) == TimeUnit.MINUTES.toMillis(1L)) {
                timeoutOption = ScreenTimeout.MIN_01;
            } else if (((long) screenTimeout) == TimeUnit.MINUTES.toMillis(2L)) {
                timeoutOption = ScreenTimeout.MIN_02;
            } else if (((long) screenTimeout) == TimeUnit.MINUTES.toMillis(5L)) {
                timeoutOption = ScreenTimeout.MIN_05;
            } else if (((long) screenTimeout) == TimeUnit.MINUTES.toMillis(10L)) {
                timeoutOption = ScreenTimeout.MIN_10;
            } else if (((long) screenTimeout) == TimeUnit.MINUTES.toMillis(30L)) {
                timeoutOption = ScreenTimeout.MIN_30;
            }
            deviceProfile.setScreenTimeout(timeoutOption);

            // Any ringer mode other than vibrate turns vibrate off in the seeded profile.
            if (((AudioManager) fragmentActivity.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
                vibrateEnabled = false;
            }
            deviceProfile.setVibrate(vibrateEnabled);

            WifiManager wm = (WifiManager) fragmentActivity.getSystemService(Context.WIFI_SERVICE);
            // A null Wi-Fi service counts as Wi-Fi off.
            deviceProfile.setWifiOn(wm != null ? wm.isWifiEnabled() : false);

            BluetoothManager btr = (BluetoothManager) fragmentActivity.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter blue = btr.getAdapter();
            boolean hapticEnabled = false;
            // No adapter, or an exception from isEnabled, counts as Bluetooth off.
            if (blue != null) {
                try {
                    bluetoothEnabled = blue.isEnabled();
                } catch (Exception e) {
                    bluetoothEnabled = false;
                }
            } else {
                bluetoothEnabled = false;
            }
            deviceProfile.setBluetoothOn(bluetoothEnabled);
            // Takes the global auto-sync switch, not the setting of any single account.
            deviceProfile.setSyncOn(ContentResolver.getMasterSyncAutomatically());
            try {
                // Any nonzero value means haptic feedback is on; a failed read leaves it off.
                if (Settings.System.getInt(fragmentActivity.getContentResolver(), "haptic_feedback_enabled") != 0) {
                    hapticEnabled = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            deviceProfile.setHapticFeedbackOn(hapticEnabled);

            // The seeded profile is saved, the first-visit flag is cleared and the custom mode is
            // selected, so later refreshes take the else branch and check the custom row. Each
            // edit is committed synchronously.
            ProfileApplier.saveProfile(deviceProfile, fragmentActivity.getSharedPreferences("battery_pref", Context.MODE_PRIVATE));
            fragmentActivity.getSharedPreferences("battery_pref", Context.MODE_PRIVATE).edit().putBoolean("is_first_enter_mode", false).commit();
            fragmentActivity.getSharedPreferences("battery_pref", Context.MODE_PRIVATE).edit().putInt("selected_mode_id", -1004).commit();
            customProfile = deviceProfile;
        } else {
            DeviceProfile deviceProfile2 = new DeviceProfile();
            // Stored brightness value mapped back to its level; unknown values keep level 1
            int brightnessPref = preferences.getInt("screen_brightness", BrightnessConverter.toBrightness(1));
            // A missing preference yields toBrightness(1) and level 1. Levels 2 to 6 are tried in
            // turn, and an unmatched value keeps storedLevel at 1.
            if (brightnessPref != BrightnessConverter.toBrightness(1)) {
                if (brightnessPref != BrightnessConverter.toBrightness(2)) {
                    if (brightnessPref != BrightnessConverter.toBrightness(3)) {
                        if (brightnessPref != BrightnessConverter.toBrightness(4)) {
                            if (brightnessPref != BrightnessConverter.toBrightness(5)) {
                                if (brightnessPref == BrightnessConverter.toBrightness(6)) {
                                    storedLevel = 6;
                                }
                            } else {
                                storedLevel = 5;
                            }
                        } else {
                            storedLevel = 4;
                        }
                    } else {
                        storedLevel = 3;
                    }
                } else {
                    storedLevel = 2;
                }
            }
            deviceProfile2.setBrightnessLevel(storedLevel);

            ScreenTimeout timeoutOption = ScreenTimeout.SEC_30;
            // The stored value is compared with each option's getTimeout(); a missing or unmatched
            // value gives SEC_30.
            long screenTimeoutPref = preferences.getLong("screen_timeout", ScreenTimeout.SEC_30.getTimeout());
            if (screenTimeoutPref == ScreenTimeout.SEC_15.getTimeout()) {
                timeoutOption = ScreenTimeout.SEC_15;
            } else if (screenTimeoutPref == ScreenTimeout.SEC_30.getTimeout()) {
                timeoutOption = ScreenTimeout.SEC_30;
            } else if (screenTimeoutPref == ScreenTimeout.MIN_01.getTimeout()) {
                timeoutOption = ScreenTimeout.MIN_01;
            } else if (screenTimeoutPref == ScreenTimeout.MIN_02.getTimeout()) {
                timeoutOption = ScreenTimeout.MIN_02;
            } else if (screenTimeoutPref == ScreenTimeout.MIN_05.getTimeout()) {
                timeoutOption = ScreenTimeout.MIN_05;
            } else if (screenTimeoutPref == ScreenTimeout.MIN_10.getTimeout()) {
                timeoutOption = ScreenTimeout.MIN_10;
            } else if (screenTimeoutPref == ScreenTimeout.MIN_30.getTimeout()) {
                timeoutOption = ScreenTimeout.MIN_30;
            }
            deviceProfile2.setScreenTimeout(timeoutOption);
            // A missing toggle key reads as off.
            deviceProfile2.setVibrate(preferences.getBoolean("is_vibrate", false));
            deviceProfile2.setWifiOn(preferences.getBoolean("is_wifi_on", false));
            deviceProfile2.setBluetoothOn(preferences.getBoolean("is_bluetooth_on", false));
            deviceProfile2.setSyncOn(preferences.getBoolean("is_sync_on", false));
            deviceProfile2.setHapticFeedbackOn(preferences.getBoolean("is_haptic_feedback_on", false));
            customProfile = deviceProfile2;
        }
        customMode.setProfile(customProfile);
        spacedArrayList.add(customMode);
        // Items and selected id are both replaced before notifyDataSetChanged, so the rebind sees
        // the new pair together.
        listAdapter.items = spacedArrayList;
        ModeAdapter modeAdapter = this.adapter;
        // With no stored id, the custom mode -1004 is the one checked.
        modeAdapter.selectedId = activity.getSharedPreferences("battery_pref", Context.MODE_PRIVATE).getInt("selected_mode_id", -1004);
        modeAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        // The adapter is created here, before onResume runs refreshModes, which writes into it.
        View rootView = layoutInflater.inflate(R.layout.fragment_list, parent, false);
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
        this.adapter = new ModeAdapter();
        this.recyclerView.setAdapter(adapter);
        // The receiver is tied to the view lifecycle and is released in onDestroyView.
        getActivity().registerReceiver(modeReceiver, new IntentFilter("apply_mode_broadcast"));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering throws if the receiver is not registered; the exception is only logged so
        // view teardown continues.
        try {
            getActivity().unregisterReceiver(this.modeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment, including from the edit screen, rebuilds the list from
        // preferences.
        refreshModes();
    }

    /**
     * Holds the current modes and the id of the selected one; refreshModes fills both fields, and
     * the adapter loads nothing itself.
     */
    final class ModeAdapter extends RecyclerView.Adapter {
        // Owning fragment, used by the item listeners
        final ModeListFragment fragment = ModeListFragment.this;
        List<ModeItem> items = new ArrayList();
        /**
         * Id of the mode shown as checked, compared with each item's id while binding.
         */
        int selectedId;

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ModeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mode_item_layout, parent, false));
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final ModeViewHolder holder = (ModeViewHolder)viewHolder;
            if (items.size() > 0) {
                final ModeItem mode = items.get(position);
                holder.icon.setImageResource(mode.getIconRes());
                holder.name.setText(mode.getName());
                holder.description.setText(mode.getDescription());
                // The check box only mirrors selectedId and cannot be clicked, so taps reach the
                // ripple row instead.
                holder.checkBox.setChecked(selectedId == mode.getId());
                holder.checkBox.setClickable(false);
                // Only the custom mode -1004 shows the edit button and its divider; presets hide
                // both with GONE so they take no space.
                if (mode.getId() == -1004) {
                    holder.editButton.setVisibility(View.VISIBLE);
                    holder.editDivider.setVisibility(View.VISIBLE);
                    holder.editButton.setOnClickListener(new ModeEditClickListener(this, mode));
                } else {
                    holder.editButton.setVisibility(View.GONE);
                    holder.editDivider.setVisibility(View.GONE);
                }
                // Every row, including the custom one, opens the preview dialog when its ripple
                // completes, subject to the editReturned check in ModeSelectListener.
                holder.contentView.setOnRippleCompleteListener(new ModeSelectListener(this,mode));
            }
        }
    }

    /**
     * Looks up the row's child views once per inflated row so onBindViewHolder can reuse them.
     */
    final class ModeViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        RippleView contentView;
        TextView description;
        ImageView editButton;
        ImageView editDivider;
        ImageView icon;
        TextView name;

        public ModeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.mode_img);
            name = itemView.findViewById(R.id.mode_name);
            description = itemView.findViewById(R.id.mode_description);
            checkBox = itemView.findViewById(R.id.mode_checkbox);
            editButton = itemView.findViewById(R.id.iv_edit_mode);
            editDivider = itemView.findViewById(R.id.iv_edit_mode_divide);
            contentView = itemView.findViewById(R.id.mode_content);
        }
    }
}
