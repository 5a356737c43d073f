/*
 * Shows a switch bound to pref_desktop_enable_side_bar, which SideBarEnableListener handles, and a
 * list of the section names from the sidebar_sections array, given to SidebarConfigAdapter.
 * Leaving the screen broadcasts action_update_sidebar to this package only.
 */
package com.welrovan.sidebar;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.android13.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.sidebar.tools.SidebarConfigAdapter;

/**
 * The sidebar's settings: whether the home screen has a sidebar, and which sections it shows.
 * The sidebar is told to rebuild its sections when the user leaves.
 */
public class SiderBarConfigActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sidebar_config_activity);
        CompoundButton enable = findViewById(R.id.sidebar_enable);
        // A preference that has never been set reads as enabled.
        enable.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_desktop_enable_side_bar", true));
        enable.setOnCheckedChangeListener(new SideBarEnableListener(this));
        RecyclerView sections = findViewById(R.id.sidebar_sections);
        sections.setLayoutManager(new LinearLayoutManager(this));
        // The names are copied into an ArrayList because the list from Arrays.asList has a fixed
        // size.
        sections.setAdapter(new SidebarConfigAdapter(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.sidebar_sections))), sections));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sent in onPause, so the sidebar rebuilds every time this screen loses the foreground,
        // whether or not anything changed.
        sendBroadcast(new Intent("action_update_sidebar").setPackage(getPackageName()));
    }
}
