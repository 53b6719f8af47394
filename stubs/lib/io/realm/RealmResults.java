// Stands in for Realm Java's io.realm.RealmResults: a live, read-only list that runs its query
// again whenever the store changed since it last looked.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final Class<E> clazz;
    private final Supplier<List<E>> query;
    private List<E> rows;
    private int rowsVersion;

    RealmResults(Class<E> clazz, Supplier<List<E>> query) {
        this.clazz = clazz;
        this.query = query;
    }

    private List<E> rows() {
        int v = Realm.version;
        if (rows == null || rowsVersion != v) {
            rows = query.get();
            rowsVersion = v;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(clazz, this::rows);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmResults<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        return new RealmResults<>(clazz, () -> Realm.sorted(rows(), fieldNames, sortOrders));
    }

    public boolean deleteAllFromRealm() {
        List<E> gone = new ArrayList<>(rows());
        Realm.deleteRows(clazz, gone);
        return !gone.isEmpty();
    }

    /**
     * The listener runs on the main looper whatever thread added it, while Realm calls it on the
     * registering thread's looper.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        Realm.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        Realm.removeListener(this, listener);
    }
}
