package image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes images no larger than needed: the sample size halves them while both sides still cover
 * the wanted size.
 */
public final class BitmapUtils {
    /**
     * Null for id 0 (no such drawable) or an image that will not decode.
     */
    public static Bitmap decodeResource(Resources resources, int id, int width, int height) {
        // Id 0 never names a drawable, so there is nothing to decode.
        if (id == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the size into outWidth and outHeight, without allocating pixels; this call
        // returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, id, options);
        options.inSampleSize = sampleSize(options, width, height);
        // Must be reset, or the second decode would also return only the size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, id, options);
    }

    /**
     * Takes the size first and the path last, unlike decodeResource.
     */
    public static Bitmap decodeFile(int width, int height, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A 4000x3000 image wanted at 1000x700 gives 4, decoding to 1000x750, since an 8 would make
     * the width 500. An image that did not decode has outWidth -1, which gives 1.
     */
    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    private BitmapUtils() {
    }
}
