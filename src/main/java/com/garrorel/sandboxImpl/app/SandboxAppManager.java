/*
 * Tracks installed packages that expose a MAIN activity carrying the launcher package as a
 * category. It keeps one SandboxApp per such package in a map, plus a separate SandboxApp for the
 * SDK itself. init must run first: it stores the application context and launcher package, fills
 * the map through querySandboxActivities, and registers a PackageChangeReceiver for package added
 * and removed broadcasts. onPackageInstalled and onPackageRemoved keep the map current, and each
 * change starts a policy check thread in PolicyManagerImpl and raises an event through the
 * SandboxImpl callback. The other methods handle lookups, package version queries, running-process
 * counts and wiping app data.
 */
package com.garrorel.sandboxImpl.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.garrorel.sandbox.sdk.Sandbox;
import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.app.App;
import com.garrorel.sandbox.sdk.app.AppManager;
import com.garrorel.sandboxImpl.core.SandboxImpl;
import com.garrorel.sandboxImpl.policy.PolicyManagerImpl;
import com.garrorel.sandboxImpl.jni.H;
import com.garrorel.sandboxImpl.util.CoralFileUtil;
import com.garrorel.sandboxImpl.util.DebugLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 沙箱程序列表管理类。
 */
public class SandboxAppManager extends AppManager
{
    private Context appContext;
    /**
     * Raw map from package name String to SandboxApp. It is null until initAppList runs, and
     * release sets it back to null, so the lookup methods need init first.
     */
    private HashMap appMap;
    /**
     * Built for SandboxImpl.getSdkName() and kept out of appMap, so getAppList never includes it
     * while getApp still returns it for that name.
     */
    private SandboxApp launcherApp;
    /**
     * Serves as the intent category that marks a sandbox activity, and in onPackageInstalled a
     * null value is taken as the sign that init has not run.
     */
    private String launcherPackage;
    private PackageChangeReceiver packageReceiver;
    
    private static SandboxAppManager instance = null;
    
    /**
     * 获取单例对象。
     */
    public static synchronized SandboxAppManager getInstance( )
    {
        // The class lock of this synchronized method guards the lazy creation, so concurrent first
        // calls share one object.
        if( instance == null )
        {
            instance = new SandboxAppManager( );
        }
        
        return( instance );
    }
    
    /**
     * Only the map and the singleton reference are cleared, so a later getInstance returns a fresh
     * manager that needs init again; the result is always 0.
     */
    public static int release( )
    {
        if( instance != null )
        {
            instance.appMap = null;
            instance = null;
        }
        
        return( 0 );
    }
    
    private SandboxAppManager( )
    {
        this.appContext = null;
        this.appMap = null;
        this.launcherApp = null;
        this.launcherPackage = null;
        this.packageReceiver = null;
    }
    
    private synchronized int initAppList( )
    {
        DebugLog.logError( "initAppList" );
        
        int ret = 0;
        // A repeated call keeps the same map object and rebuilds its contents from the new query.
        if( this.appMap == null )
        {
            this.appMap = new HashMap( );
        }
        else
        {
            this.appMap.clear( );
        }
        
        try
        {
            List activities = querySandboxActivities( );
            if( activities != null && activities.size( ) > 0 )
            {
                for( int i = 0; i < activities.size( ); i++ )
                {
                    // Several matching activities can belong to one package, so the containsKey
                    // check keeps a single SandboxApp per package name.
                    String packageName =
                            ((ResolveInfo)activities.get(i)).activityInfo.applicationInfo.packageName;
                    if( !appMap.containsKey( packageName ) )
                    {
                        DebugLog.logError( "Add app to appMap: " + packageName );
                        
                        SandboxApp newApp = new SandboxApp( appContext, packageName );
                        appMap.put( packageName, newApp );
                    }
                }
            }
            
            // The SDK's own app object is created after the scan, and only when the scan did not
            // throw.
            launcherApp = new SandboxApp( appContext, SandboxImpl.getSdkName( ) );
        }
        catch( Exception e )
        {
            // On failure the map keeps whatever was added before the exception, and -3 is both
            // returned and recorded as the last error with the exception message.
            e.printStackTrace( );
            
            ret = -3;
            SandboxError.setLastErrorMsg( "Exception: " + e.getMessage( ) );
            SandboxError.setLastErrorCode( ret );
        }
        
        return( ret );
    }
    
