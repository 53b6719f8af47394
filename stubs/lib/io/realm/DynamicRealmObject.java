// Stands in for Realm Java's io.realm.DynamicRealmObject (only named by app/realm copies).
package io.realm;

public class DynamicRealmObject extends RealmObject {
}
