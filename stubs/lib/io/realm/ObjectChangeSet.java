// Stands in for Realm Java's io.realm.ObjectChangeSet (only named by app/realm copies).
package io.realm;

public interface ObjectChangeSet {
}
