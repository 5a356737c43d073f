package g7;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the HeyTap (OPPO) OpenID SDK's connection to the phone's identity service (the SDK
 * is not served here, and the code names it only by this obfuscated name). `b_2.a` is the one
 * instance; `a` is the bound service, `d` the lock a caller waits on for the binding, `e` the
 * connection that sets them, and `a(Context)` asks the service for this app's OpenID.
 */
public final class a_2 {
    public static final class b_2 {
        public static final a_2 a = new a_2();
    }

    public volatile IBinder a;
    public final Object d = new Object();
    public final ServiceConnection e = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            a = service;
            synchronized (d) {
                d.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            a = null;
        }
    };

    /** Sends the package name to the service's first call and reads the id it answers. */
    public String a(Context context) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeString(context.getPackageName());
            a.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            return reply.readString();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
