package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's query over the in-memory store: equality on fields, first match.
 */
public class RealmQuery<E extends RealmObject> {
    private final List<E> rows;

    RealmQuery(List<E> rows) {
        this.rows = rows;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equalTo(fieldName, value == null ? null : value.longValue());
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        List<E> matches = new ArrayList<>();
        for (E row : rows) {
            Object field = Realm.fieldValue(row, fieldName);
            if (field instanceof Number ? value != null && ((Number) field).longValue() == value : field == value) {
                matches.add(row);
            }
        }
        return new RealmQuery<>(matches);
    }

    /**
     * Returns the stored object itself, so edits change the store without any transaction, which
     * Realm would reject.
     */
    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }
}
