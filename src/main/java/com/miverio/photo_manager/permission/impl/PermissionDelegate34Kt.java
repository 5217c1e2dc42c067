/*
 * Returns true unless image or video access is requested and the grant needed for that type is
 * missing; a request for neither type always passes.
 */
package com.miverio.photo_manager.permission.impl;

public final class PermissionDelegate34Kt {
    public static final boolean hasRequestedVisualPermissions(boolean containsImage, boolean containsVideo, boolean hasImagePermission, boolean hasVideoPermission, boolean hasLimitedPermission) {
        if (!containsImage && !containsVideo) {
            return true;
        }
        // Limited access covers both types, even with neither full grant held.
        if (hasLimitedPermission) {
            return true;
        }
        if (containsImage && !hasImagePermission) {
            return false;
        }
        if (containsVideo && !hasVideoPermission) {
            return false;
        }
        return true;
    }
}
