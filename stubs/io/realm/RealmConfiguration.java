package io.realm;

/**
 * Stand-in for Realm's configuration. The in-memory store has no schema to migrate.
 */
public class RealmConfiguration {

    public static class Builder {
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
