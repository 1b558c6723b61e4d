/*
 * Static script-facing services for SQLite databases in the app's private database directory, each
 * reading named parameters from a UMEventArgs and returning a status, a count or JSON text. The
 * methods keyed by DBFile open the database through the activity for each call, run one operation
 * and close it again. They report SUCCESS or an "error - ..." message, and openDB, deleteDB and
 * execSql also run an optional callback with a result field. Row results become a JSON array of
 * objects keyed by column name. Paged reads wrap the SQL in an outer select with a LIMIT
 * offset,count clause, and queryByPage turns a page number into start/end and delegates to query.
 * The methods keyed by the literal "dbfile" go through UMDataBase's openDB before its query or
 * insert calls, and the two transfer methods hand args on to UMService.callService.
 */
package com.galnovex.uap.um.runtime;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.common.StringFormat;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.core.XJSON;
import com.galnovex.uap.um.util.UMDataBase;
import com.galnovex.uap.um.util.UMJSONParserUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UMSQLite {
	/**
	 * Parameter keys and fixed result strings; the methods from queryPageCount onward read their
	 * own literal keys such as "dbfile" instead of DBFile, whose key is "db".
	 */
	private static final String END = "end";
	private static final String START = "start";
	private static final String END_IDX = "endIndex";
	private static final String RESULT = "result";
	private static final String START_IDX = "startIndex";
	private static final String DBFile = "db";
	private static final String SQL = "sql";
	private static final String DEF_DBNAME = "uap.db";
	private static final String SUCCESS = "success"; // sqlite 常量
	private static final String VERSION = "version";
	private static final String ERROR = "error";
	private static final String ERRORINFO = "errorInfo";
	private static final String CALLBACK = "callback";

	public UMSQLite() {

	}

	/**
	 * Only UMDataBase is told to close; the per-call handles opened by the other methods are
	 * closed inside those methods.
	 */
	public static void close(UMEventArgs args) {
		UMDataBase.close();
	}

	/**
	 * 创建数据库
	 * 
	 * @param args
	 */
	public static String openDB(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "openDB", args);
		UMActivity umActivity = args.getUMActivity();

		if (umActivity == null) {
			return "error - context is null";
		}

		// Unlike the other methods there is no fallback to DEF_DBNAME here: a missing or empty db
		// name is reported back.
		String dbfile = args.getString(DBFile);
		if (dbfile == null || dbfile.equals("")) {
			return "pls input the parameter db";
		}
		// openOrCreateDatabase creates the file when it is absent; the handle is closed at once
		// because only the file's creation is wanted.
		SQLiteDatabase db = umActivity.openOrCreateDatabase(dbfile, Context.MODE_PRIVATE, null);

		db.close();

		// 如果有回调函数，则回调 result 为 success
		String callback = args.getString(CALLBACK);
		if (!Common.isEmpty(callback)) {
			UMEventArgs ctx = new UMEventArgs(umActivity);
			ctx.put("result", SUCCESS);
			umActivity.run(callback, ctx);
		}

		return SUCCESS;
	}

	/**
	 * 
	 * 删除数据库
	 * 
	 * @param args
	 */
	public static String deleteDB(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "deleteDB", args);

		UMActivity umActivity = args.getUMActivity();

		if (umActivity == null) {
			return "error - context is null";
		}

		String dbfile = args.getString(DBFile, DEF_DBNAME);
		// deleteDatabase returns false when nothing was deleted, for example when no such file
		// exists, so that case gives ERROR and runs no callback.
		boolean result = umActivity.deleteDatabase(dbfile);

		// 如果有回调函数，则回调 result 为 success
		if (result) {

			String callback = args.getString(CALLBACK);
			if (!Common.isEmpty(callback)) {
				UMEventArgs ctx = new UMEventArgs(umActivity);
				ctx.put("result", SUCCESS);
				umActivity.run(callback, ctx);
			}
			return SUCCESS;
		} else {
			return ERROR;
		}
	}

	/**
	 * 获取数据库版本
	 * 
	 * @param args
	 */
	public static String getVersion(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, VERSION, args);
		UMActivity umActivity = args.getUMActivity();
		if (umActivity == null) {
			return "error - context is null";
		}

		String dbfile = args.getString(DBFile, DEF_DBNAME);
		File dbDir = umActivity.getDatabasePath(dbfile);// 获取数据库存储的地址
		try {
			// A read-only open does not create a missing file but throws, so an absent database
			// ends in the catch and yields "-1".
			SQLiteDatabase testOpen = SQLiteDatabase.openDatabase(dbDir.getPath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			if (testOpen == null) {
				return "-1";
			} else {
				// The version comes from the database header; a file whose version was never set
				// reads 0.
				String msg = testOpen.getVersion() + "";
				testOpen.close();
				return msg;
			}
		} catch (Exception e) {
			RTHelper.enterService(UMSQLite.class, VERSION, args);
			return "-1";
		}
	}

	/**
	 * 设置数据库版本
	 * 
	 * @param args
	 */
	public static String setVersion(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "setVersion", args);

		UMActivity context = args.getUMActivity();
		if (context == null) {
			return "error - context is null";
		}

		// Defaults to version 1; the database is created first if it does not exist, then the
		// version is written.
		int version = args.getInt(VERSION, 1);
		String dbfile = args.getString(DBFile, DEF_DBNAME);

		SQLiteDatabase db = context.openOrCreateDatabase(dbfile, Context.MODE_PRIVATE, null);
		db.setVersion(version);
		db.close();

		return SUCCESS;
	}

	/**
	 * @category 判断数据库是否存在
	 * @param args
	 */
	public static String exist(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "exist", args);
		UMActivity umActivity = args.getUMActivity();
		if (umActivity == null) {
			return "error - context is null";
		}

		String dbfile = args.getString(DBFile, DEF_DBNAME);
		File dbDir = umActivity.getDatabasePath(dbfile);// 获取数据库存储的地址
		try {
			// Same read-only trick as getVersion: a missing file throws instead of being created,
			// which maps to "false".
			SQLiteDatabase testOpen = SQLiteDatabase.openDatabase(dbDir.getPath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			if (testOpen == null) {
				return "false";
			} else {
				testOpen.close();
				return "true";
			}
		} catch (Exception e) {
			return "false";
		}
	}

	/**
	 * 执行SQL
	 * 
	 * @param args
	 */
	public static String execSql(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "execSql", args);
		args.check(SQL);

		UMActivity context = args.getUMActivity();
		if (context == null) {
			return "error - activity is null";
		}

		String dbfile = args.getString(DBFile, DEF_DBNAME);
		String sql = args.getString(SQL);
		// An empty statement is rejected before any database file is opened or created.
		if (TextUtils.isEmpty(sql)) {
			return "error - sql is empty.";
		}
		SQLiteDatabase db = context.openOrCreateDatabase(dbfile, Context.MODE_PRIVATE, null);
		if (db != null && db.isOpen()) {
			try {

				// execSQL runs one statement that returns no rows; Android throws for a query, and
				// that message is swapped below for a hint to use query.
				db.execSQL(sql);
				db.close();

				// 如果有回调函数，则回调 result 为 success
				String callback = args.getString(CALLBACK);

				if (!Common.isEmpty(callback)) {
					UMEventArgs ctx = new UMEventArgs(context);
					ctx.put("result", SUCCESS);
					context.run(callback, ctx);
				}

				return SUCCESS;

			} catch (Exception e) {
				String callback = args.getString(CALLBACK);
				String mess = e.getMessage();

				if(mess.contains("query or rawQuery methods only")){
					mess = "Please use $sqlite.query";
				}

				if (!Common.isEmpty(callback)) {
					UMEventArgs ctx = new UMEventArgs(context);
					ctx.put("result", ERROR);
					ctx.put(ERRORINFO, mess);
					context.run(callback, ctx);
				}

				// The error text is returned as well as passed to the callback, e.g. "error -
				// Please use $sqlite.query".
				return ERROR + " - " + mess;
			}
		}
		return "error - The database failed to open.";
	}

	/**
	 * 查询
	 * 
	 * @param args
	 */
	public static String query(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "query", args);
		args.check(SQL);

		UMActivity context = args.getUMActivity();
		if (context == null) {
			return "error - context is null";
		}

		String dbfile = args.getString(DBFile, DEF_DBNAME);
		String sql = args.getString(SQL);
		if (TextUtils.isEmpty(sql)) {
			return "error - sql is empty.";
		}

		// start and end are 1-based inclusive row numbers; startIndex/endIndex, when present, are
		// 0-based and win after adding 1, so startIndex 0 becomes start 1.
		long start = args.getLong(START, 0);
		long end = args.getLong(END, 0);
		if (args.containkey(START_IDX)) {
			start = args.getLong(START_IDX, -1) + 1;
		}
		if (args.containkey(END_IDX)) {
			end = args.getLong(END_IDX, -1) + 1;
		}

		SQLiteDatabase db = context.openOrCreateDatabase(dbfile, Context.MODE_PRIVATE, null);
		if (db != null && db.isOpen()) {
			try {
				// With both bounds at 0 or below the SQL runs unchanged and every row is returned.
				if (start <= 0 && end <= 0) {
				} else {
					// A missing end means all remaining rows, a missing start means the first row.
					if (end <= 0) {
						end = Integer.MAX_VALUE;
					}
					if (start <= 0) {
						start = 1;
					}
					// Example: start 16 and end 30 give "limit 15,15", skipping 15 rows and
					// returning the next 15.
					sql = StringFormat.format("select * from ({0}) t limit {1},{2}", sql, start - 1, end - start + 1);
				}

				Cursor cursor = db.rawQuery(sql, null);
				JSONArray rs = convertToJson(cursor);
				cursor.close();
				db.close();
				return rs.toString();

			} catch (Exception e) {
				return "error - " + e.getMessage();
			}
		}
		return "error - The database failed to open.";
	}

	/**
	 * 按起止下标查询
	 * 
	 * @param args
	 */
	private static String query2(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "query", args);
		args.check(SQL);

		UMActivity context = args.getUMActivity();
		if (context == null) {
			return "error - context is null";
		}

		String dbfile = args.getString(DBFile, DEF_DBNAME);
		String sql = args.getString(SQL);
		if (TextUtils.isEmpty(sql)) {
			return "error - sql is empty.";
		}

		// Bounds here are 0-based inclusive indexes: a negative end means no upper limit (SQLite
		// treats LIMIT -1 as unbounded), and an end below start returns an empty array.
		long start = args.getLong(START_IDX, 0);
		if (start < 0) start = 0;
		long end = args.getLong(END_IDX, 0);

		SQLiteDatabase db = context.openOrCreateDatabase(dbfile, Context.MODE_PRIVATE, null);
		if (db != null && db.isOpen()) {
			Cursor cursor;
			try {
				if (end < 0) {
					sql = StringFormat.format("select * from ({0}) t limit {1},{2}", sql, start, -1);
				} else if (end < start) {
					sql = "";
				} else {
					// Example: startIndex 0 and endIndex 9 give "limit 0,10".
					sql = StringFormat.format("select * from ({0}) t limit {1},{2}", sql, start, end - start + 1);
				}

				if (sql.equals("")) return new JSONArray().toString();

				cursor = db.rawQuery(sql, null);

				JSONArray rs = convertToJson(cursor);
				cursor.close();
				db.close();
				return rs.toString();

			} catch (Exception e) {
				return "error - " + e.getMessage();
			}
		}
		return "error - The database failed to open.";
	}

	/**
	 * Every value is read with getString, so numbers come back as strings, and SQL NULL gives
	 * null, which JSONObject.put drops as a key. A repeated column name keeps its last value. A
	 * JSONException stops the loop and the rows gathered so far are returned.
	 */
	private static JSONArray convertToJson(Cursor cursor) {
		JSONArray result = new JSONArray();

		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					JSONObject obj = new JSONObject();
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						obj.put(cursor.getColumnName(i), cursor.getString(i));
					}
					result.put(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 查询记录数
	 * 
	 * @param args
	 */
	public static String queryRecordCount(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "queryRecordCount", args);
		args.check(SQL);

		UMActivity context = args.getUMActivity();
		if (context == null) {
			return "error - context is null";
		}

		String dbfile = args.getString(DBFile, DEF_DBNAME);
		String sql = args.getString(SQL);
		if (TextUtils.isEmpty(sql)) {
			return "error - sql is empty.";
		}
		SQLiteDatabase db = context.openOrCreateDatabase(dbfile, Context.MODE_PRIVATE, null);
		if (db != null && db.isOpen()) {
			try {
				Cursor cursor = db.rawQuery(sql, null);
				// The count is the number of rows the given query yields; the SQL is not rewritten
				// into COUNT(*).
				int rs = cursor.getCount();
				cursor.close();
				db.close();
				return rs + "";

			} catch (Exception e) {
				return "error - " + e.getMessage();
			}
		}
		return "error - The database failed to open.";
	}

	/**
	 * 按页查询
	 * 
	 * @param args
	 */
	public static String queryByPage(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "queryByPage", args);

		// pageIndex is 0-based; a negative index becomes the first page and a size below 1 becomes
		// 1.
		long pageIndex = args.getLong("pageIndex", 0); // 为0时表示获取第一页
		long pageSize = args.getLong("pageSize", 15);
		if (pageIndex < 0) pageIndex = 0;
		if (pageSize < 1) pageSize = 1;
		// Example: pageIndex 2 and pageSize 15 give start 31 and end 45, which query turns into
		// "limit 30,15".
		long start = pageIndex * pageSize + 1;
		long end = pageIndex * pageSize + pageSize;
		// These overwrite any start/end in args, but query still lets a caller's startIndex or
		// endIndex take precedence over them.
		args.put(START, start);
		args.put(END, end);
		String rs = query(args);
		RTHelper.exitService(UMSQLite.class, "queryByPage", args);
		return rs;
	}

	/**
	 * 获取记录总页数
	 * 
	 * @param args
	 */
	public static void queryPageCount(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "queryPageCount", args);
		args.check("dbfile");// 数据库名
		args.check("sql");// sql 语句
		String dbfile = args.getString("dbfile");
		String sql = args.getString("sql");
		int pagesize = 10;
		// Integer.parseInt throws NumberFormatException for a pagesize that is not a whole number.
		if (args.containkey("pagesize"))

			pagesize = Integer.parseInt(args.getString("pagesize"));
		UMActivity context = args.getUMActivity();
		// UMDataBase.openDB is called before the query calls, which work on the database it opens.
		UMDataBase.openDB(dbfile, context);
		UMDataBase.queryPage(sql, pagesize);
		UMDataBase.queryPage(sql, pagesize);
	}

	/**
	 * 查询
	 * 
	 * @param args
	 */
	public static void queryOld(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "query", args);
		args.check("dbfile");
		args.check("sql");
		String dbfile = args.getString("dbfile");
		String sql = args.getString("sql");
		int pagesize = 10;
		// start defaults to 0 and, like pagesize, is parsed from a string parameter.
		int start = 0;
		if (args.containkey("pagesize"))

			pagesize = Integer.parseInt(args.getString("pagesize"));
		if (args.containkey("start"))
			start = Integer.parseInt(args.getString("start"));
		UMActivity context = args.getUMActivity();
		UMDataBase.openDB(dbfile, context);
		UMDataBase.query(sql, pagesize, start);
	}

	/**
	 * 按页查询数据
	 * 
	 * @param args
	 */
	public static void queryByPageNo(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "queryByPageNo", args);
		args.check("dbfile");
		args.check("sql");

		String dbfile = args.getString("dbfile");
		String sql = args.getString("sql");

		int pagesize = 10;
		int start = 0;
		// pageNo defaults to 0 when the "pageno" key is absent.
		int pageNo = 0;
		if (args.containkey("pagesize"))
			pagesize = Integer.parseInt(args.getString("pagesize"));
		if (args.containkey("start"))
			start = Integer.parseInt(args.getString("start"));
		if (args.containkey("pageno"))
			pageNo = Integer.parseInt(args.getString("pageno"));
		UMActivity context = args.getUMActivity();
		UMDataBase.openDB(dbfile, context);
		UMDataBase.queryPageNo(sql, pagesize, start, pageNo);
	}

	/**
	 * 查询
	 * 
	 * @param args
	 */
	public static void queryAll(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "queryAll", args);
		args.check("dbfile");
		args.check("sql");
		String dbfile = args.getString("dbfile");
		String sql = args.getString("sql");
		Cursor c = null;
		UMActivity context = args.getUMActivity();
		UMDataBase.openDB(dbfile, context);
		UMDataBase.querySql(sql);
		c = UMDataBase.querySql(sql);
		// Rows are only written to the log; nothing is returned to the caller.
		while (c.moveToNext()) {
			String _id = c.getString(c.getColumnIndex("0"));
			String name = c.getString(c.getColumnIndex("1"));
			String age = c.getString(c.getColumnIndex("2"));
			String score = c.getString(c.getColumnIndex("3"));
			Log.i("dbqueryByPage", _id + " " + name + " " + age + " " + score);
		}
	}

	/**
	 * 查询记录转化成 json 字符串
	 * 
	 * @param args
	 */
	public static String recordsToCtx(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "recordsToCtx", args);
		args.check("dbfile");
		args.check("sql");

		String dbfile = args.getString("dbfile");
		String sql = args.getString("sql");
		String fileName = "";
		// The parameter is read from the "fieldname" key and decides where the rows are stored in
		// the context.
		if (args.containkey("fieldname")) {
			fileName = args.getString("fieldname");
		}

		Cursor c = null;
		UMActivity context = args.getUMActivity();
		UMDataBase.openDB(dbfile, context);
		c = UMDataBase.querySql(sql);

		try {
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			while (c.moveToNext()) {
				JSONObject obj = new JSONObject();
				for (int i = 0; i < c.getColumnCount(); i++) {
					obj.put(c.getColumnName(i), c.getString(i));
				}
				jsonArray.put(obj);
			}
			c.close();
			jsonObject.toString();
			// Without fieldname the first row alone replaces the whole UMContext, and an empty
			// result leaves the context as it was; with fieldname the whole array is stored under
			// that key in the existing context.
			if (fileName == null || fileName.equalsIgnoreCase("")) {
				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject jobj = (JSONObject) jsonArray.get(0);
					XJSON jvalue = new XJSON(jobj);
					context.setUMContext(jvalue);
				}
			} else {
				context.getUMContext().setValue(fileName, jsonArray);
				context.setUMContext(context.getUMContext());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Either way the context's current string form is returned.
		return context.getUMContext().toString();

	}

	/**
	 * 插入数据到SQLite
	 * 
	 * @param args
	 */
	public static void ctxToSqlite(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "ctxToSqlite", args);
		args.check("dbfile");
		args.check("tablename");
		args.check("fieldname");
		String dbfile = args.getString("dbfile");
		String tableName = args.getString("tablename");

		String fieldName = args.getString("fieldname");

		HashMap<String, String> value = null;
		UMActivity context = args.getUMActivity();
		try {
			// The value stored under fieldname in the UMContext is parsed into a column-to-value
			// map; if parsing fails the exception is only printed and value stays null when passed
			// to insertSql.
			value = UMJSONParserUtils.umGetMap(context.getUMContext().getValue(fieldName).toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		UMDataBase.openDB(dbfile, context);

		UMDataBase.insertSql(tableName, value);
	}

	/**
	 * 文件下载
	 * 
	 * @param args
	 */
	public static void downloadDB(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "downloadDB", args);
		args.check("dbfile");

		String dbfile = args.getString("dbfile");
		// args itself is the request: serviceid and filename are added to it and the same object
		// goes to UMService.callService.
		args.put("serviceid", "umDownloadService");
		args.put("filename", dbfile);
		UMService.callService(args);
	}

	/**
	 * 文件上传
	 * 
	 * @param args
	 */
	public static void uploadDB(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "uploadDB", args);
		args.check("dbfile");
		args.check("filename");
		args.check("isonlymodified");// 是否只上传修改的
		String dbfile = args.getString("dbfile");
		args.getString("filename");
		args.getString("isonlymodified");

		// The file is read from a UMDataBase folder on external storage, not from the app's
		// private database directory used by the methods above.
		File fileFolder = new File(Environment.getExternalStorageDirectory() + "/UMDataBase/");
		File Database = new File(fileFolder, dbfile);

		args.put("serviceid", "umDownloadService");
		args.put("mimetypes", DBFile);
		// 将数据库文件编码成base64码
		FileInputStream inputFile;
		byte[] buffer = null;
		try {
			inputFile = new FileInputStream(Database);
			// The buffer is sized from File.length cast to int, so the whole file is read into
			// memory in one array.
			buffer = new byte[(int) Database.length()];
			inputFile.read(buffer);
			inputFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// range carries the byte count and fields the Base64 text; Base64.DEFAULT breaks the
		// output into lines of 76 characters.
		args.put("range", buffer.length);
		String base = Base64.encodeToString(buffer, 0, buffer.length, Base64.DEFAULT);
		args.put("fields", base);
		UMService.callService(args);
	}
}
