package app.battery;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.StringRes;

import java.lang.reflect.Field;

/**
 * Toast utils that swallow WindowManager$BadTokenException thrown by the toast's handler.
 */
public final class ToastUtils {

  /**
   * Hook toast handler to catch the unexpected exception when the application quits during toast
   * show.
   *
   * @param toast the Toast for hook.
   */
  public static void hookToastHandler(Toast toast) {
    // Replace the handler of the toast's internal mTN object with one that ignores
    // BadTokenException.
    try {
      Field mTNField = Toast.class.getDeclaredField("mTN");
      mTNField.setAccessible(true);
      Object mTN = mTNField.get(toast);
      Field mHandlerField = mTN.getClass().getDeclaredField("mHandler");
      mHandlerField.setAccessible(true);
      Handler mHandler = (Handler) mHandlerField.get(mTN);
      mHandlerField.set(mTN, new SafeHandler(mHandler));
    } catch (NoSuchFieldException | IllegalAccessException e) {
      e.printStackTrace();
    }
  }

  /**
   * Make a standard toast that just contains a text view.
   *
   * @param context the Context from which make toast.
   * @param resId the resource id of the string resource to use. Can be formatted text.
   * @param duration the Toast duration.
   * @return toast.
   */
  public static Toast makeToast(Context context, @StringRes int resId, int duration) {
    Toast toast = Toast.makeText(context, resId, duration);
    // The hook is applied only on API 24 and 25 (N and N_MR1).
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N
        || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
      ToastUtils.hookToastHandler(toast);
    }
    return toast;
  }

  public static Toast makeToastWithText(Context context, String text) {
    Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N
            || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
      ToastUtils.hookToastHandler(toast);
    }
    return toast;
  }

  /**
   * Delegates every message to the original handler and drops only a BadTokenException thrown
   * while showing.
   */
  private static final class SafeHandler extends Handler {

    private Handler impl;

    public SafeHandler(Handler impl) {
      this.impl = impl;
    }

    public void handleMessage(Message msg) {
      try {
        impl.handleMessage(msg);
      } catch (WindowManager.BadTokenException e) {
        // Ignored
      }
    }
  }
}
