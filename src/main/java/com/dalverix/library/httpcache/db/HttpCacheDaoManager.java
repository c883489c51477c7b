/*
 * Keeps one process-wide greenDAO session for HttpCacheBean rows stored in "http-cache.db". create
 * must first be called with a non-null Context. Until then every operation does nothing, and
 * getBeanByKey returns null. Each operation prints and swallows its exceptions, so callers never
 * see a failure and only get a null or unchanged table. Rows are written with insert-or-replace
 * and are read or deleted by key or by user id.
 */
package com.dalverix.library.httpcache.db;

import android.content.Context;

import com.dalverix.library.httpcache.bean.HttpCacheBean;
import com.dalverix.library.weex.httpcache.DaoMaster;
import com.dalverix.library.weex.httpcache.DaoSession;
import com.dalverix.library.weex.httpcache.HttpCacheBeanDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 接口缓存数据数据库管理
 */
public class HttpCacheDaoManager {

	/**
	 * volatile lets double-checked locking in getInstance publish a fully built instance to other
	 * threads.
	 */
	private volatile static HttpCacheDaoManager httpCacheDaoManager;

	private DaoMaster mDaoMaster;
	private DaoSession mDaoSession;
	private AbstractDao<HttpCacheBean, ?> mHttpCacheDao;

	private HttpCacheDaoManager() {

	}

	public static HttpCacheDaoManager getInstance() {
		if (httpCacheDaoManager == null) {
			synchronized (HttpCacheDaoManager.class) {
				if (httpCacheDaoManager == null) {
					httpCacheDaoManager = new HttpCacheDaoManager();
				}
			}
		}
		return httpCacheDaoManager;
	}

	/**
	 * Only the first call with a non-null context opens the database. Later calls are ignored,
	 * even with another context.
	 */
	public void create(Context context) {
		if (mDaoMaster == null && context != null) {
			HttpCacheDBHelper httpCacheDBHelper = new HttpCacheDBHelper(context, "http-cache.db");
			// Getting the writable database is what runs the helper's create or upgrade step.
			mDaoMaster = new DaoMaster(httpCacheDBHelper.getWritableDatabase());
			mDaoSession = mDaoMaster.newSession();
			mHttpCacheDao = mDaoSession.getHttpCacheBeanDao();
		}
	}

	/**
	 * 增加或更新
	 */
	public void insertOrReplace(HttpCacheBean httpCacheBean) {
		try {
			if (mHttpCacheDao != null) {
				// greenDAO replaces any existing row with the same primary key instead of adding a
				// second one.
				mHttpCacheDao.insertOrReplace(httpCacheBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过key取值
	 */
	public HttpCacheBean getBeanByKey(String key) {
		HttpCacheBean httpCacheBean = null;
		try {
			if (mHttpCacheDao != null) {
				QueryBuilder<HttpCacheBean> queryBuilder = mHttpCacheDao.queryBuilder();

				// unique() throws when more than one row matches. For example, two rows with key
				// "k" raise an exception that is caught below, so null is returned. No match also
				// gives null.
				Query<HttpCacheBean> notesQuery = queryBuilder.where(HttpCacheBeanDao.Properties.Key.eq(key)).build();
				httpCacheBean = notesQuery.unique();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return httpCacheBean;
	}

	/**
	 * 通过key删除
	 */
	public void deleteByKey(String key) {
		try {
			// A null key is ignored here, while deleteByUserId passes its userId to the query
			// unchecked.
			if (mHttpCacheDao != null && key != null) {
				QueryBuilder<HttpCacheBean> queryBuilder = mHttpCacheDao.queryBuilder();

				// The delete runs directly in SQL. Entities already loaded into the session's
				// identity scope are not detached.
				queryBuilder.where(HttpCacheBeanDao.Properties.Key.eq(key)).buildDelete().executeDeleteWithoutDetachingEntities();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据userId删除缓存数据
	 */
	public void deleteByUserId(String userId) {
		try {
			if (mHttpCacheDao != null) {
				QueryBuilder<HttpCacheBean> queryBuilder = mHttpCacheDao.queryBuilder();

				queryBuilder.where(HttpCacheBeanDao.Properties.UserId.eq(userId)).buildDelete().executeDeleteWithoutDetachingEntities();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除所有数据
	 */
	public void deleteTable() {
		try {
			if (mHttpCacheDao != null) {
				// Removes every row but keeps the table itself.
				mHttpCacheDao.deleteAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
