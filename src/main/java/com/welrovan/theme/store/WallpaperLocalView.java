/*
 * Shows a grid whose first cell opens an image picker and whose other cells show local wallpaper
 * files; a picked image or a tapped file is sent on to WallpaperSetActivity. onCreate registers a
 * receiver for theme install updates, starts a WallpaperScanTask thread, loads the file paths, and
 * wires the adapter and the click listeners. That receiver and the delete confirmation both reload
 * filePaths and notify the adapter. scanThemePackages collects installed theme packages from
 * several launcher theme intents, and copyWallpaperImages writes each theme's wallpaper drawable
 * to that entry's cache path. Grid position p shows filePaths[p - 1], since position 0 is the
 * picker cell.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.welrovan.android13.R;
import com.welrovan.sidebar.SidebarUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import display.DisplayUtils;
import helper.FilePathUtils;
import model.LocalWallpaperInfo;
import util.ImageTypeUtils;

public class WallpaperLocalView extends TabView {
    Activity activity;
    /**
     * Theme packages found by scanThemePackages, at most one entry per package name.
     * copyWallpaperImages iterates over it.
     */
    private ArrayList localWallpapers;
    private ColorDrawable placeholder;
    private GridView gridView;
    LocalWallpaperAdapter adapter;
    /**
     * Package-private so the long-click and delete listeners can replace it. The adapter reads it
     * on every getCount and bind, so it must be non-null before the grid lays out.
     */
    List<String> filePaths;

    /**
     * Unregisters itself after the first broadcast and nulls the field, so onDestroy skips a
     * second unregister, which would throw for a receiver that is no longer registered.
     */
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            WallpaperLocalView.this.filePaths = ImageTypeUtils.getLocalWallpapers();
            WallpaperLocalView.this.adapter.notifyDataSetChanged();
            WallpaperLocalView.this.activity.unregisterReceiver(WallpaperLocalView.this.installReceiver);
            WallpaperLocalView.this.installReceiver = null;
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The first cell opens the image picker, the others show a stored wallpaper
            if (id == 0L) {
                openImagePicker(WallpaperLocalView.this);
            } else {
                Intent intent = new Intent(WallpaperLocalView.this.getContext(), WallpaperSetActivity.class);
                // getItemId returns the position, so a nonzero id is a wallpaper cell. Subtracting
                // one skips the picker cell: position 3 opens filePaths[2].
                Uri uri = Uri.fromFile(new File(WallpaperLocalView.this.filePaths.get(position - 1)));
                intent.setData(uri);
                WallpaperLocalView.this.activity.startActivityForResult(intent, 1);
            }

        }
    };
    private AdapterView.OnItemLongClickListener itemLongClickListener = new WallpaperLongClickListener(this);

    public WallpaperLocalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (Activity) context;
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        inflater.inflate(R.layout.play_wallpaper_online_view, this, true);
    }

    public WallpaperLocalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.activity = (Activity) context;
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        inflater.inflate(R.layout.play_wallpaper_online_view, this, true);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the picker and the
        // set-wallpaper screen.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK without an intent carries no image, so nothing is started.
            if (data == null) {
                return;
            }

            Intent setIntent;
            Uri uri;
            // getData is checked first, so a result carrying both a URI and clip data uses the
            // URI; a result with neither starts nothing.
            if (data.getData() != null) {
                setIntent = new Intent(this.activity, WallpaperSetActivity.class);
                uri = data.getData();
                setIntent.setData(uri);
                this.activity.startActivityForResult(setIntent, 1);
            } else if (data.getData() == null && data.getClipData() != null) {
                // Several images were picked; use the first one
                setIntent = new Intent(this.activity, WallpaperSetActivity.class);
                uri = data.getClipData().getItemAt(0).getUri();
                setIntent.setData(uri);
                this.activity.startActivityForResult(setIntent, 1);
            }
        }

    }

    @Override
    public final void onCreate() {
        // This registration is paired with the unregister in onReceive or in onDestroy, whichever
        // comes first.
        this.activity.registerReceiver(this.installReceiver, new IntentFilter("action_theme_install_update"));
        (new Thread(new WallpaperScanTask(this))).start();
        // filePaths must be set before setAdapter, since getCount dereferences it.
        this.filePaths = ImageTypeUtils.getLocalWallpapers();
        // Semi-transparent grey drawable that Glide shows in each cell until its thumbnail loads.
        this.placeholder = new ColorDrawable(Color.parseColor("#55666666"));
        this.gridView = (GridView) findViewById(R.id.photo_grid);
        this.adapter = new LocalWallpaperAdapter();
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(this.itemClickListener);
        this.gridView.setOnItemLongClickListener(this.itemLongClickListener);
    }

    @Override
    protected final void onDestroy() {
        if (this.installReceiver != null) {
            this.activity.unregisterReceiver(this.installReceiver);
            this.installReceiver = null;
        }

    }

    static void openImagePicker(WallpaperLocalView view) {
        Intent target = null;
        Intent intent;
        ComponentName component;
        // Xiaomi devices get GET_CONTENT instead of the document picker
        if (!TextUtils.equals("Xiaomi", Build.BRAND)) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            // With no resolving activity a chooser is started instead; otherwise the intent is
            // pinned to the resolved component, so that picker opens directly.
            component = intent.resolveActivity(view.activity.getPackageManager());
            if (component == null) {
                target = Intent.createChooser(intent, "");
            } else {
                intent.setComponent(component);
                target = intent;
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            component = intent.resolveActivity(view.activity.getPackageManager());
            if (component == null) {
                target = Intent.createChooser(intent, "");
            } else {
                intent.setComponent(component);
                target = intent;
            }
        }

        // Both branches use request code 1, which onActivityResult handles.
        view.activity.startActivityForResult(target, 1);
    }

    /**
     * Adds one LocalWallpaperInfo per resolved activity whose package is not yet listed, so a
     * package matched by several theme intents or activities appears once. Its label comes from
     * the package manager. Its file path is built by FilePathUtils from cacheDir plus "Cache/",
     * the label and ".jpg".
     */
    private void collectThemePackages(PackageManager packageManager, List<ResolveInfo> resolveInfos) {
        for (int i = 0; i < resolveInfos.size(); ++i) {
            ResolveInfo resolveInfo = resolveInfos.get(i);
            ArrayList wallpapers = this.localWallpapers;
            String packageName = resolveInfo.activityInfo.packageName;
            Iterator iterator = wallpapers.iterator();

            // Linear search of the current list, so each resolve info costs time proportional to
            // the entries collected so far.
            boolean contains = false;
            while (iterator.hasNext()) {
                if (TextUtils.equals(((LocalWallpaperInfo) iterator.next()).packageName, packageName)) {
                    contains = true;
                    break;
                }
            }

            if (!contains) {
                LocalWallpaperInfo info = new LocalWallpaperInfo();
                info.label = resolveInfo.activityInfo.loadLabel(packageManager).toString();
                info.packageName = resolveInfo.activityInfo.packageName;
                info.filePath = FilePathUtils.buildPath(new StringBuilder().append(ImageTypeUtils.cacheDir).append("Cache/"), info.label, ".jpg");
                this.localWallpapers.add(info);
            }
        }

    }

    /**
     * Rebuilds localWallpapers from five launcher theme queries: three by action, then two by
     * category under ACTION_MAIN. The first entry found for a package is kept. Any Exception or
     * OutOfMemoryError ends the scan silently, keeping whatever was collected before it.
     */
    static void scanThemePackages(WallpaperLocalView view) {
        if (view.localWallpapers != null) {
            view.localWallpapers.clear();
        } else {
            view.localWallpapers = new ArrayList();
        }

        try {
            PackageManager packageManager = view.activity.getPackageManager();
            Intent intent = new Intent("com.gau.go.launcherex.theme");
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
            view.collectThemePackages(packageManager, resolveInfos);
            intent = new Intent("org.adw.launcher.THEMES");
            resolveInfos = packageManager.queryIntentActivities(intent, 0);
            view.collectThemePackages(packageManager, resolveInfos);
            intent = new Intent("com.oplus.launcher.themes");
            resolveInfos = packageManager.queryIntentActivities(intent, 0);
            view.collectThemePackages(packageManager, resolveInfos);
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory("com.fede.launcher.THEME_ICONPACK");
            resolveInfos = packageManager.queryIntentActivities(intent, 0);
            view.collectThemePackages(packageManager, resolveInfos);
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory("com.anddoes.launcher.THEME");
            resolveInfos = packageManager.queryIntentActivities(intent, 0);
            view.collectThemePackages(packageManager, resolveInfos);
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        }

    }

    /**
     * For each collected package, opens its resources, looks up the drawable named by its
     * theme_wallpaper string and copies that raw resource byte by byte to the entry's filePath.
     * Packages lacking the string or the drawable are skipped. An exception is printed and the
     * loop moves on to the next entry.
     */
    static void copyWallpaperImages(WallpaperLocalView view) {
        Iterator iterator = view.localWallpapers.iterator();

        while (iterator.hasNext()) {
            LocalWallpaperInfo info = (LocalWallpaperInfo) iterator.next();
            InputStream input = null;
            BufferedOutputStream output = null;
            FileOutputStream fileOutput = null;

            try {
                // Ignoring security allows the theme's resources to be read.
                Context themeContext = view.activity.createPackageContext(info.packageName, Context.CONTEXT_IGNORE_SECURITY);
                Resources resources = themeContext.getResources();
                // The theme names its wallpaper drawable in the "theme_wallpaper" string
                int nameId = resources.getIdentifier("theme_wallpaper", "string", info.packageName);
                // getIdentifier returns 0 for a name it cannot find, so both ids are checked
                // before use.
                if (nameId > 0) {
                    String drawableName = resources.getString(nameId);
                    int drawableId = resources.getIdentifier(drawableName, "drawable", info.packageName);
                    if (drawableId > 0) {
                        input = resources.openRawResource(drawableId);
                        fileOutput = new FileOutputStream(new File(info.filePath));
                        output = new BufferedOutputStream(fileOutput);

                        // The first loop copies single bytes while at least 1024 are reported
                        // available. The second copies the rest until read returns -1, so every
                        // byte ends up written.
                        while (input.available() >= 1024) {
                            output.write(input.read());
                        }

                        int read;
                        while ((read = input.read()) != -1) {
                            output.write(read);
                        }

                    }
                    // continue still runs the finally block, so this entry's streams are closed
                    // before the next entry.
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                SidebarUtils.closeInputStreamQuietly(input);
                SidebarUtils.closeOutputStream(output);
                SidebarUtils.closeOutputStream(fileOutput);
            }

        }

    }

    /**
     * Grid adapter over filePaths with one extra leading picker cell; items and ids are the
     * positions themselves.
     */
    final class LocalWallpaperAdapter extends BaseAdapter {
        int columnWidth;
        int itemHeight;

        LocalWallpaperAdapter() {
            int columns = WallpaperLocalView.this.getContext().getResources().getInteger(R.integer.theme_gire_wallpaper_column);
            // Subtracts 10 times density per gap, for columns + 1 gaps, from the screen width. For
            // example, 1080 px, density 3 and 3 columns give (1080 - 120) / 3 = 320 px wide and
            // 0.8 × 320 = 256 px high.
            this.columnWidth = (int) ((DisplayUtils.screenWidth - 10 * (columns + 1) * DisplayUtils.density) / columns);
            this.itemHeight = (int) (0.8F * this.columnWidth);
        }

        @Override
        public final int getCount() {
            // One more than the path count for the picker cell, so an empty list still shows the
            // picker.
            return WallpaperLocalView.this.filePaths.size() + 1;
        }

        @Override
        public final Object getItem(int position) {
            return position;
        }

        @Override
        public final long getItemId(int position) {
            return (long) position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater;
            // A recycled view is reused only when its id matches the layout needed at this
            // position, since the grid may hand a picker view to a wallpaper position or the
            // reverse. Otherwise the right layout is inflated and given itemHeight.
            if (convertView == null) {
                inflater = LayoutInflater.from(WallpaperLocalView.this.activity);
                if (position != 0) {
                    convertView = inflater.inflate(R.layout.play_wallpaper_item, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.play_wallpaper_choose_item, parent, false);
                }

                convertView.getLayoutParams().height = this.itemHeight;
            } else if (position != 0) {
                if (convertView.getId() != R.id.local_wallpaper_item) {
                    inflater = LayoutInflater.from(WallpaperLocalView.this.activity);
                    convertView = inflater.inflate(R.layout.play_wallpaper_item, parent, false);
                    convertView.getLayoutParams().height = this.itemHeight;
                }
            } else if (convertView.getId() != R.id.local_wallpaper_choose_item) {
                inflater = LayoutInflater.from(WallpaperLocalView.this.activity);
                convertView = inflater.inflate(R.layout.play_wallpaper_choose_item, parent, false);
                convertView.getLayoutParams().height = this.itemHeight;
            }

            // If binding fails at a wallpaper position because the view lacks the wallpaperitem
            // image, a fresh item layout is inflated and bound again.
            if (!this.bindThumbnail(position, convertView) && position != 0) {
                LayoutInflater itemInflater = LayoutInflater.from(WallpaperLocalView.this.activity);
                convertView = itemInflater.inflate(R.layout.play_wallpaper_item, parent, false);
                convertView.getLayoutParams().height = this.itemHeight;
                this.bindThumbnail(position, convertView);
            }

            return convertView;
        }

        /**
         * Returns false for the picker position or for a view without the image. Otherwise it
         * starts a Glide load of filePaths[position - 1], sized to one cell, center-cropped and
         * with the placeholder, and tags the view with the bare file name.
         */
        private boolean bindThumbnail(int position, View view) {
            if (position == 0) {
                return false;
            } else {
                ImageView imageView = (ImageView) view.findViewById(R.id.wallpaperitem);
                if (imageView == null) {
                    return false;
                } else {
                    WallpaperLocalView localView = WallpaperLocalView.this;
                    RequestManager requestManager = Glide.with(localView.activity);
                    int index = position - 1;
                    Uri uri = Uri.fromFile(new File(localView.filePaths.get(index)));
                    RequestBuilder<Drawable> request = requestManager.load(uri);
                    request = request.override(this.columnWidth, this.itemHeight);
                    request = request.centerCrop();
                    request = request.placeholder(localView.placeholder);
                    request.into(imageView);
                    String name = new File(localView.filePaths.get(index)).getName();
                    // The tag holds the file name with ".png" or ".jpg" removed; the delete confirmation
                    // appends extensions to it.
                    name = name.replace(".png", "").replace(".jpg", "");
                    view.setTag(name);
                    return true;
                }
            }
        }
    }
}
