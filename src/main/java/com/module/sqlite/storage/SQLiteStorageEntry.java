/*
 * Wraps one SQLite table for the storage framework. The table is created from createTableSQL and
 * repaired through updateTableData, and the CRUD helpers act either on the table named by mTag or
 * on a table described by a BaseDao. Helpers without a database argument first call initProvider,
 * which fetches the shared SQLiteDatabase from the data manager once and caches it in
 * mDataProvider. The overloads that take a database use that database directly. The typed helpers
 * rely on BaseDao for the table name, columns, id column, ContentValues and cursor mapping, and
 * they log errors instead of throwing.
 */
package com.module.sqlite.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.module.base.storage.BaseStorageEntry;
import com.module.base.storage.IDataProvider;
import com.module.sqlite.storage.dao.BaseDao;
import com.module.sqlite.storage.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

import project.rising.log.RSLog;

/** 数据库存储单元,一般数据库操作<br>
 */
public abstract class SQLiteStorageEntry extends BaseStorageEntry<SQLiteDatabase> {
	protected static final String TAG = "SQLiteStorageEntry";
	/**
	 * Source of the database in initProvider; it must be a SQLiteStorage, otherwise the cast there
	 * throws ClassCastException.
	 */
	protected IDataProvider mDataManager;
	
	private boolean mFirstInitialize;
	
	public SQLiteStorageEntry(String dbName, IDataProvider mDataManager)
			throws Exception {
		super(dbName);
		this.mDataManager = mDataManager;
	}

	@Override
	public void createEntryStorage(SQLiteDatabase db) {
		String sql = createTableSQL();
		if (sql != null) {
			db.execSQL(sql);
		}
	}
	
	@Override
	public void updateEntryStorage(SQLiteDatabase db) {
		updateTableData(db);
	}

	/** 创建表时执行的SQL语句
	 * @return 创建表的SQL 语句, 为null时不执行
	 */
	protected abstract String createTableSQL();

	/** 当SQLiteEntry的版本发生改变时要做该处修复的操作
	 * 
	 * @param db
	 */
	protected abstract void updateTableData(SQLiteDatabase db);
	
	@Override
	public void initialize(SQLiteDatabase ias) {}
	
	@Override
	public SQLiteDatabase initProvider() {
		if(mDataProvider==null&&mDataManager!=null) {
			mDataProvider=((SQLiteStorage)mDataManager).getStorageEntry().getDatabase();
		}
		return mDataProvider;
	}

	public Cursor query(String[] projection, String selection,
			String[] selectionArgs, String groupBy, String having,
			String sortOrder) {
		initProvider();
		return mDataProvider.query(mTag, projection, selection, selectionArgs,
				groupBy, having, sortOrder);
	}

	public Cursor query(SQLiteDatabase db, String[] projection,
			String selection, String[] selectionArgs, String groupBy,
			String having, String sortOrder) {
		return db.query(mTag, projection, selection, selectionArgs, groupBy,
				having, sortOrder);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		initProvider();
		return mDataProvider.rawQuery(sql, selectionArgs);
	}

	public Cursor rawQuery(SQLiteDatabase db, String sql,
			String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}

	public int update(ContentValues values, String whereClause,
			String[] whereArgs) {
		int rs = -1;
		initProvider();
		rs = mDataProvider.update(mTag, values, whereClause, whereArgs);
		return rs;
	}

	public int update(SQLiteDatabase db, ContentValues values,
			String whereClause, String[] whereArgs) {
		return db.update(mTag, values, whereClause, whereArgs);
	}

	public long insert(String nullColumnHack, ContentValues initialValues) {
		initProvider();
		return mDataProvider.insert(mTag, nullColumnHack, initialValues);
	}

	public long insert(SQLiteDatabase db, String nullColumnHack,
			ContentValues initialValues) {
		return db.insert(mTag, nullColumnHack, initialValues);
	}

	public int delete(String whereClause, String[] whereArgs) {
		initProvider();
		return mDataProvider.delete(mTag, whereClause, whereArgs);
	}

	public int delete(SQLiteDatabase db, String whereClause, String[] whereArgs) {
		return db.delete(mTag, whereClause, whereArgs);
	}

	/**
	 * Returned by the bulk delete and insertTData when the database is closed or the input array
	 * is null, so callers can tell "nothing attempted" from zero rows.
	 */
	public static final int UNKNOWN = -1;

