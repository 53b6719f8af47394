/*
 * Thin query and listener helpers over the single Realm handed out by RealmManager, which the
 * repositories in this package extend. Each select method runs a synchronous findAll on that
 * shared instance. The add and remove listener pairs let callers watch a single object or a result
 * set for changes.
 */
package app.store;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmResults;

public class BaseRepository {

    /**
     * Every query goes through here, so all repositories share RealmManager's cached instance,
     * which Realm only allows on the thread that opened it.
     */
    protected Realm getRealm() {
        return RealmManager.getRealmInstanse();
    }

    /**
     * 監聽Realm Object
     */
    public void addChangeListener(RealmModel data, RealmChangeListener<RealmModel> changeListener) {
        RealmObject.addChangeListener(data, changeListener);
    }

    /**
     * selectAll
     */
    public <E extends RealmModel> RealmResults<E> all_select(Class<E> cls) {
        return getRealm().where(cls).findAll();
    }

    /**
     * select field in condition
     */
    public <E extends RealmModel> RealmResults<E> in(Class<E> cls, String fieldName, String[] values) {
        return getRealm()
                .where(cls).in(fieldName,values).findAll();
    }

    public void removeChangeListener(RealmModel data, RealmChangeListener<RealmModel> changeListener) {
        RealmObject.removeChangeListener(data, changeListener);
    }

    /**
     * Matches rows whose field equals the string exactly; the boolean overload below is the same
     * query for boolean fields.
     */
    public <E extends RealmModel> RealmResults<E> select(Class<E> cls, String fieldName, String condition) {
        return getRealm()
                .where(cls)
                .equalTo(fieldName, condition)
                .findAll();
    }

    public void addChangeListener(RealmResults realmResults, RealmChangeListener<RealmResults> changeListener) {
        realmResults.addChangeListener(changeListener);
    }

    public void removeChangeListener(RealmResults realmResults, RealmChangeListener<RealmResults> changeListener) {
        realmResults.removeChangeListener(changeListener);
    }

    public <E extends RealmModel> RealmResults<E> select(Class<E> cls, String fieldName, boolean condition) {
        return getRealm()
                .where(cls)
                .equalTo(fieldName, condition)
                .findAll();
    }

}
