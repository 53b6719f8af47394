// Stands in for Firebase's com.google.firebase.installations.internal.FidListenerHandle (only
// named by the unused installations.InstallationsApi copy).
package com.google.firebase.installations.internal;

/**
 * Has no members here, unlike Firebase's, which has unregister.
 */
public interface FidListenerHandle {
}
