/*
 * Builds the dock settings screen from preference_dock. One item opens the dock background screen.
 * The hotseat search checkbox gets a resource-based default and is removed for two launcher
 * variants. The show app name checkbox copies its value into SettingData.
 */
package com.a13.launcher.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.a13.launcher.Utilities;
import com.a13.launcher.setting.data.SettingData;
import com.a13.launcher.setting.dock.DockBgSettingActivity;
import com.a13.launcher.setting.pref.CheckBoxPreference;
import com.welrovan.android13.R;

public class DockPreFragment extends SettingPreFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_dock);

        Preference pref_dock_bg = findPreference("pref_dock_bg");
        if (pref_dock_bg != null) {
            pref_dock_bg.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        // Start failures are printed rather than thrown, and returning false
                        // leaves the click to the default handling.
                        startActivity(new Intent(getActivity(), DockBgSettingActivity.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }

        CheckBoxPreference pref_hotseat_search = (CheckBoxPreference)findPreference("pref_hotseat_search");
        // The default comes from the show_hotseat_search bool resource, so it can differ by
        // resource configuration.
        pref_hotseat_search.setDefaultValue(getResources().getBoolean(R.bool.show_hotseat_search));

        if (Utilities.IS_GN8_LAUNCHER || Utilities.IS_GS8_LAUNCHER) {
            getPreferenceScreen().removePreference(pref_hotseat_search);
        }

        CheckBoxPreference pref_show_app_name = (CheckBoxPreference)findPreference("pref_show_app_name");
        if (pref_show_app_name != null) {
            pref_show_app_name.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Only Boolean values reach SettingData and any other type is ignored, yet
                    // true is still returned so the checkbox saves its own value either way.
                    if (newValue instanceof Boolean) {
                        if ((boolean)newValue) {
                            SettingData.setShowDockAppLabel(getActivity(), true);
                        } else {
                            SettingData.setShowDockAppLabel(getActivity(), false);
                        }
                    }
                    return true;
                }
            });
        }
    }

}
