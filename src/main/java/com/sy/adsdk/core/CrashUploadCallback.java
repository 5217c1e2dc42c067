/*
 * Handles the HTTP response of one crash-file upload. It is built with the uploader, an optional
 * boolean callback, the API name and the files that were sent. onResponse reports the outcome to
 * the callback, then either records a failure event or deletes the sent files, and finally
 * releases the uploader's shared uploading flag.
 */
package com.sy.adsdk.core;

import java.io.File;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class CrashUploadCallback implements HttpRequest.ResponseListener {
    public final CrashUploader uploader;
    public final Function1 callback;
    public final String apiName;
    public final File[] files;

    public CrashUploadCallback(CrashUploader uploader, Function1 callback, String apiName, File[] files) {
        this.uploader = uploader;
        this.callback = callback;
        this.apiName = apiName;
        this.files = files;
    }

    @Override
    public void onProgress(int totalProgress, long percentage) {
    }

    @Override
    public void onResponse(@NotNull ApiResponse response) {
        if (Logger.enabled) {
            Logger.INSTANCE.log("upload crash end result=" + response.isSuccess());
        }
        // On failure the files stay on disk, and the error code falls back to 0 when the response
        // provides none.
        if (!response.isSuccess()) {
            if (callback != null) {
                callback.invoke(Boolean.FALSE);
            }
            int errorCode = response.resolveErrorCode(0);
            EventParams params = new EventParams();
            params.api = apiName;
            params.errorCode = errorCode;
            params.putExtra("reporttype", Integer.valueOf(0));
            EventTracker.provider.get().recordEvent("sdk_api_call_fail", params);
        } else {
            if (callback != null) {
                callback.invoke(Boolean.TRUE);
            }
            for (File it : files) {
                Logger.INSTANCE.log("delete crarsh file " + it.getAbsolutePath());
                it.delete();
            }
        }
        // Runs after both branches so that a later upload can claim the flag again; compareAndSet
        // leaves it unchanged if it is already false.
        uploader.uploading.compareAndSet(true, false);
    }
}
