// Stands in for Realm Java's io.realm.internal.coroutines.InternalFlowFactory (only the unused
// app/realm copies call it): each flow emits its argument once, with no change set, and ends.
package io.realm.internal.coroutines;

import app.realm.changes.CollectionChange;
import app.realm.changes.ObjectChange;
import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmResults;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public class InternalFlowFactory {

    /**
     * returnFrozenObjects is ignored, while Realm's factory freezes each emitted object when it is
     * true.
     */
    public InternalFlowFactory(Boolean returnFrozenObjects) {
    }

    public Flow<Realm> from(Realm realm) {
        return FlowKt.flowOf(realm);
    }

    public <T> Flow<RealmResults<T>> from(Realm realm, RealmResults<T> results) {
        return FlowKt.flowOf(results);
    }

    public <T> Flow<RealmList<T>> from(Realm realm, RealmList<T> list) {
        return FlowKt.flowOf(list);
    }

    public <T extends RealmModel> Flow<T> from(Realm realm, T realmObject) {
        return FlowKt.flowOf(realmObject);
    }

    public Flow<DynamicRealm> from(DynamicRealm dynamicRealm) {
        return FlowKt.flowOf(dynamicRealm);
    }

    public <T> Flow<RealmResults<T>> from(DynamicRealm dynamicRealm, RealmResults<T> results) {
        return FlowKt.flowOf(results);
    }

    public <T> Flow<RealmList<T>> from(DynamicRealm dynamicRealm, RealmList<T> list) {
        return FlowKt.flowOf(list);
    }

    public Flow<DynamicRealmObject> from(DynamicRealm dynamicRealm, DynamicRealmObject dynamicRealmObject) {
        return FlowKt.flowOf(dynamicRealmObject);
    }

    public <T> Flow<CollectionChange<RealmResults<T>>> changesetFrom(Realm realm, RealmResults<T> results) {
        return FlowKt.flowOf(new CollectionChange<>(results, null));
    }

    public <T> Flow<CollectionChange<RealmList<T>>> changesetFrom(Realm realm, RealmList<T> list) {
        return FlowKt.flowOf(new CollectionChange<>(list, null));
    }

    public <T extends RealmModel> Flow<ObjectChange<T>> changesetFrom(Realm realm, T realmObject) {
        return FlowKt.flowOf(new ObjectChange<>(realmObject, null));
    }

    public <T> Flow<CollectionChange<RealmResults<T>>> changesetFrom(DynamicRealm dynamicRealm, RealmResults<T> results) {
        return FlowKt.flowOf(new CollectionChange<>(results, null));
    }

    public <T> Flow<CollectionChange<RealmList<T>>> changesetFrom(DynamicRealm dynamicRealm, RealmList<T> list) {
        return FlowKt.flowOf(new CollectionChange<>(list, null));
    }

    public Flow<ObjectChange<DynamicRealmObject>> changesetFrom(DynamicRealm dynamicRealm, DynamicRealmObject dynamicRealmObject) {
        return FlowKt.flowOf(new ObjectChange<>(dynamicRealmObject, null));
    }
}
