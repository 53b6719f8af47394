/*
 * Keeps one static Realm configuration and one lazily opened Realm shared by every repository.
 * init must run once with a Context before the first getRealmInstanse so that realmConfig is set.
 * closeRealmInstanse closes the instance and clears it, so the next get opens a fresh one.
 */
package app.store;

import android.content.Context;

import app.util.DebugLog;
import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;

public class RealmManager {
    private static RealmConfiguration realmConfig;
    private static Realm realm;
    /**
     * The schema version is 0, and this migration only logs the versions and reads the schema, so
     * it changes nothing.
     */
    private RealmMigration migration = new RealmMigration() {
        @Override
        public void migrate(DynamicRealm dynamicRealm, long oldVersion, long newVersion) {
            DebugLog.debug("RealmVersion oldVersion:" + oldVersion + ", newVersion:" + newVersion);

            // DynamicRealm exposes an editable schema
            dynamicRealm.getSchema();
        }
    };

    private static RealmConfiguration buildConfig(RealmMigration migration) {
        //migration部分由專案自行設定
        return new RealmConfiguration.Builder()
                .allowWritesOnUiThread(true)
                .schemaVersion(0)
                .migration(migration)
                .build();
    }

    public static void closeRealmInstanse() {
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }

    public static Realm getRealmInstanse() {
        if (realm == null) {
            realm = Realm.getInstance(realmConfig);
        }
        return realm;
    }

    public void init(Context context) {
        Realm.init(context);
        realmConfig = buildConfig(migration);
    }

}
