/*
 * Empty class with only a no-argument constructor.
 */
package app.util;

/**
 * Held by OAuthUtil; it calls nothing on it.
 */
public class LoginHelper {
    public LoginHelper() {
    }
}
