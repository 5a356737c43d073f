/*
 * Binds a list of local theme entries to rows that show a preview image, the theme name, a new or
 * hot badge and a mark on the applied theme. For each row, getView tries four sources in order: a
 * preview drawable inside the theme's own package (loadPreview), a preview file on disk
 * (applyPreview through loadCachedPreview), a remote preview through Glide, and finally the
 * installed package's launcher icon on a coloured tile. It shows a placeholder when all of them
 * fail. Decoded previews live in bitmapCache under the package name, in one slot per package that
 * loadPreview and loadCachedPreview both fill and read. After release the list is empty and
 * context and inflater are null, so rows must not be bound again.
 */
package theme.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.welrovan.android13.R;
import com.welrovan.theme.store.ThemeTabActivity;

import model.LocalWallpaperInfo;
import widget.PlaceholderDrawable;
import files.AnalyticsHelper;
import image.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ThemeListAdapter extends BaseAdapter {

	private PackageManager packageManager;
	/**
	 * Background colours for icon tiles, picked by row position in getView and then fixed per
	 * package in colorCache.
	 */
	private final Integer[] colors = {-9122305,-1379187,-80821,-1399809};
	private final List<LocalWallpaperInfo> items;
	/** 
	 * Drawable names tried in order as the preview of a theme that names none
	 */
	public static final String[] previewNames = new String[]{"theme_preview1","theme_preview","preview","preview1","themepreview"};
	
	/**
	 * One-element arrays keyed by package name; an array created empty stays in the map, so a
	 * later call refills the same slot instead of making a new array.
	 */
	protected HashMap<String, Bitmap[]> bitmapCache;
	/**
	 * Launcher icons already loaded or rendered, keyed by package name, so rebinding a row skips
	 * the package manager.
	 */
	private HashMap<String, Bitmap> iconCache;
	
	/**
	 * Tile colour chosen for each package the first time its icon is shown; it keeps a package's
	 * colour the same when its row position changes.
	 */
	public HashMap<String, Integer> colorCache;
	protected LayoutInflater inflater;

	private Context context;
	private final PlaceholderDrawable placeholder;
	/**
	 * Set only when ThemeTabActivity.useSmallPreview is true at construction; getView reads it
	 * under the same flag.
	 */
	private Resources resources;
	/**
	 * items is stored by reference, so release clears the list the caller passed in.
	 */
	public ThemeListAdapter(final Context context, ArrayList items) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        placeholder = new PlaceholderDrawable(context);
		if (ThemeTabActivity.useSmallPreview) {
			resources = this.context.getResources();
		}
		this.bitmapCache = new HashMap<String, Bitmap[]>();
		this.iconCache = new HashMap<String, Bitmap>();
		this.colorCache = new HashMap<String, Integer>();
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	
	/**
	 * Try loading preview Bitmap with package Name
	 * @param packageName
	 * @return Bitmap
	 */
	protected final Bitmap loadPreview(String packageName) {
        // A filled slot is returned at once; otherwise the preview is looked up and decoded, and a
        // failed decode leaves the slot null so the next call tries again.
        Bitmap[] result = bitmapCache.get(packageName);
        Context themeContext = context;
    	if (result == null || result[0] == null) {
    		if (items == null)
    		{
    			return null;
    		}
    		try {
    			// Resources of the theme package itself; if that package isn't installed, the
    			// adapter's own context stands in, so the lookups below search this app's
    			// resources instead.
    			themeContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
    		} catch (NameNotFoundException e) {
    			themeContext = context;
    		}
    		if (themeContext == null) {
    			return null;
    		}
    		if (result == null) {
    			result = new Bitmap[1];
    			bitmapCache.put(packageName, result);
    		}
    	}
    	if (result[0] == null) {
    		Resources rec = themeContext.getResources();
    		int id = 0;
            // Exact package names, then name suffixes, select a preview bundled with this app,
            // resolved under this app's package name; exact names are checked first, so a package
            // matching one takes that branch even when it also ends in a suffix listed below.
            if (packageName.equals("com.oro.launcher.Native")) {
            	id = rec.getIdentifier("theme_preview_native","drawable", this.context.getPackageName());
            	
            } else if (packageName.equals("com.oro.launcher.o")) {
            	id = rec.getIdentifier("theme_preview_android_o","drawable", this.context.getPackageName());
            
            } else if (packageName.equals("com.oro.launcher.o.round")) {
            	id = rec.getIdentifier("theme_preview_android_o_round","drawable", this.context.getPackageName());

            } else if (packageName.equals("com.oro.launcher.o.teardrop")) {
            	id = rec.getIdentifier("theme_preview_android_o_teardrop","drawable", this.context.getPackageName());

            } else if (packageName.equals("com.oro.launcher.o.square")) {
            	id = rec.getIdentifier("theme_preview_android_square","drawable", this.context.getPackageName());

            } else if (packageName.equals("com.oro.launcher.o.ios")) {
            	id = rec.getIdentifier("theme_preview_android_ios","drawable", this.context.getPackageName());

            } else if (packageName.equals("com.oro.launcher.o.s8")) {
            	id = rec.getIdentifier("theme_preview_android_s8","drawable", this.context.getPackageName());

            } else if (packageName.equals("com.oro.launcher.o.s8_no_unity")) {
            	id = rec.getIdentifier("theme_preview_android_s8_no_unity","drawable", this.context.getPackageName());

			} else if (packageName.equals("native")) {
            	id = rec.getIdentifier("theme_preview_native", "drawable", this.context.getPackageName());
            	
            } else if (packageName.endsWith(".androidL")) {
            	id = rec.getIdentifier("theme_preview_android_n","drawable", this.context.getPackageName());

			} else if (packageName.endsWith(".androidO")) {
				id = rec.getIdentifier("theme_preview_up","drawable", this.context.getPackageName());

			} else if (packageName.endsWith(".androidO_native")) {
				id = rec.getIdentifier("theme_preview_circle","drawable", this.context.getPackageName());

			} else if (packageName.endsWith(".androidO_round")) {
				id = rec.getIdentifier("theme_preview_up_round_icon","drawable", this.context.getPackageName());

			} else if (packageName.endsWith(".teardrop")) {
				id = rec.getIdentifier("theme_preview_teardrop","drawable", this.context.getPackageName());

			} else if (packageName.endsWith(".square")) {
				id = rec.getIdentifier("theme_preview_square","drawable", this.context.getPackageName());

            } else if (packageName.endsWith(".colortheme")) {
				id = rec.getIdentifier("theme_preview_color","drawable", this.context.getPackageName());

            } else if (packageName.endsWith(".s8")) {
				id = rec.getIdentifier("theme_preview_s8","drawable", this.context.getPackageName());

            } else if (packageName.endsWith(".unity")) {
				id = rec.getIdentifier("theme_preview_s8_unity","drawable", this.context.getPackageName());

            } else if (packageName.endsWith(".ios")) {
				id = rec.getIdentifier("theme_preview_ios","drawable", this.context.getPackageName());

			} else if (packageName.endsWith(".androidP")) {
				id = rec.getIdentifier("theme_preview_p","drawable", this.context.getPackageName());

			}else {
            	// Any other package: first a string resource theme_preview1 names the drawable, so
            	// a value of "shot" leads to the drawable "shot" in that package; failing that,
            	// each name in previewNames is tried in order.
            	id = rec.getIdentifier("theme_preview1","string",  themeContext.getPackageName());
            	if (id > 0) {
            		id = rec.getIdentifier(rec.getString(id), "drawable", themeContext.getPackageName());
            	} else {
            		id = 0;
            	}

            	// Reached both when the string is missing and when it names no drawable; the loop
            	// stops at the first name found and leaves id 0 if none exists.
            	if (id == 0) {
            		for (String name : previewNames) {
            			id = rec.getIdentifier(name, "drawable", themeContext.getPackageName());
            			if (id > 0) {
            				break;
            			}
            		}
            	}
            }
            // Decoded with the arguments 360 and 640, the same ones loadCachedPreview passes for
            // files, and stored in the cached slot so later binds for this package reuse it.
            result[0] = BitmapUtils.decodeResource(rec, id, 360, 640);
    	}
    	return result[0];
    }

	@Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        
        // Sizing happens only on first inflation; a recycled row keeps the size it was given then.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.theme_list_item, parent, false);
            
            if (ThemeTabActivity.useSmallPreview) {
                FrameLayout layout = (FrameLayout)convertView.findViewById(R.id.image_zone);
                ViewGroup.LayoutParams params = layout.getLayoutParams();
                
                // Shrinks the image area to the small preview dimensions; this needs resources,
                // which the constructor set only under the same flag.
                params.width = resources.getDimensionPixelSize(R.dimen.theme_list_img_widget_small);
                params.height = resources.getDimensionPixelSize(R.dimen.theme_list_img_height_small);
                layout.setLayoutParams(params);
            }    
        }

        final LocalWallpaperInfo info = items.get(position);

        TextView themeName = (TextView) convertView.findViewById(R.id.theme_name);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);
        ImageView applyIcon = (ImageView) convertView.findViewById(R.id.apply_icon);
 
		PlaceholderDrawable placeholder = this.placeholder;

        try {
            // A recycled row drops an icon tile's background and centring first.
            imageView.setBackgroundDrawable(null);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A bitmap from loadPreview fills the whole area with FIT_XY; the branches below run
            // only when it is null.
            Bitmap bmp = loadPreview(info.packageName);

            if (bmp != null) {
            	imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageBitmap(bmp);
            } else if (AnalyticsHelper.fileExists(info.previewPath) && !info.ignoreLocalPreview) {
            	applyPreview(imageView, info, position);
			}else if (info.previewUrl != null){
				// Remote previews show the shared placeholder until Glide finishes and are
				// requested at high priority.
				Glide.with(context).load(info.previewUrl).placeholder(placeholder).priority(Priority.HIGH).into(imageView);
            }else {
            	Bitmap bitmap = iconCache.get(info.packageName);

				if (bitmap == null && packageManager != null) {
					// Any failure, including a package that is not installed, leaves bitmap null,
					// and the placeholder is shown below.
					try {
						PackageInfo pi = packageManager.getPackageInfo(info.packageName, 0);
						if (pi != null && pi.applicationInfo != null) {
							Drawable drawableIcon = pi.applicationInfo.loadIcon(packageManager);
							if (drawableIcon instanceof BitmapDrawable) {
								bitmap = ((BitmapDrawable) drawableIcon).getBitmap();
							} else if (drawableIcon != null) {
								// An adaptive or vector icon is drawn into a bitmap of the launcher's icon size.
								bitmap = helpers.BitmapUtils.toIconBitmap(context, drawableIcon);
							}
						}
					} catch (Exception e) {
					}
				}

            	if (bitmap != null) {
            		Integer color = colorCache.get(info.packageName);
            		if (color == null) {
            			// The first bind picks by position: row 5 gives 5 % 3 = 2, so colors[2];
            			// the cached value then follows the package wherever its row moves.
            			color = colors[position%3];
            			colorCache.put(info.packageName, color);
            		}
            		// mutate gives this row its own background state, so setting its colour does
            		// not recolour other views using the same drawable.
            		imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rect_color_bg).mutate());
	            	((GradientDrawable)imageView.getBackground()).setColor(color);
					imageView.setImageBitmap(bitmap);
					// CENTER draws the icon at its own size in the middle of the tile instead of
					// stretching it.
					imageView.setScaleType(ImageView.ScaleType.CENTER);
					iconCache.put(info.packageName, bitmap);
            	} else {
					imageView.setImageDrawable(placeholder);
            	}
			}
		} catch (OutOfMemoryError outOfMemoryError) {
			// When memory runs out, a collection is requested and the placeholder shown, so the
			// row still binds its text and badges.
			System.gc();
			imageView.setImageDrawable(placeholder);
		} catch (Exception ex) {
			imageView.setImageDrawable(placeholder);
		}
        themeName.setText(info.name);
        int type = info.type;
        final View newIc = convertView.findViewById(R.id.new_icon);
        final View hotIc = convertView.findViewById(R.id.hot_icon);
        // Type 1 shows the new badge, type 2 the hot badge and any other value neither; both
        // badges are set every time because the row may be recycled.
        if (type == 1) {
            newIc.setVisibility(View.VISIBLE);
            hotIc.setVisibility(View.GONE);
        } else {
        	newIc.setVisibility(View.GONE);
        	if (type == 2) {
                hotIc.setVisibility(View.VISIBLE);
            } else {
            	hotIc.setVisibility(View.GONE);
            }
        }
		convertView.setTag(info.packageName);
        if (info.isApplied) {
			applyIcon.setVisibility(View.VISIBLE);
			applyIcon.setImageResource(R.drawable.theme_apply_icon);
        } else {
        	applyIcon.setVisibility(View.GONE);
        }

        return convertView;
    }
	
	/**
	 * Fills the package's bitmapCache slot from the file at path when the slot is empty and
	 * returns it; a file that fails to decode is deleted, so the existence check in getView skips
	 * it next time.
	 */
	private Bitmap loadCachedPreview(int position, String path) {
		
        String packageName = this.items.get(position).packageName;
        Bitmap[] bitmaps = bitmapCache.get(packageName);
    	if (bitmaps == null) {
    		bitmaps = new Bitmap[1];
    		bitmapCache.put(packageName, bitmaps);
    	}
    	if (bitmaps[0] == null) {
    		bitmaps[0] = BitmapUtils.decodeFile(360, 640, path);
    		if (bitmaps[0] == null) {
    			try {
    				new File(path).delete();
    			} catch (Exception exception) {
    			}
    		}
    	}
    	return bitmaps[0];
    }
	
	/**
	 * Shows the cached or freshly decoded file preview, or else the placeholder; on a null result
	 * the file is also removed through AnalyticsHelper.
	 */
	private void applyPreview(ImageView imageview, LocalWallpaperInfo info, int position) {
    	PlaceholderDrawable placeholder = this.placeholder;
    	try {
    		Bitmap bmp = loadCachedPreview(position, info.previewPath);
        	if (bmp == null) {
        		imageview.setImageDrawable(placeholder);
        		AnalyticsHelper.deleteFile(info.previewPath);
        	} else {
        		imageview.setImageDrawable(new BitmapDrawable(bmp));
        	}
    	} catch (OutOfMemoryError outOfMemoryError) {
    		System.gc();
    		imageview.setImageDrawable(placeholder);
    	}
    }
	
	/**
	 * Recycles every entry and empties the shared list, so getCount returns 0; context and
	 * inflater become null, so getView must not run afterwards, while cached bitmaps stay in the
	 * maps.
	 */
	public final void release() {
		context = null;
		inflater = null;
		List<LocalWallpaperInfo> items = this.items;
		for (LocalWallpaperInfo info : items) {
			info.recycle();
		}
		items.clear();
	}

	@Override
	public int getCount() {
		int size = 0;
		synchronized (items) {
			size = items.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when the list changes.
		return position;
	}
}
