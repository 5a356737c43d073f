/*
 * Saves the side-bar enable toggle to the activity's default shared preferences each time the
 * button's checked state changes.
 */
package com.welrovan.sidebar;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;

final class SideBarEnableListener implements CompoundButton.OnCheckedChangeListener {
    private final SiderBarConfigActivity activity;

    SideBarEnableListener(SiderBarConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // commit() writes synchronously on the calling thread.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_desktop_enable_side_bar", isChecked).commit();
    }
}
