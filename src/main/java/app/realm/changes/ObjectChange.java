/*
 * Pairs a single Realm object with the ObjectChangeSet that came with it, as one immutable value.
 * equals and hashCode compare both fields, and toString prints them.
 */
package app.realm.changes;

import io.realm.RealmModel;
import io.realm.ObjectChangeSet;

/**
 * Encapsulates changes to a Realm object and its associated ChangeSet.
 */
public class ObjectChange<E extends RealmModel> {

    private final E object;
    private final ObjectChangeSet changeset;

    public ObjectChange(E object, ObjectChangeSet changeset) {
        this.object = object;
        this.changeset = changeset;
    }

    public E getObject() {
        return object;
    }

    public ObjectChangeSet getChangeset() {
        return changeset;
    }

    @Override
    public String toString() {
        return "ObjectChange{" +
                "object=" + object +
                ", changeset=" + changeset +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ObjectChange<?> that = (ObjectChange<?>) o;

        // object is dereferenced without a null check, so a null object throws here and in
        // hashCode, while a null changeset is allowed.
        if (!object.equals(that.object)) return false;
        return changeset != null ? changeset.equals(that.changeset) : that.changeset == null;

    }

    @Override
    public int hashCode() {
        int result = object.hashCode();
        // A null changeset adds 0 to the hash, which matches equals treating two null change sets
        // as equal.
        result = 31 * result + (changeset != null ? changeset.hashCode() : 0);
        return result;
    }
}
