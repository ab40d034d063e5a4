// Stand-in for the platform's hidden telephony interface, declared as the dialer calls it:
// Stub.asInterface(binder) and endCall(). It forwards to the platform's own hidden
// com.android.internal.telephony.ITelephony by reflection; where the platform hides or refuses it
// (API 28+, missing permission) the failure reaches the caller as a RemoteException.
package com.phone.aidl.telephony;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITelephony extends IInterface {

    boolean endCall() throws RemoteException;

    abstract class Stub {
        public static ITelephony asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            return new ITelephony() {
                @Override
                public boolean endCall() throws RemoteException {
                    try {
                        Class<?> stub = Class.forName("com.android.internal.telephony.ITelephony$Stub");
                        Object telephony = stub.getMethod("asInterface", IBinder.class).invoke(null, binder);
                        Object result = telephony.getClass().getMethod("endCall").invoke(telephony);
                        return Boolean.TRUE.equals(result);
                    } catch (Exception e) {
                        throw new RemoteException("hidden telephony interface not available: " + e);
                    }
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
