/*
 * Builds the sidebar's scrolling content: a fixed tool grid, followed by optional sections for
 * favorite apps, memory cleanup, storage, battery and a news feed. The constructor inflates the
 * content into rootView, which callers fetch with getContentView, and registers SidebarReceiver
 * for sidebar and eye-protection broadcasts. The first refreshHolders call schedules a single
 * delayed reloadTools and removal of the loading view. reloadTools reads favorites from
 * sidebar_pref, migrates tools saved in the older format, then rebuilds siderList while reusing
 * holders made earlier. Later refreshHolders calls only refresh the existing holders, and
 * unregister drops the receiver.
 */
package com.welrovan.sidebar;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.welrovan.android13.R;
import com.taboola.android.TBLPublisherInfo;
import com.taboola.android.Taboola;

import java.util.ArrayList;
import java.util.List;

import app.sidebar.tools.SidebarToolsAdapter;
import helpers.CollectionUtils;
import holder.FavoritesHolder;
import holder.MemoryCleanHolder;
import holder.TaboolaHolder;
import holder.ToolListHolder;
import util.DeviceInfo;

/**
 * 侧边栏抽屉视图容器
 */
public class SidebarContainerView extends LinearLayout {
	private View loadingView;
	SidebarToolsAdapter toolListAdapter;
	private final ArrayList toolViews = new ArrayList();
	public LinearLayout siderList;

	/**
	 * Parallel to toolLabels: entry i of each array forms one tool button, so both arrays must
	 * keep the same length and order.
	 */
	private final int[] toolIcons = {
			R.drawable.sidebar_tools_music,
			R.drawable.sidebar_tools_camera,
			R.drawable.sidebar_tools_calculator,
			R.drawable.sidebar_tools_ring,
			R.drawable.sidebar_tools_eye_protection
	};
	private final int[] toolLabels = {
			R.string.tool_music,
			R.string.tool_camera,
			R.string.tool_calc,
			R.string.tool_alarm,
			R.string.tool_eye_protect
	};

	/**
	 * reloadTools refills this list in place under its own lock, and favoritesHolder receives this
	 * same list object.
	 */
	public final ArrayList<ComponentName> favoriteComponents = new ArrayList();
	public MemoryCleanHolder memoryCleanHolder;
	public BatteryManageHolder batteryHolder;
	public StorageManageViewHolder storageHolder;
	public TaboolaHolder taboolaHolder;
	public FavoritesHolder favoritesHolder;
	public ToolListHolder toolListHolder;

	private BroadcastReceiver receiver;
	/**
	 * Ensures that refreshHolders schedules the first load only once.
	 */
	private boolean loadScheduled = false;
	private SharedPreferences prefs;
	private View rootView;

	public SidebarContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflated without attaching. Callers place it through getContentView, and its top padding
		// equals the status bar height.
		rootView = LayoutInflater.from(context)
				.inflate(R.layout.sidebar_activity, this, false);
		siderList = rootView.findViewById(R.id.sider_list);
		loadingView = rootView.findViewById(R.id.sidebar_loading);
		prefs = context.getSharedPreferences("sidebar_pref", Context.MODE_PRIVATE);

