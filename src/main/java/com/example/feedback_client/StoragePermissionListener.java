/*
 * Button handler for the permission dialog in MainActivity.onCreate: any press asks the activity
 * for READ_EXTERNAL_STORAGE with request code 1, answered in onRequestPermissionsResult.
 */
package com.example.feedback_client;

import android.Manifest;
import android.content.DialogInterface;

final class StoragePermissionListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    StoragePermissionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        this.activity.requestPermissions(permissions, 1);
    }
}
