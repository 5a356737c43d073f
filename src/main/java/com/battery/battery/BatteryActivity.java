/*
 * Hosts the battery screens: it starts with either the battery home or the advanced saving screen,
 * depending on the intent extra. While alive it stores the battery level and temperature from each
 * battery-changed broadcast and tells in-package observers to reread them. Titles of earlier
 * screens are kept on a static stack, and back navigation pops the fragment and then restores the
 * title under it.
 */
package com.battery.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.welrovan.android13.R;

import java.util.Stack;

import app.common.BatteryPrefs;
import app.solrilor.BatteryHomeFragment;
import app.solrilor.SolriLorFragment;

/**
 * Hosts the battery screens, keeps the title of each screen on a stack for back navigation, and
 * stores the battery's level and temperature from the system's broadcast.
 */
public class BatteryActivity extends AppCompatActivity implements BatteryHomeFragment.TitleListener {
    /**
     * Opens the advanced saving screen instead of the battery home.
     */
    public static final String EXTRA_ADVANCED_SAVING = "advanced_saving";
    /**
     * Static, so any screen can push its title before moving on; onCreate clears it so titles from
     * an earlier session do not leak in.
     */
    public static Stack<String> titleStack = new Stack<>();
    public static String currentTitle;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Converts the raw level to a percentage with integer division, e.g. level 57 of scale
            // 100 gives 57, and level 150 of scale 200 gives 75; the fallbacks 0 and 100 give 0.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                    / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            BatteryPrefs.setInt(context, level, "battery_level");
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 312 is stored as 31, the
            // fraction truncated.
            BatteryPrefs.setInt(context, intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10, "battery_temperature");
            // Limited to this package, the broadcast only tells this app's screens that fresh
            // values are stored.
            sendBroadcast(new Intent("com.battery.fragment.mObservedReceiver").setPackage(getPackageName()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_activity);
        boolean advanced = getIntent().getBooleanExtra(EXTRA_ADVANCED_SAVING, false);
        titleStack.clear();
        setTitle(getString(advanced ? R.string.advanced_saving_title : R.string.battery_title));
        // ACTION_BATTERY_CHANGED is sticky, so the receiver runs right after registering with the
        // current state, not only on the next change.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (savedInstanceState == null) {
            Fragment first = advanced ? new SolriLorFragment() : new BatteryHomeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, first).commit();
        }
    }

    @Override
    public void setTitle(String title) {
        // Recorded so a screen can push the current title onto titleStack before replacing it.
        currentTitle = title;
        super.setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // The fragment back stack is popped first, then the previous title comes back; an empty
        // stack leaves the title as it is.
        super.onBackPressed();
        if (!titleStack.isEmpty()) {
            setTitle(titleStack.pop());
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }
}
