package appicons;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.BaseAdapter;

import java.io.IOException;

/**
 * Takes the edit screen's result (`_editinfo_action`) for the home screen: keeps the app's new icon
 * and name, or forgets them on a reset, and redraws the apps.
 */
public class EditInfoReceiver extends BroadcastReceiver {
    private final BaseAdapter apps;

    public EditInfoReceiver(BaseAdapter apps) {
        this.apps = apps;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName component = intent.getParcelableExtra("component_name");
        Bitmap icon = intent.getParcelableExtra("icon_bitmap");
        // Without a component the intent is ignored, a reset included.
        if (component == null) {
            return;
        }
        AppIconStore store = AppIconStore.getInstance(context);
        // A reset wins over a bitmap in the same intent.
        if (intent.getBooleanExtra("isReset", false)) {
            store.remove(component.getPackageName(), component.getClassName());
        } else if (icon != null) {
            try {
                // The files are written on the receiver's thread. icon_title must be present,
                // because put reads the title without a null check.
                store.put(component.getPackageName(), component.getClassName(), intent.getStringExtra("icon_title"), icon);
            } catch (IOException e) {
                Log.e("EditInfoReceiver", "Can't keep the icon of " + component, e);
            }
        }
        // The list redraws even when nothing was stored.
        apps.notifyDataSetChanged();
    }
}
