/*
 * Builds one AppEntry per launchable activity of the current user, with its label, its icon drawn
 * onto a square bitmap and a checked flag taken from the incoming EXTRA_SELECTED list. The entries
 * are shown in a four-column grid. The adapter asks through ThemeAttrs whether the limit is
 * reached and reports each change, which updates the count in the title. Done saves the checked
 * components, broadcasts action_update_sidebar to this package only, and closes the screen.
 */
package com.welrovan.select.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.android13.R;
import com.welrovan.sidebar.SidebarContainerView;

import java.util.ArrayList;
import java.util.List;

import app.launcher.model.AppActivityInfo;
import app.launcher.model.AppsProvider;
import app.launcher.model.UserHandleWrapper;
import app.select.ui.AppSelectAdapter;
import appmodel.AppEntry;

/**
 * Picks the sidebar's favourite apps, at most MAX_SELECTED, among the launchable apps; Done saves
 * them and tells the sidebar.
 */
public class SelectAppsActivity extends AppCompatActivity {
    public static final String EXTRA_SELECTED = "selected_apps";
    public static final int MAX_SELECTED = 10;

    /**
     * What the picker's grid tells the screen it sits in.
     */
    public interface ThemeAttrs {
        /**
         * True once the checked count has reached MAX_SELECTED; the adapter decides how to refuse
         * further picks.
         */
        boolean isLimitReached();

        void onSelectionChanged();
    }

    /**
     * Holds every entry shown; their checked flags are the selection itself, and selectedApps
     * recomputes it from them.
     */
    private final ArrayList<AppEntry> apps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_apps_activity);
        // Null when the caller passed no list; then no entry starts checked.
        List<ComponentName> selected = getIntent().getParcelableArrayListExtra(EXTRA_SELECTED);
        for (Object item : AppsProvider.getInstance(this).getActivityList(UserHandleWrapper.current())) {
            ComponentName component = ((AppActivityInfo) item).getComponentName();
            // An app whose label or icon can't be loaded is left out, and the rest of the list
            // still loads.
            try {
                AppEntry entry = new AppEntry();
                entry.component = component;
                entry.label = getPackageManager().getActivityInfo(component, 0).loadLabel(getPackageManager()).toString();
                Drawable icon = getPackageManager().getActivityIcon(component);
                int size = getResources().getDimensionPixelSize(R.dimen.app_icon_size);
                entry.icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                // The drawable is scaled into an app_icon_size square so that every tile's icon is
                // the same size.
                icon.setBounds(0, 0, size, size);
                icon.draw(new Canvas(entry.icon));
                entry.checked = selected != null && selected.contains(component);
                apps.add(entry);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RecyclerView list = findViewById(R.id.select_apps_list);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        AppSelectAdapter adapter = new AppSelectAdapter(this, list, apps);
        adapter.setListener(new ThemeAttrs() {
            @Override
            public boolean isLimitReached() {
                // selectedApps rebuilds its list on each call, so each check walks all the
                // entries.
                return selectedApps().size() >= MAX_SELECTED;
            }

            @Override
            public void onSelectionChanged() {
                showCount();
            }
        });
        list.setAdapter(adapter);
        showCount();
        findViewById(R.id.select_apps_done).setOnClickListener(v -> {
            // Saved in the order of the apps list, not in the order the user ticked them.
            SidebarContainerView.saveFavorites(this, selectedApps());
            sendBroadcast(new Intent("action_update_sidebar").setPackage(getPackageName()));
            finish();
        });
    }

    private ArrayList<ComponentName> selectedApps() {
        ArrayList<ComponentName> selected = new ArrayList<>();
        for (AppEntry entry : apps) {
            if (entry.checked) {
                selected.add(entry.component);
            }
        }
        return selected;
    }

    private void showCount() {
        // With 3 entries checked, the title format gets 3 and 10.
        setTitle(getString(R.string.select_apps_title, selectedApps().size(), MAX_SELECTED));
    }
}
