/*
 * Opens the HTTP cache database through the generated greenDAO open helper. When the schema
 * version changes, onUpgrade hands the HttpCacheBean table to MigrationHelper, which uses the two
 * callbacks below to drop and re-create the tables while carrying existing rows across.
 */
package com.dalverix.library.httpcache.db;

import android.content.Context;

import com.dalverix.library.weex.httpcache.DaoMaster;
import com.dalverix.library.weex.httpcache.HttpCacheBeanDao;
import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class HttpCacheDBHelper extends DaoMaster.OpenHelper {

	private static final String TAG = HttpCacheDBHelper.class.getSimpleName();

	public HttpCacheDBHelper(Context context, String dbName) {
		super(context, dbName);
	}

	@Override
	public void onUpgrade(Database db, int oldVersion, int newVersion) {
		// MigrationHelper calls back here, so table creation and removal stay with the generated
		// DaoMaster code.
		MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
			@Override
			public void onCreateAllTables(Database db, boolean ifNotExists) {
				DaoMaster.createAllTables(db, ifNotExists);
			}

			@Override
			public void onDropAllTables(Database db, boolean ifExists) {
				DaoMaster.dropAllTables(db, ifExists);
			}
		}, HttpCacheBeanDao.class);
	}
}