    public int init( Context context, String packageName )
    {
        int ret = 0;
        // The application context outlives the caller, so it is what SandboxApp objects and all
        // package queries receive.
        appContext = context.getApplicationContext( );
        launcherPackage = packageName;
        
        // launcherPackage must be set first, because the activity query uses it as the category.
        ret = initAppList( );
        if( ret == 0 )
        {
            // The receiver is registered only after a successful list build. Each successful init
            // call registers another one, on the passed context rather than the application
            // context.
            packageReceiver = new PackageChangeReceiver( );
            IntentFilter filter = new IntentFilter( );
            filter.addAction( Intent.ACTION_PACKAGE_ADDED );
            filter.addAction( Intent.ACTION_PACKAGE_REMOVED );
            // Package added and removed broadcasts carry a package: URI as data, and a filter with
            // actions but no data scheme would not match them.
            filter.addDataScheme( "package" );
            context.registerReceiver( packageReceiver, filter );
            
            DebugLog.logError( "沙箱初始化完成" );
        }
        
        return( ret );
    }
    
    protected synchronized int onPackageInstalled( String packageName )
    {
        int ret = 0;
        DebugLog.logError( "Received a new installed package: " + packageName );
        
        // A null launcherPackage means init has not run, so -19 is returned without touching the
        // map.
        if( launcherPackage == null )
        {
            DebugLog.logError( "AppManager, not initialized." );
            ret = -19;
        }
        else
        {
            try
            {
                // 判断是否为沙箱应用，如果是，则添加到应用列表中
                if( CoralFileUtil.resolveSandboxActivity( appContext.getPackageManager( ), packageName,
                        launcherPackage ) != null )
                {
                    // Reached only when CoralFileUtil.resolveSandboxActivity returned non-null;
                    // any other package is ignored and the result is still 0.
                    DebugLog.logError( "A new added sandbox package: " + packageName );
                    
                    // 当此应用为新增时，单独将应用加入沙箱中
                    if( !appMap.containsKey( packageName ) )
                    {
                        // Only a package not yet in the map gets a new SandboxApp; a known one
                        // starts no check and raises no event.
                        SandboxApp newApp = new SandboxApp( appContext, packageName );
                        appMap.put( packageName, newApp );
                        
                        // The check thread commits policies to every app in the map, the new one
                        // included; event code 2 marks the addition.
                        PolicyManagerImpl.getInstance( ).startCheckThread( );
                        SandboxImpl.getCallback( ).onEvent( packageName, 2, 0, null );
                    }
                }
            }
            catch( Exception e )
            {
                e.printStackTrace( );
                ret = -3;
            }
        }
        
        return( ret );
    }
    
    protected synchronized int onPackageRemoved( String packageName )
    {
        DebugLog.logError( "delApp, " + packageName );
        
        int ret = 0;
        try
        {
            // Unknown packages leave the map unchanged. If init never ran, appMap is null, the
            // exception is caught, and the method still returns 0.
            SandboxApp app = (SandboxApp)appMap.get( packageName );
            if( app != null )
            {
                // Configs are removed before the map entry. A check thread then runs over the
                // remaining apps, and event code 3 is sent.
                app.removeConfigs( );
                appMap.remove( packageName );
                
                PolicyManagerImpl.getInstance( ).startCheckThread( );
                SandboxImpl.getCallback( ).onEvent( packageName, 3, 0, null );
            }
        }
        catch( Exception e )
        {
            e.printStackTrace( );
        }
        
        return( ret );
    }
    
    /**
     * 获取沙箱控制器自身的应用对象
     */
    public SandboxApp getLauncherApp( )
    {
        return( launcherApp );
    }
    
    protected String getLauncherPackage( )
    {
        return( launcherPackage );
    }
    
    @Override
    public App getApp( String packageName )
    {
        SandboxError.clearLastError( );
        
        App app = null;
        // The SDK name is tested first, so it resolves to launcherApp although it is never stored
        // in appMap; a null packageName throws here.
        if( packageName.equals( SandboxImpl.getSdkName( ) ) )
        {
            app = launcherApp;
        }
        else
        {
            app = (App)appMap.get( packageName );
            // A package not in the map returns null and records -7 as the last error code.
            if( app == null )
            {
                SandboxError.setLastErrorCode( -7 );
            }
        }
        
        return( app );
    }
    
