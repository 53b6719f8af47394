/*
 * Implements FlowFactory by turning Realm instances and their results, lists and objects into
 * Kotlin coroutine Flows through a single InternalFlowFactory held for the object's lifetime. Each
 * from overload yields a flow of the observed entity itself, while each changesetFrom overload
 * wraps it in CollectionChange or ObjectChange. No state is kept besides that delegate.
 */
package app.realm.flow;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.DynamicRealm;
import io.realm.RealmResults;
import io.realm.DynamicRealmObject;
import io.realm.internal.coroutines.InternalFlowFactory;
import io.realm.Realm;

import app.realm.changes.CollectionChange;
import app.realm.changes.ObjectChange;

import kotlinx.coroutines.flow.Flow;

/**
 * Every method forwards to one InternalFlowFactory. The overload is chosen by the static argument
 * types, DynamicRealm or Realm, so a caller's declared type decides which flow is built.
 */
public class DefaultFlowFactory implements FlowFactory {

    /**
     * This is the one delegate every override calls. It is final, so the setting chosen at
     * construction applies to all flows built here.
     */
    private final InternalFlowFactory flowFactory;

    /**
     * The boxed Boolean is passed unchanged to the delegate, so one setting covers every flow this
     * factory returns.
     */
    public DefaultFlowFactory(Boolean autoChangeFreeze) {
        flowFactory = new InternalFlowFactory(autoChangeFreeze);
    }

    /**
     * The parameter named dynamicRealm is a typed Realm here, so passing it selects the delegate's
     * Realm overload, not the DynamicRealm one.
     */
    @Override
    public <T> Flow<CollectionChange<RealmResults<T>>> changesetFrom(Realm dynamicRealm, RealmResults<T> results) {
        return flowFactory.changesetFrom(dynamicRealm, results);
    }

    @Override
    public Flow<Realm> from(Realm dynamicRealm) {
        return flowFactory.from(dynamicRealm);
    }

    @Override
    public <T> Flow<CollectionChange<RealmResults<T>>> changesetFrom(DynamicRealm realm, RealmResults<T> results) {
        return flowFactory.changesetFrom(realm, results);
    }

    @Override
    public Flow<DynamicRealm> from(DynamicRealm realm) {
        return flowFactory.from(realm);
    }

    @Override
    public <T> Flow<CollectionChange<RealmList<T>>> changesetFrom(Realm dynamicRealm, RealmList<T> list) {
        return flowFactory.changesetFrom(dynamicRealm, list);
    }

    @Override
    public <T> Flow<RealmResults<T>> from(Realm dynamicRealm, RealmResults<T> results) {
        return flowFactory.from(dynamicRealm, results);
    }

    @Override
    public <T> Flow<CollectionChange<RealmList<T>>> changesetFrom(DynamicRealm realm, RealmList<T> list) {
        return flowFactory.changesetFrom(realm, list);
    }

    @Override
    public <T> Flow<RealmResults<T>> from(DynamicRealm realm, RealmResults<T> results) {
        return flowFactory.from(realm, results);
    }

    @Override
    public <T extends RealmModel> Flow<ObjectChange<T>> changesetFrom(Realm dynamicRealm, T model) {
        return flowFactory.changesetFrom(dynamicRealm, model);
    }

    @Override
    public <T> Flow<RealmList<T>> from(Realm dynamicRealm, RealmList<T> list) {
        return flowFactory.from(dynamicRealm, list);
    }

    /**
     * Dynamic objects get ObjectChange of DynamicRealmObject with no RealmModel bound, unlike the
     * typed Realm model overload.
     */
    @Override
    public Flow<ObjectChange<DynamicRealmObject>> changesetFrom(DynamicRealm realm, DynamicRealmObject obj) {
        return flowFactory.changesetFrom(realm, obj);
    }

    @Override
    public <T> Flow<RealmList<T>> from(DynamicRealm realm, RealmList<T> list) {
        return flowFactory.from(realm, list);
    }

    /**
     * T must be a RealmModel, so typed managed objects emit themselves, while dynamic objects go
     * through the DynamicRealmObject overload below.
     */
    @Override
    public <T extends RealmModel> Flow<T> from(Realm dynamicRealm, T model) {
        return flowFactory.from(dynamicRealm, model);
    }

    @Override
    public Flow<DynamicRealmObject> from(DynamicRealm realm, DynamicRealmObject obj) {
        return flowFactory.from(realm, obj);
    }
}
