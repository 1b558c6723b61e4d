/*
 * Defines a one-method Binder interface with a Stub and a Proxy, built the same way as
 * AIDL-generated code. A client calls asInterface to wrap an IBinder. Proxy.request then writes
 * the interface token, a string, an int and a string list into a Parcel and sends
 * TRANSACTION_request. On the service side, Stub.onTransact reads those fields back in the same
 * order and calls the subclass's request with an empty output list. It then writes the result code
 * and that list into the reply. Both sides must keep the field order identical.
 */
package com.garrorel.sandbox.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public interface ISandboxAppService extends IInterface {
	public static abstract class Stub extends Binder implements ISandboxAppService {
		private static final String DESCRIPTOR = "com.garrorel.sandbox.service.ISandboxAppService";
				
		static final int TRANSACTION_request = IBinder.FIRST_CALL_TRANSACTION;
		
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}
			
		public static ISandboxAppService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A caller in the same process gets the local object back directly, with no parceling.
			if (iin != null && iin instanceof ISandboxAppService) {
				return (ISandboxAppService) iin;
			}
			return new Proxy(obj);
		}
	
		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_request: {
				// Rejects calls whose token is not DESCRIPTOR. This matches the
				// writeInterfaceToken call in Proxy.
				data.enforceInterface(DESCRIPTOR);
				
				String pkgName = data.readString();
				int action = data.readInt();
				
				ArrayList<String> params = data.createStringArrayList();
				// The implementation fills this list. It is sent back in the reply and copied into
				// the caller's resultLists by readStringList.
				ArrayList<String> resultLists = new ArrayList<String>();
				
				int resultCode = request(pkgName, action, params, resultLists);
				
				reply.writeNoException();
				reply.writeInt(resultCode);
				reply.writeStringList(resultLists);
				return true;
			}
			
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}
		
		private static class Proxy implements ISandboxAppService {
			private IBinder remote;
	
			Proxy(IBinder remote) {
				this.remote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return remote;
			}
			
			@Override
			public int request(String pathName, int action, List<String> params,
					List<String> resultLists) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(pathName);
					_data.writeInt(action);
					_data.writeStringList(params);
					
					remote.transact(Stub.TRANSACTION_request, _data, _reply, 0);
					
					// Rethrows any exception recorded by the service side before the result code
					// is read.
					_reply.readException();
					_result = _reply.readInt();
					
					_reply.readStringList(resultLists);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}
	
	int request(String pathName, int action, List<String> params, List<String> resultLists) throws RemoteException;
}
