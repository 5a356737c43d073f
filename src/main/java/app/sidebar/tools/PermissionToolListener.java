/*
 * Toggles eye protection from the tile at position 4. Each click first chooses which filter
 * controller the adapter will use, then checks permissions: one device-specific branch shows a
 * dialog wired to OverlayPermissionListener and PermissionDismissListener through a shared
 * one-element array, the other, on API 23 and later without overlay permission, shows a dialog
 * whose button calls requestOverlayPermission. Only when neither dialog was needed does the click
 * flip the stored setting, recolor the icon and show or hide the filter; after a dialog the user
 * must tap again.
 */
package app.sidebar.tools;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.android13.R;
import com.welrovan.sidebar.SidebarUtils;
import com.welrovan.sidebar.view.CarouselPanel;
import com.welrovan.sidebar.view.FavoritesPanel;
import com.umeng.analytics.MobclickAgent;

import graphics.BitmapUtils;
import sidebarholder.ToolViewHolder;
import util.DeviceInfo;
import util.EyeProtectPrefs;

final class PermissionToolListener implements View.OnClickListener {
    final SidebarToolsAdapter adapter;
    final ToolViewHolder holder;

    @Override
    public final void onClick(View v) {
        MobclickAgent.onEvent(adapter.context, "sidebar_click_tools");
        boolean mi6 = Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1;
        boolean xiaomiMiui8 = TextUtils.equals("Xiaomi", Build.BRAND) && DeviceInfo.getMiuiVersion() == 8;
        // The CarouselPanel path is taken only when all three hold: the brand string matches, the
        // MIUI version is 8, and the SDK is below N_MR1 (25); for example the same brand on MIUI 8
        // with SDK 25 gets FavoritesPanel. Exactly one controller is left non-null, matching
        // useOverlayFilter.
        if (!xiaomiMiui8 || !mi6) {
            adapter.screenFilterController = FavoritesPanel.getInstance(adapter.context);
            adapter.overlayFilterController = null;
            adapter.useOverlayFilter = false;
        } else {
            adapter.overlayFilterController = CarouselPanel.getInstance(adapter.context);
            adapter.screenFilterController = null;
            adapter.useOverlayFilter = true;
        }
        // Granted until a check below finds a permission missing.
        adapter.permissionGranted = true;
        boolean xiaomi = TextUtils.equals("Xiaomi", Build.BRAND);
        int[] themeAttrs = SidebarUtils.materialAlertDialogAttrs;
        int defaultTheme = R.style.Theme_MaterialComponents_DayNight_Dialog_Alert;
        // First check: brand match, either a MIUI version above 8 or DeviceInfo.isAtLeastM, and
        // the popup permission missing. Being an else-if chain, a device entering here never
        // reaches the generic overlay check below.
        if (xiaomi && (DeviceInfo.getMiuiVersion() > 8 || DeviceInfo.isAtLeastM) && !DeviceInfo.hasXiaomiPopupPermission(adapter.context)) {
            adapter.permissionGranted = false;
            // A one-element array gives the button listener and the dismiss listener, built
            // separately, one mutable flag they can both see.
            boolean[] granted = new boolean[] { false };
            TypedArray array = adapter.context.getTheme().obtainStyledAttributes(themeAttrs);
            // Takes the dialog theme from the first attribute in
            // SidebarUtils.materialAlertDialogAttrs; -1 marks it unresolved, falling back to the
            // DayNight alert theme. The array is recycled straight after this read.
            int resourceId = array.getResourceId(array.getIndex(0), -1);
            int theme = resourceId != -1 ? resourceId : defaultTheme;
            array.recycle();
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(adapter.context, theme);
            dialog.setTitle(R.string.notice).setMessage(R.string.set_popup_window_perm_on_xiaomi_text);
            dialog.setPositiveButton(R.string.got_it, new OverlayPermissionListener(adapter, granted));
            Drawable background = dialog.getBackground();
            // Corner rounding is applied only when the builder's background is a
            // MaterialShapeDrawable; any other background is left as it is.
            if (background instanceof MaterialShapeDrawable) {
                float radius = adapter.context.getResources().getDimension(R.dimen.card_radius_bg);
                ((MaterialShapeDrawable)background).setCornerSize(radius);
            }
            dialog.setOnDismissListener(new PermissionDismissListener(adapter, granted));
            dialog.show();
        } else if (DeviceInfo.isAtLeastM && !BitmapUtils.canDrawOverlays(adapter.context)) {
            adapter.permissionGranted = false;
            TypedArray array = adapter.context.getTheme().obtainStyledAttributes(themeAttrs);
            int resourceId = array.getResourceId(array.getIndex(0), -1);
            int theme = resourceId != -1 ? resourceId : defaultTheme;
            array.recycle();
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(adapter.context, theme);
            dialog.setTitle(R.string.notice).setMessage(R.string.request_draw_over_app);
            dialog.setPositiveButton(R.string.got_it, (dialogInterface, which) -> SidebarToolsAdapter.requestOverlayPermission(adapter));
            Drawable background = dialog.getBackground();
            if (background instanceof MaterialShapeDrawable) {
                float radius = adapter.context.getResources().getDimension(R.dimen.card_radius_bg);
                ((MaterialShapeDrawable)background).setCornerSize(radius);
            }
            dialog.show();
        }
        // Both dialog branches cleared this flag and their callbacks run only after show returns,
        // so the toggle below is skipped on any click that raised a dialog.
        if (adapter.permissionGranted) {
            // Turning off recolors the icon, stores false and hides the active controller through
            // refreshView; turning on stores true and shows the controller chosen at the top of
            // this same click, so the field used is never the null one.
            boolean eyeProtect = EyeProtectPrefs.isEyeProtectionOn(adapter.context);
            if (eyeProtect) {
                // White clears the green highlight.
                holder.icon.setColorFilter(Color.WHITE);
                EyeProtectPrefs.setEyeProtectionOn(adapter.context, false);
                SidebarToolsAdapter.refreshView(adapter);
            } else {
                holder.icon.setColorFilter(Color.parseColor("#69DF4D")); // green
                EyeProtectPrefs.setEyeProtectionOn(adapter.context, true);
                if (adapter.useOverlayFilter) {
                    adapter.overlayFilterController.show();
                } else {
                    adapter.screenFilterController.show();
                }
            }
        }
    }

    PermissionToolListener(SidebarToolsAdapter adapter, ToolViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
}
