// Stands in for Firebase's com.google.firebase.installations.internal.FidListener (only named by
// the unused installations.InstallationsApi copy).
package com.google.firebase.installations.internal;

/**
 * Has no members here, unlike Firebase's, which has onFidChanged.
 */
public interface FidListener {
}
