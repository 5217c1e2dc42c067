package com.miverio.photo_manager.permission.impl;

import static com.miverio.photo_manager.permission.impl.PermissionDelegate34Kt.hasRequestedVisualPermissions;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PermissionDelegate34KtTest {

    @Test
    public void visualPermissionRules() {
        assertTrue("nothing visual asked", hasRequestedVisualPermissions(false, false, false, false, false));
        assertTrue("a limited grant covers both", hasRequestedVisualPermissions(true, true, false, false, true));
        assertFalse("images without their permission", hasRequestedVisualPermissions(true, false, false, true, false));
        assertFalse("videos without their permission", hasRequestedVisualPermissions(false, true, true, false, false));
        assertTrue("each asked kind granted", hasRequestedVisualPermissions(true, true, true, true, false));
    }
}
