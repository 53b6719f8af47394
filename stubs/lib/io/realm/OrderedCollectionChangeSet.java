// Stands in for Realm Java's io.realm.OrderedCollectionChangeSet (only named by app/realm copies).
package io.realm;

public interface OrderedCollectionChangeSet {
}
