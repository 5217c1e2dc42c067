/*
 * Client side of a Binder interface that asks another process for an id string. Stub.Proxy wraps
 * the remote IBinder and turns getStdId into one synchronous transaction that carries three
 * strings.
 */
package com.sy.adsdk.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface StdIdInterface
  extends StdIdBase
{
  public abstract static class Stub
    extends BinderBase
  {
    public static final int DEFAULT_CODE = 0;
    
    public static class Proxy
      implements StdIdInterface
    {
      public IBinder remote;
      
      public Proxy(IBinder binder)
      {
        remote = binder;
      }
      
      @Override
      public IBinder asBinder()
      {
        return remote;
      }
      
      @Override
      public String getStdId(String first, String second, String third)
        throws RemoteException
      {
        // Both parcels are obtained from the pool and recycled in finally on every path, including
        // when a RemoteException is thrown.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.oplus.stdid.IStdID");
          data.writeString(first);
          data.writeString(second);
          data.writeString(third);
          if (!remote.transact(1, data, reply, 0)) {
            int i = Stub.DEFAULT_CODE;
          }
          // Rethrows any exception the remote side wrote into the reply, before the result string
          // is read.
          reply.readException();
          first = reply.readString();
          return first;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
