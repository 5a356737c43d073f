/*
 * Finds the picked icon pack's drawable for the edited component and feeds it straight into the
 * edit screen's onActivityResult, as though another activity had returned it. A missing package, a
 * missing appfilter or no matching item all end in the same toast.
 */
package com.welrovan.editlib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.welrovan.android13.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;

import helpers.BitmapUtils;

/**
 * Takes the icon pack the user picked: finds its icon for the edited app in the pack's appfilter
 * and hands it back to the edit screen as result 17, PNG bytes under `package_icon`.
 */
class IconPackListener {
    private final EditInfoActivity activity;

    IconPackListener(EditInfoActivity activity) {
        this.activity = activity;
    }

    void onPackPicked(String pack) {
        ComponentName component = activity.componentName;
        try {
            Resources resources = activity.getPackageManager().getResourcesForApplication(pack);
            int icon = 0;
            try (XmlResourceParser parser = resources.getXml(resources.getIdentifier("appfilter", "xml", pack))) {
                // The loop ends at the first match because icon becomes nonzero; a null component
                // matches no item.
                for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT && icon == 0; type = parser.next()) {
                    if (type == XmlPullParser.START_TAG && component != null
                            && ("ComponentInfo{" + component.flattenToString() + "}").equals(parser.getAttributeValue(null, "component"))) {
                        icon = resources.getIdentifier(parser.getAttributeValue(null, "drawable"), "drawable", pack);
                    }
                }
            }
            // If nothing matched, icon is still 0 and getDrawable throws, which leads to the toast
            // branch.
            Bitmap bitmap = BitmapUtils.toIconBitmap(activity, resources.getDrawable(icon));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            // PNG is lossless, so the quality value of 100 has no effect on the bytes.
            activity.onActivityResult(17, Activity.RESULT_OK, new Intent().putExtra("package_icon", bytes.toByteArray()));
        } catch (Exception e) {
            Toast.makeText(activity, R.string.edit_no_pack_icon, Toast.LENGTH_SHORT).show();
        }
    }
}
