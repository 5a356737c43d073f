/*
 * Shows wallpaper entries as square grid cells that open a wallpaper screen when tapped. getView
 * first looks for a decoded bitmap in a small LRU cache keyed by the entry's URL. Failing that, it
 * decodes a local image file through loadImage, then tries the URL with Glide, and shows the
 * placeholder when none applies. loadImage fills the same cache and deletes a file that fails to
 * decode. primeVisible is set by the owning code and shows or hides a badge on every cell alike.
 */
package theme.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welrovan.android13.R;
import com.welrovan.theme.store.WallpaperCropperActivity;
import com.welrovan.theme.store.WallpaperSetActivity;
import com.welrovan.theme.store.WallpaperTabActivity;

import model.WallpaperCacheEntry;
import display.DisplayUtils;
import widget.PlaceholderDrawable;
import util.ImageTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class WallpaperGridAdapter extends BaseAdapter {

	
    /**
     * Read on each bind, so a change reaches cells only as they are rebound.
     */
    public boolean primeVisible;
    protected LayoutInflater inflater;
    private List<WallpaperCacheEntry> items;
    private Context context;
    private LruCache<String, Bitmap> cache;
    private final PlaceholderDrawable placeholder;
    private int itemHeight;

    public WallpaperGridAdapter(Context context, ArrayList items) {
        this.context = context;
        placeholder = new PlaceholderDrawable(context);
        // Capacity 12 counts bitmaps, since sizeOf is not overridden: a thirteenth distinct URL
        // evicts the least recently used one.
        this.cache = new LruCache<String, Bitmap>(12);        
        this.items = items;

        int col = this.context.getResources().getInteger(
                R.integer.theme_gire_wallpaper_column);
        
        // Square cells: with a 1080 px screen and 3 columns, (1080 - 6) / 3 = 358 px, and scale
        // 1.0 keeps the height equal to the width.
        int width = (DisplayUtils.screenWidth - 6) / col;
        
        float scale = 1.0f;
        itemHeight = (int) (width * scale);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    
    private void loadImage(ImageView imageview, WallpaperCacheEntry entry, int position) {
    	PlaceholderDrawable placeholder = this.placeholder;
    	try {
    		String path = entry.path;

    		// The key is the URL of the entry at this position; with no URL the decoded bitmap is
    		// not cached and the file is decoded again on every bind.
    		String key = this.items.get(position).url;

    		Bitmap bmp = null;
    		if (key != null) {
    			bmp = cache.get(key);
    		}
    		if (bmp == null) {
    			// Full-size decode; a null result means the file could not be read, and it is then
    			// deleted.
    			bmp = BitmapFactory.decodeFile(path);
    			if (bmp == null) {
    				try {
    					new File(path).delete();
    				} catch (Exception e) {
    				}
    			}else {
    				if (key != null) {
    					cache.put(key, bmp);
    				}
    			}
    		}
        	if (bmp == null) {
        		imageview.setImageDrawable(placeholder);
        	} else {
        		imageview.setImageBitmap(bmp);
        	}
    	} catch (OutOfMemoryError outOfMemoryError) {
    		// When memory runs out while decoding, a collection is requested and the placeholder
    		// shown.
    		System.gc();
    		imageview.setImageDrawable(placeholder);
    	}
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wallpaper_latest_view_item,
                    parent, false);
            convertView.getLayoutParams().height = itemHeight;
        }
        WallpaperCacheEntry entry = items.get(position);
        ImageView wallpaperGridItem = (ImageView) convertView
                .findViewById(R.id.wallpaperitem);
                
        PlaceholderDrawable placeholder = this.placeholder;

        try {
            // A load still pending for the cell's earlier entry must not land on this one.
            Glide.with(context).clear(wallpaperGridItem);
            Bitmap bmp = null;
           	String key = entry.url;
            if (key != null) {
                bmp = cache.get(key);
            }
            if (bmp != null) {
                wallpaperGridItem.setImageBitmap(bmp);
            } else if (ImageTypeUtils.isImage(entry.path)) {
            	loadImage(wallpaperGridItem, entry, position);
            } else {
            	if (!TextUtils.isEmpty(entry.url)) {
            		Glide.with(context).load(entry.url).placeholder(placeholder).into(wallpaperGridItem);
            	} else {
            		BitmapFactory.Options options = new BitmapFactory.Options();
            		options.inPreferredConfig = Bitmap.Config.RGB_565;
            		options.inPurgeable = true;
            		options.inInputShareable = true;
            		wallpaperGridItem.setImageDrawable(placeholder);
            	}
            }
        } catch (OutOfMemoryError outOfMemoryError) {
        	System.gc();
        	BitmapFactory.Options options = new BitmapFactory.Options();
        	options.inPreferredConfig = Bitmap.Config.RGB_565;
        	options.inPurgeable = true;
        	options.inInputShareable = true;
			wallpaperGridItem.setImageDrawable(placeholder);
        } catch (Exception e) {
        	BitmapFactory.Options options = new BitmapFactory.Options();
        	options.inPreferredConfig = Bitmap.Config.RGB_565;
        	options.inPurgeable = true;
        	options.inInputShareable = true;
			wallpaperGridItem.setImageDrawable(placeholder);
		}
        convertView.setTag(entry);

        View imageIcon = convertView.findViewById(R.id.prime_icon);
        
        if (imageIcon != null) {
            imageIcon.setVisibility(primeVisible ? View.VISIBLE : View.INVISIBLE);
        }

        // A new listener on each bind captures this row's entry, so a recycled cell opens the
        // wallpaper it shows now.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // WallpaperTabActivity.useCropper picks the cropping screen or the direct set
                // screen and is read at tap time.
                intent.setClass(context, WallpaperTabActivity.useCropper 
        		?WallpaperCropperActivity.class : WallpaperSetActivity.class);
                // The entry travels under "wallpaper_data"; the call after it requires the
                // adapter's context to be an Activity and returns the result with request code 1.
                intent.putExtra("wallpaper_data", entry);
                ((Activity) context).startActivityForResult(intent, 1);
            }
        });

        return convertView;
    }

}
