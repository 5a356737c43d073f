package com.a13.launcher.setting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * A page of the launcher's settings; mContext is its screen, set before the page builds.
 */
public class SettingPreFragment extends PreferenceFragment {
    protected Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so anything that runs inside it already sees mContext.
        mContext = getActivity();
        super.onCreate(savedInstanceState);
    }
}
