/*
 * Supplies the description text PlatformTarget appends after the platform name.
 */
package platform;

public interface PlatformVersion {
	String getDescription();
}
