/*
 * Shows a sectioned list of wallpapers taken from the cached wallpaper list. loadWallpapers parses
 * the cache, keeps only selected entries and maps each section index to its section name. onStart
 * or update then hand both structures to a new section adapter, after releasing the old one.
 * onStart loads only while the loaded flag is set, while update always reloads. onCreate must run
 * first, because it looks up the ListView that both methods set the adapter on.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welrovan.android13.R;
import theme.adapter.WallpaperSectionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import model.WallpaperCacheEntry;
import util.ImageTypeUtils;

public class WallpaperLatestView extends TabView implements AdapterView.OnItemClickListener {
    private Activity activity;
    private ArrayList wallpapers;
    private WallpaperSectionAdapter adapter;
    private ListView wallpaperListView;
    /**
     * True until the first onStart load. onDestroy also clears it, so a later onStart does not
     * reload.
     */
    private boolean loaded = true;
    private HashMap<Integer, String> labelMap;

    public WallpaperLatestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallpaperLatestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.activity = (Activity) context;
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        inflater.inflate(R.layout.wallpaper_latest_view_list, this, true);
    }

    @Override
    public final void onCreate() {
        this.wallpaperListView = (ListView) this.findViewById(R.id.wallpaper_item_list);
        this.wallpaperListView.setOnItemClickListener(this);
    }

    @Override
    public final void onStart() {
        if (this.loaded) {
            this.loadWallpapers();
            if (this.adapter != null) {
                this.adapter.release();
            }

            this.adapter = new WallpaperSectionAdapter(this.activity, this.wallpapers, this.labelMap);
            this.wallpaperListView.setAdapter(this.adapter);
            this.loaded = false;
        }

    }

    @Override
    public final void update() {
        this.loadWallpapers();
        if (this.adapter != null) {
            this.adapter.release();
        }

        this.adapter = new WallpaperSectionAdapter(this.activity, this.wallpapers, this.labelMap);
        this.wallpaperListView.setAdapter(this.adapter);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public final void onDestroy() {
        this.loaded = false;
        // Assumes onStart or update has run, since wallpapers, labelMap and adapter are null until
        // then.
        this.wallpapers.clear();
        this.labelMap.clear();
        this.adapter.release();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on even positions disable the tapped view and make it non-clickable; taps on odd
        // positions do nothing here.
        if (position % 2 == 0) {
            view.setClickable(false);
            view.setEnabled(false);
        }

    }

    private void loadWallpapers() {
        if (this.wallpapers != null) {
            this.wallpapers.clear();
        } else {
            this.wallpapers = new ArrayList();
        }

        if (this.labelMap != null) {
            this.labelMap.clear();
        } else {
            this.labelMap = new HashMap();
        }

        String cache = ImageTypeUtils.getWallpaperCache();
        if (!TextUtils.isEmpty(cache)) {
            // A non-empty cache replaces the cleared list with the parsed one. An empty cache
            // leaves the list empty, so the adapter gets no entries.
            this.wallpapers = ImageTypeUtils.parseWallpaperList(cache);
        }

        // Keep only the entries flagged for this list
        Iterator iterator = this.wallpapers.iterator();

        while (iterator.hasNext()) {
            if (!((WallpaperCacheEntry) iterator.next()).selected) {
                iterator.remove();
            }
        }

        // Entries sharing a section index overwrite each other, so the map ends with one label per
        // section: the name from the last such entry.
        for (int i = 0; i < this.wallpapers.size(); ++i) {
            this.labelMap.put(((WallpaperCacheEntry) this.wallpapers.get(i)).sectionIndex, ((WallpaperCacheEntry) this.wallpapers.get(i)).sectionName);
        }

    }
}
