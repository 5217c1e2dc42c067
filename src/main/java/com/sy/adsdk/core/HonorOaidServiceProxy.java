/*
 * Client-side Binder proxy that registers and unregisters an OAID callback with a remote service
 * by writing each transaction by hand: the service's interface token, then the callback binder,
 * then transact and readException. register sends transaction 2 and unregister sends transaction
 * 3. Both parcels are recycled on success and on failure, and any error is swallowed, so callers
 * get no signal that a call failed.
 */
package com.sy.adsdk.core;

import android.os.IBinder;
import android.os.Parcel;

public class HonorOaidServiceProxy implements RemoteCallback {
   public IBinder binder;

   public HonorOaidServiceProxy(IBinder iBinder) {
      this.binder = iBinder;
   }

   @Override
   public IBinder asBinder() {
      return this.binder;
   }

   @Override
   public void register(IOaidCallback callback) {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("com.hihonor.cloudservice.oaid.IOAIDService");
         // Only an OaidServiceConnection.RegisterStub is accepted; any other IOaidCallback fails
         // this cast inside the try, and the call silently does nothing.
         data.writeStrongBinder(callback != null ? (OaidServiceConnection.RegisterStub)callback : null);
         this.binder.transact(2, data, reply, 0);
         reply.readException();
      } catch (Throwable e) {
         reply.recycle();
         data.recycle();
         return;
      }

      reply.recycle();
      data.recycle();
   }

   @Override
   public void unregister(IOaidCallback callback) {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("com.hihonor.cloudservice.oaid.IOAIDService");
         data.writeStrongBinder(callback != null ? (OaidServiceConnection.UnregisterStub)callback : null);
         this.binder.transact(3, data, reply, 0);
         reply.readException();
      } catch (Throwable e) {
         reply.recycle();
         data.recycle();
         return;
      }

      reply.recycle();
      data.recycle();
   }
}
