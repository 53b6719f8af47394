/*
 * Pairs an ordered Realm collection with the change set that came with it, as one immutable value.
 * Equality and hashing cover both fields, so two instances with equal collections and equal change
 * sets compare equal.
 */
package app.realm.changes;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollection;

/**
 * Encapsulates changes to an OrderedRealmCollection and their associated ChangeSet.
 */
public class CollectionChange<E extends OrderedRealmCollection> {
    private final E collection;
    private final OrderedCollectionChangeSet changeset;

    public CollectionChange(E collection, OrderedCollectionChangeSet changeset) {
        this.collection = collection;
        this.changeset = changeset;
    }

    public E getCollection() {
        return collection;
    }

    public OrderedCollectionChangeSet getChangeset() {
        return changeset;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CollectionChange<?> that = (CollectionChange<?>) o;

        // collection is dereferenced without a null check, so a null collection throws here and in
        // hashCode; only changeset may be null.
        if (!collection.equals(that.collection)) return false;
        return changeset != null ? changeset.equals(that.changeset) : that.changeset == null;

    }

    @Override
    public int hashCode() {
        int result = collection.hashCode();
        // The usual multiply-by-31 fold, so a null changeset adds 0.
        result = 31 * result + (changeset != null ? changeset.hashCode() : 0);
        return result;
    }
}
