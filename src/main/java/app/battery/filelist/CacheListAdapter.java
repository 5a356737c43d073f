/*
 * Backs an expandable list of cleanable items, one group per category, and tracks the user's
 * selection. Each group is a map whose "group" entry holds its name, size and icon, and each child
 * is a map with a single entry keyed by category: "cache" for group 0, "temp" for 1, "apk" for 2,
 * "big" for 3 and "otherCache" for later groups. Group checkbox state lives in groupChecked, and
 * the running byte total of the selection lives in the static JunkCleanFragment.selectedSize.
 * Every child and group click updates both before calling notifyDataSetChanged to redraw the rows.
 */
package app.battery.filelist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welrovan.android13.R;

import app.solrilor.JunkCleanFragment;
import app.solrilor.JunkCleanFragment.GroupItem;
import app.battery.BigFilesDialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CacheListAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Outer index is the group position and must line up with groups; each inner map holds one
	 * ChildItem under its category key.
	 */
	private List< List< Map<String, ChildItem> > > children;
	/**
	 * One map per group; getGroupView reads name, size and appIcon from its "group" entry.
	 */
	private List< Map<String, GroupItem> > groups = new ArrayList< Map<String, GroupItem> >();
	private LayoutInflater inflater;
	private SizeFormatter formatter;
	private Context context;
	
	/**
	 * Icons for the four fixed categories, indexed by group position 0 to 3; later groups use the
	 * icon from their own GroupItem.
	 */
	private int[] groupIcons = {
		R.drawable.icon_system_file,
		R.drawable.icon_temporary_file,
		R.drawable.icon_apk_file,
		R.drawable.icon_large_file
	};
	
	/**
	 * One flag per group, true when the group checkbox is shown as checked; child listeners set it
	 * to whether every child in the group is selected.
	 */
	public boolean[] groupChecked;
	private LayoutInflater groupInflater;
	
	
	
	/**
	 * The lists are cast unchecked to the generic field types, so each must already hold maps in
	 * the shape the fields describe.
	 */
	public CacheListAdapter(FragmentActivity context, ArrayList groups, ArrayList children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		groupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Sized from children, so every group position that is later drawn needs a matching child
		// list.
		groupChecked = new boolean[children.size()];
		
		// With three or more groups, the system cache and temporary file groups start checked;
		// only group 0's size is added here, because group 1's children are added one by one the
		// first time its header is drawn (see needInitSize below).
		if (children.size() > 2) {
			groupChecked[0] = true;
			JunkCleanFragment.selectedSize += this.groups.get(0).get("group").size;
			groupChecked[1] = true;
		}
		formatter = new SizeFormatter();
	}
	
	/**
	 * Sets the group flag to true only if every child's "big" entry is selected, so it serves the
	 * large file group; an empty group counts as fully selected.
	 */
	public void updateGroupChecked(int groupPosition, List< List< Map<String, ChildItem> > > listChildren) {
		boolean checked = true;
		for (int j = 0; j < listChildren.get(groupPosition).size(); j++) {
			if (!listChildren.get(groupPosition).get(j).get("big").isSelected()) {
				checked = false;
				break;
			}
		}
		groupChecked[groupPosition] = checked;
	}
	
	public void setChildren(ArrayList children) {
		this.children = children;
	}
	
	public void setGroups(ArrayList groups) {
		this.groups = groups;
	}
	
	/**
	 * Returns the whole per-child map, not the ChildItem inside it.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}
	
	/**
	 * Every child gets id 0; with hasStableIds false the list does not rely on these ids.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}
	
	/**
	 * Builds a new row on every call instead of reusing convertView, choosing the layout and the
	 * map key from the group position; each row's tap and checkbox listeners adjust the item, the
	 * shared size total and the group flag.
	 */
	public View getChildView(final int groupPosition, final int childPosition,
	boolean isLastChild, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder2;
			
			// System cache rows have no checkbox; a tap opens the system app details screen for
			// the package instead of changing the selection.
			if (groupPosition == 0) {
				convertView = inflater.inflate(R.layout.systemcache_listitem, null);
				holder2 = new ViewHolder();
				
				holder2.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
				holder2.nameView = (TextView) convertView.findViewById(R.id.app_name);
				holder2.sizeView = (TextView) convertView.findViewById(R.id.app_size);
				
				convertView.setTag(holder2);
				holder2 = (ViewHolder) convertView.getTag();
				
				// If the "cache" entry is missing, the next line throws a NullPointerException,
				// which the IndexOutOfBoundsException handler below does not catch.
				final ChildItem entry2 = children.get(groupPosition).get(childPosition).get("cache");
				AppCache entry = entry2.getAppCache();
				
				if (entry != null) {
					holder2.iconView.setImageDrawable(entry.icon);
					holder2.nameView.setText(entry.label);
					holder2.sizeView.setText(entry.getSizeText());
				}
				
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override 
					public void onClick(View v) {
						final Intent intent1 = new Intent();
						intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						String packageName = children.get(groupPosition).get(childPosition).get("cache").getAppCache().packageName;
						intent1.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");  
						intent1.setData(Uri.parse("package:" + packageName));  
                        
                        // 真正跳到系统设置的应用详情页
						context.startActivity(intent1);
					}
				});
			} else if (groupPosition == 1) {
				convertView = inflater.inflate(R.layout.temp_list_item, null);
				holder2 = new ViewHolder();
				
				holder2.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
				holder2.nameView = (TextView) convertView.findViewById(R.id.app_name);
				holder2.sizeView = (TextView) convertView.findViewById(R.id.app_size);
				holder2.checkBox = (CheckBox) convertView.findViewById(R.id.item_check);
				
				convertView.setTag(holder2);
				holder2 = (ViewHolder) convertView.getTag();
				
				// Temporary file rows show the file count and formatted size through the
				// temp_number_file format string.
				final ChildItem entry = children.get(groupPosition).get(childPosition).get("temp");
				ChildItem cache = children.get(groupPosition).get(childPosition).get("temp");
				
				if (cache != null) {
					holder2.iconView.setImageResource(R.drawable.icon_temp);
					holder2.nameView.setText(entry.getName());
					holder2.sizeView.setText(String.format(context.getResources().getString(R.string.temp_number_file), entry.getFileCount(), entry.getSizeText()));
		
					// Removing the listener first keeps setChecked from firing it, which would
					// otherwise add or subtract this item's size again on every redraw.
					holder2.checkBox.setOnCheckedChangeListener(null);
					holder2.checkBox.setChecked(entry.isSelected());
					
					// Adds or subtracts this item's size to match the new state, then re-checks
					// the group. For example, with a total of 500 and an item of 200, checking
					// gives 700 and unchecking returns it to 500.
					holder2.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton c, boolean state) {
							boolean select = true;
							entry.setSelected(state);
							
							long currentSize = JunkCleanFragment.selectedSize;
							if (state) {
								JunkCleanFragment.selectedSize = currentSize + entry.getSize();
							} else {
								JunkCleanFragment.selectedSize = currentSize - entry.getSize();
							}
							
							for (int k = 0; k < children.get(groupPosition).size(); k++) {
								if (!children.get(groupPosition).get(k).get("temp").isSelected()) {
									select = false;
									break;
								}
							}
							groupChecked[groupPosition] = select;
							notifyDataSetChanged();
						}
					});
				}
				
				// A tap anywhere on the row flips the item, so the size is adjusted after the flip
				// according to the new state; a group stays checked only if no child remains
				// unselected.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override 
					public void onClick(View v) {
						boolean select = true;
						entry.setSelected(entry.isSelected() ? false : true);
						
						long currentSize = JunkCleanFragment.selectedSize;
						boolean selected = entry.isSelected();
						if (selected) {
							JunkCleanFragment.selectedSize = currentSize + entry.getSize();
						} else {
							JunkCleanFragment.selectedSize = currentSize - entry.getSize();
						}
						
						for (int k = 0; k < children.get(groupPosition).size(); k++) {
							if (!children.get(groupPosition).get(k).get("temp").isSelected()) {
								select = false;
								break;
							}
						}
						groupChecked[groupPosition] = select;
						notifyDataSetChanged();
					}
				});
			} else if (groupPosition == 2 || groupPosition == 3) {
				convertView = inflater.inflate(R.layout.temp_list_item, null);
				holder2 = new ViewHolder();
				
				holder2.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
				holder2.nameView = (TextView) convertView.findViewById(R.id.app_name);
				holder2.sizeView = (TextView) convertView.findViewById(R.id.app_size);
				holder2.checkBox = (CheckBox) convertView.findViewById(R.id.item_check);
				
				convertView.setTag(holder2);
				holder2 = (ViewHolder) convertView.getTag();
				
				if (groupPosition == 2) {
					final ChildItem entry = children.get(groupPosition).get(childPosition).get("apk");
					// APK rows read their size through getApkInfo rather than from the ChildItem
					// itself.
					ApkInfo apk = children.get(groupPosition).get(childPosition).get("apk").getApkInfo();
					
					if (apk != null) {
						holder2.iconView.setImageDrawable(apk.getIcon());
						holder2.nameView.setText(apk.getLabel());
						
						// The size line shows the APK's installed or uninstalled state together
						// with its version, not its byte count.
						if (apk.isInstalled()) {
							holder2.sizeView.setText(String.format(context.getResources().getString(R.string.installed), apk.getVersion()));
						} else {
							holder2.sizeView.setText(String.format(context.getResources().getString(R.string.uninstalled), apk.getVersion()));
						}
						
						holder2.checkBox.setOnCheckedChangeListener(null);
						holder2.checkBox.setChecked(entry.isSelected());
						
						// If apk is null, neither this listener nor the row's display values are
						// set.
						holder2.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							public void onCheckedChanged(CompoundButton c, boolean state) {
								boolean select = true;
								entry.setSelected(state);
								
								long currentSize = JunkCleanFragment.selectedSize;
								ApkInfo apkinfo = entry.getApkInfo();
								if (state) {
									JunkCleanFragment.selectedSize = currentSize + apkinfo.getSize();
								} else {
									JunkCleanFragment.selectedSize = currentSize - apkinfo.getSize();
								}
								
								for (int k = 0; k < children.get(groupPosition).size(); k++) {
									if (!children.get(groupPosition).get(k).get("apk").isSelected()) {
										select = false;
										break;
									}
								}
								groupChecked[groupPosition] = select;
								notifyDataSetChanged();
							}
						});
					}
					
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override 
						public void onClick(View v) {
							boolean select = true;
							entry.setSelected(entry.isSelected() ? false : true);
							
							long currentSize = JunkCleanFragment.selectedSize;
							boolean selected = entry.isSelected();
							
							if (selected) {
								JunkCleanFragment.selectedSize = currentSize + entry.getApkInfo().getSize();
							} else {
								JunkCleanFragment.selectedSize = currentSize - entry.getApkInfo().getSize();
							}
							
							for (int k = 0; k < children.get(groupPosition).size(); k++) {
								if (!children.get(groupPosition).get(k).get("apk").isSelected()) {
									select = false;
									break;
								}
							}
							groupChecked[groupPosition] = select;
							notifyDataSetChanged();
						}
					});
				} else if (groupPosition == 3) {
					// Large files are never selected directly: checking one goes through
					// BigFilesDialogs, while unchecking subtracts its size right away.
					final ChildItem entry = children.get(groupPosition).get(childPosition).get("big");
					
					if (entry != null) {
						holder2.iconView.setImageResource(R.drawable.icon_temp);
						holder2.nameView.setText(entry.getName());
						holder2.sizeView.setText(entry.getSizeText());
						
						holder2.checkBox.setOnCheckedChangeListener(null);
						holder2.checkBox.setChecked(entry.isSelected());
						
						// When checked, this listener does not select the item or add its size;
						// the dialog receives the adapter, position and children so it can do that
						// itself.
						holder2.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							public void onCheckedChanged(CompoundButton c, boolean state) {
								if (state) {
									BigFilesDialogs.showItemSelectDialog(context,
										context.getResources().getString(R.string.big_files_text), entry,
										CacheListAdapter.this, groupPosition, children);
								} else {
									entry.setSelected(state);
									JunkCleanFragment.selectedSize -= entry.getSize();
								}
								
								updateGroupChecked(groupPosition, children);
								notifyDataSetChanged();
							}
						});
					
						// Tapping a selected large file deselects it and subtracts its size;
						// tapping an unselected one opens the same dialog as the checkbox.
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override 
							public void onClick(View v) {
								boolean selected = entry.isSelected();
								
								if (selected) {
									JunkCleanFragment.selectedSize -= entry.getSize();
									entry.setSelected(entry.isSelected() ? false : true);
								} else {
									BigFilesDialogs.showItemSelectDialog(context,
										context.getResources().getString(R.string.big_files_text), entry,
										CacheListAdapter.this, groupPosition, children);
								}
								
								updateGroupChecked(groupPosition, children);
								notifyDataSetChanged();
							}
						});
					}
				}
			} else if (groupPosition > 3) {
				convertView = inflater.inflate(R.layout.other_app_cache_listitem, null);
				holder2 = new ViewHolder();
				
				holder2.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
				holder2.nameView = (TextView) convertView.findViewById(R.id.app_name);
				holder2.sizeView = (TextView) convertView.findViewById(R.id.app_size);
				holder2.checkBox = (CheckBox) convertView.findViewById(R.id.item_check);
				
				convertView.setTag(holder2);
				holder2 = (ViewHolder) convertView.getTag();
				
				final ChildItem entry = children.get(groupPosition).get(childPosition).get("otherCache");
				// When the entry carries no CacheEntry, the bare row is returned with no text or
				// listeners.
				final CacheEntry cacheEntry = entry.getCacheEntry();
				
				if (cacheEntry == null) {
					return convertView;
				}
				
				holder2.checkBox.setOnCheckedChangeListener(null);
				holder2.checkBox.setChecked(entry.isSelected());
				holder2.nameView.setText(cacheEntry.getName());
				
				String appSize = formatter.format(cacheEntry.getSize());
				holder2.sizeView.setText(appSize);
				holder2.iconView.setImageResource(R.drawable.icon_app_cache);
				
				// Uses a click listener, not a checked-change listener, so the item's state is
				// flipped here and the redraw from notifyDataSetChanged makes the checkbox match
				// it.
				holder2.checkBox.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						boolean select = true;
						entry.setSelected(entry.isSelected() ? false : true);
						
						long currentSize = JunkCleanFragment.selectedSize;
						if (entry.isSelected()) {
							JunkCleanFragment.selectedSize = currentSize + cacheEntry.getSize();
						} else {
							JunkCleanFragment.selectedSize = currentSize - cacheEntry.getSize();
						}
						
						for (int k = 0; k < children.get(groupPosition).size(); k++) {
							if (!children.get(groupPosition).get(k).get("otherCache").isSelected()) {
								select = false;
								break;
							}
						}
						groupChecked[groupPosition] = select;
						notifyDataSetChanged();
					}
				});
				
				// Same flip and size adjustment as the checkbox, so a tap on the row or on the box
				// gives the same result.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override 
					public void onClick(View v) {
						boolean select = true;
						entry.setSelected(entry.isSelected() ? false : true);
						
						long currentSize = JunkCleanFragment.selectedSize;
						if (entry.isSelected()) {
							JunkCleanFragment.selectedSize = currentSize + cacheEntry.getSize();
						} else {
							JunkCleanFragment.selectedSize = currentSize - cacheEntry.getSize();
						}
						
						for (int k = 0; k < children.get(groupPosition).size(); k++) {
							if (!children.get(groupPosition).get(k).get("otherCache").isSelected()) {
								select = false;
								break;
							}
						}
						groupChecked[groupPosition] = select;
						notifyDataSetChanged();
					}
				});
			}
		} catch (IndexOutOfBoundsException e) {
			// ignored
		}
			
		return convertView;
	}
	
	/**
	 * Throws if groupPosition has no child list.
	 */
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}
	
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}
	
	public int getGroupCount() {
		return groups.size();
	}
	
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public int getGroupType(int groupPosition) {
		return super.getGroupType(groupPosition);
	}

	/**
	 * Reuses convertView and its ViewHolder, so every view property that changes by position is
	 * set on each call.
	 */
	public View getGroupView(final int groupPosition, boolean isExpanded,
	View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = groupInflater.inflate(R.layout.group_item_layout, null);
			holder = new ViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.group_iv);
			holder.groupIconView = (ImageView) convertView.findViewById(R.id.iv_group_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_group);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_check);
			holder.sizeView = (TextView) convertView.findViewById(R.id.tv_group_size);
			holder.otherAppView = (TextView) convertView.findViewById(R.id.other_app);
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.ll_root);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// From API 23 on, group 0's row content is hidden; a recycled row is shown again at other
		// positions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && groupPosition == 0) {
			holder.rootLayout.setVisibility(View.GONE);
		} else {
			holder.rootLayout.setVisibility(View.VISIBLE);
		}
		
		// If the group's map is null, only the expand icon is updated and the recycled row keeps
		// its old text and listener.
		Map<String, GroupItem> groupMap = groups.get(groupPosition);
		if (groupMap != null) {
			// Positions 0 to 3 are the fixed categories with bundled icons; later groups use the
			// app icon stored in their GroupItem.
			if (groupPosition <= 3) {
				holder.groupIconView.setBackgroundResource(groupIcons[groupPosition]);
			} else {
				holder.groupIconView.setBackgroundDrawable(groupMap.get("group").appIcon);
			}
			
			holder.nameView.setText(groupMap.get("group").name);
			// A group size of exactly zero shows the "none" string instead of a formatted size.
			if (groupMap.get("group").size == 0) {
				holder.sizeView.setText(R.string.none);
			} else {
				String groupSize = formatter.format(groupMap.get("group").size);
				holder.sizeView.setText(groupSize);
			}
			
			// The extra other_app label shows only on the first per-app cache group, at position
			// 4, and is hidden on all other rows, including recycled ones.
			if (groupPosition == 4) {
				if (holder.otherAppView.getVisibility() == View.GONE)
					holder.otherAppView.setVisibility(View.VISIBLE);
			} else {
				if (holder.otherAppView.getVisibility() == View.VISIBLE)
					holder.otherAppView.setVisibility(View.GONE);
			}
			
			// The header checkbox is driven by a click listener; this clears any checked-change
			// listener so setChecked triggers no callback.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(groupChecked[groupPosition]);
			
			// While group 1 is checked, every unselected temp child is selected and its size added
			// each time the header is drawn. For example, children of 100 and 300 with only the
			// first selected add 300; later draws add nothing because both are then selected.
			boolean needInitSize = (groupPosition == 0 || groupPosition == 1) && groupChecked[groupPosition];
			if (needInitSize) {
				switch (groupPosition) {
					case 1:
						for (int i = 0; i < children.get(groupPosition).size(); i++) {
							if (!children.get(groupPosition).get(i).get("temp").isSelected()) {
								long currentSize = JunkCleanFragment.selectedSize;
								JunkCleanFragment.selectedSize = currentSize+ children.get(groupPosition).get(i).get("temp").getSize();
								children.get(groupPosition).get(i).get("temp").setSelected(true);
							}
						}
						break;
				}
			}
					
			// Flips the group flag, then selects or deselects the children to match, adding or
			// subtracting only for children whose state actually changes, so nothing is counted
			// twice.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox) v;
					boolean checked = groupChecked[groupPosition];
                    groupChecked[groupPosition] = !checked;
                    
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(groupChecked[groupPosition]);
                    
                    // Group 0 adds its whole group size, since its children carry no selection
                    // state; the other groups walk their children.
                    if (groupChecked[groupPosition]) {
						long currentSize;
						switch (groupPosition) {
							case 0:
								currentSize = JunkCleanFragment.selectedSize + groups.get(0).get("group").size;
								JunkCleanFragment.selectedSize = currentSize;
								break;
							case 1:
								for (int i = 0; i < children.get(groupPosition).size(); i++) {
									if (!children.get(groupPosition).get(i).get("temp").isSelected()) {
										currentSize = JunkCleanFragment.selectedSize;
										JunkCleanFragment.selectedSize = currentSize + children.get(groupPosition).get(i).get("temp").getSize();
										children.get(groupPosition).get(i).get("temp").setSelected(true);
									}
								}
								break;
							case 2:
								for (int j = 0; j < children.get(groupPosition).size(); j++) {
									if (!children.get(groupPosition).get(j).get("apk").isSelected()) {
										children.get(groupPosition).get(j).get("apk").setSelected(true);
										currentSize = JunkCleanFragment.selectedSize;
										JunkCleanFragment.selectedSize = currentSize + children.get(groupPosition).get(j).get("apk").getApkInfo().getSize();
									}
								}
								break;
							case 3:
								// revert the toggle; the dialog decides the final state
								groupChecked[groupPosition] = checked;
								checkBox.setOnCheckedChangeListener(null);
								checkBox.setChecked(groupChecked[groupPosition]);
								
								BigFilesDialogs.showGroupSelectDialog(context,
									context.getResources().getString(R.string.big_files_text_all),
										CacheListAdapter.this, groupPosition, children, checkBox, groupChecked);
								break;
							// Positions 0 to 3 have their own cases, so this default branch
							// handles only per-app cache groups.
							default:
								if (groupPosition > 3) {
									for (int j = 0; j < children.get(groupPosition).size(); j++) {
										if (!children.get(groupPosition).get(j).get("otherCache").isSelected()) {
											children.get(groupPosition).get(j).get("otherCache").setSelected(true);
											currentSize = JunkCleanFragment.selectedSize;
											JunkCleanFragment.selectedSize = currentSize + children.get(groupPosition).get(j).get("otherCache").getCacheEntry().getSize();
										}
									}
								}
								break;
						}
					} else {
						long currentSize;
						switch (groupPosition) {
							case 0:
								currentSize = JunkCleanFragment.selectedSize - groups.get(0).get("group").size;
								JunkCleanFragment.selectedSize = currentSize;
								break;
							case 1:
								for (int i = 0; i < children.get(groupPosition).size(); i++) {
									if (children.get(groupPosition).get(i).get("temp").isSelected()) {
										currentSize = JunkCleanFragment.selectedSize;
										JunkCleanFragment.selectedSize = currentSize - children.get(groupPosition).get(i).get("temp").getSize();
										children.get(groupPosition).get(i).get("temp").setSelected(false);
									}
								}
								break;
							case 2:
								for (int j = 0; j < children.get(groupPosition).size(); j++) {
									if (children.get(groupPosition).get(j).get("apk").isSelected()) {
										children.get(groupPosition).get(j).get("apk").setSelected(false);
										currentSize = JunkCleanFragment.selectedSize;
										JunkCleanFragment.selectedSize = currentSize - children.get(groupPosition).get(j).get("apk").getApkInfo().getSize();
									}
								}
								break;
							// Unlike checking, unchecking the large file group deselects its
							// children directly without a dialog.
							case 3:
								for (int j = 0; j < children.get(groupPosition).size(); j++) {
									if (children.get(groupPosition).get(j).get("big").isSelected()) {
										children.get(groupPosition).get(j).get("big").setSelected(false);
										currentSize = JunkCleanFragment.selectedSize;
										JunkCleanFragment.selectedSize = currentSize - children.get(groupPosition).get(j).get("big").getSize();
									}
								}
								break;
							default:
								if (groupPosition > 3) { 
									for (int j = 0; j < children.get(groupPosition).size(); j++) {
										if (children.get(groupPosition).get(j).get("otherCache").isSelected()) {
											children.get(groupPosition).get(j).get("otherCache").setSelected(false);
											currentSize = JunkCleanFragment.selectedSize;
											JunkCleanFragment.selectedSize = currentSize - children.get(groupPosition).get(j).get("otherCache").getCacheEntry().getSize();
										}
									}
								}
								break;
						}
					}
					
					// Redraws all rows so child checkboxes and group sizes reflect the new
					// selection.
					notifyDataSetChanged();
				}
			});
		}
		
		// Set outside the null check, so the expand or collapse arrow always follows isExpanded.
		holder.iconView.setImageResource(isExpanded ? R.drawable.icon_shrink : R.drawable.icon_expand);
		return convertView;
	}
	
	public boolean hasStableIds() {
		return false;
	}
	
	/**
	 * Returns false for every child; taps are handled by the click listeners set on each row in
	 * getChildView.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	/**
	 * Caches a row's subviews in its tag; group rows use every field, and child rows use only the
	 * icon, name, size and checkbox.
	 */
	final class ViewHolder {
		ImageView iconView;
		TextView nameView;
		TextView sizeView;
		CheckBox checkBox;
		ImageView groupIconView;
		TextView otherAppView;
		RelativeLayout rootLayout;
	}
}
