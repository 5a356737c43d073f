package com.welrovan.sidebar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.android13.R;

import app.solrilor.JunkCleanFragment;

/**
 * The storage screen that the sidebar's storage card opens: junk clean, with a close button.
 */
public class StorageManageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storage_manage_activity);
        findViewById(R.id.storage_close).setOnClickListener(new StorageFinishClickListener(this));
        // After a recreation the fragment manager restores the fragment, and adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.storage_container, new JunkCleanFragment()).commit();
        }
    }
}
