/*
 * Returns the exception's getMessage result; a null exception argument throws
 * NullPointerException.
 */
package compat.foreground;

import android.app.ForegroundServiceStartNotAllowedException;

public final class ForegroundExceptionMessages {
    public static String messageOf(ForegroundServiceStartNotAllowedException exception) {
        return exception.getMessage();
    }
}
