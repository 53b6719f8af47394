// Stands in for Realm Java's io.realm.Realm (its native core is not served here): one in-memory,
// process-wide store of model instances per class, with write transactions, upserts on the
// @PrimaryKey field and change listeners told after each commit that touched their class.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {
    private static final Map<Class<?>, List<Object>> tables = new HashMap<>();
    private static final Map<Class<?>, List<Field>> fields = new HashMap<>();
    private static final Map<Object, List<RealmChangeListener>> listeners = new IdentityHashMap<>();
    private static final ReentrantLock writeLock = new ReentrantLock();
    // Classes changed or read inside the open transaction, and their rows as they were before it.
    private static final Set<Class<?>> touched = new HashSet<>();
    private static final Map<Class<?>, List<Object>> before = new HashMap<>();
    // Bumped on every change; RealmResults run their query again when it moved (live results).
    static volatile int version;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    /**
     * Does nothing here, while Realm.init loads Realm's native library and keeps the application
     * context.
     */
    public static void init(Context context) {
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        // The configuration is ignored and every call gives a new instance over the same static
        // store, while Realm caches one instance per thread and configuration.
        return new Realm();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        if (writeLock.isHeldByCurrentThread()) touched.add(clazz);
        return new RealmQuery<>(clazz, () -> (List<E>) (List<?>) table(clazz));
    }

    public void beginTransaction() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        writeLock.lock();
    }

    public void commitTransaction() {
        Set<Class<?>> changed = new HashSet<>(touched);
        end();
        // Listeners always run on the main looper, whatever thread added them, while Realm calls
        // each one on the looper of the thread that registered it.
        Handler main = new Handler(Looper.getMainLooper());
        for (Map.Entry<Object, List<RealmChangeListener>> e : new ArrayList<>(listeners.entrySet())) {
            Object owner = e.getKey();
            Class<?> clazz = owner instanceof RealmResults ? ((RealmResults<?>) owner).clazz : owner.getClass();
            if (!changed.contains(clazz)) continue;
            for (RealmChangeListener listener : new ArrayList<>(e.getValue())) {
                main.post(() -> listener.onChange(owner));
            }
        }
    }

    private void cancelTransaction() {
        for (Map.Entry<Class<?>, List<Object>> e : before.entrySet()) {
            List<Object> rows = table(e.getKey());
            rows.clear();
            rows.addAll(e.getValue());
            for (Object row : rows) {
                if (row instanceof RealmObject) ((RealmObject) row).deleted = false;
            }
        }
        end();
    }

    private void end() {
        version++;
        touched.clear();
        before.clear();
        writeLock.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    /** Runs the transaction at once, then posts the outcome to the main looper. */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        // The transaction runs on the calling thread before this returns, and nothing is returned,
        // while Realm runs it on a background thread and returns a RealmAsyncTask that can cancel
        // it.
        Handler main = new Handler(Looper.getMainLooper());
        try {
            executeTransaction(transaction);
        } catch (Throwable e) {
            if (onError != null) main.post(() -> onError.onError(e));
            return;
        }
        if (onSuccess != null) main.post(onSuccess::onSuccess);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        // A class with no @PrimaryKey field just gains a new row here, while Realm throws
        // IllegalArgumentException for such a class.
        return upsert(object);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) managed.add(upsert(object));
        return managed;
    }

    public void insertOrUpdate(RealmModel object) {
        upsert(object);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        List<Object> rows = changing(clazz);
        for (Object row : rows) invalidate(row);
        rows.clear();
    }

    /** The store outlives its instances, as Realm's file does. */
    @Override
    public void close() {
    }

    // Stores a copy of object, or copies its fields into the row with the same @PrimaryKey value.
    private static <E> E upsert(E object) {
        List<Object> rows = changing(object.getClass());
        for (Field f : fieldsOf(object.getClass())) {
            if (!f.isAnnotationPresent(PrimaryKey.class)) continue;
            for (Object row : rows) {
                if (Objects.equals(read(f, row), read(f, object))) {
                    copy(object, row);
                    return (E) row;
                }
            }
        }
        try {
            // The copy is shallow: nested models and lists stay shared with the argument, while
            // Realm copies the whole object graph into the store.
            E row = (E) object.getClass().getDeclaredConstructor().newInstance();
            copy(object, row);
            rows.add(row);
            return row;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static void deleteRows(Class<?> clazz, List<?> gone) {
        List<Object> rows = changing(clazz);
        for (Object row : gone) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) == row) rows.remove(i--);
            }
            invalidate(row);
        }
    }

    private static List<Object> changing(Class<?> clazz) {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
        touched.add(clazz);
        if (!before.containsKey(clazz)) before.put(clazz, new ArrayList<>(table(clazz)));
        version++;
        return table(clazz);
    }

    private static void invalidate(Object row) {
        if (row instanceof RealmObject) ((RealmObject) row).deleted = true;
    }

    private static synchronized List<Object> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    // The model's own fields, from its class up to RealmObject.
    private static synchronized List<Field> fieldsOf(Class<?> clazz) {
        return fields.computeIfAbsent(clazz, c -> {
            List<Field> list = new ArrayList<>();
            for (Class<?> k = c; k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) continue;
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            return list;
        });
    }

    private static void copy(Object from, Object to) {
        try {
            for (Field f : fieldsOf(from.getClass())) f.set(to, f.get(from));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object read(Field f, Object row) {
        try {
            return f.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object value(Object row, String fieldName) {
        for (Field f : fieldsOf(row.getClass())) {
            if (f.getName().equals(fieldName)) return read(f, row);
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'");
    }

    // Stable: rows equal on every key keep their order.
    static <E> List<E> sorted(List<E> rows, String[] fieldNames, Sort[] orders) {
        Comparator<E> order = (a, b) -> 0;
        for (int i = 0; i < fieldNames.length; i++) {
            String name = fieldNames[i];
            Comparator<E> key = (a, b) -> compare(value(a, name), value(b, name));
            order = order.thenComparing(orders[i] == Sort.DESCENDING ? key.reversed() : key);
        }
        List<E> out = new ArrayList<>(rows);
        out.sort(order);
        return out;
    }

    // Nulls first, as Realm sorts them.
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
        return ((Comparable<Object>) a).compareTo(b);
    }

    static void addListener(Object owner, RealmChangeListener listener) {
        listeners.computeIfAbsent(owner, k -> new ArrayList<>()).add(listener);
    }

    static void removeListener(Object owner, RealmChangeListener listener) {
        List<RealmChangeListener> list = listeners.get(owner);
        if (list != null) list.remove(listener);
    }
}
