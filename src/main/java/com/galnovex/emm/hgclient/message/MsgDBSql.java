/*
 * Wraps an xUtils DbManager for the "msg" table: each method fetches the manager from the shared
 * DaoConfig, runs one insert, update, delete, raw query or selector, and swallows DbException. The
 * query, bulk update and bulk delete methods close the manager in a finally block, while saveSql,
 * updateSql, deleteSql and qureySql leave it open. Failed reads show up only as a null or partly
 * filled list, a zero count, or -1 from delete, so callers must check those values rather than
 * expect exceptions.
 */
package com.galnovex.emm.hgclient.message;

import android.database.Cursor;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class MsgDBSql {

	private final static String TAG = MsgDBSql.class.getName();

	private static final String DB_NAME = "emm.message.db";
	private static final int DB_VERSION = 2;

	/**
	 * On open, write-ahead logging is enabled so reads can run alongside a write; the upgrade
	 * listener is empty, so moving to version 2 runs no migration step of its own.
	 */
	DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
			.setDbName(DB_NAME)
			.setDbVersion(DB_VERSION)
			.setDbOpenListener(new DbManager.DbOpenListener() {
				@Override
				public void onDbOpened(DbManager db) {
					db.getDatabase().enableWriteAheadLogging();
				}
			})
			.setDbUpgradeListener(new DbManager.DbUpgradeListener() {

				@Override
				public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

				}
			});

	// xutils 3.8 的 x.getDb 声明抛出 DbException
	private DbManager getDb() {
		// The checked DbException becomes an unchecked RuntimeException, and since every method
		// calls getDb before its try block, a failure to open the database escapes to the caller
		// instead of being swallowed.
		try {
			return x.getDb(daoConfig);
		} catch (DbException e) {
			throw new RuntimeException(e);
		}
	}


	/**
	 * 保存一条消息
	 *
	 * @param msg
	 */
	public synchronized void saveSql(Msg msg) {
		// Only this method is synchronized; saveBindingId inserts the row and writes the generated
		// key into msg's id.
		DbManager db = getDb();
		try {
			db.saveBindingId(msg);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改一条消息
	 * @param msg
	 */
	public void updateSql(Msg msg) {
		DbManager db = getDb();
		try {
			// Inserts when msg's id matches no row, otherwise overwrites that row.
			db.saveOrUpdate(msg);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除一条消息
	 * @param msg
	 */
	public void deleteSql(Msg msg) {
		DbManager db = getDb();
		try {
			db.delete(msg);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void qureySql(String sql) {
		DbManager db = getDb();
		try {
			db.execQuery(sql);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询
	 *
	 * @param msg 未使用
	 * @return 数据库中所有消息, 查询失败时返回 null
	 */
	public List<Msg> selectSql(Msg msg) {

		DbManager db = getDb();
		List<Msg> orderBy = null;
		try {
			orderBy = db.selector(Msg.class).findAll();
		} catch (DbException e) {
			return orderBy;
		} finally {
			try {
				// The finally block runs on both the normal and the early-return path, and the
				// list is already built before the manager is closed.
				db.close();
			} catch (IOException e) {
			}
		}

		return orderBy;
	}

	public List<Msg> selectSql(Msg msg, WhereBuilder wherBuilder) {
		DbManager db = getDb();
		List<Msg> orderBy = null;
		try {
			// Same as selectSql(Msg) but filtered by wherBuilder; msg is ignored, and null again
			// means the query failed.
			orderBy = db.selector(Msg.class).where(wherBuilder).findAll();
		} catch (DbException e) {
			return orderBy;
		} finally {
			try {
				db.close();
			} catch (IOException e) {
			}
		}
		return orderBy;
	}

	/**
	 * sqlCmd must select exactly five columns in this order: appId, messageDate, messageName,
	 * messageInfo, userId. For example, "SELECT appId, max(messageDate), messageName, messageInfo,
	 * userId FROM msg GROUP BY appId" yields one Msg per app, with id and isRead left at 0.
	 */
	public List<Msg> groupBy(String sqlCmd) {
		Msg msg = null;
		DbManager db = getDb();
		List<Msg> list = new ArrayList<>();
		try {
			Cursor cursor = db.execQuery(sqlCmd);
			while (cursor.moveToNext()) {
				msg = new Msg();
				msg.setAppId(cursor.getString(0));
				msg.setMessageDate(cursor.getString(1));
				msg.setMessageName(cursor.getString(2));
				msg.setMessageInfo(cursor.getString(3));
				msg.setUserId(cursor.getString(4));
				list.add(msg);
			}
			cursor.close();
			return list;
		} catch (DbException e) {
			// Rows read before the exception are returned, so a partial list cannot be told apart
			// from a complete one.
			return list;
		} finally {
			try {
				db.close();
			} catch (IOException e) {
			}
		}
	}

	public List<Msg> orderBy(Msg msg, String orderby) {
		DbManager db = getDb();
		List<Msg> list = null;
		try {
			// Sorts ascending by the given column; the selector is logged after findAll, so the
			// log shows the query that ran.
			Selector<Msg> select = db.selector(Msg.class).orderBy(orderby);
			list = select.findAll();
			Log.d(TAG, "select: "+select);
		} catch (DbException e) {
			return list;
		} finally {
			try {
				db.close();
			} catch (IOException e) {
			}
		}

		return list;
	}

	public List<Msg> orderBy(Msg msg, String orderby, WhereBuilder wherBuilder) {

		DbManager db = getDb();
		List<Msg> orderBy = null;
		try {
			// The false argument is the descending flag, so rows come back in ascending order of
			// the orderby column.
			orderBy = db.selector(Msg.class).orderBy(orderby, false).where(wherBuilder).findAll();
		} catch (DbException e) {
			return orderBy;
		} finally {
			try {
				db.close();
			} catch (IOException e) {
			}
		}
		return orderBy;
	}

	public long orderByCont(Msg msg, String orderby, WhereBuilder wherBuilder) {
		DbManager db = getDb();
		long cont = 0;
		try {
			// Counts the rows that match wherBuilder; the ordering has no effect on a count, and 0
			// means either no match or a failed query.
			cont = db.selector(Msg.class).orderBy(orderby, false).where(wherBuilder).count();
		} catch (DbException e) {
			return cont;
		} finally {
			try {
				db.close();
			} catch (IOException e) {
			}
		}

		return cont;
	}

	public void update(WhereBuilder wherBuilder, KeyValue nameValuePairs) {
		DbManager db = getDb();
		try {
			// Sets the columns in nameValuePairs on every row that matches wherBuilder; a failure
			// leaves the table unchanged and is not reported.
			db.update(Msg.class, wherBuilder, nameValuePairs);
		} catch (DbException e) {

		} finally {
			try {
				db.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Returns the number of rows deleted, 0 when nothing matches, and -1 when the delete throws,
	 * so a negative value is the only sign of failure.
	 */
	public int delete(WhereBuilder wherBuilder) {
		DbManager db = getDb();
		int cont = 0;
		try {
			cont = db.delete(Msg.class, wherBuilder);
		} catch (DbException e) {
			cont = -1;
		} finally {
			try {
				db.close();
			} catch (IOException e) {
			}
		}
		return cont;
	}

}
