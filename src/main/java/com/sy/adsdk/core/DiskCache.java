package com.sy.adsdk.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small least-recently-used file cache: one file per key in one folder, the oldest files
 * dropped once the total size passes maxSize. An edit writes a temporary file that replaces the
 * entry when it completes without error.
 */
public final class DiskCache {
    public final File directory;
    public final long maxSize;
    public final int valueCount;
    public long size;
    public final LinkedHashMap<String, Entry> entries = new LinkedHashMap<>(0, 0.75f, true);

    private DiskCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        DiskCache cache = new DiskCache(directory, valueCount, maxSize);
        File[] files = directory.listFiles();
        if (files != null) {
            // oldest first, so the least recently written files are dropped first
            java.util.Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            for (File file : files) {
                if (file.getName().endsWith(".tmp")) {
                    file.delete();
                } else {
                    Entry entry = new Entry(file.getName());
                    entry.length = file.length();
                    cache.entries.put(entry.key, entry);
                    cache.size += entry.length;
                }
            }
        }
        return cache;
    }

    /**
     * The entry's file, or null when the key is not cached. Reading counts as a use.
     */
    public synchronized File get(String key) {
        Entry entry = entries.get(key);
        if (entry == null || entry.currentEditor != null) {
            return null;
        }
        File file = entry.file(directory);
        return file.exists() ? file : null;
    }

    /**
     * Null while another edit of the key is open.
     */
    public synchronized Editor edit(String key) {
        Entry entry = entries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            entries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        Editor editor = new Editor(this, entry);
        entry.currentEditor = editor;
        return editor;
    }

    public static void completeEdit(DiskCache cache, Editor editor, boolean success) throws IOException {
        synchronized (cache) {
            Entry entry = editor.entry;
            if (entry.currentEditor != editor) {
                throw new IllegalStateException("edit of " + entry.key + " is not open");
            }
            entry.currentEditor = null;
            File tmp = entry.tmpFile(cache.directory);
            File file = entry.file(cache.directory);
            if (success && !editor.written && tmp.exists()) {
                file.delete();
                if (!tmp.renameTo(file)) {
                    throw new IOException("cannot rename " + tmp);
                }
                cache.size += file.length() - entry.length;
                entry.length = file.length();
            } else {
                tmp.delete();
                if (!file.exists()) {
                    cache.entries.remove(entry.key);
                }
            }
            cache.trimToSize();
        }
    }

    public synchronized boolean remove(String key) {
        Entry entry = entries.get(key);
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        entry.file(directory).delete();
        size -= entry.length;
        entries.remove(key);
        return true;
    }

    public synchronized void trimToSize() {
        while (size > maxSize) {
            String eldest = null;
            for (Map.Entry<String, Entry> e : entries.entrySet()) {
                if (e.getValue().currentEditor == null) {
                    eldest = e.getKey();
                    break;
                }
            }
            if (eldest == null) {
                return;
            }
            remove(eldest);
        }
    }

    public static final class Entry {
        public final String key;
        public long length;
        public Editor currentEditor;

        Entry(String key) {
            this.key = key;
        }

        File file(File dir) {
            return new File(dir, key);
        }

        File tmpFile(File dir) {
            return new File(dir, key + ".tmp");
        }
    }

    /**
     * written turns true when a write to the stream fails, so the edit is aborted instead of
     * committed.
     */
    public static final class Editor {
        public final DiskCache cache;
        public final Entry entry;
        public boolean written;

        Editor(DiskCache cache, Entry entry) {
            this.cache = cache;
            this.entry = entry;
        }

        public OutputStream newOutputStream(int index) throws FileNotFoundException {
            if (index < 0 || index >= cache.valueCount) {
                throw new IllegalArgumentException("index " + index);
            }
            return new FilterOutputStream(new FileOutputStream(entry.tmpFile(cache.directory))) {
                @Override
                public void write(int b) {
                    try {
                        out.write(b);
                    } catch (IOException e) {
                        written = true;
                    }
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    try {
                        out.write(b, off, len);
                    } catch (IOException e) {
                        written = true;
                    }
                }

                @Override
                public void close() {
                    try {
                        out.close();
                    } catch (IOException e) {
                        written = true;
                    }
                }
            };
        }
    }
}