    @Override
    public List getAppList( )
    {
        SandboxError.clearLastError( );
        
        List appList = null;
        if( appMap != null )
        {
            // The values are copied, so later map changes do not alter the returned list; before
            // init the result is null.
            appList = new ArrayList( appMap.values( ) );
        }
        
        return( appList );
    }
    
    /**
     * 通过本地库获取沙箱文件名
     */
    @Override
    public String getCoralFileName( String pathName )
    {
        SandboxError.clearLastError( );
        // The result of H.JniGetCoralFileName is returned unchanged.
        return( H.JniGetCoralFileName( pathName ) );
    }
    
    @Override
    public int getPackageVersionCode( String packageName )
    {
        int versionCode = 0;
        try
        {
            // Flag 0 asks for no extra PackageInfo fields; a package that is not installed leaves
            // versionCode at 0.
            PackageInfo info = appContext.getPackageManager( ).getPackageInfo( packageName, 0 );
            versionCode = info.versionCode;

        }
        catch( PackageManager.NameNotFoundException e )
        {
            e.printStackTrace( );
        }
        return( versionCode );
    }
    
    @Override
    public String getPackageVersionName( String packageName )
    {
        // A package that is not installed keeps this fallback string.
        String versionName = "未知版本";
        try
        {
            PackageInfo info = appContext.getPackageManager( ).getPackageInfo( packageName, 0 );
            versionName = info.versionName;
        }
        catch( PackageManager.NameNotFoundException e )
        {
            e.printStackTrace( );
        }
        return( versionName );
    }
    
    @Override
    public String getPackageWrappingVersion( String packageName )
    {
        DebugLog.logError( "getPackageWrappingVersion: " + packageName );
        
        String wrappingVersion = "未知版本";
        try
        {
            // GET_META_DATA is needed for info.metaData to be filled; the version is the manifest
            // meta-data value under "cs_ver".
            ApplicationInfo info = appContext.getPackageManager( )
                    .getApplicationInfo( packageName, PackageManager.GET_META_DATA );
            Bundle bundle = info.metaData;
            // An app without any meta-data leaves bundle null, reaches the catch, and gets the
            // fallback string. An app with meta-data but no "cs_ver" key returns null instead.
            wrappingVersion = bundle.getString( "cs_ver" );
        }
        catch( Exception e )
        {
            wrappingVersion = "未知版本";
            e.printStackTrace( );
        }
        return( wrappingVersion );
    }
    
    /**
     * 获取沙箱内的正在运行的应用数
     */
    @Override
    public int getRunningAppCount( )
    {
        SandboxError.clearLastError( );
        
        int count = 0;
        if( appMap != null )
        {
            List appList = new ArrayList( appMap.values( ) );
            
            // Releases above API 21 count lines of ps output; API 21 and older use the
            // ActivityManager running-process list.
            if( Build.VERSION.SDK_INT > 21 )
            {
                Runtime rt = Runtime.getRuntime( );
                String line = null;
                // The grep filters drop any ps line that contains "root" or "system" anywhere in
                // it.
                String[] cmd = { "/system/bin/sh", "-c", "/system/bin/ps |grep -v root |grep -v system" };
                try
                {
                    Process proessProcess = rt.exec( cmd );
                    InputStream is = proessProcess.getInputStream( );
                    if( is != null )
                    {
                        BufferedReader br = new BufferedReader( new InputStreamReader( is ) );
                        // Reading stops at the end of the output or at the first empty line.
                        while( ( line = br.readLine( ) ) != null && !line.equals( "" ) )
                        {
                            for( App app : (List<App>)appList )
                            {
                                // Substring matching counts every process line that names the
                                // package. An app com.x with processes com.x and com.x:push adds
                                // 2, and a package name contained in another package's name also
                                // counts on that line.
                                if( line.contains( app.getPackageName( ) ) )
                                {
                                    count++;
                                }
                            }
                        }
                        is.close( );
                        br.close( );
                    }
                }
                catch( Exception e )
                {
                    // Exceptions are swallowed, and the count gathered so far is returned.
                    e.printStackTrace( );
                }
            }
            else
            {
                try
                {
                    ActivityManager activityManager =
                            (ActivityManager)appContext.getSystemService( Context.ACTIVITY_SERVICE );
                    
                    //获取正在运行的进程
                    List<ActivityManager.RunningAppProcessInfo> appProcessList =
                            activityManager.getRunningAppProcesses( );
                    //遍历
                    for( ActivityManager.RunningAppProcessInfo info : appProcessList )
                    {
                        for( App app : (List<App>)appList )
                        {
                            // Exact equality counts only a process named exactly as the package,
                            // so for com.x with processes com.x and com.x:push this branch adds 1.
                            if( app.getPackageName( ).equals( info.processName ) )
                            {
                                count++;
                            }
                        }
                    }
                }
                catch( Exception e )
                {
                    e.printStackTrace( );
                }
            }
        }
        
        return( count );
    }
    
