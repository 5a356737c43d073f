/*
 * Lists wallpapers in sections, each drawn as a title row followed by a row holding a grid of that
 * section's entries through a fresh WallpaperGridAdapter. titles maps a section index to its name,
 * and rows run from the highest index down. With 3 titles, rows 0 and 1 show section 3, rows 2 and
 * 3 section 2, and rows 4 and 5 section 1. Entries join a section by their sectionIndex and need a
 * non-null sectionName.
 */
package theme.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.welrovan.android13.R;

import model.WallpaperCacheEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WallpaperSectionAdapter extends BaseAdapter {

    private Context context;

    private List<WallpaperCacheEntry> items;

    /**
     * Keys are read as 1 up to titles.size(); a missing key gives a null title.
     */
    private HashMap<Integer, String> titles;

    public WallpaperSectionAdapter(Activity context, ArrayList items, HashMap titles) {
        this.context = context;
        this.items = items;
        this.titles = titles;
    }

    /**
     * Recycles every entry and drops the list, so getCount returns 0 afterwards.
     */
    public final void release() {
        for (WallpaperCacheEntry item : items) {
        item.recycle();
        }
        items.clear();
        items = null;
    }

    // Each section takes two rows: its title, then a grid of its wallpapers
    @Override
    public int getCount() {
        if (items != null && titles != null) {
            return titles.size() * 2;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // The row's section: its title row and its grid row both give the section's name.
        return titles.get(Integer.valueOf(titles.size() - position / 2));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Odd rows are grids and even rows titles; a recycled view is reused only if its root
            // id matches the kind needed here, otherwise a new one is inflated.
            if (position % 2 != 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.wallpaper_latest_view,
                        parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.wallpaper_latest_view_item_category, parent, false);
            }
        } else {
            if (position % 2 != 0) {
                if (convertView.getId() != R.id.wallpaper_item_grid) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.wallpaper_latest_view,
                            parent, false);
                }
            } else {
                if (convertView.getId() != R.id.wallpaper_item_category_name) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.wallpaper_latest_view_item_category, parent, false);
                }
            }

        }

        if (position % 2 == 0) {
            ((TextView)convertView.findViewById(R.id.wallpaperitem))
                    .setText(titles.get(Integer.valueOf(titles.size() - position / 2)));
        } else {
            // Collects this section's entries on every bind by scanning the whole list.
            ArrayList sectionItems = new ArrayList<WallpaperCacheEntry>();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).sectionName != null
                        && items.get(i).sectionIndex == (titles.size() - position / 2)) {
                    sectionItems.add(items.get(i));
                }
            }
            // An odd count above one loses its last entry so the grid fills evenly: 5 entries show
            // 4, while a single entry stays.
            if (sectionItems.size() > 1
                    && sectionItems.size() % 2 != 0) {
                sectionItems.remove(sectionItems.size() - 1);
            }
            WallpaperGridAdapter wallpaperGridAdapter = new WallpaperGridAdapter(context,
                    sectionItems);
            // The prime badge shows for a section whose first entry's sectionName is "This Week".
            if (sectionItems.size() > 0) {
                wallpaperGridAdapter.primeVisible = "This Week"
                        .equals(((WallpaperCacheEntry)sectionItems.get(0)).sectionName);
            }
            ((GridView)convertView.findViewById(R.id.photo_grid)).setAdapter(wallpaperGridAdapter);
        }

        return convertView;
    }
}
