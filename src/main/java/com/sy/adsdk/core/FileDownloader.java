package com.sy.adsdk.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Downloads one URL into a file on the calling thread. A 206 answer to a Range header is appended to
 * the file, any other 2xx answer replaces it.
 */
public final class FileDownloader {
    public interface DownloadListener {
        void onDownloadSize(long size);

        void onDownloadProgress(long downloaded, long total);

        void onDownloadChunk(long offset, byte[] content);

        void onDownloadSuccess();

        void onDownloadFailed(int errorCode, String msg);

        void onDownloadStart();

        void onDownloadUpdate(long progress, long downloaded);
    }

    public final String url;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public FileDownloader(String url) {
        this.url = url;
    }

    public FileDownloader addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public void download(String filePath, DownloadListener listener) {
        HttpURLConnection conn = null;
        try {
            listener.onDownloadStart();
            conn = (HttpURLConnection) new URL(url).openConnection();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                listener.onDownloadFailed(code, conn.getResponseMessage());
                return;
            }
            File file = new File(filePath);
            boolean append = code == 206;
            long offset = append ? file.length() : 0;
            long total = offset + conn.getContentLengthLong();
            listener.onDownloadSize(total);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    listener.onDownloadChunk(offset, Arrays.copyOf(buffer, n));
                    offset += n;
                    listener.onDownloadProgress(offset, total);
                }
            }
            listener.onDownloadSuccess();
        } catch (Throwable t) {
            listener.onDownloadFailed(-1, t.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
