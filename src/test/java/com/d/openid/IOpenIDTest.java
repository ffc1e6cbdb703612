package com.d.openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class IOpenIDTest {

    @Test
    public void proxyCallReachesTheStub() throws Exception {
        IOpenID.OpenIdStub stub = new IOpenID.OpenIdStub() {
            @Override
            public String getOpenId(String packageName, String signature, String permission) {
                return packageName + "|" + signature + "|" + permission;
            }

            @Override
            public IBinder asBinder() {
                // asBinder returns the stub itself, so asInterface finds the local interface and
                // hands back the same object.
                return this;
            }
        };
        assertSame(stub, IOpenID.OpenIdStub.asInterface(stub));
        // a binder of another process: no local interface, calls go through transact
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwarding through stub.transact runs the stub's own unmarshalling. The proxy's
                // parcel layout must match it.
                return stub.transact(code, data, reply, flags);
            }
        };
        IOpenID proxy = IOpenID.OpenIdStub.asInterface(remote);
        // Joining the arguments in order shows any swapped or dropped argument.
        assertEquals("net.app|ab12|OUID", proxy.getOpenId("net.app", "ab12", "OUID"));
    }
}
