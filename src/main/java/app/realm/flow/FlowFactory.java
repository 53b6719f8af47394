package app.realm.flow;

import io.realm.b0_2;
import io.realm.d0_2;
import io.realm.h_2;
import io.realm.i0_2;
import io.realm.i_2;
import io.realm.x_2;

import kotlinx.coroutines.flow.d_2;

/**
 * This is the central factory class to obtain a {@link d_2} from Realm entities.
 */
public interface FlowFactory {

    /**
     * Gets a Flow which monitors the changes made to this {@link h_2} instance
     */
    d_2<h_2> from(h_2 realm);
    /**
     * Gets a Flow which monitors the changes made to this {@link b0_2} instance
     */
    public <T> d_2<b0_2<T>> from(h_2 realm, b0_2<T> list);
    /**
     * Gets a Flow which monitors the changes made to this {@link i_2} instance
     */
    d_2<i_2> from(h_2 realm, i_2 obj);
    /**
     * Gets a Flow which monitors the changes made to this {@link i0_2} instance
     */
    public <T> d_2<i0_2<T>> from(h_2 realm, i0_2<T> results);

    /**
     * Gets a Flow which monitors the changes made to this {@link x_2} instance
     */
    d_2<x_2> from(x_2 dynamicRealm);
    /**
     * Gets a Flow which monitors the changes made to this {@link b0_2} instance
     */
    <T> d_2<b0_2<T>> from(x_2 dynamicRealm, b0_2<T> list);
    /**
     * Gets a Flow which monitors the changes made to this {@link d0_2} instance using a {@link x_2}
     */
    <T extends d0_2> d_2<T> from(x_2 dynamicRealm, T model);
    /**
     * Gets a flow which monitors the change made to a {@link i0_2} instance using a {@link x_2}
     */
    <T> d_2<i0_2<T>> from(x_2 dynamicRealm, i0_2<T> results);



    /**
     * Gets a Flow which monitors the changes made to this {@link i_2} instance using a {@link h_2}.
     */
    d_2<ub.b_2<i_2>> changesetFrom(h_2 realm, i_2 obj);
    /**
     * Gets a Flow which monitors the changes made to this {@link b0_2} instance using a {@link h_2}.
     */
    <T> d_2<ub.a_2<b0_2<T>>> changesetFrom(h_2 realm, b0_2<T> list);
    /**
     * Gets a Flow which monitors the changes made to this {@link i0_2} instance using a {@link h_2}.
     */
    <T> d_2<ub.a_2<i0_2<T>>> changesetFrom(h_2 realm, i0_2<T> results);

    /**
     * Gets a Flow which monitors the changes made to this {@link d0_2} instance using a {@link x_2}.
     */
    <T extends d0_2> d_2<ub.b_2<T>> changesetFrom(x_2 dynamicRealm, T model);
    /**
     * Gets a Flow which monitors the changes made to this {@link b0_2} instance using a {@link x_2}.
     */
    <T> d_2<ub.a_2<b0_2<T>>> changesetFrom(x_2 dynamicRealm, b0_2<T> list);
    /**
     * Gets a Flow which monitors the changes made to this {@link i0_2} instance using a {@link x_2}.
     */
    <T> d_2<ub.a_2<i0_2<T>>> changesetFrom(x_2 dynamicRealm, i0_2<T> results);
}
