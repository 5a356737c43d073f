/*
 * Robolectric tests that open the wallpaper and theme store from the launcher's wallpaper button
 * and check each tab: the online grid and featured sections built from a cached JSON list, the
 * local grid, categories and themes, plus the list parser. Before each test, the cache directory
 * and its parent are emptied. The helpers share those directories: copy puts drawable PNGs there,
 * and putList writes wallpapers.json beside the cache directory. tap lays out a grid so its cells
 * exist, and setWallpaper runs the screen the store started and then brings the store back to the
 * front, so tests can assert what it shows on return.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.a13.launcher.Launcher;
import com.welrovan.android13.Host;
import com.welrovan.android13.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import model.WallpaperCacheEntry;
import util.ImageTypeUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreTest {
    /**
     * Relative to the test run's working directory; copy reads the app's own drawables from here
     * as sample wallpapers.
     */
    private static final String RES = "src/main/res/drawable/";
    /**
     * Local-grid images go inside this directory; online images and wallpapers.json go in its
     * parent.
     */
    private final File cache = new File(ImageTypeUtils.cacheDir + "Cache");

    @Before
    public void emptyStore() {
        // listFiles gives null when the directory does not exist yet, as on a first run, so the
        // loop falls back to no files. Deleting the non-empty cache directory fails quietly here,
        // which is why the next loop empties it.
        for (File file : cache.getParentFile().listFiles() == null ? new File[0] : cache.getParentFile().listFiles()) {
            file.delete();
        }
        for (File file : cache.listFiles() == null ? new File[0] : cache.listFiles()) {
            file.delete();
        }
        // Recreates the directory, and any missing parent, if a delete above removed it, so later
        // copies into either place succeed.
        cache.mkdirs();
    }

    /**
     * The wallpaper button's chooser, where the user picks the store.
     */
    private ActivityController<WallpaperTabActivity> openStore() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // The long press starts a chooser, so the store's own intent is read from its
        // EXTRA_INTENT.
        launcher.findViewById(R.id.wallpaper_button).performLongClick();
        Intent target = shadowOf(launcher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The store must be the first activity that answers the chooser's intent; the assertion
        // fails otherwise.
        ResolveInfo store = launcher.getPackageManager().queryIntentActivities(target, 0).get(0);
        assertEquals(WallpaperTabActivity.class.getName(), store.activityInfo.name);
        // Keeps the target's action and extras but names the class, so Robolectric builds exactly
        // that activity.
        ActivityController<WallpaperTabActivity> controller = Robolectric.buildActivity(WallpaperTabActivity.class,
                new Intent(target).setClassName(launcher, store.activityInfo.name)).setup();
        return controller;
    }

    private static String copy(String image, File to) throws IOException {
        Files.copy(Paths.get(RES + image), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return to.getPath();
    }

    private void putList(String json) throws IOException {
        Files.write(Paths.get(ImageTypeUtils.cacheDir + "wallpapers.json"), json.getBytes());
    }

    private static void tap(GridView grid, int position) {
        // A grid has no child views until it is measured and laid out, and getChildAt would return
        // null; an exact 720x1200 size makes the tapped cells exist. The position doubles as the
        // item id.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1200);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /**
     * Sets the wallpaper on the set screen (or the cropper) that the store started, and hands its
     * result back to the store.
     */
    private Bitmap setWallpaper(ActivityController<WallpaperTabActivity> store, Class<? extends Activity> screen) {
        // getNextStartedActivity consumes the recorded intent, so this is the one the tap just
        // started.
        Intent started = shadowOf(store.get()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity set = Robolectric.buildActivity(screen, started).setup().get();
        Host.settle(1);
        set.findViewById(R.id.wallpaper_set).performClick();
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // Cycling the store through pause, stop, restart, start and resume stands in for returning
        // from the set screen, so the store's refresh on coming back runs.
        store.pause().stop().restart().start().resume();
        // The shadow WallpaperManager keeps the bitmap that was set; FLAG_SYSTEM selects the
        // home-screen wallpaper.
        return shadowOf(WallpaperManager.getInstance(set)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void onlineGridFromTheCachedListSetsTheTappedWallpaper() throws IOException {
        String blue = copy("theme_preview_native.png", new File(cache.getParentFile(), "blue.png"));
        String green = copy("theme_preview_android_o.png", new File(cache.getParentFile(), "green.png"));
        putList("[{\"url\": \"file://" + blue + "\"}, {\"url\": \"file://" + green + "\"}]");
        ActivityController<WallpaperTabActivity> store = openStore();
        GridView grid = store.get().findViewById(R.id.online_view).findViewById(R.id.photo_grid);
        assertEquals(2, grid.getCount());

        // Position 1 is the second list entry, the green image.
        tap(grid, 1);
        // peek leaves the intent queued so setWallpaper can still consume it.
        WallpaperCacheEntry entry = (WallpaperCacheEntry) shadowOf(store.get()).peekNextStartedActivity().getSerializableExtra("wallpaper_data");
        assertEquals("file://" + green, entry.url);
        Bitmap wallpaper = setWallpaper(store, WallpaperSetActivity.class);
        // The expected top-left pixel of the second image, opaque.
        assertEquals(0xFF2E7D32, wallpaper.getPixel(0, 0));
        // Coming back updates the page, which keeps both wallpapers.
        assertEquals(2, grid.getCount());
    }

    @Test
    public void featuredSectionsOpenTheCropperWhichKeepsTheScreenShapedPart() throws IOException {
        String square = copy("wallpaper_categories_city.png", new File(cache.getParentFile(), "city.png"));
        // Left open so each entry below appends its own section fields and closing brace.
        String entry = "{\"url\": \"file://" + square + "\", \"selected\": true, ";
        // Three selected entries in section 2, one in section 1, and an unselected one in section
        // 3.
        putList("[" + entry + "\"sectionIndex\": 2, \"sectionName\": \"This Week\"}, "
                + entry + "\"sectionIndex\": 2, \"sectionName\": \"This Week\"}, "
                + entry + "\"sectionIndex\": 2, \"sectionName\": \"This Week\"}, "
                + entry + "\"sectionIndex\": 1, \"sectionName\": \"Popular\"}, "
                + "{\"url\": \"file://" + square + "\", \"sectionIndex\": 3, \"sectionName\": \"Hidden\"}]");
        ActivityController<WallpaperTabActivity> store = openStore();
        store.get().findViewById(R.id.tab_featured).performClick();
        ListView sections = store.get().findViewById(R.id.wallpaper_item_list);

        // Unselected entries make no section; the highest index comes first.
        assertEquals(4, sections.getCount());
        // Rows alternate title and grid: 0 is section 2's title, 1 its grid, 2 section 1's title,
        // 3 its grid.
        View title = sections.getAdapter().getView(0, null, sections);
        assertEquals("This Week", ((TextView) title.findViewById(R.id.wallpaperitem)).getText().toString());
        assertEquals("Popular", ((TextView) sections.getAdapter().getView(2, null, sections).findViewById(R.id.wallpaperitem)).getText().toString());
        // An odd count is cut to even; a single wallpaper stays; the prime badge is this week's.
        GridView thisWeek = sections.getAdapter().getView(1, null, sections).findViewById(R.id.photo_grid);
        GridView popular = sections.getAdapter().getView(3, null, sections).findViewById(R.id.photo_grid);
        // Three wallpapers become two; the single Popular wallpaper is kept.
        assertEquals(2, thisWeek.getCount());
        assertEquals(1, popular.getCount());
        View cell = thisWeek.getAdapter().getView(0, null, thisWeek);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.prime_icon).getVisibility());
        assertEquals(View.INVISIBLE, popular.getAdapter().getView(0, null, popular).findViewById(R.id.prime_icon).getVisibility());

        // Tapping a featured cell starts the cropper rather than the set screen.
        cell.performClick();
        Bitmap wallpaper = setWallpaper(store, WallpaperCropperActivity.class);
        DisplayMetrics screen = store.get().getResources().getDisplayMetrics();
        assertEquals(96, wallpaper.getHeight());
        // The width follows the screen's aspect at a height of 96; a 720x1280 screen would give
        // round(96 * 720 / 1280) = 54.
        assertEquals(Math.round(96f * screen.widthPixels / screen.heightPixels), wallpaper.getWidth());
    }

    @Test
    public void localGridPicksSetsAndDeletesWallpapers() throws IOException {
        // Different extensions check that the local grid lists both PNG and JPEG files.
        copy("theme_preview_native.png", new File(cache, "blue.png"));
        copy("theme_preview_android_o.png", new File(cache, "green.jpg"));
        ActivityController<WallpaperTabActivity> store = openStore();
        WallpaperTabActivity activity = store.get();
        GridView grid = activity.findViewById(R.id.local_view).findViewById(R.id.photo_grid);
        // Two cached images plus the cell at position 0 that opens the document picker.
        assertEquals(3, grid.getCount());
        // The theme scan ends with the update the page waits for, once.
        Host.settle(0.5);
        // Once the update has arrived, no receiver is left registered for it.
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(new Intent("action_theme_install_update")).isEmpty());

        activity.findViewById(R.id.tab_local).performClick();
        tap(grid, 0);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The picker may or may not be wrapped in a chooser; either way the inner intent must open
        // a document.
        Intent open = Intent.ACTION_CHOOSER.equals(picker.getAction()) ? picker.getParcelableExtra(Intent.EXTRA_INTENT) : picker;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        Uri picked = Uri.parse("content://media/external/images/1");
        // Delivers the picked image to the store as the picker's result; the store then opens it
        // in the next started activity.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, shadowOf(activity).getNextStartedActivity().getData());

        tap(grid, 2);
        // Position 2 is green.jpg, which opens by its file Uri.
        assertEquals(Uri.fromFile(new File(cache, "green.jpg")), shadowOf(activity).getNextStartedActivity().getData());

        AdapterView.OnItemLongClickListener longClick = grid.getOnItemLongClickListener();
        // The picker cell ignores a long press and shows no dialog; an image cell returns true and
        // asks for confirmation.
        assertFalse(longClick.onItemLongClick(grid, grid.getChildAt(0), 0, 0));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(longClick.onItemLongClick(grid, grid.getChildAt(2), 2, 2));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming deletes the file and drops its cell, so the count goes from 3 to 2.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(0.1);
        assertFalse(new File(cache, "green.jpg").exists());
        assertEquals(2, grid.getCount());
    }

    @Test
    public void categoriesShowTheirIconsAndNames() {
        WallpaperTabActivity store = openStore().get();
        store.findViewById(R.id.tab_categories).performClick();
        GridView grid = store.findViewById(R.id.category_grid);

        assertEquals(View.VISIBLE, grid.getVisibility());
        // Index 18 is the last of the 19 categories.
        assertEquals(19, grid.getCount());
        View last = grid.getAdapter().getView(18, null, grid);
        assertEquals("Others", ((TextView) last.findViewById(R.id.wallpaper_category_name)).getText().toString());
    }

    @Test
    public void themeListAppliesTheTappedTheme() {
        // A fake installed app; the filter below makes it answer the themes intent, so it shows up
        // as a theme.
        Host.installApp("com.example.ocean", "Ocean", 0xFF0277BD);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
                new android.content.ComponentName("com.example.ocean", "com.example.ocean.MainActivity"),
                new IntentFilter("org.adw.launcher.THEMES"));
        WallpaperTabActivity store = openStore().get();
        store.findViewById(R.id.tab_themes).performClick();
        // The themes tab starts a separate activity and finishes the store.
        Intent started = shadowOf(store).getNextStartedActivity();
        assertTrue(store.isFinishing());
        ThemeTabActivity themes = Robolectric.buildActivity(ThemeTabActivity.class, started).setup().get();
        ListView list = themes.findViewById(R.id.theme_list);

        // The built-in Native theme comes first and the installed Ocean theme last, at index 8.
        assertEquals(9, list.getCount());
        View nativeRow = list.getAdapter().getView(0, null, list);
        assertEquals("Native", ((TextView) nativeRow.findViewById(R.id.theme_name)).getText().toString());
        assertEquals(View.VISIBLE, nativeRow.findViewById(R.id.apply_icon).getVisibility());
        View ocean = list.getAdapter().getView(8, null, list);
        assertEquals("Ocean", ((TextView) ocean.findViewById(R.id.theme_name)).getText().toString());

        // Applying a theme saves its package and moves the apply icon from Native to Ocean.
        list.performItemClick(ocean, 8, 8);
        assertEquals("com.example.ocean", PreferenceManager.getDefaultSharedPreferences(themes).getString("pref_theme_package_name", null));
        assertEquals(View.VISIBLE, list.getAdapter().getView(8, null, list).findViewById(R.id.apply_icon).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.apply_icon).getVisibility());
    }

    @Test
    public void parseReadsEntriesUpToAFault() {
        // The third element, 7, is not an object, so parsing stops there and the entry after it is
        // never read: two entries result.
        ArrayList<WallpaperCacheEntry> entries = ImageTypeUtils.parseWallpaperList(
                "[{\"url\": \"https://example.com/a.jpg\", \"path\": \"/a.jpg\", \"selected\": true, \"sectionIndex\": 2, \"sectionName\": \"Top\"},"
                        + " {\"url\": \"https://example.com/b.jpg\"}, 7, {\"url\": \"https://example.com/c.jpg\"}]");

        assertEquals(2, entries.size());
        WallpaperCacheEntry first = entries.get(0);
        assertEquals("/a.jpg", first.path);
        assertTrue(first.selected);
        assertEquals(2, first.sectionIndex);
        assertEquals("Top", first.sectionName);
        // Fields missing from the JSON stay at their defaults: null path, false selected.
        assertNull(entries.get(1).path);
        assertFalse(entries.get(1).selected);
        // Input that is not JSON gives an empty list rather than an exception.
        assertEquals(0, ImageTypeUtils.parseWallpaperList("not json").size());
    }
}
