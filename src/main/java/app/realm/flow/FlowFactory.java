package app.realm.flow;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.DynamicRealm;
import io.realm.RealmResults;
import io.realm.DynamicRealmObject;
import io.realm.Realm;

import app.realm.changes.CollectionChange;
import app.realm.changes.ObjectChange;

import kotlinx.coroutines.flow.Flow;

/**
 * This is the central factory class to obtain a {@link Flow} from Realm entities.
 */
public interface FlowFactory {

    /**
     * Gets a Flow which monitors the changes made to this {@link DynamicRealm} instance
     */
    Flow<DynamicRealm> from(DynamicRealm realm);
    /**
     * Gets a Flow which monitors the changes made to this {@link RealmList} instance
     */
    public <T> Flow<RealmList<T>> from(DynamicRealm realm, RealmList<T> list);
    /**
     * Gets a Flow which monitors the changes made to this {@link DynamicRealmObject} instance
     */
    Flow<DynamicRealmObject> from(DynamicRealm realm, DynamicRealmObject obj);
    /**
     * Gets a Flow which monitors the changes made to this {@link RealmResults} instance
     */
    public <T> Flow<RealmResults<T>> from(DynamicRealm realm, RealmResults<T> results);

    /**
     * Gets a Flow which monitors the changes made to this {@link Realm} instance
     */
    Flow<Realm> from(Realm dynamicRealm);
    /**
     * Gets a Flow which monitors the changes made to this {@link RealmList} instance
     */
    <T> Flow<RealmList<T>> from(Realm dynamicRealm, RealmList<T> list);
    /**
     * Gets a Flow which monitors the changes made to this {@link RealmModel} instance using a {@link Realm}
     */
    <T extends RealmModel> Flow<T> from(Realm dynamicRealm, T model);
    /**
     * Gets a flow which monitors the change made to a {@link RealmResults} instance using a {@link Realm}
     */
    <T> Flow<RealmResults<T>> from(Realm dynamicRealm, RealmResults<T> results);



    /**
     * Gets a Flow which monitors the changes made to this {@link DynamicRealmObject} instance using a {@link DynamicRealm}.
     */
    Flow<ObjectChange<DynamicRealmObject>> changesetFrom(DynamicRealm realm, DynamicRealmObject obj);
    /**
     * Gets a Flow which monitors the changes made to this {@link RealmList} instance using a {@link DynamicRealm}.
     */
    <T> Flow<CollectionChange<RealmList<T>>> changesetFrom(DynamicRealm realm, RealmList<T> list);
    /**
     * Gets a Flow which monitors the changes made to this {@link RealmResults} instance using a {@link DynamicRealm}.
     */
    <T> Flow<CollectionChange<RealmResults<T>>> changesetFrom(DynamicRealm realm, RealmResults<T> results);

    /**
     * Gets a Flow which monitors the changes made to this {@link RealmModel} instance using a {@link Realm}.
     */
    <T extends RealmModel> Flow<ObjectChange<T>> changesetFrom(Realm dynamicRealm, T model);
    /**
     * Gets a Flow which monitors the changes made to this {@link RealmList} instance using a {@link Realm}.
     */
    <T> Flow<CollectionChange<RealmList<T>>> changesetFrom(Realm dynamicRealm, RealmList<T> list);
    /**
     * Gets a Flow which monitors the changes made to this {@link RealmResults} instance using a {@link Realm}.
     */
    <T> Flow<CollectionChange<RealmResults<T>>> changesetFrom(Realm dynamicRealm, RealmResults<T> results);
}
