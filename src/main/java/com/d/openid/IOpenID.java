/*
 * Binder contract for one remote call that takes a package name, signature and permission string
 * and returns a string ID. OpenIdStub.asInterface returns the object itself when the binder lives
 * in this process, and otherwise wraps it in OpenIdProxy, which marshals the call. Proxy and
 * onTransact share transaction code 1 and the descriptor token, and must write and read the three
 * strings in the same order.
 */
package com.d.openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenID extends IInterface {
    String getOpenId(String packageName, String signature, String permission) throws RemoteException;

    public static abstract class OpenIdStub extends Binder implements IOpenID {
        private static class OpenIdProxy implements IOpenID {
            private IBinder remote;

            OpenIdProxy(IBinder binder) {
                this.remote = binder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getOpenId(String packageName, String signature, String permission) throws RemoteException {
                String descriptor = "com.heytap.openid.IOpenID";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeString(packageName);
                    data.writeString(signature);
                    data.writeString(permission);
                    // Flags 0 makes this a blocking two-way call; readException rethrows any
                    // exception the remote side recorded before the result is read.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels come from the pool and go back here whether the call returns or
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public OpenIdStub() {
            // Registering the descriptor lets queryLocalInterface find this object, so
            // same-process callers skip marshalling.
            attachInterface(this, "com.heytap.openid.IOpenID");
        }

        public static IOpenID asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.heytap.openid.IOpenID");
            if (localInterface == null || !(localInterface instanceof IOpenID)) {
                return new OpenIdProxy(binder);
            }
            return (IOpenID) localInterface;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code == IBinder.INTERFACE_TRANSACTION) {
                    reply.writeString("com.heytap.openid.IOpenID");
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            // Rejects the call when the sender's interface token differs from this descriptor.
            data.enforceInterface("com.heytap.openid.IOpenID");
            String openId = getOpenId(data.readString(), data.readString(), data.readString());
            reply.writeNoException();
            reply.writeString(openId);
            return true;
        }
    }
}
