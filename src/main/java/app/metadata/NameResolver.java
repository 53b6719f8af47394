/*
 * Maps integer indexes to strings, qualified class names and local-class flags.
 */
package app.metadata;

public interface NameResolver {
    boolean isLocalClassName(int index);
    String getQualifiedClassName(int index);
    String getString(int index);
}
