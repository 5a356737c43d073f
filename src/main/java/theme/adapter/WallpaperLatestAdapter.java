/*
 * Shows wallpaper entries as square grid cells whose images Glide loads from each entry's URL,
 * with a default wallpaper image until loading finishes. Cell height comes from screen width and
 * column count and is reapplied on every bind, including recycled views. release recycles the
 * entries and drops the list, after which getCount reports no rows.
 */
package theme.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.bumptech.glide.Glide;
import com.welrovan.android13.R;

import model.WallpaperCacheEntry;
import display.DisplayUtils;

import java.util.List;

public final class WallpaperLatestAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    private List<WallpaperCacheEntry> items;
    private Context context;
    private LruCache<String, Bitmap> cache;

    private int itemHeight;

    public WallpaperLatestAdapter(Context context, List<WallpaperCacheEntry> items) {
        this.context = context;
        // Holds up to 22 bitmaps by count; release empties it.
        this.cache = new LruCache<String, Bitmap>(22);
        this.items = items;
        int col = this.context.getResources().getInteger(
                R.integer.theme_gire_wallpaper_column);
               // Same square sizing as the grid adapter: (screenWidth - 6) / col, so (1080 - 6) /
               // 3 = 358 px.
               int width = (DisplayUtils.screenWidth - 6) / col;

        float scale = 1.0f;
        itemHeight = (int) (width * scale);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Clears the list the constructor received, which was kept by reference, then drops it;
     * inflater is null afterwards, so getView must not run.
     */
    public final void release() {
    	inflater = null;
    	List<WallpaperCacheEntry> items = this.items;
    	for (WallpaperCacheEntry item : items ) {
    		item.recycle();
    	}
        items.clear();
        this.items = null;
        if (this.cache != null) {
	        cache.evictAll();
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);

    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wallpaper_latest_view_item,
                    parent, false);
        }
        convertView.getLayoutParams().height = itemHeight;
        WallpaperCacheEntry entry = items.get(position);
        ImageView wallpaperGridItem = (ImageView) convertView
                .findViewById(R.id.wallpaperitem);

        // Glide.with on the view ties the request to the view's lifecycle, and into replaces any
        // earlier request on a recycled view.
        Glide.with(wallpaperGridItem)
                .load(entry.url)
                .placeholder(R.drawable.ic_wallpaper_default_images)
                .into(wallpaperGridItem);
        convertView.setTag(entry);
        return convertView;
    }

}
