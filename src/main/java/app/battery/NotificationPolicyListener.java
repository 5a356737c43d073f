/*
 * Dialog button handler that closes the dialog and opens the system screen where the user grants
 * notification policy (Do Not Disturb) access. If that screen cannot be started, a short failure
 * toast is shown.
 */
package app.battery;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.welrovan.android13.R;

final class NotificationPolicyListener implements DialogInterface.OnClickListener {
    final Context context;

    NotificationPolicyListener(Activity activity) {
        this.context = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        Context context = this.context;
        Intent intent = new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
        // The dialog is dismissed before launching.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialogInterface.dismiss();
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.makeToast(context, R.string.system_setting_open_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
