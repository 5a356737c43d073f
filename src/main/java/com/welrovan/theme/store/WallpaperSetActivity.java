/*
 * Chooses an image source, loads it with Glide at full size into imageView, and sets it as the
 * wallpaper on tap. setWallpaper takes the bitmap shown in the view and passes it through
 * wallpaperPart, which subclasses such as WallpaperCropperActivity override to cut out a part. On
 * success the result is RESULT_OK and the Activity ends; on failure it stays open with a toast.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.welrovan.android13.R;

import java.io.File;
import java.io.IOException;

import model.WallpaperCacheEntry;
import util.ImageTypeUtils;

/**
 * Shows one wallpaper (a store entry in "wallpaper_data", or an image file or content Uri as the
 * data) and sets it as the phone's wallpaper.
 */
public class WallpaperSetActivity extends Activity {
    /**
     * Package-visible so subclasses can change how it scales the image.
     */
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_set_activity);
        imageView = findViewById(R.id.wallpaper_image);
        WallpaperCacheEntry entry = (WallpaperCacheEntry) getIntent().getSerializableExtra("wallpaper_data");
        Object image = getIntent().getData();
        if (entry != null) {
            // A store entry wins over the intent's data: a path ImageTypeUtils accepts as an image
            // loads from disk, otherwise the entry's url loads.
            image = ImageTypeUtils.isImage(entry.path) ? new File(entry.path) : entry.url;
        }
        // SIZE_ORIGINAL keeps full resolution so the wallpaper is not set from a downscaled copy.
        Glide.with(this).load(image).override(Target.SIZE_ORIGINAL).placeholder(R.drawable.ic_wallpaper_default_images).into(imageView);
        findViewById(R.id.wallpaper_set).setOnClickListener(v -> setWallpaper());
    }

    /**
     * The part of the image that becomes the wallpaper.
     */
    Bitmap wallpaperPart(Bitmap image) {
        return image;
    }

    private void setWallpaper() {
        Drawable shown = imageView.getDrawable();
        // Only a BitmapDrawable yields a bitmap to set; any other drawable, or none, ends in a
        // loading toast and nothing is set.
        if (!(shown instanceof BitmapDrawable)) {
            Toast.makeText(this, R.string.wallpaper_loading, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            WallpaperManager.getInstance(this).setBitmap(wallpaperPart(((BitmapDrawable) shown).getBitmap()));
            setResult(RESULT_OK);
            finish();
        } catch (IOException e) {
            Toast.makeText(this, R.string.wallpaper_set_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
