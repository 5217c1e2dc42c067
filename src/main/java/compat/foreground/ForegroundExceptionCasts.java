/*
 * Casts any object to ForegroundServiceStartNotAllowedException; another type throws
 * ClassCastException, and null passes through as null.
 */
package compat.foreground;

import android.app.ForegroundServiceStartNotAllowedException;

public final class ForegroundExceptionCasts {
    public static ForegroundServiceStartNotAllowedException asForegroundException(Object value) {
        return (ForegroundServiceStartNotAllowedException) value;
    }
}
