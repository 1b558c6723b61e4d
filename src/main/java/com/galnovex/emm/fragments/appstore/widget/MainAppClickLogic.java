/*
 * Routes a tap on an app-store entry: the tapped Data item is stored, then either WebviewActivity
 * is opened with its name and web URL, or its activity is started by package and class name, with
 * a toast when that fails. The other helpers read local login rows by join mode, mark an item as
 * loading in the database and grid, and start another app with server and credential extras. Every
 * helper reads mAppData, so they only work after onAppClick has stored an item. homeAdapter is set
 * only by the index overload.
 */
package com.galnovex.emm.fragments.appstore.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovex.emm.core.YYPLogin;
import com.galnovex.emm.fragments.appstore.activity.WebviewActivity;
import com.galnovex.emm.fragments.appstore.adapter.HomeAppGrideAdapter;
import com.galnovex.emm.fragments.appstore.database.Data;
import com.galnovex.emm.fragments.appstore.database.UnifyAppDaoImpl;
import com.galnovex.emm.fragments.appstore.database.UnifyAppOpenHelper;
import com.galnovex.emm.fragments.appstore.database.UnifyAppSharedPreferences;
import com.galnovex.emm.fragments.appstore.utils.AndroidTools;
import com.galnovex.emm.util.ToastUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MainAppClickLogic {
	private Activity mContext;
	private final String ONLINESERVICE = "onlineservice";
	private UnifyAppSharedPreferences mUnifyAppSharedPreferences;
	private Data mAppData;
	private static MainAppClickLogic mClickLogic;
	private HomeAppGrideAdapter homeAdapter;
	private static final String CACHE = "1";//有cache
	private static final String NO_CACHE = "0";//没有cache
	private static final String NEW_VERSION = "1";//有新版本
	private static final String TYPE_IS_DIRECT_LOGIN = "0";
	private final String UPDATE_DOWNLOAD_TYPE = "UPDATE_DOWNLOAD_TYPE";
	private final String DIRECT_DOWNLOAD_TYPE = "DIRECT_DOWNLOAD_TYPE";
	public MainAppClickLogic(Activity ctx) {

		mContext = ctx;
		mUnifyAppSharedPreferences = new UnifyAppSharedPreferences(ctx);
	}
	/**
	 * A null list or a null entry at i ignores the tap, but an index outside the list makes get
	 * throw. The adapter is kept so showprogress can refresh the grid later.
	 */
	public void onAppClick(int i, List<Data> mapplist, HomeAppGrideAdapter mAdapter) {
		this.homeAdapter = mAdapter;
		if(mapplist!=null && mapplist.get(i)!=null)
			onAppClick(mapplist.get(i));

	}
	/**
	 * Stores the item that every private helper reads; until this runs mAppData is null.
	 */
	public void onAppClick(Data data) {
		this.mAppData = data;
		HandleNormalClick();
	}

	private void HandleNormalClick() {

		// Only a systemtype of exactly "1" counts as a web app, so every other value, including
		// "android", "webin" or null, takes the native branch.
		if (isWebApp()) {//webapp
				enterWebApp();
			
		} else {//nativeapp
			
				enterNativeApp();
		}
		return;
	}

	private void enterNativeApp() {
		try {
			Intent mIntent = new Intent();
			// An explicit component from the item's package and class; if no such activity exists,
			// startActivity throws ActivityNotFoundException and the user sees a toast instead.
			mIntent.setClassName(mAppData.packageName, mAppData.className);
			mContext.startActivity(mIntent);
		} catch (ActivityNotFoundException err) {
			ToastUtils.showShort(mContext, "This application is not installed");
		}
	}

	private void enterWebApp() {
		enterNormalWeb(mAppData.name, mAppData.weburl);
	}

	private void enterInAndroid() {
		if (ONLINESERVICE.equals(mAppData.id)) {
		}
	}

	private void enterNormalWeb(String title, String url) {
		Intent mIntent = new Intent(mContext, WebviewActivity.class);
		mIntent.putExtra("title", title);
		mIntent.putExtra("url", url);
		mContext.startActivity(mIntent);
	}
	private void enterSummerWeb() {
	}
	
	///从本地applogin表中读取当前接入方式对应的登录信息
		class NativeLoginBean{
			String server = "";
			int port = 0;
			String user = "";
			String password = "";
			String isDirectIn = TYPE_IS_DIRECT_LOGIN;
			
			/**
			 * Queries applogin for rows whose joinmode equals mAppData.joinMode; if several rows
			 * match, the loop keeps the last one, and if none match, the defaults stay (empty
			 * strings, port 0, isDirectIn "0"). As an inner class, it uses the outer instance's
			 * context and current item.
			 */
			public NativeLoginBean(){
				UnifyAppOpenHelper mUnifyAppOpenHelper = null;
				try {
					mUnifyAppOpenHelper = new UnifyAppOpenHelper(mContext);
				} catch (Exception e) {
					e.printStackTrace();
					// If the helper cannot be created, the bean returns with its default values
					// and nothing is opened or closed.
					return;
				}
				SQLiteDatabase mSQLiteDatabase=null;
				try {
					mSQLiteDatabase = mUnifyAppOpenHelper.getWritableDatabase();
					
					Cursor mUnifyCursor = mSQLiteDatabase.query("applogin", null,"joinmode=?",new String[] {String.valueOf(mAppData.joinMode)}, null, null, null);
					while (mUnifyCursor.moveToNext()) {
						server = mUnifyCursor.getString(mUnifyCursor.getColumnIndex("server"));
						port = mUnifyCursor.getInt(mUnifyCursor.getColumnIndex("port"));
						user = mUnifyCursor.getString(mUnifyCursor.getColumnIndex("user"));
						password = mUnifyCursor.getString(mUnifyCursor.getColumnIndex("password"));
						isDirectIn = mUnifyCursor.getString(mUnifyCursor.getColumnIndex("isdirectin"));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if (mSQLiteDatabase != null) {
						mSQLiteDatabase.close();
					}
					if (mUnifyAppOpenHelper != null) {
						mUnifyAppOpenHelper.close();
					}
				}
			}
		 }
		/**
		* 对webapp的登陆相关信息进行穿插
		 * @param nativeLoginBean 
		*/
		private void enterWebAppLogin(NativeLoginBean nativeLoginBean){
			// Only "1" means direct login; a bean with no matching row keeps "0" and so goes to
			// the login page.
			if(isDirectIn(nativeLoginBean.isDirectIn)){
				String user = nativeLoginBean.user;
				String password = nativeLoginBean.password;
				// For a visitor, the credentials saved in shared preferences replace those from
				// the applogin row.
				if(AndroidTools.isVisitor(mUnifyAppSharedPreferences)){
					user=mUnifyAppSharedPreferences.getUnifyLoginUser();
					password=mUnifyAppSharedPreferences.getUnifyLoginPaw();
				}
				getWebUrl(user,password);
			}else{//非直接登陆时，掉起认证登陆页面
				Intent intent=new Intent(mContext,YYPLogin.class);
				intent.putExtra("packageName", mAppData.url);
				intent.putExtra("url", mAppData.url);
				mContext.startActivity(intent);
			}
		}

		/**
		 * Parses the stored login system info as JSON, and for the key equal to mAppData.logintype
		 * passes its value to desToken, which returns its url argument as is. The result is
		 * therefore always mAppData.url, also when parsing fails and the catch keeps url0. JSON
		 * keys are unique, so at most one key matches.
		 */
		private String replaceToken() {
			String url0 = mAppData.url;
			try {
				 JSONObject sysinfo = new JSONObject(mUnifyAppSharedPreferences.getLoginsysinfo());
					Iterator<String> keyIter = sysinfo.keys();
					while (keyIter.hasNext()) {
						String key = (String) keyIter.next();
						Object value = sysinfo.get(key);
						if (key.equals(mAppData.logintype)) {
							url0 = desToken(url0,value.toString());
						}
					}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return url0;
		}
		
		private String getWebUrl(String user, String password) {
			return null;
		}

		private String desToken(String url, String sso_allowed) {
			return url;
		}
		private void downloadDialog(String title2, String message, String isLogin,String url) {
		}
		
		private void laucherOtherApp(String packagename,String classname,String server,int port,String user,String pwd){
			Intent mIntent = new Intent();
			mIntent.setClassName(packagename, classname);
			mIntent.putExtra("serverIp", server);
			mIntent.putExtra("serverPort", port);
			mIntent.putExtra("loginName", user);
			mIntent.putExtra("loginPass", pwd);
			mContext.startActivity(mIntent);
		}
		
		
		/**
		 * The item is marked as loading and the grid redrawn before the delete state is cleared
		 * and the download starts.
		 */
		private void downloadApp() {
			showprogress();
			mUnifyAppSharedPreferences.putIsDeleteStatus(false);
			startdownload();
			
		}
		
		/**
		 * Writes isloading="1" to the stored row with this item's id and mirrors it on the
		 * in-memory object, so the redraw shows the same state that was saved. The grid only
		 * refreshes when the index overload of onAppClick supplied an adapter.
		 */
		private void showprogress() {
			UnifyAppDaoImpl mUnifyAppDaoImpl = new UnifyAppDaoImpl(mContext);
			ContentValues mContentValues = new ContentValues();
			mContentValues.put("isloading", "1");
			mUnifyAppDaoImpl.update(mContentValues, "id=?", new String[] {mAppData.id});
			mAppData.isloading = "1";
			if(homeAdapter!=null){
				homeAdapter.notifyDataSetChanged();
			}
		}
		
		private void startdownload() {
		}

		private boolean isDirectIn( String isdirectIn) {
			// Only the exact string "1" is true; null and any other value give false.
			return "1".equals(isdirectIn);
		}
		
		private boolean checkEditState(Context context) {
			// Reads the delete/edit flag from preferences, which downloadApp sets to false.
			return mUnifyAppSharedPreferences.getIsDeleteStatus();
		}

		private boolean isWebApp() {
			return "1".equals(mAppData.systemtype) || "1".equals(mAppData.systemtype);
		}

		private boolean isInWebApp() {
			return "webin".equals(mAppData.systemtype);
		}

		private boolean isNativeApp() {
			return "android".equals(mAppData.systemtype);

		}

		private boolean isInAndroidApp() {
			return "androidin".equals(mAppData.systemtype);
		}

		private boolean hasNewVersion() {
			// Per the constant's meaning, "1" marks an item with a newer version; null or any
			// other value is false.
			return NEW_VERSION.equals(mAppData.isNewVersion);
		}

		private boolean isDirectLoginMode() {
			return TYPE_IS_DIRECT_LOGIN.equals(mAppData.isLogin);
		}

}
