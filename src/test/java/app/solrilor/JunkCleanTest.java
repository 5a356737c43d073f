/*
 * Tests the storage-cleaning screen and its JunkCollector. Files are placed on the emulated
 * external storage and app caches are registered with StorageStatsManager, then scanned into the
 * groups of an expandable list. The asserted order of those groups is system cache, temporary
 * files, APK files, big files, then one group per app cache. Checking rows updates the static
 * JunkCleanFragment.selectedSize, and Clean deletes the checked items and reports the freed total
 * in a toast. Because the fragment keeps static state, installedApps is cleared before each test
 * and any opened activity is destroyed after it.
 */
package app.solrilor;

import android.app.Dialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.welrovan.android13.Host;
import com.welrovan.android13.R;
import com.welrovan.sidebar.StorageManageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.battery.filelist.CacheListAdapter;
import app.battery.filelist.ChildItem;
import app.battery.filelist.JunkCollector;
import app.battery.filelist.SizeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {
    /**
     * Kept so that close can destroy the screen a test opened; it stays null in the test that
     * drives JunkCollector alone.
     */
    private ActivityController<StorageManageActivity> controller;

    /**
     * Clearing the static list keeps one test's installed apps from carrying into the next.
     */
    @Before
    public void freshProcess() {
        // The screen keeps the installed apps for the life of the process.
        JunkCleanFragment.installedApps = null;
    }

    @After
    public void close() {
        if (controller != null) {
            controller.destroy();
        }
    }

    private CacheListAdapter open() {
        // The one-second settle lets the scans finish before the adapter is read, so callers see
        // the complete groups.
        controller = Robolectric.buildActivity(StorageManageActivity.class).setup();
        Host.settle(1);
        return (CacheListAdapter) ((ExpandableListView) controller.get().findViewById(R.id.expandable_list)).getExpandableListAdapter();
    }

    /**
     * Each group as name=size, then its children as name=size, in screen order.
     */
    private static String groups(CacheListAdapter adapter) {
        StringBuilder text = new StringBuilder();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            // Each group object is a map that holds its GroupItem under the key "group".
            JunkCleanFragment.GroupItem item = ((Map<String, JunkCleanFragment.GroupItem>) adapter.getGroup(group)).get("group");
            text.append(item.name).append('=').append(item.size).append(" [");
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                // Each child object is a map holding one ChildItem, and its first value is taken
                // whatever its key is; big files use the key "big".
                ChildItem entry = ((Map<String, ChildItem>) adapter.getChild(group, child)).values().iterator().next();
                // The label and size come from the first of app cache, APK info and cache entry
                // that is non-null, and otherwise from the item's own name and size.
                text.append(child == 0 ? "" : ", ").append(entry.getAppCache() != null ? entry.getAppCache().label
                        : entry.getApkInfo() != null ? entry.getApkInfo().getLabel()
                        : entry.getCacheEntry() != null ? entry.getCacheEntry().getName() : entry.getName())
                        .append('=').append(entry.getAppCache() != null ? entry.getAppCache().size
                        : entry.getApkInfo() != null ? entry.getApkInfo().getSize()
                        : entry.getCacheEntry() != null ? entry.getCacheEntry().getSize() : entry.getSize());
            }
            text.append("]\n");
        }
        return text.toString();
    }

    private static View row(CacheListAdapter adapter, int group, int child) {
        // Passing null as the view to reuse asks the adapter for a row bound to the current item,
        // so clicks on that row act on the adapter's state.
        return adapter.getChildView(group, child, false, null, null);
    }

    private static void check(CacheListAdapter adapter, int group, int child) {
        row(adapter, group, child).findViewById(R.id.item_check).performClick();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void storageScreenFindsTheJunkAndCleansTheCheckedItems() throws Exception {
        // putFile creates files of the given byte size under external storage; a size of 0 makes
        // an empty file.
        File log = Host.putFile("Download/debug.log", 4096);
        File empty = Host.putFile("Download/notes.txt", 0);
        File tmp = Host.putFile("Download/upload.tmp", 2048);
        File apk = Host.putFile("Download/launcher.apk", 0);
        // A real package built into target/resources.ap_ is copied over the empty .apk so that the
        // APK group can read it; its size is measured only after the copy.
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        long apkSize = apk.length();
        // 50 << 20 is 50 MiB, which lands the movie in the big files group.
        File big = Host.putFile("Movies/holiday.mp4", 50 << 20);
        // 3 << 20 is 3 MiB placed in the app's cache folder, which becomes the YouTube group once
        // that package is installed.
        File cache = Host.putFile("Android/data/com.google.android.youtube/cache/video.cache", 3 << 20);
        Host.installApp("com.google.android.youtube", "YouTube", 0xFFE53935);
        StorageStats stats = new StorageStats();
        // 7 << 10 is 7168 bytes, and 7168 / 1024 shows as "7.00 KB" in the system cache row.
        stats.cacheBytes = 7 << 10;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageStatsManager.class)).addStorageStats(StorageManager.UUID_DEFAULT,
                "com.google.android.youtube", Process.myUserHandle(), stats);

        CacheListAdapter adapter = open();
        // The temporary group's 6144 is the log file's 4096 plus the empty file's 0 plus the tmp
        // file's 2048.
        assertEquals("System cache=0 [YouTube=7168]\n"
                + "Temporary files=6144 [Log files=4096, Empty files=0, Pre files=0, Tmp files=2048]\n"
                + "APK files=" + apkSize + " [Launcher=" + apkSize + "]\n"
                + "Big files=" + (50 << 20) + " [holiday.mp4=" + (50 << 20) + "]\n"
                + "YouTube=" + (3 << 20) + " [Video cache=" + (3 << 20) + "]\n", groups(adapter));
        assertEquals("7.00 KB", text(row(adapter, 0, 0), R.id.app_size));
        // For the APK row, the size field shows its install state and version instead of a size.
        assertEquals("Installed, version 1.0", text(row(adapter, 2, 0), R.id.app_size));

        // A system cache opens its app's details.
        row(adapter, 0, 0).performClick();
        // Clicking a system cache row opens the app details for that cache's package.
        Intent details = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:com.google.android.youtube", details.getData().toString());

        // The temp files come checked: leave the .tmp file, take the APK and the app's cache.
        check(adapter, 1, 3);
        // Group 1, child 3 is the tmp entry, so clicking it unchecks a pre-checked item; the other
        // two clicks check the APK and the app cache.
        check(adapter, 2, 0);
        check(adapter, 4, 0);
        // The one-second settle lets the clean finish before files, toast and list are checked.
        controller.get().findViewById(R.id.clean_all).performClick();
        Host.settle(1);

        assertFalse(log.exists());
        assertFalse(empty.exists());
        assertTrue(tmp.exists());
        assertFalse(apk.exists());
        assertTrue(big.exists());
        assertFalse(cache.exists());
        // The freed total counts the log file, the APK and the 3 MiB cache; the empty file adds 0
        // and the tmp file was left unchecked.
        assertEquals("Cleaned " + new SizeFormatter().format(4096 + apkSize + (3 << 20)),
                ShadowToast.getTextOfLatestToast());
        // After the clean, the YouTube group is gone, the APK and system cache groups have no
        // rows, and only the untouched tmp file stays in the temporary group.
        assertEquals("System cache=0 []\n"
                + "Temporary files=2048 [Log files=0, Empty files=0, Pre files=0, Tmp files=2048]\n"
                + "APK files=0 []\n"
                + "Big files=" + (50 << 20) + " [holiday.mp4=" + (50 << 20) + "]\n", groups(adapter));
        controller.get().findViewById(R.id.storage_close).performClick();
        // The close button finishes the activity.
        assertTrue(controller.get().isFinishing());
    }

    private static String names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        // Sorting by natural order makes the result independent of the order in which the
        // directory lists its files.
        names.sort(null);
        return names.toString();
    }

    @Test
    public void filesCountAsJunkByTheirNameAndSize() throws Exception {
        // Each entry is "path:size". App.LOG has an upper-case extension and sits one folder
        // deeper. empty.log and blank both have 0 bytes but have different names. huge.tmp is 20
        // MiB. movie.mkv is exactly 10485760 bytes while almost.mkv is one byte less.
        for (String file : new String[] {"a/b/App.LOG:10", "a/empty.log:0", "a/blank:0", "a/boot.pre:5", "a/x.tmp:7",
                "a/huge.tmp:20971520", "a/movie.mkv:10485760", "a/almost.mkv:10485759", "a/broken.apk:100", "a/notes.txt:100"}) {
            Host.putFile(file.split(":")[0], Long.parseLong(file.split(":")[1]));
        }
        File root = Environment.getExternalStorageDirectory();
        JunkCollector collector = new JunkCollector(RuntimeEnvironment.getApplication());
        // Both scans run over the same root, and the expected lists still hold each file once.
        collector.scanDirectory(root);
        collector.scanPrimary(root);

        // Zero bytes count as a log when the name ends in .log, and only the nameless-extension
        // file is empty. The tmp size 20971527 is 20971520 + 7. The 10 MiB movie is big while the
        // file one byte smaller is not, and notes.txt is in no list.
        assertEquals("[App.LOG, empty.log] 10, [blank] 0, [boot.pre] 5, [huge.tmp, x.tmp] 20971527, [movie.mkv]",
                names(collector.logFiles) + " " + collector.logSize + ", " + names(collector.emptyFiles) + " " + collector.emptySize
                        + ", " + names(collector.preFiles) + " " + collector.preSize + ", " + names(collector.tmpFiles) + " "
                        + collector.tmpSize + ", " + names(collector.bigFiles));
        assertEquals(1, collector.getApkList().size());
        assertEquals("broken.apk", collector.getApkList().get(0).getLabel());
        assertFalse(collector.getApkList().get(0).isInstalled());

        // With argument 3 the collector is expected to delete the tmp files and reset their list
        // and size, while the log files stay on disk.
        collector.clear(3);
        assertFalse(new File(root, "a/x.tmp").exists());
        assertTrue(new File(root, "a/b/App.LOG").exists());
        assertEquals("[] 0", names(collector.tmpFiles) + " " + collector.tmpSize);
    }

    @Test
    public void bigFilesAreSelectedOnlyOnceConfirmed() throws Exception {
        // Two big files of 20 and 30 MiB; the larger one is expected first in the group.
        Host.putFile("Movies/a.mp4", 20 << 20);
        Host.putFile("Movies/b.mp4", 30 << 20);
        CacheListAdapter adapter = open();
        ChildItem biggest = ((Map<String, ChildItem>) adapter.getChild(3, 0)).get("big");
        assertEquals("b.mp4", biggest.getName());

        check(adapter, 3, 0);
        // Cancelling the confirmation leaves the file unselected and adds nothing to the total.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_cancel).performClick();
        assertFalse(biggest.isSelected());
        assertEquals(0, JunkCleanFragment.selectedSize);
        // Confirming selects the 30 MiB file, but the group box stays unchecked because the 20 MiB
        // file is still unselected.
        check(adapter, 3, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_confirm).performClick();
        assertTrue(biggest.isSelected());
        assertEquals(30 << 20, JunkCleanFragment.selectedSize);
        assertFalse(adapter.groupChecked[3]);

        // The group's box asks once for all of its files, and adds only those not yet selected.
        View group = adapter.getGroupView(3, false, null, null);
        // The group box asks once with the big_files_text_all message, and confirming adds only
        // the 20 MiB not yet counted, for 50 MiB in all.
        group.findViewById(R.id.item_check).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(controller.get().getString(R.string.big_files_text_all),
                ((TextView) dialog.findViewById(R.id.select_dialog_message)).getText().toString());
        dialog.findViewById(R.id.select_dialog_confirm).performClick();
        assertEquals(50 << 20, JunkCleanFragment.selectedSize);
        assertTrue(adapter.groupChecked[3]);
        // Unchecking needs no confirmation.
        adapter.getGroupView(3, false, null, null).findViewById(R.id.item_check).performClick();
        assertEquals(0, JunkCleanFragment.selectedSize);
        assertFalse(biggest.isSelected());
    }

    @Test
    public void selectedTotalFollowsTheChecks() throws Exception {
        // Sizes of 1000, 500 and 300 bytes give one log, one tmp file and one APK.
        Host.putFile("Download/a.log", 1000);
        Host.putFile("Download/b.tmp", 500);
        Host.putFile("Download/c.apk", 300);
        CacheListAdapter adapter = open();
        TextView selected = controller.get().findViewById(R.id.select_size);
        // The temp files come checked.
        assertEquals(1500, JunkCleanFragment.selectedSize);
        // The pre-checked temp files give 1000 + 500 = 1500 bytes, and 1500 / 1024 = 1.4648 shows
        // as "1.46 KB".
        assertEquals("Selected: 1.46 KB", selected.getText().toString());

        // Unchecking the log leaves the tmp file's 500 bytes, so the temp group is no longer fully
        // checked.
        check(adapter, 1, 0);
        assertEquals(500, JunkCleanFragment.selectedSize);
        assertFalse(adapter.groupChecked[1]);
        // A click on the APK row itself, not its box, also toggles the file, and as the group's
        // only child it checks group 2.
        row(adapter, 2, 0).performClick();
        assertEquals(800, JunkCleanFragment.selectedSize);
        assertTrue(adapter.groupChecked[2]);
        // The temp group's box takes the rest of its files, then lets them all go.
        adapter.getGroupView(1, false, null, null).findViewById(R.id.item_check).performClick();
        // 500 + 1000 from the temp group plus 300 from the APK gives 1800; letting the temp group
        // go leaves 300.
        assertEquals(1800, JunkCleanFragment.selectedSize);
        adapter.getGroupView(1, false, null, null).findViewById(R.id.item_check).performClick();
        assertEquals(300, JunkCleanFragment.selectedSize);
        row(adapter, 2, 0).performClick();
        assertEquals(0, JunkCleanFragment.selectedSize);

        // With nothing selected, the screen shows what was cleaned and Clean asks for a choice.
        Host.settle(0.2);
        // With a total of 0, the label switches from the selected total to the cleaned total,
        // which is 0 B.
        assertEquals("Cleaned: 0 B", selected.getText().toString());
        controller.get().findViewById(R.id.clean_all).performClick();
        assertEquals(controller.get().getString(R.string.please_select), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appCachesAreListedLargestFirstAndTheirRowsShow() throws Exception {
        // 3L << 30 is a long on purpose, because 3 << 30 overflows an int to a negative value.
        Host.putFile("Android/data/com.google.android.youtube/cache/video.cache", 3L << 30);
        Host.putFile("Android/data/com.spotify.music/files/spotifycache/song", 1 << 20);
        Host.installApp("com.google.android.youtube", "YouTube", 0xFFE53935);
        Host.installApp("com.spotify.music", "Spotify", 0xFF1DB954);
        CacheListAdapter adapter = open();
        String groups = groups(adapter);
        // The 3 GiB YouTube cache comes before the 1 MiB Spotify cache; the full text is passed as
        // the failure message.
        assertTrue(groups, groups.endsWith("YouTube=" + (3L << 30) + " [Video cache=" + (3L << 30) + "]\n"
                + "Spotify=" + (1 << 20) + " [Music cache=" + (1 << 20) + "]\n"));
        // The system cache's hidden row, reused for an app's group, shows again.
        View row = adapter.getGroupView(4, false, adapter.getGroupView(0, false, null, null), null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_root).getVisibility());
    }

    @Test
    public void theListKeepsItsRowsWhileACleanRuns() throws Exception {
        Host.putFile("Android/data/com.google.android.youtube/cache/video.cache", 3 << 20);
        Host.installApp("com.google.android.youtube", "YouTube", 0xFFE53935);
        CacheListAdapter adapter = open();
        check(adapter, 4, 0);
        List<Runnable> tasks = new ArrayList<>();
        // Queuing AsyncTask work in a list instead of running it lets the test decide when the
        // clean's background part runs.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        controller.get().findViewById(R.id.clean_all).performClick();
        // The clean's work is done on its thread; the list draws the app's row before it ends.
        tasks.get(0).run();
        assertEquals("YouTube", text(adapter.getGroupView(4, false, null, null), R.id.tv_group));
        Host.settle(0.5);
        // Once settled, the cleaned app group is removed and the four fixed groups remain.
        assertEquals(4, adapter.getGroupCount());
    }

    @Test
    public void cleanStopsARunningScanAndShowsWhatItFound() throws Exception {
        Host.putFile("Download/debug.log", 4096);
        List<Runnable> tasks = new ArrayList<>();
        // Queuing the work here means the scans started by setup wait until the test runs them.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        controller = Robolectric.buildActivity(StorageManageActivity.class).setup();
        // The file scan gets through; the system-cache scan is still running.
        tasks.get(0).run();
        Button clean = controller.get().findViewById(R.id.clean_all);
        // While a scan is still running, the clean button reads Stop.
        assertEquals("Stop", clean.getText().toString());

        // Pressing Stop ends the scan, and the button turns back into Clean.
        clean.performClick();
        Host.settle(0.5);
        assertEquals("Clean", clean.getText().toString());
        // The waiting view is hidden, and the list shows only what the file scan found.
        assertEquals(View.GONE, controller.get().findViewById(R.id.before_list).getVisibility());
        assertEquals("System cache=0 []\n"
                + "Temporary files=4096 [Log files=4096, Empty files=0, Pre files=0, Tmp files=0]\n"
                + "APK files=0 []\n"
                + "Big files=0 []\n", groups((CacheListAdapter) ((ExpandableListView) controller.get()
                .findViewById(R.id.expandable_list)).getExpandableListAdapter()));
        // The pre-checked 4096-byte log shows as "4.00 KB" selected.
        assertEquals("Selected: 4.00 KB", ((TextView) controller.get().findViewById(R.id.select_size)).getText().toString());
    }
}
