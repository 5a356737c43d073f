/*
 * Dialog button handler that closes the dialog and opens the system screen where the user lets
 * this app modify system settings. The package URI selects this app on that screen, and a failure
 * to start it shows a short toast.
 */
package app.battery;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.welrovan.android13.R;

final class WriteSettingsListener implements DialogInterface.OnClickListener {
    final Context context;

    WriteSettingsListener(Activity activity) {
        this.context = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
        Context context = this.context;
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.makeToast(context, R.string.system_setting_open_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
