/*
 * Server-side binder base. onTransact first lets onFrameworkTransact send codes above 0x00FFFFFF
 * to Binder's default handling. For lower codes it checks the interface token and returns false,
 * so onCustomTransact, which subclasses override, decodes the call.
 */
package security.scan.antivirus.protection.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {

    private static StubMarker marker = null;

    @Override
    public IBinder asBinder() {
        return this;
    }

    protected RemoteStub(String descriptor) {
        super();
        // Registers this object as the local interface for the descriptor, so in-process lookups
        // of that descriptor get this object rather than a proxy.
        this.attachInterface(this, descriptor);
    }

    protected boolean onFrameworkTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > 0x00FFFFFF) {
            return super.onTransact(code, data, reply, flags);
        } else {
            data.enforceInterface(this.getInterfaceDescriptor());
            return false;
        }
    }

    protected boolean onCustomTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }

    @Override
    public boolean onTransact(int code, Parcel input, Parcel output, int flags) throws RemoteException {
        return onFrameworkTransact(code, input, output, flags) || onCustomTransact(code, input, output, flags);
    }

}
