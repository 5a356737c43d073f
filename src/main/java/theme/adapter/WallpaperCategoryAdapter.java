/*
 * Fills a grid with a fixed set of wallpaper categories, each cell showing a bundled icon loaded
 * through Glide and a name from a string array. The row count comes from categoryIcons and
 * categoryNames is read at the same position, so the name array needs at least as many entries as
 * there are icons. Cell height is computed once in the constructor from screen width and column
 * count.
 */
package theme.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrovan.android13.R;

import display.DisplayUtils;

public final class WallpaperCategoryAdapter extends BaseAdapter {
	
	public int [] categoryIcons = {
            R.drawable.wallpaper_categories_scenery,
            R.drawable.wallpaper_categories_animal,
            R.drawable.wallpaper_categories_plants,
            R.drawable.wallpaper_categories_people,
            R.drawable.wallpaper_categories_still_life,
            R.drawable.wallpaper_categories_sports,
            R.drawable.wallpaper_categories_city,
            R.drawable.wallpaper_categories_galaxies,
            R.drawable.wallpaper_categories_food,
            R.drawable.wallpaper_categories_dreamworld,
            R.drawable.wallpaper_categories_cartoon,
            R.drawable.wallpaper_categories_love,
            R.drawable.wallpaper_categories_arts,
            R.drawable.wallpaper_categories_simplicity,
            R.drawable.wallpaper_categories_car,
            R.drawable.wallpaper_categories_technology,
            R.drawable.wallpaper_categories_festival,
            R.drawable.wallpaper_categories_solid_color,
            R.drawable.wallpaper_categories_others
        };
	
	public String[] categoryNames = new String[19];

	private Context context;
	private int itemHeight;
	
	protected LayoutInflater inflater;
	
	public WallpaperCategoryAdapter(Activity context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
		int col = this.context.getResources().getInteger(
				R.integer.theme_gire_wallpaper_column);
		// Takes a 5 dp gap beside every column, one more gap than columns: with 3 columns, a 1080
		// px screen and density 3, (1080 - 4 * 5 * 3) / 3 = 340 px wide, and the height below
		// becomes 340 * 1.03 = 350 px after truncation.
		int width = (int) ((DisplayUtils.screenWidth -(col + 1)* 5 * DisplayUtils.density) / col);
		itemHeight = (int) (width * 1.03f);
		
		categoryNames = context.getResources().getStringArray(R.array.wallpaper_categories_name);
	}

	@Override
	public int getCount() {
		return categoryIcons!=null ? categoryIcons.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// The item is the icon's drawable resource id, not the category name.
		return categoryIcons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wallpaper_category_view_item,
					parent, false);
			ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
			// Set only on first inflation, directly on the view's own params object; recycled
			// cells keep this height.
			layoutParams.height = itemHeight;
		}
		
		ImageView wallpaperPic = (ImageView) convertView.findViewById(R.id.wallpaper_category_pic);
		TextView wallpaperName = (TextView) convertView.findViewById(R.id.wallpaper_category_name);
		
		Glide.with(context).load(categoryIcons[position]).into(wallpaperPic);
		wallpaperName.setText(categoryNames[position]);
		convertView.setTag(categoryNames[position]);
		return convertView;
	}
}
