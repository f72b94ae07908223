/*
 * Client-side binder wrapper. A subclass builds a request with newRequestParcel, which begins it
 * with the interface token. It then sends the request with transactAndRead when the call returns
 * data, or with transactAndCheck when it does not. Both send synchronously with flags 0, rethrow
 * any exception the remote side wrote into the reply, and recycle the request parcel.
 */
package security.scan.antivirus.protection.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected RemoteProxy(IBinder binder, String descriptor) {
        super();
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    /**
     * The caller writes its arguments after the token, then hands the parcel to one of the
     * transact methods, which recycle it.
     */
    protected Parcel newRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    /**
     * Always recycles input. On success the caller owns the returned reply and must recycle it; on
     * a RuntimeException or RemoteException the reply is recycled here.
     */
    protected Parcel transactAndRead(int code, Parcel input) throws RemoteException {
        Parcel output = Parcel.obtain();

        try {
            this.binder.transact(code, input, output, 0);
            output.readException();
        } catch (RuntimeException | RemoteException e) {
            output.recycle();
            throw e;
        } finally {
            input.recycle();
        }

        return output;
    }

    protected void transactAndCheck(int code, Parcel input) throws RemoteException {
        Parcel output = Parcel.obtain();

        try {
            this.binder.transact(code, input, output, 0);
            output.readException();
        } finally {
            input.recycle();
            output.recycle();
        }
    }

}
