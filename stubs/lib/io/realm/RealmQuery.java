// Stands in for Realm Java's io.realm.RealmQuery: conditions read the model fields by name through
// reflection; each or() starts a new group of and-ed conditions; sort and distinct apply in call
// order after the filter.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public class RealmQuery<E> {
    private final Class<E> clazz;
    private final Supplier<List<E>> source;
    private final List<List<Predicate<Object>>> groups = new ArrayList<>();
    private final List<UnaryOperator<List<E>>> steps = new ArrayList<>();

    RealmQuery(Class<E> clazz, Supplier<List<E>> source) {
        this.clazz = clazz;
        this.source = source;
        groups.add(new ArrayList<>());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        List<String> list = Arrays.asList(values);
        return condition(fieldName, list::contains);
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        if (casing == Case.SENSITIVE) return condition(fieldName, v -> v != null && ((String) v).contains(value));
        // Any script is lowercased here, while Realm's case-insensitive match covers only Latin
        // character sets.
        String lower = value.toLowerCase(Locale.ROOT);
        return condition(fieldName, v -> v != null && ((String) v).toLowerCase(Locale.ROOT).contains(lower));
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<>());
        return this;
    }

    /** Keeps the first row for each value, in the current order. */
    public RealmQuery<E> distinct(String fieldName) {
        steps.add(rows -> {
            Set<Object> seen = new HashSet<>();
            List<E> out = new ArrayList<>();
            for (E row : rows) {
                if (seen.add(Realm.value(row, fieldName))) out.add(row);
            }
            return out;
        });
        return this;
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        steps.add(rows -> Realm.sorted(rows, fieldNames, sortOrders));
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(clazz, this::run);
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * A field name that does not exist throws only when a row is tested, so an empty table hides
     * it, while Realm rejects the name as soon as the condition is added.
     */
    private RealmQuery<E> condition(String fieldName, Predicate<Object> test) {
        groups.get(groups.size() - 1).add(row -> test.test(Realm.value(row, fieldName)));
        return this;
    }

    private List<E> run() {
        List<E> rows = new ArrayList<>();
        for (E row : source.get()) {
            for (List<Predicate<Object>> group : groups) {
                if (group.stream().allMatch(c -> c.test(row))) {
                    rows.add(row);
                    break;
                }
            }
        }
        for (UnaryOperator<List<E>> step : steps) rows = step.apply(rows);
        return rows;
    }
}
