package com.sy.adsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sy.adsdk.core.download.SYDownloadTask;

/**
 * The download service's binder interface (SYDownloadService implements DownloadServiceStub,
 * SYDownloadManager talks to it, through Proxy when the service runs in another process).
 */
public interface ISYDownloadProxy extends IInterface {
    String DESCRIPTOR = "com.sy.adsdk.ISYDownloadProxy";

    SYDownloadTask queryTask(String pkgName, String version) throws RemoteException;

    void onTaskInfo(SYDownloadTask info) throws RemoteException;

    SYDownloadTask getTaskById(String downloadId) throws RemoteException;

    void removeTask(String downloadId) throws RemoteException;

    void enqueueTask(SYDownloadTask info) throws RemoteException;

    void pauseDownload(String downloadId) throws RemoteException;

    abstract class DownloadServiceStub extends Binder implements ISYDownloadProxy {
        static final int QUERY_TASK = FIRST_CALL_TRANSACTION;
        static final int ON_TASK_INFO = FIRST_CALL_TRANSACTION + 1;
        static final int GET_TASK_BY_ID = FIRST_CALL_TRANSACTION + 2;
        static final int REMOVE_TASK = FIRST_CALL_TRANSACTION + 3;
        static final int ENQUEUE_TASK = FIRST_CALL_TRANSACTION + 4;
        static final int PAUSE_DOWNLOAD = FIRST_CALL_TRANSACTION + 5;

        public DownloadServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < QUERY_TASK || code > PAUSE_DOWNLOAD) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            SYDownloadTask result = null;
            switch (code) {
                case QUERY_TASK:
                    result = queryTask(data.readString(), data.readString());
                    break;
                case ON_TASK_INFO:
                    onTaskInfo(readTask(data));
                    break;
                case GET_TASK_BY_ID:
                    result = getTaskById(data.readString());
                    break;
                case REMOVE_TASK:
                    removeTask(data.readString());
                    break;
                case ENQUEUE_TASK:
                    enqueueTask(readTask(data));
                    break;
                default:
                    pauseDownload(data.readString());
                    break;
            }
            reply.writeNoException();
            writeTask(reply, result);
            return true;
        }

        static SYDownloadTask readTask(Parcel p) {
            return p.readInt() != 0 ? SYDownloadTask.CREATOR.createFromParcel(p) : null;
        }

        static void writeTask(Parcel p, SYDownloadTask task) {
            if (task == null) {
                p.writeInt(0);
            } else {
                p.writeInt(1);
                task.writeToParcel(p, 0);
            }
        }

        public static class Proxy implements ISYDownloadProxy {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private SYDownloadTask call(int code, String a, String b, SYDownloadTask task) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == ON_TASK_INFO || code == ENQUEUE_TASK) {
                        writeTask(data, task);
                    } else {
                        data.writeString(a);
                        if (code == QUERY_TASK) {
                            data.writeString(b);
                        }
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return readTask(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public SYDownloadTask queryTask(String pkgName, String version) throws RemoteException {
                return call(QUERY_TASK, pkgName, version, null);
            }

            @Override
            public void onTaskInfo(SYDownloadTask info) throws RemoteException {
                call(ON_TASK_INFO, null, null, info);
            }

            @Override
            public SYDownloadTask getTaskById(String downloadId) throws RemoteException {
                return call(GET_TASK_BY_ID, downloadId, null, null);
            }

            @Override
            public void removeTask(String downloadId) throws RemoteException {
                call(REMOVE_TASK, downloadId, null, null);
            }

            @Override
            public void enqueueTask(SYDownloadTask info) throws RemoteException {
                call(ENQUEUE_TASK, null, null, info);
            }

            @Override
            public void pauseDownload(String downloadId) throws RemoteException {
                call(PAUSE_DOWNLOAD, downloadId, null, null);
            }
        }
    }
}
