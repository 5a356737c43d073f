/*
 * Hosts the mode editor, filling the activity's content area with an edit fragment built from the
 * ModeItem passed under the edit-mode extra.
 */
package com.battery.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.battery.mode.ModeItem;
import app.solrilor.ModeEditFragment;

/**
 * Hosts the custom mode editor for the mode passed in the intent.
 */
public class ModeEditActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after a recreation the fragment manager restores the editor
        // itself, so adding another would stack a duplicate.
        if (savedInstanceState == null) {
            // A missing extra yields null, which is passed to the fragment as is.
            ModeItem mode = (ModeItem) getIntent().getSerializableExtra("com.battery.battery.extra_edit_mode");
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, ModeEditFragment.newInstance(mode)).commit();
        }
    }
}
