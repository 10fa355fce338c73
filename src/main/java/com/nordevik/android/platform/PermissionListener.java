/*
 * Single no-argument callback; it names no permission, so a listener can only count its calls.
 */
package com.nordevik.android.platform;

/**
 * Told by MainActivity.requestRuntimePermissions for each permission that is already held.
 */
public interface PermissionListener {
    void granted();
}
