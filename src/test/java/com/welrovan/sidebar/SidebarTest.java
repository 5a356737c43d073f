/*
 * Drives the launcher's sidebar under Robolectric. Each test builds a Launcher and finds its
 * sections as children of the sider_list layout, then clicks tiles and cards. It checks the
 * activities they start, the preferences they write and the toasts they show. Test apps, free
 * memory and battery level are set through Host before the launcher is built, and preferences are
 * written to the sidebar_pref file directly. The @Before hook clears two static singletons so each
 * launcher reloads apps and favourites instead of reusing an earlier test's, and some cases reach
 * into SidebarContainerView by reflection to add a tile or read the loaded favourites.
 */
package com.welrovan.sidebar;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ClipDrawable;
import android.os.Process;
import android.app.AppOpsManager;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.a13.launcher.Launcher;
import com.battery.battery.BatteryActivity;
import com.welrovan.android13.Host;
import com.welrovan.android13.R;
import com.welrovan.select.activities.SelectAppsActivity;
import com.welrovan.sidebar.view.FavoritesPanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import app.launcher.model.AppsProvider;
import util.EyeProtectPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SidebarTest {
    /**
     * Built per test instance, since JUnit makes a new instance for each test. The launcher under
     * test reads and writes the same file.
     */
    private final SharedPreferences sidebarPrefs = Host.prefs("sidebar_pref");

    @Before
    public void forgetSingletons() {
        ReflectionHelpers.setStaticField(AppsProvider.class, "instance", null);
        ReflectionHelpers.setStaticField(FavoritesPanel.class, "instance", null);
    }

    private static Launcher home() {
        // setup takes the activity through create, start, resume and visible before the sidebar is
        // read.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Host.settle(0.5);
        return launcher;
    }

    private static View tile(Launcher launcher, int list, int position) {
        // list picks the section by its child index in sider_list, 0 for tools and 1 for
        // favourites. The cast assumes that child is a RecyclerView.
        RecyclerView grid = (RecyclerView) ((LinearLayout) launcher.findViewById(R.id.sider_list)).getChildAt(list);
        // A view holder exists only for a laid-out position, so a position past the end gives a
        // null pointer here.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void sectionsFollowTheirFlags() {
        // Written before the launcher is built, so the first layout leaves out the memory card and
        // the news section.
        sidebarPrefs.edit().putBoolean("showMemoryClean", false).putBoolean("load_news", false).commit();
        Launcher launcher = home();
        LinearLayout sections = launcher.findViewById(R.id.sider_list);

        // Tools, favourites, storage and battery.
        assertEquals(4, sections.getChildCount());
        assertNull(launcher.findViewById(R.id.memory_clean_view));
        assertNotNull(launcher.findViewById(R.id.battery_manage));

        // Changed flags take effect only after the update broadcast, scoped to this package,
        // arrives. Here the memory card returns and the battery card goes.
        sidebarPrefs.edit().putBoolean("showMemoryClean", true).putBoolean("showBatteryManage", false).commit();
        launcher.sendBroadcast(new Intent("action_update_sidebar").setPackage(launcher.getPackageName()));
        Host.settle(0.2);
        assertNotNull(launcher.findViewById(R.id.memory_clean_view));
        assertNull(launcher.findViewById(R.id.battery_manage));
    }

    @Test
    public void toolTilesStartTheirApps() {
        Launcher launcher = home();

        // Tools 0 to 4 are music, camera, calculator, alarms and eye protection. Music and
        // calculator are expected to launch through an intent selector that carries their app
        // category.
        tile(launcher, 0, 0).performClick();
        assertTrue(shadowOf(launcher).getNextStartedActivity().getSelector().hasCategory(Intent.CATEGORY_APP_MUSIC));
        tile(launcher, 0, 1).performClick();
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", shadowOf(launcher).getNextStartedActivity().getAction());
        tile(launcher, 0, 2).performClick();
        assertTrue(shadowOf(launcher).getNextStartedActivity().getSelector().hasCategory(Intent.CATEGORY_APP_CALCULATOR));
        tile(launcher, 0, 3).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(launcher).getNextStartedActivity().getAction());
        // A long click on the eye tile opens its settings screen, while a plain click toggles the
        // filter, as a later test shows.
        tile(launcher, 0, 4).performLongClick();
        assertEquals(EyeProtectionActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // A tile past the five tools starts the app it is bound to.
        ComponentName music = new ComponentName("com.example.music", "com.example.music.MainActivity");
        // A BubbleTextView tagged with a ComponentName is added to the private toolViews list and
        // the adapter is notified. This gives a sixth tile at position 5, which must start that
        // component.
        BubbleTextView app = new BubbleTextView(launcher);
        app.setTag(music);
        SidebarContainerView sidebar = launcher.findViewById(R.id.sidebar);
        ReflectionHelpers.<ArrayList<BubbleTextView>>getField(sidebar, "toolViews").add(app);
        sidebar.toolListAdapter.notifyDataSetChanged();
        Host.settle(0.2);
        tile(launcher, 0, 5).performClick();
        assertEquals(music, shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    @Test
    public void eyeTileAsksForTheOverlayThenTogglesTheFilter() {
        // Without overlay permission the tap leaves protection off and shows a dialog. The dialog
        // is dismissed so the later taps start clean.
        ShadowSettings.setCanDrawOverlays(false);
        Launcher launcher = home();

        tile(launcher, 0, 4).performClick();
        assertFalse(EyeProtectPrefs.isEyeProtectionOn(launcher));
        ShadowDialog.getLatestDialog().dismiss();

        // The user allows it in the system settings, then taps the tile again.
        ShadowSettings.setCanDrawOverlays(true);
        // Each tap now flips the saved flag, first on and then off.
        tile(launcher, 0, 4).performClick();
        assertTrue(EyeProtectPrefs.isEyeProtectionOn(launcher));
        tile(launcher, 0, 4).performClick();
        assertFalse(EyeProtectPrefs.isEyeProtectionOn(launcher));
    }

    @Test
    public void favouritesArePickedSavedAndStarted() {
        // Two apps are installed so the picker lists more than one, and only the one labelled
        // Music is chosen.
        ComponentName music = Host.installApp("com.example.music", "Music", 0xFFE53935);
        Host.installApp("com.example.camera", "Camera", 0xFFE53935);
        Launcher launcher = home();

        // With no favourites yet, the first tile starts the app picker, and its intent is fed to a
        // fresh SelectAppsActivity.
        tile(launcher, 1, 0).performClick();
        Intent pick = shadowOf(launcher).getNextStartedActivity();
        SelectAppsActivity picker = Robolectric.buildActivity(SelectAppsActivity.class, pick).setup().get();
        RecyclerView apps = picker.findViewById(R.id.select_apps_list);
        // Clicks every row whose label reads Music. Each row must be laid out, or
        // findViewHolderForAdapterPosition gives null.
        for (int i = 0; i < apps.getAdapter().getItemCount(); i++) {
            View item = apps.findViewHolderForAdapterPosition(i).itemView;
            if (((android.widget.TextView) item.findViewById(R.id.app_select_item_tv)).getText().toString().equals("Music")) {
                item.performClick();
            }
        }
        picker.findViewById(R.id.select_apps_done).performClick();
        Host.settle(0.2);

        // A single favourite is stored as its flattened component followed by ;;, and position 0
        // then launches it.
        assertEquals(music.flattenToString() + ";;", sidebarPrefs.getString("sidebar_favorites", null));
        tile(launcher, 1, 0).performClick();
        assertEquals(music, shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    @Test
    public void oldToolKeysBecomeFavourites() {
        ComponentName camera = Host.installApp("com.example.camera", "Camera", 0xFF1E88E5);
        // A legacy key holding an app label must become a favourite when the launcher starts.
        sidebarPrefs.edit().putString("saved_tool_1", "Camera").commit();
        Launcher launcher = home();

        // The old key is removed and the label Camera is resolved to the installed component.
        assertNull(sidebarPrefs.getString("saved_tool_1", null));
        assertEquals(camera.flattenToString() + ";;", sidebarPrefs.getString("sidebar_favorites", null));
        assertEquals(Arrays.asList(camera), ((SidebarContainerView) launcher.findViewById(R.id.sidebar)).favoriteComponents);
    }

    @Test
    public void memoryCardKillsAndToastsWhatItFreed() {
        Host.installApp("com.example.music", "Music", 0xFFE53935);
        // A running service of the music package gives the cleaner a package to kill.
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName("com.example.music", "com.example.music.PlayerService");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setServices(Arrays.asList(service));
        // Free memory before the launcher starts is the baseline the release is measured from.
        Host.setFreeMemory(1024);
        Launcher launcher = home();

        // The kill lets the system free half a gigabyte.
        Host.setFreeMemory(1536);
        launcher.findViewById(R.id.part_fastclean).performClick();
        Host.settle(3);

        // getBackgroundPackage reports the package last passed to killBackgroundProcesses, here
        // the owner of the running service.
        assertEquals("com.example.music", shadowOf(launcher.getSystemService(ActivityManager.class)).getBackgroundPackage());
        // The toast shows the difference, 1536 - 1024 = 512.
        assertEquals("512 MB released", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storageAndBatteryCardsOpenTheirScreens() {
        Launcher launcher = home();

        ((View) launcher.findViewById(R.id.storage_manage_view).getParent()).performClick();
        assertEquals(StorageManageActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        ((View) launcher.findViewById(R.id.battery_manage).getParent()).performClick();
        Intent battery = shadowOf(launcher).getNextStartedActivity();
        assertEquals(BatteryActivity.class.getName(), battery.getComponent().getClassName());
        // The battery screen is asked to play its shifting view through a boolean extra.
        assertTrue(battery.getBooleanExtra("SHOULD_PLAY_SHIFTING_VIEW", false));
    }

    @Test
    public void batteryCardColourFollowsTheLevelBands() {
        // Each pair is a battery level and the drawable expected for it: 20 for low, 50 for middle
        // and 80 for high.
        int[][] bands = {{20, R.drawable.battery_min}, {50, R.drawable.battery_mid}, {80, R.drawable.battery_max}};
        for (int[] band : bands) {
            // A new launcher per band reads the level set just before it.
            Host.setBattery(band[0], 300);
            Launcher launcher = home();
            ImageView image = launcher.findViewById(R.id.battery_image);

            ClipDrawable clip = (ClipDrawable) image.getDrawable();
            assertEquals(band[1], shadowOf(clip.getDrawable()).getCreatedFromResId());
            // ClipDrawable levels run from 0 to 10000, so 20 percent is expected as 2000.
            assertEquals(band[0] * 100, clip.getLevel());
        }
    }

    @Test
    public void favouritesSurviveTheirStringForm() {
        ArrayList<ComponentName> favourites = new ArrayList<>(Arrays.asList(
                new ComponentName("com.example.music", "com.example.music.MainActivity"),
                new ComponentName("com.example.camera", "com.example.camera.MainActivity")));
        // Saved before the launcher exists, and the launcher must load the same components in the
        // same order.
        SidebarContainerView.saveFavorites(RuntimeEnvironment.getApplication(), favourites);
        Launcher launcher = home();

        assertEquals(favourites, ((SidebarContainerView) launcher.findViewById(R.id.sidebar)).favoriteComponents);
        SidebarContainerView.saveFavorites(RuntimeEnvironment.getApplication(), new ArrayList<>());
        // An empty list is saved as an empty string rather than removed.
        assertEquals("", sidebarPrefs.getString("sidebar_favorites", null));
    }
}
