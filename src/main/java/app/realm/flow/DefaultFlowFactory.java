package app.realm.flow;

import io.realm.b0_2;
import io.realm.d0_2;
import io.realm.h_2;
import io.realm.i0_2;
import io.realm.i_2;
import io.realm.internal.coroutines.InternalFlowFactory;
import io.realm.x_2;

import kotlinx.coroutines.flow.d_2;

/**
 * Every method forwards to one InternalFlowFactory. The overload is chosen by the static argument
 * types, h_2 or x_2, so a caller's declared type decides which flow is built.
 */
public class DefaultFlowFactory implements FlowFactory {

    private final InternalFlowFactory flowFactory;

    /**
     * autoChangeFreeze is passed on unchanged and fixed for the factory's lifetime; all flows from
     * one instance share that setting.
     */
    public DefaultFlowFactory(Boolean autoChangeFreeze) {
        flowFactory = new InternalFlowFactory(autoChangeFreeze);
    }

    @Override
    public <T> d_2<ub.a_2<i0_2<T>>> changesetFrom(x_2 dynamicRealm, i0_2<T> results) {
        return flowFactory.changesetFrom(dynamicRealm, results);
    }

    @Override
    public d_2<x_2> from(x_2 dynamicRealm) {
        return flowFactory.from(dynamicRealm);
    }

    @Override
    public <T> d_2<ub.a_2<i0_2<T>>> changesetFrom(h_2 realm, i0_2<T> results) {
        return flowFactory.changesetFrom(realm, results);
    }

    @Override
    public d_2<h_2> from(h_2 realm) {
        return flowFactory.from(realm);
    }

    @Override
    public <T> d_2<ub.a_2<b0_2<T>>> changesetFrom(x_2 dynamicRealm, b0_2<T> list) {
        return flowFactory.changesetFrom(dynamicRealm, list);
    }

    @Override
    public <T> d_2<i0_2<T>> from(x_2 dynamicRealm, i0_2<T> results) {
        return flowFactory.from(dynamicRealm, results);
    }

    @Override
    public <T> d_2<ub.a_2<b0_2<T>>> changesetFrom(h_2 realm, b0_2<T> list) {
        return flowFactory.changesetFrom(realm, list);
    }

    @Override
    public <T> d_2<i0_2<T>> from(h_2 realm, i0_2<T> results) {
        return flowFactory.from(realm, results);
    }

    @Override
    public <T extends d0_2> d_2<ub.b_2<T>> changesetFrom(x_2 dynamicRealm, T model) {
        return flowFactory.changesetFrom(dynamicRealm, model);
    }

    @Override
    public <T> d_2<b0_2<T>> from(x_2 dynamicRealm, b0_2<T> list) {
        return flowFactory.from(dynamicRealm, list);
    }

    @Override
    public d_2<ub.b_2<i_2>> changesetFrom(h_2 realm, i_2 obj) {
        return flowFactory.changesetFrom(realm, obj);
    }

    @Override
    public <T> d_2<b0_2<T>> from(h_2 realm, b0_2<T> list) {
        return flowFactory.from(realm, list);
    }

    @Override
    public <T extends d0_2> d_2<T> from(x_2 dynamicRealm, T model) {
        return flowFactory.from(dynamicRealm, model);
    }

    @Override
    public d_2<i_2> from(h_2 realm, i_2 obj) {
        return flowFactory.from(realm, obj);
    }
}
