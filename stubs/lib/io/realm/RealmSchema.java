// Stands in for Realm Java's io.realm.RealmSchema: empty, the in-memory store has no schema to edit.
package io.realm;

public class RealmSchema {
}
