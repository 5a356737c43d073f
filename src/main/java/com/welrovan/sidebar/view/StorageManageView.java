/*
 * Reads the total and available bytes of the data partition in load and fills two labels and a
 * percentage bar; refresh repeats the same read.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrovan.android13.R;
import com.welrovan.sidebar.BaseContainer;
import com.welrovan.sidebar.SidebarUtils;

/**
 * Sidebar card showing the storage used and free on the device, with a bar.
 */
public class StorageManageView extends BaseContainer {
    private final TextView usedText;
    private final TextView freeText;
    private final ProgressBar storageProgress;

    public StorageManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.storage_view, this);
        usedText = findViewById(R.id.used_storage);
        freeText = findViewById(R.id.free_storage);
        storageProgress = findViewById(R.id.storage_progress);
    }

    @Override
    public void load() {
        // The sizes are for the partition that holds Environment.getDataDirectory, not for
        // external storage.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long total = stat.getTotalBytes();
        long free = stat.getAvailableBytes();
        usedText.setText(getContext().getString(R.string.storage_used, SidebarUtils.formatFileSize(total - free)));
        freeText.setText(getContext().getString(R.string.storage_free, SidebarUtils.formatFileSize(free)));
        // The used percent is rounded down: 64 GB total with 16 GB free gives 75. The zero check
        // keeps an empty total from dividing by zero.
        storageProgress.setProgress(total == 0 ? 0 : (int) ((total - free) * 100 / total));
    }

    @Override
    public void refresh() {
        load();
    }
}
