/*
 * Dialog button handler that asks for the Bluetooth connect runtime permission for the activity it
 * was built with. It uses request code 0, the code that the activity's permission result callback
 * receives. If the request throws, a short failure toast is shown.
 */
package app.battery;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.welrovan.android13.R;

final class BluetoothPermissionListener implements DialogInterface.OnClickListener {
    final Context context;

    BluetoothPermissionListener(Activity activity) {
        this.context = activity;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void onClick(DialogInterface dialogInterface, int i) {
        Context context = this.context;
        try {
            ActivityCompat.requestPermissions((Activity) context, new String[]{"android.permission.BLUETOOTH_CONNECT"}, 0);
        } catch (Exception e) {
            ToastUtils.makeToast(context, R.string.system_setting_open_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
