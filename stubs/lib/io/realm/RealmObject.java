// Stands in for Realm Java's io.realm.RealmObject, base of the stored models.
package io.realm;

public abstract class RealmObject implements RealmModel {
    // Set when the row is deleted from the store; Realm field reflection stops below this class.
    boolean deleted;

    public final boolean isValid() {
        return !deleted;
    }

    /**
     * Any instance is accepted here, while Realm throws IllegalArgumentException for an unmanaged
     * object.
     */
    public static <E extends RealmModel> void addChangeListener(E object, RealmChangeListener<E> listener) {
        Realm.addListener(object, listener);
    }

    public static <E extends RealmModel> void removeChangeListener(E object, RealmChangeListener<E> listener) {
        Realm.removeListener(object, listener);
    }
}
