/*
 * Shows the dock's background shapes as a single-choice list, checks the one saved under
 * ui_dock_background_shape, and stores each tapped position as the new choice right away.
 */
package com.a13.launcher.setting.dock;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.a13.launcher.setting.LauncherPrefs;
import com.welrovan.android13.R;

/**
 * The dock's background shapes; the one picked is kept as the dock's background.
 */
public class DockBgSettingActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView shapes = new ListView(this);
        shapes.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        shapes.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.dock_bg_shapes)));
        // The saved int is an index into dock_bg_shapes, 0 by default, so it only stays meaningful
        // while that array keeps its order.
        shapes.setItemChecked(LauncherPrefs.getIntCustomDefault(this, 0, "ui_dock_background_shape"), true);
        shapes.setOnItemClickListener(this);
        setContentView(shapes);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Written immediately on each tap; there is no separate save or cancel.
        LauncherPrefs.putInt(this, position, "ui_dock_background_shape");
    }
}
