// Stands in for Realm Java's io.realm.RealmConfiguration: the in-memory store starts empty at the
// current schema, so the settings have nothing to act on and the migration never runs.
package io.realm;

public class RealmConfiguration {

    public static class Builder {
        public Builder allowWritesOnUiThread(boolean allowWritesOnUiThread) {
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
