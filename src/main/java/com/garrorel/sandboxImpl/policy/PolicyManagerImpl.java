/*
 * Holds the policy list together with device state read by the rule dimensions: the last known
 * position, a no-location flag and a clock offset. One instance is loaded on first access from
 * policy.cfg under the Coral base directory for the current user. saveConfig writes the whole
 * instance back, so every field is persisted. checkPolicy applies each policy's actions and
 * commits the result to the SDK app and each sandbox app; startCheckThread runs it on a new
 * CheckThread, and saving, time sync and package changes all trigger it.
 */
package com.garrorel.sandboxImpl.policy;

import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.app.App;
import com.garrorel.sandbox.sdk.policy.PolicyManager;
import com.garrorel.sandbox.sdk.policy.SandboxPolicy;
import com.garrorel.sandbox.util.SerializeUtil;
import com.garrorel.sandboxImpl.core.SandboxImpl;
import com.garrorel.sandboxImpl.app.SandboxApp;
import com.garrorel.sandboxImpl.app.SandboxAppManager;
import com.garrorel.sandboxImpl.util.CoralFileUtil;
import com.garrorel.sandboxImpl.util.DebugLog;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 策略管理类。
 * 
 * 策略整体管理类：
 * 1.提供策略的创建、更新、删除等操作
 * 2.判断某项条件是否匹配当前状态
 */
public class PolicyManagerImpl extends PolicyManager implements Serializable
{
    /**
     * Becomes a CopyOnWriteArrayList on first add, so checkPolicy can iterate while other threads
     * add or remove policies; addPolicy caps it at 50 entries.
     */
    private List policies = null;
    /**
     * Default 300; setFenceDetectInterval stores any value without checks.
     */
    private int fencingInterval = 300;
    /**
     * Milliseconds added to the local clock to get the synced time; 0 until setSyncDatetime.
     */
    private long timeOffset = 0;
    /**
     * Holds latitude then longitude. It is allocated on the first setRealTimePosition and updated
     * in place afterwards.
     */
    private double[] currentPosition = null;
    /**
     * Starts true, becomes false on each position update, and turns true again on setNoPosition.
     */
    private boolean noLocation = true;
    
    private static PolicyManagerImpl instance = null;
    
    public static PolicyManagerImpl getInstance( )
    {
        if( instance == null )
        {
            try
            {
                // The saved state lives at <base dir>/<user>/policy.cfg and is read back with
                // SerializeUtil, which restores policies, offset and position together.
                String policyStr = CoralFileUtil.readCoralFile( CoralFileUtil.getCoralBaseDir( )
                        + "/" + SandboxImpl.getUser( ) + "/policy.cfg" );
                if( policyStr != null )
                {
                    instance = (PolicyManagerImpl)SerializeUtil.unSerialize( policyStr );
                }
            }
            catch( Exception e )
            {
                e.printStackTrace( );
                SandboxError.setLastErrorMsg( "Exception: " + e.getMessage( ) );
                SandboxError.setLastErrorCode( -3 );
                
                // A missing file, or a failed read or deserialization, falls back to a fresh empty
                // manager; exceptions also record -3 as the last error.
                instance = null;
            }
            
            if( instance == null )
            {
                instance = new PolicyManagerImpl( );
            }
        }
        
        return( instance );
    }
    
    public synchronized static int reset( )
    {
        // Only the reference is dropped, so the next getInstance reloads from policy.cfg and
        // unsaved changes are lost.
        instance = null;
        
        return( 0 );
    }
    
    private PolicyManagerImpl( )
    {

    }
    
    @Override
    public int addPolicy( SandboxPolicy policy )
    {
        int ret = 0;
        SandboxError.clearLastError( );
        
        do
        {
            // A policy needs an id, a target list and an action list; otherwise -4 is returned and
            // nothing is stored.
            if( policy == null || policy.getId( ) == null || policy.getTargetList( ) == null
                    || policy.getActionList( ) == null )
            {
                SandboxError.parameterError( "Policy is not complete." );
                ret = -4;
                break;
            }
            if( policies == null )
            {
                policies = new CopyOnWriteArrayList( );
            }
            
            // The 51st policy is refused with -103. Ids are not compared here, so two stored
            // policies may share one.
            if( policies.size( ) >= 50 )
            {
                ret = -103;
                SandboxError.setLastErrorCode( ret );
                break;
            }
            
            policies.add( policy );
        }
        while( false );
        
        return( ret );
    }
    
