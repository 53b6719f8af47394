package app.realm.changes;

import io.realm.d0_2;
import io.realm.r_2;

/**
 * Encapsulates changes to a Realm object and its associated ChangeSet.
 */
public class ObjectChange<E extends d0_2> {

    private final E object;
    private final r_2 changeset;

    public ObjectChange(E object, r_2 changeset) {
        this.object = object;
        this.changeset = changeset;
    }

    public E getObject() {
        return object;
    }

    public r_2 getChangeset() {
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
        // The exact class check means a subclass instance never equals this class.
        if (o == null || getClass() != o.getClass()) return false;

        ObjectChange<?> that = (ObjectChange<?>) o;

        // object must be non-null because equals and hashCode dereference it; changeset may be
        // null.
        if (!object.equals(that.object)) return false;
        return changeset != null ? changeset.equals(that.changeset) : that.changeset == null;

    }

    @Override
    public int hashCode() {
        int result = object.hashCode();
        // A null changeset contributes 0, keeping hashCode consistent with equals.
        result = 31 * result + (changeset != null ? changeset.hashCode() : 0);
        return result;
    }
}
