/*
 * Static helpers for the sidebar: typed preference getters through AppPrefsHelper, whose int and
 * boolean forms delete an unreadable entry and return the default; quiet stream closers; byte-size
 * formatting; power-of-two rounding; dominant-colour sampling; centred crop rectangles; and a 3x3
 * matrix-vector product. It also keeps static copies of the libGDX globals, filled by setGdx, and
 * lists of attribute ids.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.SparseArray;

import com.welrovan.android13.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

import prefs.AppPrefsHelper;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;

public final class SidebarUtils {

    public static boolean getBooleanCustomDefault(Context context, String key, boolean def) {
        try {
            return AppPrefsHelper.getInstance(context).getBoolean(AppPrefsHelper.getPrefsName(context), key, def);
        } catch (Exception e) {
            AppPrefsHelper.getInstance(context).remove(AppPrefsHelper.getPrefsName(context), key);
            return def;
        }
    }

    public static String getStringCustomDefault(Context context, String key, String def) {
        return AppPrefsHelper.getInstance(context).getString(AppPrefsHelper.getPrefsName(context), key, def);
    }

    public static int nextPowerOfTwo(int n) {
        // For n above 2^30 the result would be 2^31, which does not fit in an int, so the range
        // stops there.
        if (n <= 0 || n > (1 << 30))
            throw new IllegalArgumentException("n is invalid: " + n);
        // Subtracting one keeps exact powers unchanged, the shifts copy the top set bit into every
        // lower bit, and adding one carries up: 5 becomes 4 (100b), then 7 (111b), then 8, while 8
        // returns 8.
        n -= 1;
        n |= n >> 16;
        n |= n >> 8;
        n |= n >> 4;
        n |= n >> 2;
        n |= n >> 1;
        return n + 1;
    }

    /**
     * The close helpers below do nothing for null and swallow the IOException from close, so an
     * error there never reaches the caller.
     */
    public static void closeFileStream(FileOutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
            }
        }
    }

    public static void closeInputStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    public static void closeReader(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
    }

    public static void closeInputStreamQuietly(InputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
        }

    }

    public static void closeOutputStream(OutputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
        }

    }

    public static void closeCloseable(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ioe) {

        }
    }

    public static String formatFileSize(long size) {
        // Only the KB and MB branches use this int copy, shifting it by 10 or 20 and dropping the
        // remainder: 500 gives "500byte", 2048 gives "2.0KB", 5242880 gives "5MB".
        int intSize = (int) size;
        if (size < 1024) {
            return size + "byte";
        } else if (size < 1024 * 1024) {
            return new DecimalFormat("####.0").format((float) (intSize >> 10)) + "KB";
        } else if (size > 1024 * 1024 * 1024) {
            // Larger sizes divide in double arithmetic, keeping one decimal: 1610612736 gives
            // "1.5GB".
            return new DecimalFormat("####.0").format(size / 1024.0 / 1024.0 / 1024.0)
                    + "GB";
        } else {
            return new DecimalFormat("####").format((float) (intSize >> 20)) + "MB";
        }
    }

    /**
     * 获取Bool值
     */
    public static boolean getBoolean(Context context, int id, String key) {
        // The resource value is only the default, used when nothing readable is stored under key.
        return getBooleanCustomDefault(context, key, context.getResources().getBoolean(id));
    }


    public static int getDrawerGridColumn(Context context) {
        // Devices whose smallest width is at least 720 dp default to six columns and others to
        // four, and a stored value under the key overrides either.
        if (context.getResources().getConfiguration().smallestScreenWidthDp >= 720) {
            return getIntCustomDefault(context,6, "pref_drawer_grid_cloumn_size");
        } else {
            return getIntCustomDefault(context,4, "pref_drawer_grid_cloumn_size");
        }
    }

    public static int getDrawerGridRow(Context context) {
        return getIntCustomDefault(context,5, "pref_drawer_grid_row_size");
    }

    /**
     * 获取float值
     */
    public static float getFloatCustomDefault(Context context, String key) {
        return AppPrefsHelper.getInstance(context).getFloat(AppPrefsHelper.getPrefsName(context), key);
    }

    /**
     * 获取int值
     */
    public static int getInt(Context context, int id, String key) {
        int def = context.getResources().getInteger(id);
        try {
            return getIntCustomDefault(context, def, key);
        } catch (ClassCastException e) {
            AppPrefsHelper.getInstance(context).remove(AppPrefsHelper.getPrefsName(context), key);
            return def;
        }
    }

    public static int getIntCustomDefault(Context context, int def, String key) {
        try {
            return AppPrefsHelper.getInstance(context).getInt(def, AppPrefsHelper.getPrefsName(context), key);
        } catch (Exception e) {
            AppPrefsHelper.getInstance(context).remove(AppPrefsHelper.getPrefsName(context), key);
            return def;
        }
    }
    public static String getString(Context context, int id, String key) {
        return getStringCustomDefault(context, key, context.getResources().getString(id));
    }

    /**
     * 获取图片的主色调：先找出权重最大的色相，再在该色相的采样颜色中选出权重最大的颜色
     */
    public static int getDominantColor(Bitmap bitmap) {
        // A null bitmap yields white, and a bitmap with no usable samples falls through to black.
        if (bitmap == null) return Color.WHITE;
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        // The stride is chosen so that about 20 pixels are sampled: a 100x100 bitmap gives
        // sqrt(500) = 22, so rows and columns 0 to 88 give 25 pixels, and only the first 20 are
        // kept.
        int sampledPixels = (int) Math.sqrt((h * w / 20));
        // Tiny bitmaps would give a stride of 0, which never advances the loops.
        sampledPixels = sampledPixels < 1 ? 1 : sampledPixels;
        int bestColor = Color.BLACK;
        float[] hsv = new float[3];
        float[] hue = new float[360];
        int[] colors = new int[20];
        int sampleIndex = 0;

        float importance = -1f;
        int modeHue = -1;
        for (int i = 0; i < h; i += sampledPixels) {
            for (int j = 0; j < w; j += sampledPixels) {
                int pixel = bitmap.getPixel(j, i);
                // Pixels with alpha below 128 are skipped, and the rest are forced opaque so that
                // alpha never affects the HSV values.
                if (((pixel >> 24) & 0x00ff) < 128) continue;
                pixel |= 0xff000000;
                Color.colorToHSV(pixel, hsv);
                int h1 = (int) (hsv[0]);
                if (h1 < 0 || h1 >= hue.length) continue;
                if (sampleIndex < colors.length) {
                    colors[sampleIndex++] = pixel;
                }
                // Each pixel adds saturation times value to its hue bucket, so grey, pale and dark
                // pixels count little; modeHue tracks the heaviest bucket, and on a tie the
                // earlier hue stays.
                hue[h1] += hsv[1] * hsv[2];
                if (hue[h1] > importance) {
                    modeHue = h1;
                    importance = hue[h1];
                }
            }
        }

        SparseArray<Float> weights = new SparseArray<>();
        float maxWeight = -1f;
        for (int j = 0; j < sampleIndex; j++) {
            int color = colors[j];
            Color.colorToHSV(color, hsv);
            // Only stored samples of the winning hue are considered; if none has it, bestColor
            // stays black.
            if ((int) (hsv[0]) != modeHue) continue;
            int s = (int) (hsv[1] * 100);
            int v = (int) (hsv[2] * 10000);
            // Samples are grouped by saturation in hundredths plus value in ten-thousandths, and
            // the returned colour is the sample that last lifted its group's summed weight to the
            // top.
            int key = s + v;
            float weight = hsv[1] * hsv[2];
            Float current = weights.get(key);
            if (current != null) {
                weight += current;
            }
            weights.put(key, weight);
            if (weight > maxWeight) {
                bestColor = color;
                maxWeight = weight;
            }
        }
        return bestColor;
    }

    /**
     * 按目标宽高比计算原图中居中的裁剪区域
     */
    public static RectF calculateFitRect(int originWidth, int originHeight, int boxWidth, int boxHeight, boolean right) {
        RectF rect = new RectF();
        float boxRatio, ratio;
        boxRatio = boxWidth / (float) boxHeight;
        ratio = originWidth / ((float) originHeight);

        // A wider source keeps its full height and is trimmed on both sides: 200x100 into a
        // 100x100 box gives newWidth 100, left 50 and right 150.
        if ((ratio > boxRatio)) {
            rect.top = 0;
            rect.bottom = originHeight;
            float newWidth = boxRatio * originHeight;
            rect.left = (originWidth - newWidth) / 2f;
            rect.right = originWidth - rect.left;
            // With right set, the crop starts at x 0 instead, so the example becomes left 0, right
            // 100.
            if (right) {
                float padding = rect.left;
                rect.right -= padding;
                rect.left = 0;
            }
        } else {
            // A taller or equal-ratio source keeps its full width and is trimmed top and bottom,
            // and right has no effect: 100x200 into 100x100 gives top 50, bottom 150.
            rect.left = 0;
            rect.right = originWidth;
            float newHeight = boxHeight / (float) boxWidth * originWidth;
            rect.top = (originHeight - newHeight) / 2f;
            rect.bottom = originHeight - rect.top;
        }
        return rect;
    }

    public static double[] multiplyVector(final double[] v, final double[][] m) {
        // Each entry is v dotted with one row of m, giving m times v as a column vector.
        double r[] = {
                v[0] * m[0][0] + v[1] * m[0][1] + v[2] * m[0][2],
                v[0] * m[1][0] + v[1] * m[1][1] + v[2] * m[1][2],
                v[0] * m[2][0] + v[1] * m[2][1] + v[2] * m[2][2]
        };
        return r;
    }

    /**
     * 写入一个float值
     */

    public static void putFloat(Context context, String key, float value) {
        AppPrefsHelper.getInstance(context).putFloat(AppPrefsHelper.getPrefsName(context), key, value);
    }

    /**
     * These stay null until setGdx runs and keep the values it copied, so later changes to Gdx are
     * not seen until it runs again.
     */
    public static Application app;

    public static Graphics graphics;
    public static Audio audio;
    public static Input input;
    public static GL20 gl;
    public static GL20 gl20;
    public static Files files;

    /**
     * Points the libGDX globals above at the running backend's, as it set them in Gdx.
     */
    public static void setGdx() {
        app = Gdx.app;
        graphics = Gdx.graphics;
        audio = Gdx.audio;
        input = Gdx.input;
        gl = Gdx.gl;
        gl20 = Gdx.gl20;
        files = Gdx.files;
    }

    /**
     * rippleAttrs and rippleViewAttrs hold the same ids in the same order.
     */
    public static final int[] materialAlertDialogAttrs = {R.attr.materialAlertDialogBodyTextStyle, R.attr.materialAlertDialogTheme, R.attr.materialAlertDialogTitleIconStyle, R.attr.materialAlertDialogTitlePanelStyle, R.attr.materialAlertDialogTitleTextStyle};
    public static final int[] rippleAttrs = {R.attr.rd_enable, R.attr.rd_style, R.attr.rv_alpha, R.attr.rv_centered, R.attr.rv_color, R.attr.rv_framerate, R.attr.rv_longClick, R.attr.rv_rippleDuration, R.attr.rv_ripplePadding, R.attr.rv_type, R.attr.rv_zoom, R.attr.rv_zoomDuration, R.attr.rv_zoomScale};
    public static final int[] kswSwitchAttrs = {R.attr.kswAnimationDuration, R.attr.kswAutoAdjustTextPosition, R.attr.kswBackColor, R.attr.kswBackDrawable, R.attr.kswBackMeasureRatio, R.attr.kswBackRadius, R.attr.kswFadeBack, R.attr.kswTextMarginH, R.attr.kswTextOff, R.attr.kswTextOn, R.attr.kswThumbColor, R.attr.kswThumbDrawable, R.attr.kswThumbHeight, R.attr.kswThumbMargin, R.attr.kswThumbMarginBottom, R.attr.kswThumbMarginLeft, R.attr.kswThumbMarginRight, R.attr.kswThumbMarginTop, R.attr.kswThumbRadius, R.attr.kswThumbWidth, R.attr.kswTintColor};
    public static final int[] switchAttrs = {R.attr.switchTime, R.attr.switchTitle};
    public static final int[] rippleViewAttrs = {R.attr.rd_enable, R.attr.rd_style, R.attr.rv_alpha, R.attr.rv_centered, R.attr.rv_color, R.attr.rv_framerate, R.attr.rv_longClick, R.attr.rv_rippleDuration, R.attr.rv_ripplePadding, R.attr.rv_type, R.attr.rv_zoom, R.attr.rv_zoomDuration, R.attr.rv_zoomScale};
    public static final int[] autoFitTextAttrs = {R.attr.minTextSize, R.attr.precision, R.attr.sizeToFit};

}