    protected long getTimeOffset( )
    {
        return( timeOffset );
    }
    
    // 清空策略列表
    @Override
    public int clearPolicy( )
    {
        SandboxError.clearLastError( );
        if( policies != null )
        {
            if( policies.size( ) > 0 )
            {
                // The list object is kept and emptied, so lists returned earlier by getPolicyList
                // also become empty.
                policies.clear( );
            }
        }
        
        return( 0 );
    }
    
    /**
     * 遍历所有策略，生效已经匹配要求的策略。
     */
    public synchronized int checkPolicy( )
    {
        DebugLog.logError( "checkPolicy" );
        
        do
        {
            if( policies != null )
            {
                if( policies.size( ) > 0 )
                {
                    // Every stored policy must be an AppPolicy. This loop runs outside the try, so
                    // a failing cast or applyActions ends the method with that exception.
                    for( SandboxPolicy policy : (List<SandboxPolicy>)policies )
                    {
                        ( (AppPolicy)policy ).applyActions( );
                    }
                }
            }
            
            SandboxAppManager appMgr = SandboxAppManager.getInstance( );
            if( appMgr != null )
            {
                try
                {
                    SandboxApp launcherApp = appMgr.getLauncherApp( );
                    if( launcherApp != null )
                    {
                        // The SDK's own app is committed first, and its isEnable result switches
                        // SandboxImpl on or off before the sandbox apps are committed.
                        launcherApp.commitPolicy( );
                        SandboxImpl.setEnabled( launcherApp.isEnable( ) );
                    }
                    
                    List appList = appMgr.getAppList( );
                    if( appList != null && appList.size( ) > 0 )
                    {
                        for( App app : (List<App>)appList )
                        {
                            ( (SandboxApp)app ).commitPolicy( );
                        }
                    }
                }
                catch( Exception e )
                {
                    e.printStackTrace( );
                    // An exception while committing skips the remaining apps; the method still
                    // returns 0.
                    break;
                }
            }
        }
        while( false );
        
        return( 0 );
    }
    
    /**
     * 删除一个策略。
     */
    @Override
    public int deletePolicy( String policyId )
    {
        int ret = 0;
        SandboxError.clearLastError( );
        
        do
        {
            if( policies == null || policies.size( ) <= 0 )
            {
                ret = -7;
                SandboxError.setLastErrorCode( ret );
                break;
            }
            
            boolean found = false;
            SandboxPolicy sbDelPolicy = null;
            // Only the first policy with the given id is removed; a null or unknown id gives -7.
            for( SandboxPolicy sbPolicy : (List<SandboxPolicy>)policies )
            {
                if( sbPolicy.getId( ).equals( policyId ) )
                {
                    found = true;
                    sbDelPolicy = sbPolicy;
                    break;
                }
            }
            
            if( found )
            {
                policies.remove( sbDelPolicy );
            }
            else
            {
                ret = -7;
                SandboxError.setLastErrorCode( ret );
            }
        }
        while( false );
        
        return( ret );
    }
    
    /**
     * 创建并启动策略检查线程
     */
    public synchronized int startCheckThread( )
    {
        // Each call starts a new thread. Because checkPolicy is synchronized on this manager,
        // overlapping checks run one after another.
        new CheckThread( this ).start( );
        
        return( 0 );
    }
    
    /**
     * 获取围栏检测最小间隔时间
     */
    @Override
    public int getFencingInterval( )
    {
        SandboxError.clearLastError( );
        
        return( fencingInterval );
    }
    
    /**
     * 获取当前位置信息，判断是否有经纬度
     */
    @Override
    public boolean getNoLocation( )
    {
        return( noLocation );
    }
    
    /**
     * 获取策略列表
     */
    @Override
    public List getPolicyList( )
    {
        List policyList = null;
        SandboxError.clearLastError( );
        
        if( policies != null )
        {
            if( policies.size( ) > 0 )
            {
                // The live list is returned, not a copy, and an empty list is reported as null.
                policyList = policies;
            }
        }
        
        return( policyList );
    }
    
