// Stands in for Realm Java's io.realm.RealmList; unmanaged, it is a plain list.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {
}
