/*
 * Shows a grid of wallpapers parsed from the cached wallpaper list. A tap opens
 * WallpaperSetActivity with the tapped cell's tag as its "wallpaper_data" extra. onCreate finds
 * the grid, and onStart builds the adapter once, guarded by the loaded flag. update refills the
 * same list and notifies the adapter.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welrovan.android13.R;
import theme.adapter.WallpaperLatestAdapter;

import java.io.Serializable;
import java.util.ArrayList;

import util.ImageTypeUtils;

public class WallpaperOnLineView extends TabView implements AdapterView.OnItemClickListener {
    private Context context;
    private GridView gridView;
    private ArrayList wallpapers;
    private WallpaperLatestAdapter adapter;
    /**
     * Starts true so that the first onStart loads; cleared after that load and by onDestroy.
     */
    private boolean loaded = true;

    public WallpaperOnLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.play_wallpaper_online_view, this, true);
    }

    public WallpaperOnLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.play_wallpaper_online_view, this, true);
    }

    @Override
    public final void onCreate() {
        this.gridView = (GridView) this.findViewById(R.id.photo_grid);
        this.gridView.setOnItemClickListener(this);
    }

    @Override
    public final void onStart() {
        if (this.loaded) {
            this.loadWallpapers();
            if (this.adapter != null) {
                this.adapter.release();
            }

            this.adapter = new WallpaperLatestAdapter(this.context, this.wallpapers);
            this.gridView.setAdapter(this.adapter);
            this.loaded = false;
        }

    }

    @Override
    public final void update() {
        // A non-empty cache refills the wallpapers list in place, the list the adapter holds,
        // so the grid shows the new entries.
        this.loadWallpapers();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onDestroy() {
        this.loaded = false;
        this.wallpapers.clear();
        // Assumes onStart has run, since wallpapers and adapter are null until then.
        this.adapter.release();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag is cast to Serializable, so a cell whose tag is not Serializable throws
        // ClassCastException here. A null tag passes through as a null extra.
        Intent intent = new Intent(this.getContext(), WallpaperSetActivity.class);
        Object wallpaperData = view.getTag();
        intent.putExtra("wallpaper_data", (Serializable) wallpaperData);
        ((Activity) this.getContext()).startActivityForResult(intent, 1);
    }

    private void loadWallpapers() {
        if (this.wallpapers != null) {
            this.wallpapers.clear();
        } else {
            this.wallpapers = new ArrayList();
        }

        String cache = ImageTypeUtils.getWallpaperCache();
        // A null or empty cache leaves the list empty, so update then shows an empty grid.
        if (cache != null && cache.length() != 0) {
            this.wallpapers.addAll(ImageTypeUtils.parseWallpaperList(cache));
        }

    }
}
