package com.a13.launcher.setting;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.a13.ad.billing.BillingClientLifecycle;
import com.a13.launcher.setting.fragment.DesktopPreFragment;
import com.a13.launcher.setting.fragment.DockPreFragment;
import com.a13.launcher.setting.fragment.DrawerPreFragment;
import com.welrovan.android13.R;

/**
 * The launcher's settings: the desktop, dock and drawer pages, one at a time. While it is open it
 * checks the user's purchases, which open the Premium settings.
 */
public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The billing client follows this activity's lifecycle events.
        getLifecycle().addObserver(new BillingClientLifecycle(this));
        setContentView(R.layout.settings_activity);
        findViewById(R.id.settings_desktop).setOnClickListener(v -> show(new DesktopPreFragment()));
        findViewById(R.id.settings_dock).setOnClickListener(v -> show(new DockPreFragment()));
        findViewById(R.id.settings_drawer).setOnClickListener(v -> show(new DrawerPreFragment()));
        // Only on a fresh start; after recreation the fragment manager restores the page that was
        // showing.
        if (savedInstanceState == null) {
            show(new DesktopPreFragment());
        }
    }

    private void show(Fragment page) {
        // replace keeps one page at a time; with no back stack, back leaves settings rather than
        // stepping through pages.
        getFragmentManager().beginTransaction().replace(R.id.settings_container, page).commit();
    }

    /**
     * A Premium setting changes only once the user has bought Premium; until then it says so.
     */
    public static void setupPrimePreferenceClick(final Context context, Preference preference) {
        // Replaces any change listener already set on this preference.
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Read on every change, so a purchase takes effect without reopening settings.
                if (LauncherPrefs.getBooleanCustomDefault(context, "is_purchased", false)) {
                    return true;
                }
                Toast.makeText(context, R.string.prime_feature, Toast.LENGTH_SHORT).show();
                // false keeps the old value stored and shown.
                return false;
            }
        });
    }
}
