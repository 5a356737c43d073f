/*
 * Scans device storage for junk in several categories, shows scan progress, then lists the results
 * in an expandable list and deletes what the user selects. onCreateView starts three jobs at once:
 * the scanner's cache task, ScanTask over the storage roots, and a thread running scanOtherCaches;
 * each reports to UiHandler with a message code from 1 to 4. Once all four flags are set, or the
 * user stops the scan with the button, buildGroups fills groupsList and allChildren. These are
 * parallel lists in which indexes 0 to 3 are the fixed categories and later indexes are per-app
 * caches. CleanTask then deletes the checked items and rebuilds those lists, while static size
 * totals feed the label-refreshing runnables.
 */
package app.solrilor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.battery.StorageVolumes;
import app.battery.ToastUtils;
import app.battery.filelist.ApkInfo;
import app.battery.filelist.AppCache;
import app.battery.filelist.CacheEntry;
import app.battery.filelist.ChildItem;
import app.battery.filelist.CacheListAdapter;
import app.battery.filelist.JunkCollector;
import app.battery.filelist.JunkScanner;
import app.battery.filelist.SizeFormatter;
import app.database.MediaStoreQuery;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class JunkCleanFragment extends Fragment implements JunkScanner.ScanCallback {
	/**
	 * Name of the item being deleted; CleanTask writes it on its pool thread and
	 * updateCleanRunnable shows it while cleaning is true.
	 */
	public static String currentFileName;
	static StorageVolumes storageHelper = StorageVolumes.getInstance();
	/**
	 * Primary volume read in onCreateView; it is static, so if that lookup throws it keeps the
	 * value from any earlier instance.
	 */
	static StorageVolumes.VolumeInfo storageConfig;
	/**
	 * Bytes currently selected for cleaning. Zero makes the button show the please-select toast;
	 * after a clean it is added to cleanedTotal and reset to 0.
	 */
	public static long selectedSize;
	/**
	 * Per-category byte totals that the runnables show summed; they are static, so onCreateView
	 * zeroes them. otherSize grows in scanOtherCaches and shrinks as app caches are deleted.
	 */
	public static long tempSize, apkSize, otherSize, bigSize;
	/**
	 * Label of the latest app group found by scanOtherCaches, shown on the scan line; null shows
	 * nothing after the colon.
	 */
	public static String scanningAppName;
	/**
	 * Installed-application list, loaded on first use in scanOtherCaches and kept for later
	 * instances because it is static.
	 */
	static List<ApplicationInfo> installedApps;

	/**
	 * Receives the scan-phase messages and the timer posts; a Handler built with no Looper binds
	 * to the looper of the thread constructing the fragment.
	 */
	final UiHandler uiHandler = new UiHandler();
	/**
	 * Sum of selectedSize over every clean in this instance; any nonzero value makes
	 * updateCleanRunnable store trash_state as true.
	 */
	private long cleanedTotal = 0;

	private Button cleanButton;
	private ListView beforeList;
	private ExpandableListView expandableList;
	private TextView scanPathView, allSizeView, selectSizeView;
	private Timer scanTimer, updateTimer;
	private TimerTask scanTimerTask, updateTimerTask;

	private JunkCollector collector;
	private JunkScanner scanner;
	private ScanTask scanTask;
	/**
	 * True until all phases report or the user presses the button. It switches the button between
	 * stopping the scan and cleaning, and once it is false scanOtherCaches adds no more groups.
	 */
	private boolean scanning = true;
	/**
	 * Set for the body of CleanTask so updateCleanRunnable shows the file being deleted instead of
	 * the selection size.
	 */
	private boolean cleaning = false;
	private SharedPreferences.Editor prefsEditor;

	/**
	 * AppCache results from the scanner, kept largest first by sortCacheItems; buildGroups turns
	 * each one into a child of group 0.
	 */
	private ArrayList scannedCaches = new ArrayList();
	public SizeFormatter sizeFormatter;
	/**
	 * Groups shown in the expandable list, parallel to allChildren: index 0 is system cache, 1
	 * temporary files, 2 APKs, 3 big files, and 4 onward one group per app cache.
	 */
	private ArrayList groupsList = new ArrayList();
	/**
	 * Only the four fixed groups, for the progress list; its size must not exceed the four entries
	 * of groupIcons.
	 */
	private ArrayList groupsAll = new ArrayList();
	GroupAdapter groupAdapter;
	CacheListAdapter adapter;
	/**
	 * Per-app groups built by scanOtherCaches and paired by index with appChildren; CleanTask
	 * reuses this list to gather the groups it drops.
	 */
	private ArrayList appGroups = new ArrayList();
	private ArrayList cacheItems = new ArrayList();
	private ArrayList tempItems = new ArrayList();
	private ArrayList apkItems = new ArrayList();
	private ArrayList bigItems = new ArrayList();
	private ArrayList appChildren = new ArrayList();
	/**
	 * Child lists, one per entry of groupsList at the same index; each child is a map with a
	 * single key naming its kind: cache, temp, apk, big or otherCache.
	 */
	private ArrayList allChildren = new ArrayList();
	/**
	 * Child lists of fully checked app groups, removed from allChildren only after CleanTask's
	 * loop so that indexes stay stable during it.
	 */
	private ArrayList toRemove = new ArrayList();
  private ArrayList otherCaches = new ArrayList();

  private boolean sorting = false;

	/**
	 * Root that relative cache paths are appended to as plain strings with no separator added, so
	 * those paths must start with one.
	 */
	private File storageRoot = Environment.getExternalStorageDirectory();
	/**
	 * Second volume to scan. onCreateView sets it only when the primary volume path is a directory
	 * other than the external storage directory; because it is static, it otherwise keeps any
	 * earlier value.
	 */
	public static File customScanDir;
	/**
	 * Length of customScanDir's absolute path, set by ScanTask just before that directory is
	 * scanned; onCreateView zeroes it.
	 */
	public static int pathPrefixLength;

	/**
	 * Makes scanOtherCaches read app names from cursor column 1 instead of column 2.
	 */
	private boolean cnLocale = false;
  public static String trashSizeText = "0B";

	/**
	 * Icons for the progress rows, indexed by row position.
	 */
	private int[] groupIcons = {
			com.welrovan.android13.R.drawable.icon_system_file, com.welrovan.android13.R.drawable.icon_temporary_file,
			com.welrovan.android13.R.drawable.icon_apk_file, com.welrovan.android13.R.drawable.icon_large_file };

	/**
	 * Tracks the four scan phases by message code. Code 1 comes from onCacheItemsUpdated, 2 and 3
	 * from ScanTask, and 4 from both ScanTask and scanOtherCaches, so flags[3] is set by whichever
	 * sends it first.
	 */
	public final class UiHandler extends Handler {
		// marks which scan phases have finished
		private boolean[] flags = new boolean[4];

		@Override
		public final void handleMessage(Message msg) {
			if (msg.what == 1) {
				flags[0] = true;
			} else if (msg.what == 2) {
				flags[1] = true;
			} else if (msg.what == 3) {
				flags[2] = true;
			} else if (msg.what == 4) {
				flags[3] = true;
			}

			// The flags stay set, so each message re-marks every finished phase; codes 1 to 3 turn
			// rows 0 to 2 of the progress list to done.
			if (flags[0]) {
				groupAdapter.checked[0] = true;
			}

			if (flags[1]) {
				groupAdapter.checked[1] = true;
			}

			if (flags[2]) {
				groupAdapter.checked[2] = true;
			}

			// With all four phases done, the adapter check means the groups are built once, and
			// not at all if the stop button already built them.
			if (flags[0] && flags[1] && flags[2] && flags[3]) {
				cleanButton.setText(getResources().getString(com.welrovan.android13.R.string.clean_junk));
				if (adapter == null) {
					scanning = false;
					buildGroups(JunkCleanFragment.this);
					beforeList.setVisibility(View.GONE);
				}
			}

			super.handleMessage(msg);
		}
	}

	/**
	 * Deletes the checked items in each group, rebuilds the child lists, then drops the fully
	 * checked app groups. It runs on a pool thread; until onPostExecute hands the changed lists to
	 * the adapter, the adapter reads copies of them.
	 */
	public final class CleanTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Checked state for the groups left after the clean; it is sized in doInBackground and
		 * handed to the adapter in onPostExecute.
		 */
		private boolean[] groupChecked;

		@Override
		protected final void onPreExecute() {
			// The copies are shallow: the child maps and their items are still shared with the
			// lists being changed in the background.
			ArrayList children = new ArrayList();
			for (Object child : allChildren) {
				children.add(new ArrayList((List) child));
			}
			adapter.setChildren(children);
			adapter.setGroups(new ArrayList(groupsList));
		}

		@Override
		protected final Void doInBackground(Void... params) {
			// Starts true so that when the whole big-file group is checked, bigItems is rebuilt
			// below from the cleared collector.
			boolean bigChanged = true;
			cleaning = true;
			// Whole system-cache group checked: freeCache(0L) is called on the scanner, and the
			// group's size and child list are emptied.
			if (adapter.groupChecked[0]) {
				scanner.freeCache(0L);
				adapter.groupChecked[0] = false;
				((GroupItem) ((Map) groupsList.get(0)).get("group")).size = 0;
				((List) allChildren.get(0)).clear();
			}
			// Whole temp group checked: the collector clears every temp kind and the four rows are
			// rebuilt from its current values.
			if (adapter.groupChecked[1]) {
				collector.clearAll();
				adapter.groupChecked[1] = false;
				tempItems.clear();
				collectTempItems();
				allChildren.set(1, tempItems);
			} else {
				boolean tempChanged = false;
				// Row i is passed straight to collector.clear(i), so the row order set in
				// collectTempItems must match the collector's codes for those kinds.
				for (int i = 0; i < ((List) allChildren.get(1)).size(); i++) {
					if (((ChildItem) ((Map) ((List) allChildren.get(1)).get(i)).get("temp")).isSelected()) {
						collector.clear(i);
						tempChanged = true;
					}
				}
				if (tempChanged) {
					tempItems.clear();
					collectTempItems();
					allChildren.set(1, tempItems);
				}
			}
			// Whole APK group checked: each listed path that is still a regular file is deleted,
			// then the collector's APK code is cleared and the rows are rebuilt.
			if (adapter.groupChecked[2]) {
				adapter.groupChecked[2] = false;
				ArrayList apkArray = collector.getApkList();
				if (apkArray != null) {
					for (ApkInfo apkInfo : (ArrayList<ApkInfo>) apkArray) {
						if (apkInfo != null) {
							File file = new File(apkInfo.getPath());
							if (file.isFile()) {
								currentFileName = file.getName();
								file.delete();
							}
						}
					}
				}
				// 5 and 4 are the collector's codes for APKs and big files.
				collector.clear(5);
				apkItems.clear();
				collectApkItems();
				allChildren.set(2, apkItems);
			} else {
				ArrayList apkArray = collector.getApkList();
				ArrayList deletedApks = new ArrayList();
				boolean apkChanged = false;
				// Row i is matched to entry i of the APK list; the bounds and null checks skip
				// rows with no such entry.
				for (int i = 0; i < ((List) allChildren.get(2)).size(); i++) {
					if (((ChildItem) ((Map) ((List) allChildren.get(2)).get(i)).get("apk")).isSelected()
							&& i < apkArray.size() && apkArray.get(i) != null) {
						File file = new File(((ApkInfo) apkArray.get(i)).getPath());
						currentFileName = file.getName();
						file.delete();
						deletedApks.add((ApkInfo) apkArray.get(i));
						apkChanged = true;
					}
				}
				// Deleted entries are dropped only after the loop, so the index matching stays
				// valid while it runs.
				apkArray.removeAll(deletedApks);
				if (apkChanged) {
					apkItems.clear();
					collectApkItems();
					allChildren.set(2, apkItems);
				}
			}
			// Whole big-file group checked: bigChanged is still true, so the rows are rebuilt
			// after clear(4).
			if (adapter.groupChecked[3]) {
				adapter.groupChecked[3] = false;
				collector.clear(4);
			} else {
				ArrayList deletedFiles = new ArrayList();
				bigChanged = false;
				// Row i maps to collector.bigFiles entry i, which lines up because collectBigFiles
				// sorted that list in place before building the rows.
				for (int i = 0; i < ((List) allChildren.get(3)).size(); i++) {
					if (((ChildItem) ((Map) ((List) allChildren.get(3)).get(i)).get("big")).isSelected()
							&& i < collector.bigFiles.size() && collector.bigFiles.get(i) != null) {
						File file = new File(((File) collector.bigFiles.get(i)).getPath());
						if (file.exists()) {
							currentFileName = file.getName();
							file.delete();
						}
						deletedFiles.add((File) collector.bigFiles.get(i));
						bigChanged = true;
					}
				}
				collector.bigFiles.removeAll(deletedFiles);
			}
			if (bigChanged) {
				bigItems.clear();
				collectBigFiles();
				allChildren.set(3, bigItems);
			}
			toRemove.clear();
			appGroups.clear();
			// Counts the app groups removed whole, so the new checked array shrinks by that many
			// entries.
			int j = 0;

			// App groups start at index 4; removals wait until after the loop because removing
			// during it would shift the later indexes.
			for (int i = 4; i < adapter.groupChecked.length; i++) {
				if (i < adapter.groupChecked.length) {
					if (adapter.groupChecked[i]) {
						// Fully checked app group: every child path under storageRoot that still
						// exists is deleted and its size taken from otherSize, and the group and
						// its list are queued for removal.
						if (i < allChildren.size() && i < groupsList.size()) {
							toRemove.add((List) allChildren.get(i));
							appGroups.add((Map) groupsList.get(i));
							List appChild = (List) allChildren.get(i);
							int m = 0;
							if (appChild != null) {
								List child = appChild;
								while (m < child.size()) {
									Map childItem = (Map) child.get(m);
									File externalCache = new File(storageRoot + ((ChildItem)childItem
													.get("otherCache")).getCacheEntry().getPath());
									if (externalCache.exists()) {
										sizeFormatter.getClass();
										SizeFormatter.delete(externalCache);
                    currentFileName =((ChildItem)childItem.get("otherCache")).getCacheEntry().getName();
										otherSize -= ((ChildItem)childItem.get("otherCache")).getCacheEntry().getSize();
									}

									m++;
								}
							}

							j++;
						}
					} else {
						// Partly checked app group: the selected children are deleted and their
						// sizes come off the group and otherSize. They are removed after the inner
						// loop so that k stays in step with the list.
						ArrayList arraylist = new ArrayList();
						if (i < allChildren.size()) {
							if (i < groupsList.size()) {
								for (int k = 0; k < ((List) allChildren.get(i)).size(); k++) {
									// groupSize is reloaded from the group on every pass, so only the
									// current child's size is subtracted before it is written
									// back.
									long groupSize = ((GroupItem) ((Map) groupsList.get(i)).get("group")).size;
									if (((ChildItem) ((Map) ((List) allChildren.get(i)).get(k)).get("otherCache")).isSelected()) {
										File externalCache = new File(storageRoot + ((ChildItem) ((Map) ((List) allChildren.get(i)).get(k)).get("otherCache"))
											.getCacheEntry().getPath());
										sizeFormatter.getClass();
										SizeFormatter.delete(externalCache);
                    currentFileName =((ChildItem) ((Map) ((List) allChildren.get(i)).get(k)).get("otherCache"))
										.getCacheEntry().getPackageName();
										groupSize -= ((ChildItem) ((Map) ((List) allChildren.get(i)).get(k)).get("otherCache")).getCacheEntry().getSize();
										otherSize -= ((ChildItem) ((Map) ((List) allChildren.get(i)).get(k)).get("otherCache"))
											.getCacheEntry().getSize();
										arraylist.add((Map) ((List) allChildren.get(i)).get(k));
									}

									((GroupItem) ((Map) groupsList.get(i)).get("group")).size = groupSize;
								}

								((List) allChildren.get(i)).removeAll(arraylist);
							}
						}
					}
				}
			}

			// removeAll matches by equals, which for maps and lists compares contents, not
			// identity.
			groupsList.removeAll(appGroups);
			allChildren.removeAll(toRemove);
			// The new array is all false, which leaves every remaining group unchecked after a
			// clean; the adapter takes it in onPostExecute.
			groupChecked = new boolean[adapter.groupChecked.length - j];
			cleanedTotal += selectedSize;
			return null;
		}

		@Override
		protected final void onPostExecute(Void result) {
			// Fragment.getResources needs an attached fragment, so the toast is skipped once the
			// fragment is detached.
			if (isAdded()) {
				ToastUtils.makeToastWithText(getActivity(), getResources()
					.getString(com.welrovan.android13.R.string.one_clean)
					+ sizeFormatter.format(selectedSize)).show();
			}

			selectedSize = 0;
			cleaning = false;

			// The state is marked as cleaned; the updateCleanRunnable ticks keep it so.
			prefsEditor.putBoolean("trash_state", true);
			prefsEditor.apply();

			// Installs the shrunk all-false checked array and the real lists in place of the
			// copies set in onPreExecute.
			adapter.groupChecked = groupChecked;
			adapter.setGroups(groupsList);
			adapter.setChildren(allChildren);
			adapter.notifyDataSetChanged();
			cleanButton.setClickable(true);
			super.onPostExecute(result);
		}
	}

	/**
	 * Runs the collector's scans over external storage, after clearing code 1, and then over
	 * customScanDir when it is a directory. onPostExecute posts phases 2, 3 and 4; a cancelled
	 * AsyncTask calls onCancelled instead, so a stopped scan sends none of them.
	 */
	public final class ScanTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected final Void doInBackground(Void... params) {
      collector.clear(1);

      collector.scanDirectory(storageRoot);
      collector.scanPrimary(storageRoot);

      if (customScanDir != null && customScanDir.isDirectory()) {
        pathPrefixLength = customScanDir.getAbsolutePath().length();
        collector.scanDirectory(customScanDir);
        collector.scanSecondary(customScanDir);
      }
      return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
      Message message = uiHandler.obtainMessage();
      message.what = 2;
      uiHandler.sendMessage(message);
      message = uiHandler.obtainMessage();
      message.what = 3;
      uiHandler.sendMessage(message);
      message = uiHandler.obtainMessage();
      message.what = 4;
      uiHandler.sendMessage(message);
      super.onPostExecute(result);
    }
  }

	/**
	 * Builds the view and the initial state, then starts the three scan jobs, the progress timer
	 * and the button handler. The statics are reset here because they outlive earlier instances.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(com.welrovan.android13.R.layout.fragment_clean_junk, container, false);

		try {
			storageConfig = storageHelper.getPrimaryVolume();
		} catch (ArrayIndexOutOfBoundsException e) {
			// no storage volume available
		}

		// Editor for the Scan_Trash preferences written by CleanTask and updateCleanRunnable.
		prefsEditor = getContext().getSharedPreferences("Scan_Trash",Context.MODE_PRIVATE).edit();

		collector = new JunkCollector(getActivity());

		this.cleanButton = (Button) view.findViewById(com.welrovan.android13.R.id.clean_all);
		this.cleanButton.setClickable(false);
		this.beforeList = (ListView) view.findViewById(com.welrovan.android13.R.id.before_list);
		this.expandableList = (ExpandableListView) view.findViewById(com.welrovan.android13.R.id.expandable_list);
		this.allSizeView = (TextView) view.findViewById(com.welrovan.android13.R.id.all_size);
		this.selectSizeView = (TextView) view.findViewById(com.welrovan.android13.R.id.select_size);
		this.selectSizeView.setText(getResources().getString(com.welrovan.android13.R.string.selected));
		selectedSize = 0;
		otherSize = 0;
		apkSize = 0;
		tempSize = 0;
		bigSize = 0;
		currentFileName = null;

		this.scanPathView = (TextView) view.findViewById(com.welrovan.android13.R.id.scan_path);

		this.sizeFormatter = new SizeFormatter();

		if ("CN".equals(Locale.getDefault().getCountry())) {
			this.cnLocale = true;
		}

		// The four fixed groups go in at indexes 0 to 3 in this order, which every index-based
		// access below assumes.
		Map systemGroup = new HashMap();
		systemGroup.put("group", new GroupItem(getResources().getString(com.welrovan.android13.R.string.system_cache), 0, null));
		Map tempGroup = new HashMap();
		tempGroup.put("group", new GroupItem(getResources().getString(com.welrovan.android13.R.string.temp_file), 0, null));
		Map apkGroup = new HashMap();
		apkGroup.put("group", new GroupItem(getResources().getString(com.welrovan.android13.R.string.apk_file), 0, null));
		Map bigGroup = new HashMap();
		bigGroup.put("group", new GroupItem(getResources().getString(com.welrovan.android13.R.string.big_file), 0, null));
		this.groupsList.add(systemGroup);
		this.groupsList.add(tempGroup);
		this.groupsList.add(apkGroup);
		this.groupsList.add(bigGroup);
		this.groupsAll.addAll(groupsList);

		// Scans the per-app caches beside the other scans.
		new Thread(new Runnable() {
			@Override
			public final void run() {
				try {
          // Exceptions are only printed; if one escapes before message 4 is sent, that phase is
          // marked only by ScanTask's copy of the message.
          scanOtherCaches(JunkCleanFragment.this);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		this.pathPrefixLength = 0;
		// The empty branch leaves customScanDir as it was when there is no usable second volume. A
		// path equal to the external storage directory is skipped because ScanTask already scans
		// that root.
		if (storageConfig == null || storageConfig.getPath() == null || !(new File(storageConfig.getPath()).isDirectory()) || storageConfig.getPath().equals(Environment.getExternalStorageDirectory().toString())) {
		} else {
			customScanDir= new File(storageConfig.getPath());
		}
		// The progress adapter's checked array is sized once from groupsAll, which gives four
		// entries.
		this.groupAdapter = new GroupAdapter(getActivity(), this.groupsAll);
		this.beforeList.setAdapter(this.groupAdapter);
		if (!scanPathView.isShown()) {
			scanPathView.setVisibility(View.VISIBLE);
		}
		// The timer thread only posts to uiHandler, so updateScanRunnable touches views on that
		// handler's thread every 50 ms until buildGroups or onDestroy cancels the timer.
		this.scanTimerTask = new TimerTask() {
			@Override
			public final void run() {
				uiHandler.post(updateScanRunnable);
			}
		};
		this.scanTimer = new Timer();
		this.scanTimer.schedule(this.scanTimerTask, 0, 50);

		this.scanner = new JunkScanner(getContext(), getActivity().getPackageManager());
		this.scanner.setCallback(this);
		this.scanTask = new ScanTask();

		// The first press during a scan stops it; once scanning is false, later presses start
		// cleans.
		this.cleanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (!scanning) {
					if (selectedSize != 0) {
						cleanButton.setClickable(false);
						// The pool executor lets the clean run beside any task still running
						// instead of waiting in AsyncTask's serial queue.
						new CleanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
					} else {
						ToastUtils.makeToast(getActivity(), com.welrovan.android13.R.string.please_select, 1).show();
					}
				} else {
					// Setting scanning to false stops scanOtherCaches from adding groups; the
					// collector's running flag is also cleared, and running tasks are cancelled
					// with interruption.
					scanning = false;
					collector.running = false;
					scanner.getClass();
					if (scanner != null) {
						if (scanner.cacheTask.getStatus() == AsyncTask.Status.RUNNING) {
							scanner.cacheTask.cancel(true);
						}
					}

					if (scanTask != null) {
						if (scanTask.getStatus() == AsyncTask.Status.RUNNING) {
							scanTask.cancel(true);
						}
					}

					cleanButton.setText(getResources().getString(com.welrovan.android13.R.string.clean_junk));
					// If the groups were not built yet, they are built now from whatever caches
					// the scanner holds; results arriving later do not rebuild them, because the
					// adapter then exists.
					if (adapter == null) {
						scannedCaches.clear();
						scannedCaches.addAll(scanner.getCaches());
						sortCacheItems();
						buildGroups(JunkCleanFragment.this);
						beforeList.setVisibility(View.GONE);
					}

					adapter.setChildren(allChildren);
					adapter.notifyDataSetChanged();
				}
			}
		});
		// Any failure to start the scan is rethrown as a RuntimeException that carries the cause.
		try {
			this.scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} catch (Exception e) {
			RuntimeException e2 = new RuntimeException("Package manager has died");
			e2.initCause(e);
			throw e2;
		}
		this.scanner.cacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		return view;
	}

	/**
	 * Scanner callback: replaces the cache list with the results sorted largest first and reports
	 * phase 1.
	 */
	public final void onCacheItemsUpdated(List<AppCache> caches) {
		this.scannedCaches.clear();
		this.scannedCaches.addAll(caches);
		sortCacheItems();
		Message message = this.uiHandler.obtainMessage();
		message.what = 1;
		this.uiHandler.sendMessage(message);
	}
	/**
	 * Needs buildGroups to have run first; before that allChildren is empty and get(0) throws.
	 */
	public final void clearSystemCache() {
		((List)this.allChildren.get(0)).clear();
	}

	/**
	 * A call arriving while another sort is in progress returns at once; the lock on scannedCaches
	 * serialises the sorts that get past the flag.
	 */
	public final void sortCacheItems() {
		if (!this.sorting) {
			this.sorting = true;
			synchronized (this.scannedCaches) {
				Collections.sort(this.scannedCaches, new ItemSizeComparator());
			}
			this.sorting = false;
		}
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Stops the scan jobs and both timers, and drops pending posts of both runnables so that none
	 * touch views after destruction. Calling Timer.cancel again on a timer that buildGroups
	 * already cancelled has no effect.
	 */
	@Override
	public final void onDestroy() {
		scanner.getClass();
		collector.running = false;
		if (scanner != null) {
			if (scanner.cacheTask.getStatus() == AsyncTask.Status.RUNNING) {
				scanner.cacheTask.cancel(true);
			}
		}
		if (scanTask != null) {
			if (scanTask.getStatus() == AsyncTask.Status.RUNNING) {
				scanTask.cancel(true);
			}
		}
		scanTimer.cancel();
		scanTimerTask.cancel();
		if (updateTimer != null) {
			updateTimer.cancel();
		}

		if (updateTimerTask != null) {
			updateTimerTask.cancel();
		}

		uiHandler.removeCallbacks(this.updateCleanRunnable);
		uiHandler.removeCallbacks(this.updateScanRunnable);
		super.onDestroy();
		Log.e("Tag", "onDestroy");
	}

	/**
	 * Reads app-cache paths from the media-store cursor and keeps those with a nonzero size. It
	 * then builds one group for each installed app whose package owns any of those paths. Sizes
	 * come from SizeFormatter.getSize for directories and from the stream's available bytes for
	 * files. The results go to appGroups and appChildren and are reported as phase 4.
	 */
	static void scanOtherCaches(JunkCleanFragment junkCleanFragment) throws Exception {
    Cursor cur = MediaStoreQuery.query(junkCleanFragment.getActivity().getContentResolver());
    if(cur != null) {
      // An empty cursor has no row to read.
      if (cur.moveToFirst()) {
			do {
				String pkgName = cur.getString(3);
				// Column 3 is the package, column 4 the path under storageRoot, and column 1 or 2
				// the app name, depending on cnLocale.
				String appName = cur.getString(junkCleanFragment.cnLocale ? 1 : 2);
				String sub_dir = cur.getString(4);
				File specificCache = new File(junkCleanFragment.storageRoot + sub_dir);
				long size = 0;
				if (specificCache.exists()) {
					if (specificCache.isDirectory()) {
						junkCleanFragment.sizeFormatter.getClass();
						size = SizeFormatter.getSize(specificCache);
					} else if (specificCache.isFile()) {
						junkCleanFragment.sizeFormatter.getClass();
						if (specificCache.exists()) {
							FileInputStream stream = new FileInputStream(specificCache);
							// available() returns an int, so a size read here cannot exceed
							// Integer.MAX_VALUE.
							size = stream.available();
							stream.close();
						} else {
							specificCache.createNewFile();
						}
					}
				}
				if (size != 0) {
					CacheEntry itemInfo = new CacheEntry(appName, pkgName, sub_dir, size);
					junkCleanFragment.otherCaches.add(itemInfo);
				}
			} while (cur.moveToNext());
      }
			cur.close();
		}
		Collections.sort(junkCleanFragment.otherCaches, new DescendingComparator());

		if (installedApps == null) {
			installedApps = junkCleanFragment.getActivity().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		}
    for (ApplicationInfo info : installedApps) {
        // Once the scan is stopped, the loop keeps iterating but adds nothing.
        if (junkCleanFragment.scanning) {
          ArrayList children = new ArrayList();
          long total = 0;
          // Each app is compared with every cache entry, and all of its entries become children.
          // For example, entries of 100 and 50 bytes for one package give a group total of 150.
          for (CacheEntry item : (ArrayList<CacheEntry>)junkCleanFragment.otherCaches) {
            if (info.packageName.equals(item.getPackageName())) {
              File cachesDir = new File(junkCleanFragment.storageRoot + item.getPath());
              // The path is checked again, so an entry deleted since the cursor pass is not
              // listed.
              if (cachesDir.exists()) {
                Map entry = new HashMap();
                entry.put("otherCache", new ChildItem((CacheEntry)item));
                children.add(entry);
                total += item.getSize();
                otherSize += item.getSize();
              }
            }
          }
          if (!children.isEmpty()) {
            Map group = new HashMap();
            group.put("group", new GroupItem(info
                .loadLabel(junkCleanFragment.getActivity().getPackageManager()).toString(), total, info
                .loadIcon(junkCleanFragment.getActivity().getPackageManager())));
            junkCleanFragment.appGroups.add(group);
            junkCleanFragment.appChildren.add(children);
            scanningAppName = info.loadLabel(junkCleanFragment.getActivity().getPackageManager()).toString();
          }
        }
    }

    // The two lists are sorted separately but stay paired by index, so both comparators must put
    // matching entries at the same positions.
    Collections.sort(junkCleanFragment.appGroups, new ModeGroupComparator());
		Collections.sort(junkCleanFragment.appChildren, new CacheSizeComparator());

		Message message = junkCleanFragment.uiHandler.obtainMessage();
		message.what = 4;
		junkCleanFragment.uiHandler.sendMessage(message);
		int size = junkCleanFragment.appGroups.size();
	}
	/**
	 * Builds the final group and child lists, adding the children for indexes 0 to 3 in the same
	 * order as groupsList, then appends the app groups and their lists. It then attaches the
	 * adapter, starts the refresh timer, cancels the scan timer and swaps the scan line for the
	 * selection line.
	 */
	static void buildGroups(JunkCleanFragment junkCleanFragment) {
		for (AppCache info : (ArrayList<AppCache>)junkCleanFragment.scannedCaches) {
			ChildItem cache = new ChildItem();
			cache.setAppCache(info);
			Map childItem = new HashMap();
			childItem.put("cache", cache);
			junkCleanFragment.cacheItems.add(childItem);
		}
		junkCleanFragment.collectTempItems();
		junkCleanFragment.collectApkItems();
		junkCleanFragment.collectBigFiles();
		junkCleanFragment.allChildren.add(junkCleanFragment.cacheItems);
		junkCleanFragment.allChildren.add(junkCleanFragment.tempItems);
		junkCleanFragment.allChildren.add(junkCleanFragment.apkItems);
		junkCleanFragment.allChildren.add(junkCleanFragment.bigItems);
		((GroupItem) ((Map) junkCleanFragment.groupsList.get(0)).get("group")).size = 0;
		((GroupItem) ((Map) junkCleanFragment.groupsList.get(1)).get("group")).size = tempSize;
		((GroupItem) ((Map) junkCleanFragment.groupsList.get(2)).get("group")).size = apkSize;
		((GroupItem) ((Map) junkCleanFragment.groupsList.get(3)).get("group")).size = bigSize;

		// App groups land at index 4 onward, and their children at the same indexes in
		// allChildren.
		for (Map group : (ArrayList<Map>)junkCleanFragment.appGroups) {
			junkCleanFragment.groupsList.add(group);
		}
		for (List child : (ArrayList<List>)junkCleanFragment.appChildren) {
			junkCleanFragment.allChildren.add(child);
		}

		junkCleanFragment.adapter = new CacheListAdapter(junkCleanFragment.getActivity(), junkCleanFragment.groupsList, junkCleanFragment.allChildren);
		junkCleanFragment.expandableList.setGroupIndicator(null);
		junkCleanFragment.expandableList.setAdapter(junkCleanFragment.adapter);
		junkCleanFragment.updateTimer = new Timer();
		junkCleanFragment.updateTimerTask = new RefreshTask(junkCleanFragment);
		junkCleanFragment.updateTimer.schedule(junkCleanFragment.updateTimerTask, 0, 50);
		junkCleanFragment.scanTimer.cancel();
		junkCleanFragment.scanPathView.setVisibility(View.GONE);
		junkCleanFragment.selectSizeView.setVisibility(View.VISIBLE);
	}
	/**
	 * Progress list of the four fixed groups; a row's spinner is replaced by a done icon once its
	 * checked flag is set.
	 */
	private final class GroupAdapter extends BaseAdapter {
		public boolean[] checked;
		private LayoutInflater inflater;
		private List<Map<String, GroupItem>> data;
		ViewHolder holder;

		public GroupAdapter(FragmentActivity context, ArrayList list) {
			this.data = list;
			this.inflater = LayoutInflater.from(context);
			this.checked = new boolean[this.data.size()];
		}

		public final void setData(ArrayList list) {
			this.data = list;
		}

		@Override
		public final int getCount() {
			return this.data.size();
		}

		@Override
		public final Object getItem(int position) {
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return 0;
		}

		@Override
		public final View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				this.holder = new ViewHolder();
				convertView = this.inflater.inflate(com.welrovan.android13.R.layout.before_list, null);
				this.holder.label = (TextView) convertView.findViewById(com.welrovan.android13.R.id.tv_group);
				this.holder.progress = (ProgressBar) convertView.findViewById(com.welrovan.android13.R.id.pb_scan);
				this.holder.doneIcon = (ImageView) convertView.findViewById(com.welrovan.android13.R.id.iv_complete);
				this.holder.icon = (ImageView) convertView.findViewById(com.welrovan.android13.R.id.iv_group);
				this.holder.root = (RelativeLayout) convertView.findViewById(com.welrovan.android13.R.id.rl_root);
				convertView.setTag(this.holder);
			} else {
				this.holder = (ViewHolder) convertView.getTag();
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && position == 0) {
				this.holder.root.setVisibility(View.GONE);
			}
			this.holder.icon.setBackgroundResource(groupIcons[position]);
			this.holder.label.setText((this.data.get(position)).get("group").name);
			if (this.checked[position]) {
				this.holder.progress.setVisibility(View.GONE);
				this.holder.doneIcon.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		private final class ViewHolder {
			public ProgressBar progress;
			public RelativeLayout root;
			public ImageView doneIcon;
			public ImageView icon;
			public TextView label;

			ViewHolder() {
			}
		}
	}

	/**
	 * Header of one group. Its size in bytes is changed in place by the collect methods and by
	 * CleanTask; the icon is null for the fixed groups and the app icon for app groups.
	 */
	public static final class GroupItem {
		public String name;
		public long size;
		public Drawable appIcon;

		public GroupItem(String name, long size, Drawable appIcon) {
			this.name = name;
			this.size = size;
			this.appIcon = appIcon;
		}
	}

	/**
	 * Appends four temp rows in the order log, empty, pre, tmp, each holding the collector's file
	 * list and byte count, and sets tempSize to their sum; for example, 10 + 0 + 5 + 20 bytes
	 * gives 35. Because it appends, callers clear tempItems first. It does nothing once the
	 * fragment has no activity.
	 */
	private void collectTempItems() {
		if (getActivity() == null) {
		} else {
			ChildItem item = new ChildItem();
			item.setName(getResources().getString(com.welrovan.android13.R.string.log_file));
			item.setFiles(this.collector.logFiles);
			item.setSize(this.collector.logSize);
			Map child = new HashMap();
			child.put("temp", item);
			this.tempItems.add(child);
			item = new ChildItem();
			item.setName(getResources().getString(com.welrovan.android13.R.string.empty_file));
			item.setFiles(this.collector.emptyFiles);
			item.setSize(this.collector.emptySize);
			child = new HashMap();
			child.put("temp", item);
			this.tempItems.add(child);
			item = new ChildItem();
			item.setName(getResources().getString(com.welrovan.android13.R.string.pre_file));
			item.setFiles(this.collector.preFiles);
			item.setSize(this.collector.preSize);
			child = new HashMap();
			child.put("temp", item);
			this.tempItems.add(child);
			item = new ChildItem();
			item.setName(getResources().getString(com.welrovan.android13.R.string.tmp_file));
			item.setFiles(this.collector.tmpFiles);
			item.setSize(this.collector.tmpSize);
			child = new HashMap();
			child.put("temp", item);
			this.tempItems.add(child);
			tempSize = this.collector.logSize + this.collector.emptySize + this.collector.preSize + this.collector.tmpSize;
			((GroupItem) ((Map) this.groupsList.get(1)).get("group")).size = tempSize;
		}
	}

	/**
	 * Rebuilds the APK rows from the collector's list, skipping null entries, and sums their
	 * sizes. The group size is written again after the loop, so an empty list sets it to 0.
	 */
	private void collectApkItems() {
		apkSize = 0;
		ArrayList apkFiles = this.collector.getApkList();
		for (ApkInfo apkFile : (ArrayList<ApkInfo>)apkFiles) {
			ChildItem item = new ChildItem();
			if (apkFile != null) {
				item.setApk(apkFile);
				HashMap child = new HashMap();
				child.put("apk", item);
				this.apkItems.add(child);
				apkSize += apkFile.getSize();
				((GroupItem) ((Map) this.groupsList.get(2)).get("group")).size = apkSize;
			}
		}
		((GroupItem) ((Map) this.groupsList.get(2)).get("group")).size = apkSize;
	}

	/**
	 * Sorts collector.bigFiles in place, largest first, then adds one row per file using its
	 * length at this moment. An exception from the sort is ignored, and the rows then follow the
	 * list's current order.
	 */
	private void collectBigFiles() {
		bigSize = 0;
		try {
			Collections.sort(this.collector.bigFiles, new FileSizeComparator());
		} catch (Exception e) {
		}
		for (File i : (ArrayList<File>)this.collector.bigFiles) {
			ChildItem item = new ChildItem();
			File file = i;
			item.setName(file.getName());
			item.setSize(file.length());
			bigSize += file.length();
			HashMap child = new HashMap();
			child.put("big", item);
			this.bigItems.add(child);
		}

		((GroupItem) ((Map) this.groupsList.get(3)).get("group")).size = bigSize;
	}

	/**
	 * Each tick refreshes the progress rows, the running total of all four categories and the name
	 * of the app being scanned; it does nothing once the fragment is detached.
	 */
	Runnable updateScanRunnable =new Runnable() {
		@Override
		public final void run() {
			if (!isAdded()) {
			} else {
				groupAdapter.setData(groupsAll);
				groupAdapter.notifyDataSetChanged();
				allSizeView.setText(sizeFormatter.format(tempSize + apkSize + bigSize + otherSize));
				scanPathView.setText(getResources().getString(com.welrovan.android13.R.string.scanning) + ":"
					+ (scanningAppName != null ? scanningAppName : ""));
			}
		}
	};

	/**
	 * Shows and saves the cleanable total, the current time and whether anything has been cleaned,
	 * then sets the selection line. That line shows the file being deleted while cleaning, the
	 * selected size when it is nonzero, and otherwise the total cleaned so far.
	 */
	Runnable updateCleanRunnable = new Runnable() {
		@Override
		public final void run() {
			if (!isAdded()) {
			} else {
				allSizeView.setText(String.format(getResources()
					.getString(com.welrovan.android13.R.string.cleanable),
					sizeFormatter.format(0 + tempSize + apkSize + otherSize + bigSize)));
        trashSizeText = sizeFormatter.format(0 + tempSize + apkSize + otherSize + bigSize);
        prefsEditor.putLong("trash_date", System.currentTimeMillis());
        prefsEditor.putString("trash_size", trashSizeText);
        prefsEditor.putBoolean("trash_state", cleanedTotal != 0);
        prefsEditor.apply();
				if (!cleaning) {
					if (selectedSize != 0) {
						selectSizeView.setText(String.format(getResources().getString(com.welrovan.android13.R.string.selected),
							sizeFormatter.format(selectedSize)));
					} else {
						selectSizeView.setText(String.format(getResources().getString(com.welrovan.android13.R.string.cleaned),
							sizeFormatter.format(cleanedTotal)));
						try {
							throw null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					selectSizeView.setText(String.format(getResources().getString(com.welrovan.android13.R.string.cleaning), currentFileName));
				}
			}
		}
	};

}
