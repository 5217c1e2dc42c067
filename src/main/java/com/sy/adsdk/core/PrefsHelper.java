/*
 * Typed helper over SharedPreferences that defaults to the file "sp_sy_adsdk" and caches that
 * file's instance in a static field. put and get pick the accessor from the runtime type of the
 * value or of the default (String, Integer, Boolean, Float, Long), so the default passed to get
 * decides how a stored value is read. The $default methods take Kotlin-style default arguments
 * through a bit mask. The encrypted variants run strings through AdEncryptionUtils with a fixed
 * key and Base64. Failures are logged, and reads fall back to the caller's default.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import kotlin.jvm.internal.Intrinsics;

public final class PrefsHelper {
    public static final PrefsHelper INSTANCE = new PrefsHelper();
    /**
     * Holds the instance for the default file only; every other file is fetched from the Context
     * on each call.
     */
    public static SharedPreferences prefs;

    public static void put$default(PrefsHelper prefsHelper, Context context, String key, Object value, String file, boolean async, int mask) {
        // Mask bit 8 marks the file as omitted and substitutes the default file. Bit 16 marks
        // async as omitted and substitutes true. No other bit changes anything here.
        if ((mask & 8) != 0) {
            file = "sp_sy_adsdk";
        }
        if ((mask & 16) != 0) {
            async = true;
        }
        prefsHelper.put(context, key, value, file, async);
    }

    public static void putEncrypted$default(PrefsHelper prefsHelper, Context context, String key, String value, String file, boolean async, int mask) {
        if ((mask & 8) != 0) {
            file = "sp_sy_adsdk";
        }
        if ((mask & 16) != 0) {
            async = true;
        }
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        Intrinsics.checkNotNullParameter(file, "file");
        // If encryption returns null, an empty string is stored in place of the value. Otherwise
        // the bytes are stored Base64-encoded with flags 0 (Base64.DEFAULT).
        byte[] encryptToBytes = AdEncryptionUtils.encryptToBytes(value, "YOUR_PREFS_ENCRYPTION_KEY");
        if (encryptToBytes == null) {
            value = "";
        } else {
            value = Base64.encodeToString(encryptToBytes, 0);
        }
        prefsHelper.put(context, key, value, file, async);
    }

    public static Object get$default(PrefsHelper prefsHelper, Context context, String key, Object defaultValue, String file, int mask) {
        // Bit 4 turns the default into null. A null default matches no typed branch in get, so get
        // returns null without reading the stored value.
        if ((mask & 4) != 0) {
            defaultValue = null;
        }
        if ((mask & 8) != 0) {
            file = "sp_sy_adsdk";
        }
        return prefsHelper.get(context, key, defaultValue, file);
    }

    public static String getString$default(PrefsHelper prefsHelper, Context context, String key, String defaultValue, String file, int mask) {
        // Bit 4 makes the default an empty string, so the stored value is still read as a String
        // and then decrypted.
        if ((mask & 4) != 0) {
            defaultValue = "";
        }
        if ((mask & 8) != 0) {
            file = "sp_sy_adsdk";
        }
        return prefsHelper.getString(context, key, defaultValue, file);
    }

    /** Reads from and writes to the default file, as callers without a file name expect. */
    public static <T> T get(Context context, String key, T defaultValue) {
        return get(context, key, defaultValue, "sp_sy_adsdk");
    }

    public static <T> void put(Context context, String key, T value) {
        put(context, key, value, "sp_sy_adsdk", true);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue, "sp_sy_adsdk");
    }

    /**
     * The key parameter here is the preferences file name, opened with mode 0 (private). The
     * default file is served from the cache once set. A null context returns null and, for the
     * default file, leaves the cache empty.
     */
    public static SharedPreferences getPrefs(Context context, String key) {
        SharedPreferences sharedPreferences2;
        // 检查当前存储是否已缓存，如果是，则直接返回
        if (Intrinsics.areEqual(key, "sp_sy_adsdk") && prefs != null) {
            return prefs;
        }
        if (context != null) {
            sharedPreferences2 = context.getSharedPreferences(key, 0);
        } else {
            sharedPreferences2 = null;
        }
        // 更新 prefs 缓存
        if (Intrinsics.areEqual(key, "sp_sy_adsdk")) {
            prefs = sharedPreferences2;
        }
        return sharedPreferences2;
    }

    /**
     * Any other value type is stored as its toString text. A later get with a non-String default
     * then fails its typed read inside the try block and returns the default.
     */
    public static <T> void put(Context context, String key, T value, String spKey, boolean isAsync) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(spKey, "file");
        try {
            SharedPreferences prefs = getPrefs(context, spKey);
            if (prefs != null) {
                SharedPreferences.Editor edit = prefs.edit();
                if (edit != null) {
                    if (value instanceof String) {
                        edit.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        edit.putInt(key, ((Number) value).intValue());
                    } else if (value instanceof Boolean) {
                        edit.putBoolean(key, ((Boolean) value).booleanValue());
                    } else if (value instanceof Float) {
                        edit.putFloat(key, ((Number) value).floatValue());
                    } else if (value instanceof Long) {
                        edit.putLong(key, ((Number) value).longValue());
                    } else {
                        edit.putString(key, value != null ? value.toString() : null);
                    }
                    // apply writes to disk in the background, while commit blocks until the write
                    // finishes.
                    if (isAsync) {
                        edit.apply();
                    } else {
                        edit.commit();
                    }
                }
            }
        } catch (Throwable th) {
            Logger.instance.logThrowable(th);
        }
    }

    public static <T> T get(Context context, String key, T defaultValue, String spKey) {
        SharedPreferences prefs;
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(spKey, "file");
        // A null context or an unavailable preferences file returns the default untouched.
        if (context == null) {
            return defaultValue;
        }
        if ((prefs = getPrefs(context, spKey)) == null) {
            return defaultValue;
        }
        try {
            if (defaultValue instanceof String) {
                return (T) prefs.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(prefs.getInt(key, ((Number) defaultValue).intValue()));
            } else if (defaultValue instanceof Boolean) {
                return (T) Boolean.valueOf(prefs.getBoolean(key, ((Boolean) defaultValue).booleanValue()));
            } else if (defaultValue instanceof Float) {
                return (T) Float.valueOf(prefs.getFloat(key, ((Number) defaultValue).floatValue()));
            } else {
                // A default of any other type, such as Double, or a null default, is returned as
                // is without reading the stored value.
                if (defaultValue instanceof Long) {
                    return (T) Long.valueOf(prefs.getLong(key, ((Number) defaultValue).longValue()));
                }
                return defaultValue;
            }
        } catch (Throwable th) {
            Logger.instance.logThrowable(th);
            return defaultValue;
        }
    }

    public static String getString(Context context, String key, String defaultValue, String spKey) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(spKey, "file");
        try {
            // Any non-null result is passed through decryptToString, whether it was stored or is
            // the fallback: a missing key means the default itself is decrypted. Only a null
            // result returns defaultValue directly.
            String stored = get(context, key, defaultValue, spKey);
            if (stored != null) {
                return AdEncryptionUtils.decryptToString(stored, "YOUR_PREFS_ENCRYPTION_KEY", true);
            }
            return defaultValue;
        } catch (Throwable th) {
            Logger.instance.logThrowable(th);
            return defaultValue;
        }
    }
}
