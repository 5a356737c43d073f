/*
 * Lists the themes one may apply: the fixed built-in packages first, then every package answering
 * each icon-pack intent, with duplicates dropped, shown through ThemeListAdapter. The applied
 * package is read from the default prefs under pref_theme_package_name, falling back to the first
 * built-in. A tap writes the tapped row's package there and re-marks which entry is applied.
 */
package com.welrovan.theme.store;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welrovan.android13.R;
import com.welrovan.editlib.IconPackPicker;

import java.util.ArrayList;

import model.LocalWallpaperInfo;
import theme.adapter.ThemeListAdapter;

/**
 * The store's Themes tab: the launcher's built-in themes and the installed theme apps; a tap
 * applies one.
 */
public class ThemeTabActivity extends KKStoreTabHostActivity implements AdapterView.OnItemClickListener {
    /**
     * Rows show small previews.
     */
    public static boolean useSmallPreview;
    /**
     * Index i pairs with R.array.theme_built_in_names[i], and entry 0 is the default when nothing
     * has been applied yet.
     */
    static final String[] BUILT_IN_THEMES = {"com.oro.launcher.Native", "com.oro.launcher.o",
            "com.oro.launcher.o.round", "com.oro.launcher.o.teardrop", "com.oro.launcher.o.square",
            "com.oro.launcher.o.ios", "com.oro.launcher.o.s8", "com.oro.launcher.o.s8_no_unity"};
    private final ArrayList<LocalWallpaperInfo> themes = new ArrayList<>();
    private ThemeListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabContent(R.layout.theme_tab);
        String applied = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_theme_package_name", BUILT_IN_THEMES[0]);
        String[] names = getResources().getStringArray(R.array.theme_built_in_names);
        for (int i = 0; i < BUILT_IN_THEMES.length; i++) {
            addTheme(BUILT_IN_THEMES[i], names[i], applied);
        }
        // The launcher themes the local wallpapers page scans too.
        for (Intent intent : IconPackPicker.PACK_INTENTS) {
            for (ResolveInfo info : getPackageManager().queryIntentActivities(intent, 0)) {
                addTheme(info.activityInfo.packageName, info.loadLabel(getPackageManager()).toString(), applied);
            }
        }
        ListView list = findViewById(R.id.theme_list);
        adapter = new ThemeListAdapter(this, themes);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    /**
     * A linear search over the list built so far, so the first name given for a package wins; a
     * built-in that also answers an icon-pack intent keeps its built-in name.
     */
    private void addTheme(String packageName, String name, String applied) {
        for (LocalWallpaperInfo theme : themes) {
            if (theme.packageName.equals(packageName)) {
                return;
            }
        }
        LocalWallpaperInfo theme = new LocalWallpaperInfo();
        theme.packageName = packageName;
        theme.name = name;
        // If applied names a package not found in either source, no entry is marked.
        theme.isApplied = packageName.equals(applied);
        themes.add(theme);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relies on the adapter having tagged each row view with its package name; position is not
        // used.
        String packageName = (String) view.getTag();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // apply writes in the background; the in-memory flags below change straight away so the
        // list redraws without waiting.
        prefs.edit().putString("pref_theme_package_name", packageName).apply();
        for (LocalWallpaperInfo theme : themes) {
            // TextUtils.equals accepts a null tag, in which case no entry stays marked.
            theme.isApplied = TextUtils.equals(theme.packageName, packageName);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        adapter.release();
        super.onDestroy();
    }
}
