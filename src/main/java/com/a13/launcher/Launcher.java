/*
 * Runs the home screen: a grid of the current user's launchable apps, a drawer holding the
 * sidebar, a widgets panel, and buttons for wallpaper, widgets and settings. onCreate builds the
 * views and registers two receivers, and onDestroy unregisters both. onResume refills the app list
 * the grid's adapter is backed by and applies the sidebar setting. Each grid cell shows the icon
 * and title saved on the edit screen when one exists, else the activity's own. showWidgetsView
 * lists this package's AppWidget providers first and the self-drawn widgets after them, and a tap
 * on one of the latter inflates its layout into the home widgets area.
 */
package com.a13.launcher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.a13.launcher.setting.LauncherPrefs;
import com.a13.launcher.setting.SettingsActivity;
import com.welrovan.android13.R;
import com.welrovan.editlib.EditInfoActivity;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.SidebarContainerView;

import java.util.ArrayList;
import java.util.List;

import app.image.ImageUtils;
import app.launcher.model.AppActivityInfo;
import app.launcher.model.AppsProvider;
import app.launcher.model.UserHandleWrapper;
import app.longclick.EditAppLongClickListener;
import app.longclick.WallpaperLongClickListener;
import app.longclick.WidgetsLongClickListener;
import appicons.AppIconStore;
import appicons.EditInfoReceiver;

/**
 * The home screen: the user's launchable apps, the sidebar panel, and the wallpaper and widgets
 * buttons.
 */
