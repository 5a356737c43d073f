package app.solrilor;

import android.widget.CompoundButton;

import app.battery.mode.DeviceProfile;

/**
 * Copies a check box's state into the Wi-Fi flag of the DeviceProfile given at construction,
 * changing it in place.
 */
final class WifiListener implements CompoundButton.OnCheckedChangeListener {
    final DeviceProfile profile;

    WifiListener(DeviceProfile profile) {
        this.profile = profile;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.profile.setWifiOn(isChecked);
    }
}
