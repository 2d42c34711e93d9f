/*
 * Defines the schema of a cache database file named ixtero_cache.db inside the given folder. The
 * constructor first hands the encryption helper to BaseDatabase. It then describes nine tables as
 * DbTableInfo objects: team, tuser, uinfo, departinfo, duser, friend, user_tag, ixtero_properties
 * and user_path. Each VersionedSchema pairs createSql with upgradeSql, and upgradeSql returns null
 * everywhere except departinfo's version 14. The filled array goes to open with version 14 as the
 * last step, so every table must be described before that call.
 */
package com.ixtero.android.db;

import android.content.Context;
import android.util.Log;

import com.ixtero.android.db.core.BaseDatabase;
import com.ixtero.android.db.core.DbBase;
import com.ixtero.android.db.core.DbTableInfo;

/**
 * Final, and every table definition is built inside the constructor, so schema changes are made
 * here rather than in a subclass.
 */
public final class CacheDatabase extends BaseDatabase {

    /**
     * accountID never enters the file path and is only passed on to open, so two accounts given
     * the same dbFolder share one ixtero_cache.db file.
     */
    public CacheDatabase(Context context, String dbFolder, String accountID, DbBase encrypt) {
        // Java requires the super call first, so the encryption object reaches BaseDatabase before
        // any table is described or the file is opened.
        super(encrypt);
        // For dbFolder "/data/app/db" this yields "/data/app/db/ixtero_cache.db". A trailing slash
        // on dbFolder gives a doubled slash.
        String path = String.format("%s/%s", dbFolder, "ixtero_cache.db");
        // Sized for exactly nine tables, and indexes 0 to 8 are each assigned below. A tenth
        // assignment would throw ArrayIndexOutOfBoundsException. A larger array with a slot left
        // unassigned would pass a null entry to open.
        DbTableInfo[] tables = new DbTableInfo[9];

        DbTableInfo team = new DbTableInfo("team");
        team.addVersion(new DbTableInfo.VersionedSchema(1) {
            @Override
            public final String[] createSql() {
                // id is both the primary key and the column of team_id_index. The second index
                // covers lookups on valid_flag, member_flag and type in that column order. The
                // mode columns and all_mute default to 0, so inserts that omit them still store a
                // number.
                return new String[]{
                        "CREATE TABLE IF NOT EXISTS team(id Varchar(16) NOT NULL PRIMARY KEY, name Varchar(32) NOT NULL, creator Varchar(32) NOT NULL, type Integer, level Integer, valid_flag Integer, count Integer, member_tt Integer, introduce TEXT, announcement TEXT, dimen Varchar(32), config TEXT, timetag Integer, extension TEXT,create_time Integer, join_mode Integer, member_flag Integer, ext_server TEXT, bits Integer, icon Varchar(1024), be_invite_mode Integer DEFAULT 0, invite_mode Integer DEFAULT 0, update_tinfo_mode Integer DEFAULT 0, update_custom_mode Integer DEFAULT 0, all_mute Integer DEFAULT 0)",
                        "CREATE INDEX IF NOT EXISTS team_id_index on team(id)",
                        "CREATE INDEX IF NOT EXISTS team_valid_type_index on team(valid_flag,member_flag,type)",
                };
            }

            @Override
            public final String[] upgradeSql() {
                // Version 1 is the only version declared for team, so it has no upgrade
                // statements.
                return null;
            }

        });
        tables[0] = team;

        DbTableInfo tuser = new DbTableInfo("tuser");
        tuser.addVersion(new DbTableInfo.VersionedSchema(2) {
            @Override
            public final String[] createSql() {
                // The unique index on (tid, account) allows one row per account in each team, so a
                // second plain INSERT of the same pair fails on that constraint. tuser_tid_index
                // serves queries by team alone.
                return new String[]{
                        "CREATE TABLE IF NOT EXISTS tuser(tid Varchar(16) NOT NULL, account Varchar(32) NOT NULL, type Integer DEFAULT 0, nick Varchar(32), bits Integer DEFAULT 0, join_time Integer DEFAULT 0, valid Integer DEFAULT 0, custom Varchar(1024), mute Integer DEFAULT 0, kind_type Integer DEFAULT 0)",
                        "CREATE UNIQUE INDEX IF NOT EXISTS tuser_tid_account_index on tuser(tid, account)",
                        "CREATE INDEX IF NOT EXISTS tuser_tid_index on tuser(tid)"
                };
            }

            @Override
            public final String[] upgradeSql() {
                return null;
            }

        });
        tables[1] = tuser;

        DbTableInfo uinfo = new DbTableInfo("uinfo");
        uinfo.addVersion(new DbTableInfo.VersionedSchema(2) {
            @Override
            public final String[] createSql() {
                return new String[]{
                        "CREATE TABLE IF NOT EXISTS uinfo(account Varchar(32) PRIMARY KEY NOT NULL, name Varchar(32) NOT NULL, icon Varchar(256) DEFAULT NULL, sign Varchar(256) DEFAULT NULL, gender Integer DEFAULT 0, email Varchar(64) DEFAULT NULL, birth Varchar(16) DEFAULT NULL, mobile Varchar(32) DEFAULT NULL, phone Varchar(32) DEFAULT NULL, title Varchar(64) DEFAULT NULL, priority Long DEFAULT 0, type Integer DEFAULT 0, ex Varchar(1024) DEFAULT NULL, updatetime LONG DEFAULT 0, pid Varchar(256) DEFAULT NULL, bits LONG DEFAULT 0, domain Varchar(256) DEFAULT NULL)",
                        "CREATE INDEX IF NOT EXISTS uinfo_account_updatetime_index on uinfo(account, updatetime)"
                };
            }

            @Override
            public final String[] upgradeSql() {
                return null;
            }

        });
        tables[2] = uinfo;

        DbTableInfo departinfo = new DbTableInfo("departinfo");
        departinfo.addVersion(new DbTableInfo.VersionedSchema(2) {
            @Override
            public final String[] createSql() {
                return new String[]{
                        "CREATE TABLE IF NOT EXISTS departinfo(id Varchar(32) PRIMARY KEY NOT NULL, pid Varchar(32) DEFAULT NULL, name Varchar(32) NOT NULL, type Integer DEFAULT 0, priority Long DEFAULT 0, count Integer DEFAULT 0, ex Varchar(1024) DEFAULT NULL, updatetime LONG DEFAULT 0, bits LONG DEFAULT 0, domain Varchar(256) DEFAULT NULL)",
                        "CREATE INDEX IF NOT EXISTS departinfo_id_index on departinfo(id)"
                };
            }

            @Override
            public final String[] upgradeSql() {
                return null;
            }

        });
        // Version 14 repeats the version 2 table and appends groupno and label. 14 is the highest
        // version any table declares and equals the version given to open. Its createSql and
        // upgradeSql must name the same two columns; otherwise a freshly created table and an
        // upgraded one end up with different columns.
        departinfo.addVersion(new DbTableInfo.VersionedSchema(14) {
            @Override
            public final String[] createSql() {
                return new String[]{
                        "CREATE TABLE IF NOT EXISTS departinfo(id Varchar(32) PRIMARY KEY NOT NULL, pid Varchar(32) DEFAULT NULL, name Varchar(32) NOT NULL, type Integer DEFAULT 0, priority Long DEFAULT 0, count Integer DEFAULT 0, ex Varchar(1024) DEFAULT NULL, updatetime LONG DEFAULT 0, bits LONG DEFAULT 0, domain Varchar(256) DEFAULT NULL, groupno Varchar(256) DEFAULT NULL, label Varchar(256) DEFAULT NULL)",
                        "CREATE INDEX IF NOT EXISTS departinfo_id_index on departinfo(id)"
                };
            }

            @Override
            public final String[] upgradeSql() {
                // SQLite's ALTER TABLE ADD COLUMN adds one column per statement, hence two
                // statements, run in order. Neither statement gives a default, which in SQLite
                // means NULL, the same as the create statement's DEFAULT NULL.
                return new String[]{
                        "ALTER TABLE departinfo add column groupno Varchar(256)",
                        "ALTER TABLE departinfo add column label Varchar(256)"
                };
            }

        });
        tables[3] = departinfo;

        DbTableInfo duser = new DbTableInfo("duser");
        duser.addVersion(new DbTableInfo.VersionedSchema(2) {
            @Override
            public final String[] createSql() {
                // The primary key is the pair (account, pid), so an account may appear under many
                // pid values but only once under each.
                return new String[]{
                        "CREATE TABLE IF NOT EXISTS duser(account Varchar(32) NOT NULL, pid Varchar(32) NOT NULL, priority Long DEFAULT 0, constraint pk_duser primary key (account,pid))",
                        "CREATE INDEX IF NOT EXISTS duser_account_pid_index on duser(account,pid)",
                };
            }

            @Override
            public final String[] upgradeSql() {
                return null;
            }
        });
        tables[4] = duser;

        DbTableInfo friend = new DbTableInfo("friend");
        friend.addVersion(new DbTableInfo.VersionedSchema(5) {
            @Override
            public final String[] createSql() {
                return new String[]{
                        "CREATE TABLE IF NOT EXISTS friend(account Varchar(32) PRIMARY KEY NOT NULL, flag Integer, beflag Integer, source Integer, alias Varchar(32), bits Long, ex Varchar(32), createtime Long, updatetime Long)",
                        "CREATE INDEX IF NOT EXISTS friend_account_index on friend(account)"
                };
            }

            @Override
            public final String[] upgradeSql() {
                return null;
            }
        });
        tables[5] = friend;

        DbTableInfo userTag = new DbTableInfo("user_tag");
        userTag.addVersion(new DbTableInfo.VersionedSchema(5) {
            @Override
            public final String[] createSql() {
                // mute and black have no DEFAULT, so rows inserted without them hold NULL rather
                // than 0.
                return new String[]{
                        "CREATE TABLE IF NOT EXISTS user_tag(account Varchar(32) PRIMARY KEY NOT NULL, mute Integer, black Integer, createtime Long, updatetime Long)",
                        "CREATE INDEX IF NOT EXISTS user_tag_account_index on user_tag(account)"
                };
            }

            @Override
            public final String[] upgradeSql() {
                return null;
            }
        });
        tables[6] = userTag;

        DbTableInfo properties = new DbTableInfo("ixtero_properties");
        properties.addVersion(new DbTableInfo.VersionedSchema(11) {
            @Override
            public final String[] createSql() {
                // A key-value table; lookups by key go through the primary key, and no further
                // index is created.
                return new String[]{
                        "CREATE TABLE IF NOT EXISTS ixtero_properties(key Varchar(256) PRIMARY KEY NOT NULL, value Varchar(256), createtime Long, updatetime Long)"
                };
            }

            @Override
            public final String[] upgradeSql() {
                return null;
            }
        });
        tables[7] = properties;

        DbTableInfo userPath = new DbTableInfo("user_path");
        userPath.addVersion(new DbTableInfo.VersionedSchema(13) {
            @Override
            public final String[] createSql() {
                // Logs under tag "db" each time this createSql is called; no other table's
                // createSql logs anything.
                Log.i("db", "create sql");
                return new String[]{
                        "CREATE TABLE IF NOT EXISTS user_path(account Varchar(32) PRIMARY KEY NOT NULL, path Varchar(256))",
                        "CREATE INDEX IF NOT EXISTS user_path_account_index on user_path(account)"
                };
            }

            @Override
            public final String[] upgradeSql() {
                return null;
            }
        });
        tables[8] = userPath;

        // 14 is the current schema version of the cache database
        open(context, path, accountID, tables, 14);

    }


}
