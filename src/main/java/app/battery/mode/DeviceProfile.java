/*
 * Holds one power mode's settings as a serializable bean: a brightness level, a screen timeout
 * from a fixed set of steps, and on/off flags for vibration, Wi-Fi, Bluetooth, sync and haptic
 * feedback. Fields start at Java defaults, so a new profile has brightness 0, a null timeout and
 * every flag off until the setters run.
 */
package app.battery.mode;

import android.content.Context;

import com.welrovan.android13.R;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * The settings a power mode applies.
 */
public class DeviceProfile implements Serializable {
    /**
     * Fixed screen-timeout choices from 15 seconds to 30 minutes, each with its length in
     * milliseconds and a string resource for its label; MIN_02, for example, holds 120000.
     */
    public enum ScreenTimeout {
        SEC_15(TimeUnit.SECONDS.toMillis(15), R.string.timeout_15_seconds),
        SEC_30(TimeUnit.SECONDS.toMillis(30), R.string.timeout_30_seconds),
        MIN_01(TimeUnit.MINUTES.toMillis(1), R.string.timeout_1_minute),
        MIN_02(TimeUnit.MINUTES.toMillis(2), R.string.timeout_2_minutes),
        MIN_05(TimeUnit.MINUTES.toMillis(5), R.string.timeout_5_minutes),
        MIN_10(TimeUnit.MINUTES.toMillis(10), R.string.timeout_10_minutes),
        MIN_30(TimeUnit.MINUTES.toMillis(30), R.string.timeout_30_minutes);

        private final long timeout;
        private final int labelId;

        ScreenTimeout(long timeout, int labelId) {
            this.timeout = timeout;
            this.labelId = labelId;
        }

        public long getTimeout() {
            return timeout;
        }

        /**
         * Resolves the label from the given context on each call, so the text follows that
         * context's current locale.
         */
        public String getLabel(Context context) {
            return context.getString(labelId);
        }
    }

    /**
     * Stored without a range check; BrightnessConverter.toPercent indexes a seven-entry table with
     * this value, so anything outside 0 to 6 throws there.
     */
    private int brightness;
    private ScreenTimeout screenTimeout;
    private boolean vibrate;
    private boolean wifiOn;
    private boolean bluetoothOn;
    private boolean syncOn;
    private boolean hapticFeedbackOn;

    public int getBrightness() {
        return brightness;
    }

    public void setBrightnessLevel(int brightness) {
        this.brightness = brightness;
    }

    public ScreenTimeout getScreenTimeout() {
        return screenTimeout;
    }

    public void setScreenTimeout(ScreenTimeout screenTimeout) {
        this.screenTimeout = screenTimeout;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isWifiOn() {
        return wifiOn;
    }

    public void setWifiOn(boolean wifiOn) {
        this.wifiOn = wifiOn;
    }

    public boolean isBluetoothOn() {
        return bluetoothOn;
    }

    public void setBluetoothOn(boolean bluetoothOn) {
        this.bluetoothOn = bluetoothOn;
    }

    public boolean isSyncOn() {
        return syncOn;
    }

    public void setSyncOn(boolean syncOn) {
        this.syncOn = syncOn;
    }

    public boolean isHapticFeedbackOn() {
        return hapticFeedbackOn;
    }

    public void setHapticFeedbackOn(boolean hapticFeedbackOn) {
        this.hapticFeedbackOn = hapticFeedbackOn;
    }
}