		rootView.setPadding(0, DeviceInfo.getStatusBarHeight(context), 0, 0);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_update_tools_view_eye_protection");
		intentFilter.addAction("action_update_sidebar");
		// CLOSE_SYSTEM_DIALOGS is added alongside the two app actions. The registration lasts
		// until unregister is called.
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		receiver = new SidebarReceiver(this);
		final Context appContext = getContext();
		appContext.registerReceiver(receiver, intentFilter);
	}

	/**
	 * Runs the first full load, then removes the loading view from its parent. The field is set to
	 * null so later calls skip the removal.
	 */
	public static void removeLoadingView(SidebarContainerView target) {
		target.reloadTools();

		if (target.loadingView != null) {
			ViewGroup parent = (ViewGroup) target.loadingView.getParent();
			parent.removeView(target.loadingView);
			target.loadingView = null;
		}
	}

	final void reloadTools() {
		final Context context = getContext();
		final LayoutInflater inflater = LayoutInflater.from(context);

		// Load favorites
		synchronized (favoriteComponents) {
			favoriteComponents.clear();
			ArrayList<ComponentName> savedFavorites = new ArrayList<>();
			// Favorites are stored as flattened component names joined by ';;'. An empty string
			// gives no favorites, and entries that unflattenFromString cannot parse are skipped.
			String favoritesString = context.getSharedPreferences("sidebar_pref", Context.MODE_PRIVATE)
					.getString("sidebar_favorites", "");
			if (!TextUtils.isEmpty(favoritesString)) {
				for (String flattenedName : favoritesString.split(";;")) {
					if (flattenedName != null) {
						ComponentName componentName = ComponentName.unflattenFromString(flattenedName);
						if (componentName != null) {
							savedFavorites.add(componentName);
						}
					}
				}
			}
			favoriteComponents.addAll(savedFavorites);
		}

		// Clear siderList
		final LinearLayout siderList = this.siderList;
		// All sections are detached and re-added below in a fixed order. Holders built on earlier
		// calls are reused, not recreated.
		siderList.removeAllViews();

		// 兼容旧版本保存的工具偏好
		final Context appContext = getContext();
		ArrayList<String> previousVersionFavoritePrefs = new ArrayList<>();
		SharedPreferences sharedPreferences = appContext.getSharedPreferences("sidebar_pref", Context.MODE_PRIVATE);
		// Older saves kept up to five app labels, under the keys saved_tool_0 to saved_tool_4.
		for (int i = 0; i < 5; i ++) {
			String toolName = sharedPreferences.getString("saved_tool_" + i, null);
			if (!TextUtils.isEmpty(toolName)) {
				previousVersionFavoritePrefs.add(toolName);
			}
		}
		if (CollectionUtils.isNotEmpty(previousVersionFavoritePrefs)) {
			try {
				PackageManager manager = getContext().getPackageManager();
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				List<ResolveInfo> resolveInfoList = manager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
				// Each launcher activity whose label matches a saved label is appended after the
				// favorites read above.
				for (ResolveInfo info : resolveInfoList) {
					String label = info.loadLabel(manager).toString();
					if (previousVersionFavoritePrefs.contains(label) && info.activityInfo != null) {
						ComponentName componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
						favoriteComponents.add(componentName);
					}
				}
				// The legacy keys are removed and the list is saved in the new format, so
				// migration runs only while the old keys exist. Any failure is printed, and the
				// rest of the load continues.
				SharedPreferences.Editor editor = context.getSharedPreferences("sidebar_pref", Context.MODE_PRIVATE).edit();
				// remove previous version preferences
				for (int i = 0; i < 5; i ++) {
					editor.remove("saved_tool_" + i);
				}
				// save preferences for this version
				saveFavorites(context, favoriteComponents);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// System tools
		if (toolListHolder == null) {
			// Built only on the first call. Each tool is a BubbleTextView made from the matching
			// label and icon, shown in a five-column grid.
			for (int i = 0; i < toolLabels.length; ++i) {
				final BubbleTextView bubbleTextView = new BubbleTextView(context);
				bubbleTextView.setText(toolLabels[i]);
				Drawable drawable = getResources().getDrawable(toolIcons[i]);
				bubbleTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				bubbleTextView.ownerContext = context;
				toolViews.add(bubbleTextView);
			}
			toolListAdapter = new SidebarToolsAdapter(context, toolViews);
			toolListHolder = new ToolListHolder(context, inflater.inflate(R.layout.tool_list, siderList, false));
			toolListHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
			toolListHolder.recyclerView.setAdapter(toolListAdapter);
		}
		siderList.addView(toolListHolder.contentView);

		// Each later section is shown unless its sidebar_pref flag is false, and every flag
		// defaults to true. A hidden section's holder, if it was created earlier, is kept but not
		// added.
		if (prefs.getBoolean("showFavorites", true)) {
			// 收藏的快捷操作
			if (favoritesHolder == null) {
				favoritesHolder = new FavoritesHolder(context, inflater.inflate(R.layout.tool_list, siderList, false));
				// Favorites are handed over only when the holder is created; later reloads refill
				// the same list object.
				favoritesHolder.setFavorites(favoriteComponents);
			}

			siderList.addView(favoritesHolder.itemView);
		}

		if (prefs.getBoolean("showMemoryClean", true)) {
			// 内存清理
			if (memoryCleanHolder == null) {
				memoryCleanHolder = new MemoryCleanHolder(context, inflater.inflate(R.layout.memory_clean_viewholder, siderList, false));
				memoryCleanHolder.getMemoryCleanView().load();
			}

			siderList.addView(memoryCleanHolder.itemView);
		}

		if (prefs.getBoolean("showStorageManage", true)) {
			// 存储管理
			if (storageHolder == null) {
				storageHolder = new StorageManageViewHolder(context, inflater.inflate(R.layout.storage_manage_view, siderList, false));
				storageHolder.itemView.setVisibility(VISIBLE);
				storageHolder.getStorageView().load();
				storageHolder.getRootView().setOnClickListener(new StorageClickListener(context));
			}

			siderList.addView(storageHolder.itemView);
		}

		if (prefs.getBoolean("showBatteryManage", true)) {
			// 电池和省电模式
			if (batteryHolder == null) {
				batteryHolder = new BatteryManageHolder(context, inflater.inflate(R.layout.battery_manage_view, siderList, false));
				batteryHolder.itemView.setVisibility(VISIBLE);
				batteryHolder.getBatteryView().load();
				batteryHolder.getActionView().setOnClickListener(new BatteryClickListener(context));
			}

			siderList.addView(batteryHolder.itemView);
		}

		if (prefs.getBoolean("load_news", true)) {
			// 头条新闻
			if (taboolaHolder == null) {
				TBLPublisherInfo publisherInfo = new TBLPublisherInfo("YOUR_PUBLISHER_NAME");
				// The news library is initialised only when its holder is first built.
				Taboola.init(publisherInfo);
				View taboolaView = inflater.inflate(R.layout.sidebar_taboola_item, siderList, false);
				taboolaHolder = new TaboolaHolder(context, taboolaView);
			}
			siderList.addView(taboolaHolder.itemView);
		}
	}

	/**
	 * Writes each component as its flattened name followed by ';;', so two favorites give "a;;b;;"
	 * and an empty list gives an empty string. commit writes synchronously.
	 */
	public static void saveFavorites(Context context, ArrayList<ComponentName> favoriteApps) {
		final SharedPreferences sp = context.getSharedPreferences("sidebar_pref", Context.MODE_PRIVATE);
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < favoriteApps.size(); ++i) {
			final ComponentName componentName = favoriteApps.get(i);
			sb.append(componentName.flattenToString());
			sb.append(";;");
		}

		sp.edit().putString("sidebar_favorites", new String(sb)).commit();
	}

	public final View getContentView() {
		return rootView;
	}

	public final void refreshHolders() {
		if (!loadScheduled) {
			// The first call defers the full load by 300 ms on rootView, and the flag keeps later
			// calls from scheduling it again.
			rootView.postDelayed(() -> removeLoadingView(this), 300L);
			loadScheduled = true;
		}

		// Only holders that already exist are refreshed, so calls made before the first load do
		// nothing here.
		if (siderList != null) {
			if (memoryCleanHolder != null && memoryCleanHolder.getMemoryCleanView() != null) {
				memoryCleanHolder.getMemoryCleanView().refresh();
			}
			if (batteryHolder != null && batteryHolder.getBatteryView() != null) {
				batteryHolder.getBatteryView().refresh();
			}
			if (storageHolder != null && storageHolder.getStorageView() != null) {
				storageHolder.getStorageView().refresh();
			}
			if (taboolaHolder != null) {
				taboolaHolder.refresh();
			}
		}
	}

	public final void unregister(FragmentActivity activity) {
		// Does nothing when no receiver is set.
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
		}
	}

}
