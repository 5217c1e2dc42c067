/*
 * Tests whether a value is a ForegroundServiceStartNotAllowedException; null yields false under
 * instanceof.
 */
package compat.foreground;

import android.app.ForegroundServiceStartNotAllowedException;

public final class ForegroundExceptionChecks {
    public static boolean isForegroundException(Object value) {
        return value instanceof ForegroundServiceStartNotAllowedException;
    }
}
