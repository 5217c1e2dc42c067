package com.sy.adsdk.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.CountDownLatch;

/**
 * The connection to the Honor id service: once bound it registers a callback binder; the service's
 * answer (the id and whether tracking is limited) lands in result and releases latch.
 */
public final class OaidServiceConnection implements ServiceConnection {
    public final CountDownLatch latch = new CountDownLatch(1);
    public volatile AdvertisingIdHelper.OaidResult result;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        new HonorOaidServiceProxy(service).register(new RegisterStub(this));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        latch.countDown();
    }

    /** Receives the service's answer: the id as a string, then the limit flag as an int. */
    public static class RegisterStub extends Binder implements IOaidCallback {
        private final OaidServiceConnection connection;

        public RegisterStub(OaidServiceConnection connection) {
            this.connection = connection;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                AdvertisingIdHelper.OaidResult result = new AdvertisingIdHelper.OaidResult();
                result.oaid = data.readString();
                result.limitTracking = data.readInt() != 0;
                connection.result = result;
            } catch (Throwable t) {
                Logger.logThrowable(t);
            }
            connection.latch.countDown();
            return true;
        }
    }

    public static class UnregisterStub extends Binder implements IOaidCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
