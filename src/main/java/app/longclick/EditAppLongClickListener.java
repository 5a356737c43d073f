/*
 * On a long press in the grid, reads the pressed cell's component, top icon and text. It then
 * starts EditInfoActivity with the icon shown and the activity's original icon, both as bitmaps.
 */
package app.longclick;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welrovan.editlib.EditInfoActivity;

import helpers.BitmapUtils;

/**
 * Opens the edit screen for the app long-pressed in the home screen's grid, with the icon and name
 * it shows and the app's own icon to reset to.
 */
public final class EditAppLongClickListener implements AdapterView.OnItemLongClickListener {
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Context context = parent.getContext();
        // The adapter's items must be ComponentName objects and its cells TextViews, or these
        // casts throw.
        ComponentName component = (ComponentName) parent.getItemAtPosition(position);
        PackageManager packageManager = context.getPackageManager();
        TextView cell = (TextView) view;
        try {
            // Index 1 of getCompoundDrawables is the top drawable, the icon drawn above the label.
            Intent intent = new Intent(context, EditInfoActivity.class)
                    .putExtra("icon_id", id)
                    .putExtra("icon_bitmap", BitmapUtils.toIconBitmap(context, cell.getCompoundDrawables()[1]))
                    .putExtra("origin_bitmap", BitmapUtils.toIconBitmap(context, packageManager.getActivityInfo(component, 0).loadIcon(packageManager)))
                    .putExtra("icon_title", cell.getText().toString())
                    .putExtra("component_name", component)
                    .putExtra("launcher_state", true);
            context.startActivity(intent);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // When the activity can't be found, no editor opens, and returning false leaves the
            // long press unconsumed.
            return false;
        }
    }
}