    /**
     * 获取实时定位坐标
     */
    @Override
    public double[] getRealTimePosition( )
    {
        SandboxError.clearLastError( );
        
        // This is the same array that setRealTimePosition updates, so its contents may change
        // after it is returned; it is null before any position is set.
        return( currentPosition );
    }
    
    /**
     * 获取同步校准器时间
     */
    @Override
    public Calendar getSyncDatetime( )
    {
        SandboxError.clearLastError( );
        
        Calendar cal = Calendar.getInstance( );
        // The offset is added to the current local time on every call, so the returned calendar
        // keeps moving with the device clock.
        long time = cal.getTimeInMillis( );
        cal.clear( );
        cal.setTimeInMillis( time + timeOffset );
        
        return( cal );
    }
    
    /**
     * 保存SDK内的策略配置。
     */
    @Override
    public int saveConfig( )
    {
        int ret = 0;
        SandboxError.clearLastError( );
        
        try
        {
            // The singleton is serialized with all its state, not only the policy list, and
            // written to policy.cfg in the user's directory. A check thread then starts, and its
            // result becomes the return value.
            String policyInfo = SerializeUtil.serialize( instance );
            CoralFileUtil
                    .writeCoralFile( CoralFileUtil.getCoralBaseDir( ) + "/" + SandboxImpl.getUser( ),
                            "policy.cfg", policyInfo.getBytes( ) );
            
            // 保存配置时，试图启动一次策略检测线程
            ret = startCheckThread( );
        }
        catch( Exception e )
        {
            e.printStackTrace( );
            ret = -3;
            SandboxError.setLastErrorMsg( "Exception: " + e.getMessage( ) );
            SandboxError.setLastErrorCode( ret );
        }
        
        return( ret );
    }
    
    /**
     * 设置围栏检测最小间隔时间
     */
    @Override
    public boolean setFenceDetectInterval( int interval )
    {
        SandboxError.clearLastError( );
        
        fencingInterval = interval;
        
        return( false );
    }
    
    /**
     * 设置当前没有位置信息
     */
    @Override
    public int setNoPosition( )
    {
        SandboxError.clearLastError( );
        
        // Only the flag changes; the last coordinates stay in currentPosition.
        noLocation = true;
        
        return( 0 );
    }
    
    /**
     * 更新定位信息
     */
    @Override
    public int setRealTimePosition( double latitude, double longitude )
    {
        SandboxError.clearLastError( );
        
        if( currentPosition == null )
        {
            currentPosition = new double[2];
        }
        
        // Latitude goes to index 0 and longitude to index 1, the order LocationDimension.match
        // reads them in.
        currentPosition[0] = latitude;
        currentPosition[1] = longitude;
        noLocation = false;
        
        return( 0 );
    }
    
    @Override
    public boolean setSyncDatetime( long syncTime )
    {
        SandboxError.clearLastError( );
        
        // A sync time of 1,000,500 ms received when the local clock reads 1,000,000 ms stores 500,
        // which getSyncDatetime and TimeDimension then add to the local clock.
        timeOffset = syncTime - Calendar.getInstance( ).getTimeInMillis( );
        // A new offset can change which time rules match, so a check starts right away.
        startCheckThread( );
        return( true );
    }
    
    /**
     * 更新策略
     */
    @Override
    public int updatePolicy( SandboxPolicy policy )
    {
        int ret = 0;
        SandboxError.clearLastError( );
        
        do
        {
            if( policy == null || policy.getId( ) == null || policy.getTargetList( ) == null
                    || policy.getActionList( ) == null )
            {
                SandboxError.parameterError( "Policy is not complete." );
                ret = -4;
                break;
            }
            
            if( policies == null || policies.size( ) <= 0 )
            {
                ret = -7;
                SandboxError.setLastErrorCode( ret );
                break;
            }
            
            boolean found = false;
            for( int i = 0; i < policies.size( ); i++ )
            {
                SandboxPolicy localPolicy = (SandboxPolicy)policies.get( i );
                if( localPolicy.getId( ).equals( policy.getId( ) ) )
                {
                    found = true;
                    // The replacement takes the old policy's position in the list; an id that is
                    // not present gives -7, and nothing is added.
                    policies.set( i, policy );
                    break;
                }
            }
            
            if( !found )
            {
                ret = -7;
                SandboxError.setLastErrorCode( ret );
            }
        }
        while( false );
        
        return( ret );
    }
}