    /**
     * 查询符合条件的沙箱程序列表。
     */
    @Override
    public List querySandboxActivities( )
    {
        SandboxError.clearLastError( );
        DebugLog.logError( "SandboxSDK, querySandboxActivities(), launcher: " + launcherPackage );
        
        PackageManager pm = appContext.getPackageManager( );
        // Sandbox apps are found by an ACTION_MAIN intent whose category is the launcher package
        // name. The list may be empty, and initAppList builds the map from it.
        Intent mainIntent = new Intent( Intent.ACTION_MAIN, null );
        mainIntent.addCategory( launcherPackage );
        
        List activities = pm.queryIntentActivities( mainIntent, 0 );
        return( activities );
    }
    
    @Override
    public List querySandboxActivitiesForIUAP( )
    {
        List activitiesForIUAP = new ArrayList( );
        SandboxError.clearLastError( );
        DebugLog.logError( "SandboxSDK, querySandboxActivities(), launcher: " + launcherPackage );
        
        PackageManager pm = appContext.getPackageManager( );
        Intent mainIntent = new Intent( Intent.ACTION_MAIN, null );
        // This scans every launcher activity and keeps those whose app meta-data value "cs_app"
        // equals SandboxImpl.getCustomKey().
        mainIntent.addCategory( Intent.CATEGORY_LAUNCHER );
        
        List launcherActivities = pm.queryIntentActivities( mainIntent, 0 );
        for( ResolveInfo resolveInfo : (List<ResolveInfo>)launcherActivities )
        {
            try
            {
                // An app without meta-data makes bundle null; the NullPointerException is caught
                // per item, so that activity is simply skipped.
                ApplicationInfo info = appContext.getPackageManager( )
                        .getApplicationInfo( resolveInfo.activityInfo.packageName,
                                PackageManager.GET_META_DATA );
                Bundle bundle = info.metaData;
                String string = bundle.getString( "cs_app" );
                if( string != null )
                {
                    if( string.equals( SandboxImpl.getCustomKey( ) ) )
                    {
                        Log.d( "aaaa", string + "" );
                        // Every matching launcher activity is added, so a package with two
                        // launcher activities appears twice.
                        activitiesForIUAP.add( resolveInfo );
                    }
                }
            }
            catch( Exception e )
            {
                e.printStackTrace( );
            }
        }
        
        return( activitiesForIUAP );
    }
    
    @Override
    public int removeAllAppData( )
    {
        DebugLog.logError( "SandboxSDK, removeAllAppData()" );
        SandboxError.clearLastError( );
        
        String errorMsg = "";
        int ret = 0;
        
        List appList = getAppList( );
        if( appList != null && appList.size( ) > 0 )
        {
            // A failing app does not stop the loop, so removeData(null) is attempted on every app.
            for( App app : (List<App>)appList )
            {
                if( app.removeData( null ) != 0 )
                {
                    // Each failure's message is appended on its own line. Any failure makes the
                    // method return -1, and the recorded last error becomes -2 with the joined
                    // messages.
                    errorMsg += SandboxError.getLastErrorMsg( ) + "\n";
                    DebugLog.logError( "errorMsg: " + errorMsg );
                    ret = -1;
                }
            }
        }
        
        if( ret == -1 )
        {
            SandboxError.setLastErrorCode( -2 );
            SandboxError.setLastErrorMsg( errorMsg );
        }
        
        return( ret );
    }
    
    @Override
    public int removeAllData( )
    {
        DebugLog.logError( "SandboxSDK, removeAllData()" );
        
        // Per-app data goes first, then H.JniDeleteSandboxFiles, then Sandbox.exit. System.exit(0)
        // then ends the process, so the return statement is not reached when exit succeeds.
        removeAllAppData( );
        H.JniDeleteSandboxFiles( );
        Sandbox.exit( );
        System.exit( 0 );
        
        return( 0 );
    }
}
