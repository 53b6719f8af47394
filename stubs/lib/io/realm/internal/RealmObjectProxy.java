// Stands in for Realm Java's io.realm.internal.RealmObjectProxy (generated proxies implement it;
// the in-memory store makes none).
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
