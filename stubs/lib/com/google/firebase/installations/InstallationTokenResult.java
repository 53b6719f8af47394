// Stands in for Firebase's com.google.firebase.installations.InstallationTokenResult (only named
// by the unused installations.InstallationsApi copy).
package com.google.firebase.installations;

/**
 * Has no members here, unlike Firebase's, which gives the token and its timestamps.
 */
public abstract class InstallationTokenResult {
}
