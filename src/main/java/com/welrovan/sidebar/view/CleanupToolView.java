/*
 * Shows used and free RAM as two labels and a progress bar, and runs a background cleanup that
 * ends with an animated bar and a toast. load and refresh start a MemoryInfoTask, which measures
 * memory off the main thread and writes the labels and bar in onPostExecute. startCleaning runs a
 * MemoryCleanTask. Its onPreExecute drains the bar toward zero, its doInBackground kills
 * background processes of other apps, and its onPostExecute sets the new target the bar climbs to.
 * progress, targetProgress, remainMemory and cleansedMem link these steps. The last fraction and
 * used size are also saved in the "sidebar_pref" preferences.
 */
package com.welrovan.sidebar.view;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welrovan.android13.R;
import com.welrovan.sidebar.BaseContainer;
import com.welrovan.sidebar.SidebarUtils;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import display.DisplayUtils;

public class CleanupToolView extends BaseContainer {

	private TextView usedMemText;
	private TextView freeMemText;
	private MemoryInfoTask memoryTask;
	/**
	 * remainMemory holds the used-memory byte count from the last measurement, which
	 * MemoryCleanTask compares with its own result to work out how much was freed.
	 */
	long remainMemory;
	Context context;
	float progress;
	private ProgressBar memoryProgress;
	Runnable progressRunnable;
	boolean cleaning;
	private View fastCleanView;
	/**
	 * targetProgress is -1 while a cleanup is still measuring; otherwise it holds the used
	 * fraction the bar should climb to.
	 */
	float targetProgress;
	public CleanupToolView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		try {

			layoutInflater.inflate(R.layout.memory_clean_view, this);
			fastCleanView = findViewById(R.id.part_fastclean);
			usedMemText = findViewById(R.id.used_mem);
			freeMemText = findViewById(R.id.last_mem);

			int color = DisplayUtils.getCustomColor(context);
			final int defaultColor = usedMemText.getCurrentTextColor();
			if(color != -1) {
				color = DisplayUtils.mixColor(color,defaultColor);
				usedMemText.setTextColor(color);
				freeMemText.setTextColor(color);
			}

			memoryProgress = findViewById(R.id.memory_progress);


			LayerDrawable ld = (LayerDrawable) memoryProgress.getProgressDrawable();
			GradientDrawable gb = (GradientDrawable)ld.getDrawable(0);
			ClipDrawable cd = (ClipDrawable)ld.getDrawable(1);
			if(color!=-1){

				// Keeps the RGB part of the colour and forces alpha to 0x30, so 0xFF3366CC becomes
				// 0x303366CC, a faint tint for the bar's outline and fill.
				color = 0x30000000 | (color & 0xffffff);
				gb.setStroke(1,color);
				cd.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			}


			memoryProgress.setProgress(0);
			fastCleanView.setOnClickListener(new FastCleanClickListener(this));
			memoryProgress.setOnClickListener(new MemoryProgressClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void load() {
		startMemoryInfo();
	}

	@Override
	public void refresh() {
		refreshMemoryInfo();
	}

	public final void startCleaning() {
		MobclickAgent.onEvent(context, "new_click_sidebar_cleaner");
		MemoryCleanTask memoryCleanTask = new MemoryCleanTask();
		memoryCleanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
	}

	public final void startMemoryInfo() {
		memoryTask = new MemoryInfoTask();
		memoryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
	}

	public final void cancelMemoryInfo() {
		if (memoryTask != null) {
			memoryTask.cancel(true);
			memoryTask = null;
		}
	}

	public final void refreshMemoryInfo() {
		memoryTask = new MemoryInfoTask();
		memoryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
	}

	final class MemoryInfoTask extends AsyncTask<Integer, Integer, Integer> {
		private String freeText;
		private String usedText;
		private long totalMemory;
		private long usedMemory;

		protected final Integer doInBackground(Integer[] params) {
			totalMemory = v3.MemoryUtils.getTotalMemory();
			this.usedMemory = totalMemory - v3.MemoryUtils.getAvailableMemory(context);
			usedText = SidebarUtils.formatFileSize(usedMemory);
			freeText = SidebarUtils.formatFileSize(v3.MemoryUtils.getAvailableMemory(context));
			return null;
		}

		protected final void onPostExecute(Integer param) {
			super.onPostExecute(param);
			if (usedMemText != null) {
				usedMemText.setText(
						context.getString(R.string.clean_memory_used_card2,
								usedText));
			}
			if (freeMemText != null) {
				freeMemText.setText(
						context.getString(R.string.clean_memory_free_card2,
								freeText));
			}
			if (memoryProgress != null) {
				// The used fraction drives the bar: 3 GiB used out of 4 GiB gives 0.75 and a
				// progress of 75.
				progress = (float) usedMemory / totalMemory;
				remainMemory = usedMemory;
				memoryProgress.setProgress(Math.round(progress * 100));
			}
		}
	}

	final class MemoryCleanTask extends AsyncTask<Integer, Integer, Integer> {
		String freeText = "";
		String usedText = "";
		int pendingTicks;
		int progressCount;
		long totalMemory = 0L;
		long remainMemory = 0L;
		int cleansedMem;

		protected final Integer doInBackground(Integer[] params) {
			Context context = CleanupToolView.this.context;
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			PackageManager pm = context.getPackageManager();
			List<ActivityManager.RunningAppProcessInfo> procList = null;
			// From Lollipop MR1 on, the running processes are built by hand from the numeric /proc
			// directories. Each process the library cannot read is skipped, and each remaining one
			// is wrapped in a RunningAppProcessInfo so that the loop below handles both sources
			// the same way.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				ArrayList<AndroidAppProcess> processes = new ArrayList<>();
				File[] files = new File("/proc").listFiles();
				for (File file : files) {
					if (file.isDirectory()) {
						int pid;
						try {
							pid = Integer.parseInt(file.getName());
						} catch (NumberFormatException e) {
							continue;
						} // all /proc/<number>
						try { processes.add(new AndroidAppProcess(pid)); }
						catch (Exception ignored) { }
					}
				}
				procList = new ArrayList<>();
				for (AndroidAppProcess process : processes) {
					ActivityManager.RunningAppProcessInfo apl = new ActivityManager.RunningAppProcessInfo(process.name,
							process.pid, new String[]{process.name});
					apl.uid = process.uid;
					procList.add(apl);
				}
			} else {
				procList = am.getRunningAppProcesses();
			}

			if (procList == null) {
				MobclickAgent.reportError(context, "getRunningAppProcesses = null");
			}else{
				Iterator iterator = procList.iterator();

				while (iterator.hasNext()) {
					ActivityManager.RunningAppProcessInfo procInfo = (ActivityManager.RunningAppProcessInfo) iterator
							.next();
					// Processes whose name begins with this app's own package name are never
					// killed.
					if(procInfo == null
							|| procInfo.processName == null
							|| procInfo.processName
							.startsWith(context.getPackageName())){
						continue;
					}
					if (procInfo.pkgList == null) {
						continue;

					} else if (procInfo.pkgList.length == 0) {

						am.killBackgroundProcesses(procInfo.processName);

					} else {
						for (String pkg : procInfo.pkgList) {
							if (pkg == null) {
								continue;
							}
							// An unupdated system package counts as precious and is spared; if the
							// package cannot be found, precious stays false and the kill is still
							// attempted.
							boolean precious = false;
							try {
								ApplicationInfo appInfo = pm.getApplicationInfo(pkg, 0);
								if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
										&& (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
									precious = true;
								}
							} catch (final PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							if (!precious) {
								am.killBackgroundProcesses(pkg);
							}
						}
					}
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// Up to 64 running services are examined.
					List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(64);

					if (services != null) {
						for (ActivityManager.RunningServiceInfo service : services) {
							if(service.service==null){
								continue;
							}
							String pkgName = service.service.getPackageName();
							if (pkgName.startsWith(context.getPackageName())) {
								continue;
							}

							// Unlike the process loop, precious starts as true here, so a package
							// that cannot be looked up is left alone.
							boolean precious = true;
							try {
								ApplicationInfo appInfo = pm.getApplicationInfo(service.service.getPackageName(), 0);
								if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
										|| (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
									precious = false;
								}
							} catch (final PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							if (!precious) {
								am.killBackgroundProcesses(pkgName);
							}
						}
					}
				}

			}
			// Memory is measured again after the kills. Here freeText carries the used size and
			// usedText the available size, matching how onPostExecute places them into the used
			// and free labels.
			totalMemory = v3.MemoryUtils.getTotalMemory();
			long usedMemory = totalMemory - v3.MemoryUtils.getAvailableMemory(CleanupToolView.this.context);
			this.remainMemory = usedMemory;
			freeText = SidebarUtils.formatFileSize(usedMemory);
			usedText = SidebarUtils.formatFileSize(v3.MemoryUtils.getAvailableMemory(CleanupToolView.this.context));
			return 0;
		}

		protected final void onPostExecute(Integer param) {
			super.onPostExecute(param);
			if (usedMemText != null) {
				usedMemText.setText(context.getString(R.string.clean_memory_used_card2, freeText));
			}
			if (freeMemText != null) {
				freeMemText.setText(context.getString(R.string.clean_memory_free_card2, usedText));
			}

			SharedPreferences.Editor editor = (context.getSharedPreferences("sidebar_pref",
					Context.MODE_PRIVATE)).edit();
			// Setting targetProgress away from -1 lets the runnable stop waiting and start
			// counting the bar up to the new value.
			progress = targetProgress = (float) remainMemory / totalMemory;
			// The fraction and used size are saved so that a later onPreExecute can start from
			// them when the in-memory fields are still 0.
			editor.putFloat("progress", (float) remainMemory / totalMemory).commit();
			// A drain still running is taken off first, so only one chain animates the bar.
			if (memoryProgress != null
					&& progressRunnable != null) {
				// The runnable may already have stopped after reaching zero while targetProgress
				// was -1, so it is posted again here to resume the climb.
				memoryProgress.removeCallbacks(progressRunnable);
				memoryProgress.postDelayed(progressRunnable, 15);
			}



			editor.putLong("RemainMemorySize", remainMemory).commit();
			// Freed memory in MiB is the old used size minus the new one, each shifted right by 20;
			// taken before the old value is overwritten.
			cleansedMem = (int) ((CleanupToolView.this.remainMemory >> 20) - (float) (remainMemory >> 20));
			CleanupToolView.this.remainMemory = remainMemory;
			cleaning = false;

		}

		protected final void onPreExecute() {
			SharedPreferences sp = context.getSharedPreferences("sidebar_pref", Context.MODE_PRIVATE);

			// Zero fields are filled from the saved preferences so that the drain and the freed
			// amount start from the last known state.
			if(progress ==0){
				progress = sp.getFloat("progress", 0);
			}
			if(CleanupToolView.this.remainMemory ==0){
				CleanupToolView.this.remainMemory = sp.getLong("RemainMemorySize", 0);
			}

			cleaning = true;

			// -1 marks the target as unknown until onPostExecute sets it.
			targetProgress = -1;
			// The drain takes one tick per percent, so a bar at 0.75 steps down 75 times, about
			// 1.1 s at 15 ms each.
			pendingTicks = Math.round(progress * 100);
			progressCount = 0;
			if (memoryProgress != null) {
				progressRunnable = new Runnable() {
					@Override
					public final void run() {
						if (pendingTicks > 0) {
							pendingTicks--;
							memoryProgress.setProgress(pendingTicks);
						} else {
							// When the drain is done and no target is known yet, the chain stops
							// without reposting; onPostExecute restarts it.
							if (targetProgress == -1) {
								return;
							}
							if (progressCount >= Math.round(targetProgress * 100)) {
								// Zero or less freed shows the nothing-released toast.
								Toast toast;
								if (cleansedMem <= 0) {
									toast = Toast.makeText(context,
											R.string.cleaner_widget_toast_have_nothing_to_release, Toast.LENGTH_SHORT);
								} else {
									toast = Toast.makeText(context, context.getString(
											R.string.cleaner_widget_toast_have_release, cleansedMem), Toast.LENGTH_SHORT);
								}
								toast.setGravity(Gravity.BOTTOM, 0, 50);
								toast.show();
								memoryProgress.removeCallbacks(this);
								return;
							}
							progressCount++;
							memoryProgress.setProgress(progressCount);
						}
						// Each step reposts itself every 15 ms until the toast branch removes it.
						memoryProgress.postDelayed(this, 15);
					}
				};
				memoryProgress.postDelayed(progressRunnable, 15);
			}
			super.onPreExecute();
		}
	}
}
