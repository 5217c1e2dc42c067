/*
 * Holds crash-upload state: an optional supplier of the crash file, and an atomic flag marking an
 * upload in progress, which CrashUploadCallback clears when the response arrives. An upload starts
 * when a CrashUploadTask is handed to the shared work pool.
 */
package com.sy.adsdk.core;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

public final class CrashUploader {
    @Nullable
    public Function0<? extends File> fileProvider;
    public AtomicBoolean uploading = new AtomicBoolean(false);

    public final void setFileProvider(@Nullable Function0<? extends File> fileProvider) {
        this.fileProvider = fileProvider;
    }

    public final void triggerUpload(String from) {
        triggerUpload(this, from, null, 6);
    }

    /**
     * Starts uploading the persisted crash files in the background.
     */
    public static void triggerUpload(CrashUploader uploader, String from, Function1 callback, int mask) {
        // Locking on the uploader serializes concurrent triggers only while the task is queued;
        // the upload itself runs later on a worker thread.
        synchronized (uploader) {
            if (Logger.enabled) {
                Logger.INSTANCE.log("crash upload from=" + from);
            }
            AdExecutors.runOnWorkPool(new CrashUploadTask(uploader, callback));
        }
    }
}
