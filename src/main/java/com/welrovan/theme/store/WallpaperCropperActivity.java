package com.welrovan.theme.store;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.welrovan.sidebar.SidebarUtils;

/**
 * The set screen that keeps only the screen-shaped middle of the image: it shows that part
 * filling the screen, and sets just that part.
 */
public class WallpaperCropperActivity extends WallpaperSetActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CENTER_CROP shows the middle of the image filling the view, to match the part that
        // wallpaperPart cuts out.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    Bitmap wallpaperPart(Bitmap image) {
        DisplayMetrics screen = getResources().getDisplayMetrics();
        // The rounded rectangle must lie inside the image, or createBitmap throws.
        RectF part = SidebarUtils.calculateFitRect(image.getWidth(), image.getHeight(), screen.widthPixels, screen.heightPixels, false);
        return Bitmap.createBitmap(image, Math.round(part.left), Math.round(part.top),
                Math.round(part.width()), Math.round(part.height()));
    }
}
