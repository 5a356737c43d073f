/*
 * Click handler that finishes the storage management activity it was built with, closing that
 * screen.
 */
package com.welrovan.sidebar;

import android.view.View;

final class StorageFinishClickListener implements View.OnClickListener {
    private final StorageManageActivity activity;

    StorageFinishClickListener(StorageManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