	/**
	 * Deletes every row whose deleteField equals one of ids, using one parameterised IN clause
	 * inside a transaction. The transaction is marked successful only after the delete and its log
	 * line; on an exception it ends without success.
	 */
	protected int delete(String tableName, String deleteField, long... ids) {
		initProvider();
		int result = UNKNOWN;
		if (mDataProvider.isOpen() && ids != null) {
			try {
				mDataProvider.beginTransaction();
				StringBuilder sb = new StringBuilder();
				sb.append("  ");
				sb.append(deleteField);
				sb.append(" in(");
				String[] idStrings = new String[ids.length];
				// For ids {3, 7} the loop leaves "  id in(?,?," with args {"3","7"}; dropping the
				// final comma and closing gives "  id in(?,?)  ".
				for (int index = 0; index < ids.length; index++) {
					sb.append("?,");
					idStrings[index] = Long.toString(ids[index]);
				}
				sb.deleteCharAt(sb.length() - 1);
				sb.append(")  ");
				result = mDataProvider.delete(tableName, sb.substring(0),
						idStrings);
				// The builder is reused for the log line, prefixed with the table name and
				// suffixed with the affected row count.
				sb.insert(0, " ");
				sb.insert(0, tableName);
				sb.append(" result ");
				sb.append(result);
				logger(sb.toString());
				mDataProvider.setTransactionSuccessful();
			} catch (Exception e) {
				logger("deleteBaseDBItem() " + e.getMessage());
			} finally {
				mDataProvider.endTransaction();
			}
		} else {
			logger("deleteBaseDBItem() db is not open! or  ids is null ! "
					+ tableName + " " + deleteField);
		}

		return result;
	}

	/**
	 * Runs the SQL assembled by dao.getRoll and maps the rows through dao.getDatas. The cursor is
	 * closed in finally, so getDatas must copy the rows out before it returns. When roll is true,
	 * selectionArgs must end with the offset and the row count for LIMIT.
	 */
	protected <T extends BaseModel> List<T> getDatas(BaseDao<T> dao,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, boolean roll) {
		initProvider();
		List<T> results = new ArrayList<T>(0);
		if (mDataProvider.isOpen()) {
			Cursor c = null;
			try {
				c = dao.getRoll(this, selection, selectionArgs, groupBy, having,
						orderBy, roll);
				results = dao.getDatas(c);
			} catch (Exception e) {
				logger("getQuantineTData() " + e.getMessage());
			} finally {
				if (c != null) {
					c.close();
				}
			}
		} else {
			logger("getTData()  db is not open!");
		}
		return results;
	}
	
	/**
	 * Same flow, but through SQLiteDatabase.query, so distinct and a literal limit string work and
	 * no placeholders are appended.
	 */
	protected <T extends BaseModel> List<T> getDatas(boolean distinct,BaseDao<T> dao,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		initProvider();
		List<T> results = new ArrayList<T>(0);
		if (mDataProvider.isOpen()) {
			Cursor c = null;
			try {
				c = mDataProvider.query(distinct,dao.getTableName(),
						dao.getColumns(), selection,
						selectionArgs, groupBy, having, orderBy,limit);
				results = dao.getDatas(c);
			} catch (Exception e) {
				logger("getQuantineTData() " + e.getMessage());
			} finally {
				if (c != null) {
					c.close();
				}
			}
		} else {
			logger("getTData()  db is not open!");
		}
		return results;
	}

	/**
	 * The count starts at UNKNOWN and becomes 0 once inserting can begin. It then grows by one for
	 * each positive row id, which is also written back into item.id as an int. Example: three
	 * items where the second insert fails give 2, with ids set on items one and three.
	 */
	protected <T extends BaseModel> int insertTData(BaseDao<T> dao,
			T... datas) {
		initProvider();
		int result = UNKNOWN;
		if (mDataProvider.isOpen() && datas != null) {
			++result;
			// One ContentValues is shared by the whole loop; the base getValues clears it before
			// each item.
			ContentValues values = new ContentValues();
			for (T item : datas) {
				long flag = mDataProvider.insert(dao.getTableName(),
						dao.getNullColumn(), dao.getValues(item, values));
				if (flag > 0) {
					++result;
					item.id = (int) flag;
				}
			}
		} else {
			logger("insertTData(BaseDao<T> dao, TData datas) db is not open or datas is null");
		}
		return result;
	}

	/**
	 * Updates each item by its id column and returns the sum of affected rows. A closed database,
	 * a null dao or null datas returns UNKNOWN without any update.
	 */
	protected <T extends BaseModel> int updateTData(BaseDao<T> dao,
			T... datas) {
		initProvider();
		int result = UNKNOWN;
		if (mDataProvider.isOpen() && dao != null && datas != null) {
			result = 0;
			ContentValues values = new ContentValues();
			for (T item : datas) {
				int flag = mDataProvider.update(dao.getTableName(),
						dao.getValues(item, values), dao.getColumnIdName()
								+ "=? ",
						new String[] { Long.toString(item.id) });
				logger("update TData result:" + result);
				result += flag;
			}
		} else {
			logger("updateTData(BaseDao<T> dao) db is not open or dao is null or datas is null!");
		}
		return result;
	}

	/**
	 * Looks up matching rows without paging and keeps the first one; when none match it logs and
	 * returns null.
	 */
	protected <T extends BaseModel> T getTDataById(BaseDao<T> dao, long id) {
		T t = null;

		List<T> result = getDatas(dao, dao.getColumnIdName() + "=? ",
				new String[] { Long.toString(id) }, null, null, null, false);
		if (result != null && result.size() > 0) {
			t = result.get(0);
		} else {
			logger(" getTDataById()  not find this id content. " + dao + id);
		}
		return t;
	}

	/**
	 * Logs at error level, tagged with the concrete subclass name.
	 */
	protected void logger(String content) {
		RSLog.e(TAG, getClass().getName() + "  " + content);
	}
}
