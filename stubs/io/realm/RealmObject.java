package io.realm;

/**
 * Stand-in for Realm's stored object base class.
 */
public abstract class RealmObject {

    /** Removes this object's row from the in-memory store. */
    public final void deleteFromRealm() {
        // Works outside transactions, where Realm throws.
        Realm.table(getClass()).remove(Realm.primaryKey(this));
    }
}
