package io.realm;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.realm.annotations.PrimaryKey;

/**
 * Stand-in for Realm, whose native library cannot load on the JVM: a small in-memory store that
 * keeps objects per class by their @PrimaryKey field, for as long as the process lives. Like Realm,
 * it stores and hands out copies, so a changed object is kept only once it is saved again.
 */
public class Realm {
    private static final Map<Class<?>, Map<Object, RealmObject>> TABLES = new ConcurrentHashMap<>();
    private static boolean initialized;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        initialized = true;
    }

    /**
     * The configuration is ignored, and every call returns a new handle on the same shared tables.
     */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (!initialized) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        }
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        Map<Object, E> rows = table(clazz);
        return new RealmQuery<>(new ArrayList<>(rows.values()));
    }

    /**
     * Changes made before an exception stay stored, unlike Realm, which cancels the transaction.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (TABLES) {
            transaction.execute(this);
        }
    }

    /**
     * Works outside a transaction, unlike Realm, which throws there; the result is an unmanaged
     * shallow copy.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        E stored = copyFromRealm(object);
        table(object.getClass()).put(primaryKey(stored), stored);
        return stored;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Field field : object.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(copy, field.get(object));
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy " + object.getClass().getName(), e);
        }
    }

    /**
     * Does nothing; the handle stays usable afterwards.
     */
    public void close() {
    }

    @SuppressWarnings("unchecked")
    static <E> Map<Object, E> table(Class<?> clazz) {
        return (Map<Object, E>) TABLES.computeIfAbsent(clazz, key -> new LinkedHashMap<>());
    }

    static Object primaryKey(RealmObject object) {
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return fieldValue(object, field.getName());
            }
        }
        throw new IllegalArgumentException(object.getClass().getName() + " has no @PrimaryKey field");
    }

    static Object fieldValue(Object object, String name) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + name + " in " + object.getClass().getName(), e);
        }
    }
}
