/*
 * Implements DbBase over one SQLiteDatabase field whose null value means the database is closed:
 * each operation checks it and does nothing when it is null, returning null or -1 where a value is
 * expected. open must run first. It builds the file path under the app's data directory, opens or
 * creates the file, and then brings the schema to the requested version inside one transaction
 * using DbSchemaHelper. Queries, inserts and replaces go through DbExecutor for its lock retries,
 * and execSql repeats the same retry loop itself.
 */
package com.ixtero.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.ixtero.android.db.core.DbBase;
import com.ixtero.android.db.core.DbTableInfo;
import com.ixtero.android.log.LogWrapper;

import java.io.File;

public class SqliteDbImpl extends DbBase{
	
    /**
     * 关闭数据库
     */
	@Override
    public final void close() {
    	if (this.database != null) {
    		this.database.close();
    		// Nulling the field is what isOpen and all the other null guards check, so later calls
    		// become no-ops.
    		this.database  = null;
        }
    } 
    
    /**
     * 执行一条指定的sql语句
     * @sql sql语句
     */
    @Override
    public final void execSql(String sql) {
    	// With no open database the statement is dropped and no error is raised.
    	if (this.database != null) {
    		// 数据库被锁时重试，最多3次
    		for (int i = 0; i < 3; i++) {
    			try {
    				this.database.execSQL(sql);
    				return;
    			} catch (SQLiteException sqle) {
    				sqle.printStackTrace();
    				LogWrapper.info("db", "exec sql exception: " + sqle);
    				// Only lock failures loop again; success or any other error returns at once,
    				// so a statement is attempted at most three times.
    				if (!DbExecutor.isLockError(sqle)) {
    					return;
    				}
    				LogWrapper.warn("db", "locked");
    			} catch (Exception e) {
    				e.printStackTrace();
    				return;
    			}
    		}
        }
    }
    
    
    /**
     * 从指定的数据表返回一个带指针的记录集
     */
    @Override
    public final Cursor query(String sql) {
        return this.database != null ? DbExecutor.query(this.database, sql) : null;
    }
    
    /**
     * 从指定的数据表插入一条记录
     * @param table 表名
     * @param values 键值对
     */
    @Override
    public final long insert(String table, String nullColumnHack, ContentValues values) {
        return this.database != null ? DbExecutor.insert(this.database, table, nullColumnHack, values) : -1;
    }
    
    /**
     * 从指定的数据表替换一条记录
     * @param table 表名
     * @param values 键值对
     */
    @Override
    public final long replace(String table, String nullColumnHack, ContentValues values) {
    	return this.database != null ? DbExecutor.replace(this.database, table, nullColumnHack, values) : -1;
    }
    
    /**
     * 开始一个事务
     */
    @Override
    public final void beginTransaction() {
    	if(this.database != null) {
    		this.database.beginTransaction();
    	}
    }

    /**
     * 事务执行成功
     */
    @Override
    public final void setTransactionSuccessful() {
    	if(this.database != null) {
    		this.database.setTransactionSuccessful();
    	}
    }
    
    /**
     * 结束一个事务
     */
    @Override
    public final void endTransaction() {
    	if(this.database != null) {
    		this.database.endTransaction();
    	}
    }
    
    /**
     * 数据库是否已经打开
     */
    @Override
    public final boolean isOpen() {
        return this.database != null;
    }
    
    /**
     * 打开数据库
     */
    @Override
    public final boolean open(Context context, String fileName, String name, DbTableInfo[] tables, int schemaVersion) {
        this.context = context;
        this.schemaVersion = schemaVersion;
        this.schemaHelper = new DbSchemaHelper(tables);

        // Logs only the part after the last slash: "user/msg.db" logs "msg.db", and a name without
        // a slash gives lastIndexOf -1, so the whole name is logged.
        LogWrapper.info("db", "open database: " + fileName.substring(fileName.lastIndexOf("/") + 1));
        try {
            // For example, fileName "user/msg.db" gives dataDir/user/msg.db, and mkdirs creates
            // dataDir/user if it is missing.
            String path = this.context.getApplicationInfo().dataDir + "/" + fileName;
			File file = new File(path);
			if (!file.exists()) {
				file.getParentFile().mkdirs();
			}
			Log.i("db", "ready to open db, path=" + path);
			this.database = SQLiteDatabase.openOrCreateDatabase(path, null);
		} catch (SQLiteException sqle) {
			// The exception is only logged; database keeps its earlier value, so a first open that
			// fails returns false below.
			LogWrapper.info("db", "error=" + sqle.getLocalizedMessage());
		}
        if (this.database == null) {
            return false;
        }
        // getVersion reads SQLite's user_version, which is 0 for a newly created file.
        int currentSchemaVersoin = this.database.getVersion();
        
        if (currentSchemaVersoin != this.schemaVersion) {
        	
        	// One transaction covers the create or upgrade and the version change, so they commit
        	// together or, after an exception, endTransaction rolls them all back with the version
        	// unchanged.
        	this.database.beginTransaction();
        	
        	try {
        	    if (currentSchemaVersoin == 0) {
        		LogWrapper.info("db", "create database " + fileName);
        		this.schemaHelper.create(this.database, this.schemaVersion);
        	    }else if (currentSchemaVersoin < this.schemaVersion) {
        		LogWrapper.info("db", "upgrade database " + fileName + " from " + currentSchemaVersoin + " to " + this.schemaVersion);
        		this.schemaHelper.upgrade(this.database, currentSchemaVersoin, this.schemaVersion);
        	    }
        	    this.database.setVersion(this.schemaVersion);
			this.database.setTransactionSuccessful();
		} catch (Exception e) {
			// The error is logged, not rethrown, so open still returns true with the schema as it
			// was before.
			LogWrapper.err("db", "create or upgrade database " + fileName + " error: " + e);
		}finally {
			this.database.endTransaction();
		}
            
        }
        // database was checked for null above and not reassigned since, so this returns true even
        // after a failed create or upgrade.
        return this.database != null;
    }
    
    private Context context;

    private DbSchemaHelper schemaHelper;

    /**
     * Null whenever the database is closed or failed to open; subclasses read it directly.
     */
    protected SQLiteDatabase database;

    /**
     * Target schema version from the last open call.
     */
    protected int schemaVersion;
    
}