public class Launcher extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Backs appsAdapter directly, so a position in the grid is an index into this list; onResume
     * rebuilds it and onItemClick reads it.
     */
    private final List<ComponentName> apps = new ArrayList<>();
    private ArrayAdapter<ComponentName> appsAdapter;
    private ListView widgetsView;
    /** The widgets this app draws itself, listed after its AppWidget providers. */
    private final CustomAppWidget[] customWidgets = {new ImageUtils()};
    private SidebarContainerView sidebar;
    private DarkerOverlayReceiver darkerOverlay;
    private EditInfoReceiver editInfoReceiver;

    /**
     * Views hold the Launcher itself or a wrapper around it, such as a themed context.
     */
    public static Launcher getLauncher(Context context) {
        // Each pass peels one wrapper layer; a themed wrapper around the Launcher takes one pass,
        // a wrapper of a wrapper takes two.
        while (!(context instanceof Launcher)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Launcher) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherPrefs.init(this);
        setContentView(R.layout.launcher);
        GridView appsView = findViewById(R.id.apps_view);
        appsAdapter = new ArrayAdapter<ComponentName>(this, R.layout.launcher_app_item, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                PackageManager packageManager = getPackageManager();
                // NameNotFoundException can only come from getActivityInfo, so it is reached only
                // for an app with no edited entry whose activity can no longer be found.
                try {
                    // The icon and name the user gave the app on the edit screen, else the app's own.
                    AppIconStore.Entry edited = AppIconStore.getInstance(getContext()).find(getItem(position).getPackageName(), getItem(position).getClassName());
                    Drawable icon;
                    CharSequence label;
                    if (edited != null) {
                        icon = new BitmapDrawable(getResources(), edited.icon);
                        label = edited.title;
                    } else {
                        ActivityInfo info = packageManager.getActivityInfo(getItem(position), 0);
                        icon = info.loadIcon(packageManager);
                        label = info.loadLabel(packageManager);
                    }
                    // setCompoundDrawables draws with the bounds already set on the drawable, so
                    // every icon, edited bitmap or loaded one, is given the same square size here.
                    int size = getResources().getDimensionPixelSize(R.dimen.app_icon_size);
                    icon.setBounds(0, 0, size, size);
                    view.setCompoundDrawables(null, icon, null, null);
                    view.setText(label);
                } catch (PackageManager.NameNotFoundException e) {
                    // Without an activity to load from, the package name stands in as the cell's
                    // text.
                    view.setText(getItem(position).getPackageName());
                }
                return view;
            }
        };
        appsView.setAdapter(appsAdapter);
        appsView.setOnItemClickListener(this);
        appsView.setOnItemLongClickListener(new EditAppLongClickListener());
        EditInfoActivity.setBaseDir(this, "");
        // The receiver gets the adapter so that an edit-info broadcast can make the grid redraw
        // with the new icon or title.
        editInfoReceiver = new EditInfoReceiver(appsAdapter);
        registerReceiver(editInfoReceiver, new IntentFilter("_editinfo_action"));
        widgetsView = findViewById(R.id.widgets_view);
        widgetsView.setEmptyView(findViewById(R.id.widgets_empty));
        findViewById(R.id.wallpaper_button).setOnLongClickListener(new WallpaperLongClickListener());
        findViewById(R.id.widget_button).setOnLongClickListener(new WidgetsLongClickListener());
        sidebar = findViewById(R.id.sidebar);
        sidebar.addView(sidebar.getContentView());
        findViewById(R.id.sidebar_button).setOnClickListener(
                v -> ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START));
        findViewById(R.id.sidebar_settings).setOnClickListener(
                v -> startActivity(new Intent(this, SiderBarConfigActivity.class)));
        findViewById(R.id.settings_button).setOnClickListener(
                v -> startActivity(new Intent(this, SettingsActivity.class)));
        // The overlay dims the apps grid; it is applied once before registering, so the saved
        // setting shows at start and not only after the first change broadcast.
        darkerOverlay = new DarkerOverlayReceiver(appsView);
        darkerOverlay.apply();
        registerReceiver(darkerOverlay, new IntentFilter(DarkerOverlayReceiver.ACTION));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so apps installed or removed while the home screen was hidden
        // appear or vanish on return; each item from the provider is cast to AppActivityInfo.
        apps.clear();
        for (Object info : AppsProvider.getInstance(this).getActivityList(UserHandleWrapper.current())) {
            apps.add(((AppActivityInfo) info).getComponentName());
        }
        appsAdapter.notifyDataSetChanged();
        // The sidebar is there only while its settings enable it.
        boolean sidebarEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_desktop_enable_side_bar", true);
        ((DrawerLayout) findViewById(R.id.drawer_layout)).setDrawerLockMode(
                sidebarEnabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        findViewById(R.id.sidebar_button).setVisibility(sidebarEnabled ? View.VISIBLE : View.GONE);
        sidebar.refreshHolders();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onCreate; unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered, so the two lists must
        // stay paired.
        sidebar.unregister(this);
        unregisterReceiver(darkerOverlay);
        unregisterReceiver(editInfoReceiver);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // FLAG_ACTIVITY_NEW_TASK starts the app in its own task rather than on top of the home
        // screen's.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(apps.get(position)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickWallpaperPicker(View view) {
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                getString(R.string.wallpaper_chooser)));
    }

    /**
     * Lists the widgets this app offers.
     */
    public void showWidgetsView(boolean animated, boolean resetPageToZero) {
        List<CharSequence> labels = new ArrayList<>();
        for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(this)
                .getInstalledProvidersForPackage(getPackageName(), null)) {
            labels.add(info.loadLabel(getPackageManager()));
        }
        // Recorded before the custom labels are appended, so it splits the list: positions below
        // it are providers, and position p at or above it maps to customWidgets[p - providers],
        // e.g. with 2 providers, position 2 is customWidgets[0].
        int providers = labels.size();
        for (CustomAppWidget widget : customWidgets) {
            labels.add(widget.getLabel());
        }
        widgetsView.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Provider rows get no start drawable (resource 0); only custom widgets show their
                // preview image.
                view.setCompoundDrawablesWithIntrinsicBounds(position < providers ? 0
                        : customWidgets[position - providers].getPreviewImage(), 0, 0, 0);
                view.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.widget_preview_padding));
                return view;
            }
        });
        // A tap on a custom widget puts its layout on the home screen.
        widgetsView.setOnItemClickListener((parent, view, position, id) -> {
            // Taps on provider rows do nothing; only custom widgets are placed.
            if (position >= providers) {
                // Passing home_widgets as root attaches the inflated layout to it; the panel is
                // then hidden so the new widget is visible.
                getLayoutInflater().inflate(customWidgets[position - providers].getWidgetLayout(),
                        findViewById(R.id.home_widgets));
                findViewById(R.id.widgets_panel).setVisibility(View.GONE);
            }
        });
        if (resetPageToZero) {
            widgetsView.setSelection(0);
        }
        findViewById(R.id.widgets_panel).setVisibility(View.VISIBLE);
        // Fades the list in from transparent with the animator's default duration.
        if (animated) {
            widgetsView.setAlpha(0f);
            widgetsView.animate().alpha(1f);
        }
    }

    @Override
    public void onBackPressed() {
        View widgetsPanel = findViewById(R.id.widgets_panel);
        // Back first closes an open widgets panel; only a second press reaches the default
        // behaviour.
        if (widgetsPanel.getVisibility() == View.VISIBLE) {
            widgetsPanel.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
