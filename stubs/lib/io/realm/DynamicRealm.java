// Stands in for Realm Java's io.realm.DynamicRealm, as handed to a RealmMigration.
package io.realm;

public class DynamicRealm {
    /**
     * A fresh empty schema on every call, while Realm returns the editable schema of the open
     * file.
     */
    public RealmSchema getSchema() {
        return new RealmSchema();
    }
}
