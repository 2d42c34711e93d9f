package com.ixtero.android.db.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A table and its schema versions: each version gives the SQL that creates the table at that
 * version and the SQL that upgrades to it from the one before.
 */
public class DbTableInfo {

    public abstract static class VersionedSchema {

        private final int version;

        public VersionedSchema(int version) {
            this.version = version;
        }

        public int getVersion() {
            return version;
        }

        public abstract String[] createSql();

        public abstract String[] upgradeSql();
    }

    private final String name;
    private final List<VersionedSchema> versions = new ArrayList<>();

    public DbTableInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addVersion(VersionedSchema schema) {
        versions.add(schema);
    }

    public List<VersionedSchema> getVersions() {
        return versions;
    }
}
