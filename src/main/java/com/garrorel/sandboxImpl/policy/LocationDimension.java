/*
 * Decides whether the device position satisfies a set of run locations. Locations are stored only
 * after LocationRule validation. match reads the shared position state from PolicyManagerImpl and
 * returns 1 when the rule passes, 0 when it fails, the allow-no-location flag when no position is
 * usable, and -1 on an exception. The list and flag are serialized with the object.
 */
package com.garrorel.sandboxImpl.policy;

import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.policy.SBPDimensionLocation;
import com.garrorel.sandbox.sdk.policy.SBPRunLocation;
import com.garrorel.sandboxImpl.util.DebugLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行位置规则。
 */
public class LocationDimension extends SBPDimensionLocation implements Serializable
{
    /**
     * Holds only entries that passed LocationRule.validate; null until the first successful add.
     */
    private List runLocations;
    // 策略是否允许未知定位时执行，-1为未设置
    private int allowNoLocationFlag;
    
    public LocationDimension( )
    {
        runLocations = null;
        allowNoLocationFlag = -1;
    }
    
    /**
     * Haversine great-circle distance on a sphere of radius 6378137 m. For two points one degree
     * of latitude apart on the same meridian, a is about 0.017453 rad, b is 0, and the result is
     * about 111,319 m.
     */
    private static double distanceMeters( double latitude1, double longitude1, double latitude2,
            double longitude2 )
    {
        double r = 6378137.0;
        double radLat1 = (double)( Math.PI * latitude1 / 180.0 );
        double radLat2 = (double)( Math.PI * latitude2 / 180.0 );
        double a = radLat1 - radLat2;
        double b = (double)( Math.PI * longitude1 / 180.0 )
                - (double)( Math.PI * longitude2 / 180.0 );
        
        return( 2 * r * Math.asin( Math.sqrt( Math.sin( a / 2 ) * Math.sin( a / 2 ) + Math.cos( radLat1 )
                * Math.cos( radLat2 ) * Math.sin( b / 2 ) * Math.sin( b / 2 ) ) ) );
    }
    
    @Override
    public int addRunLocation( SBPRunLocation rl )
    {
        SandboxError.clearLastError( );
        // Every SBPRunLocation passed in must be a LocationRule. An invalid rule is not stored,
        // and its nonzero validate result is returned.
        int ret = ( (LocationRule)rl ).validate( );
        
        if( ret == 0 )
        {
            if( runLocations == null )
            {
                runLocations = new ArrayList( );
            }
            
            runLocations.add( rl );
        }
        else
        {
            DebugLog.logError( "Location error." );
        }
        
        return( ret );
    }
    
    @Override
    public int getAllowNoLocation( )
    {
        return( allowNoLocationFlag );
    }
    
    @Override
    public List getRunLocationList( )
    {
        List runLocationList = null;
        SandboxError.clearLastError( );
        
        // The live list is returned, not a copy, and it is null when nothing was added.
        runLocationList = runLocations;
        
        return( runLocationList );
    }
    
    @Override
    public int getType( )
    {
        return( 2 );
    }
    
    @Override
    public int match( )
    {
        double[] currentPosition = null;
        double latitude, longitude;
        int decision = 1;
        int ret = 0;
        
        try
        {
            // The do/while(false) lets each case break out with its decision; with no locations at
            // all the default 1 stands.
            do
            {
                // 规则如果没有设置，默认规则全部满足，返回匹配成功
                if( runLocations == null || runLocations.size( ) == 0 )
                {
                    break;
                }
                
                // 无位置信息且已设置允许标志时，直接返回该标志
                if( PolicyManagerImpl.getInstance( ).getNoLocation( )
                        && allowNoLocationFlag != -1 )
                {
                    // Applies only while setNoPosition is in effect and a flag was set. With the
                    // flag still -1 the code falls through to the stored coordinates, which
                    // setNoPosition leaves in place.
                    decision = allowNoLocationFlag;
                    break;
                }
                
                currentPosition = PolicyManagerImpl.getInstance( ).getRealTimePosition( );
                if( currentPosition != null )
                {
                    // With a position, the rule fails unless some location lies strictly closer
                    // than its distance. For example, a point 111,319 m away matches a 120,000 m
                    // radius but not a 100,000 m one.
                    decision = 0;
                    
                    for( SBPRunLocation location : (List<SBPRunLocation>)runLocations )
                    {
                        latitude = location.getLatitude( );
                        longitude = location.getLongitude( );
                        
                        // 当前坐标满足距离要求
                        if( distanceMeters( currentPosition[0], currentPosition[1], latitude, longitude ) < location
                                .getDistance( ) )
                        {
                            decision = 1;
                            break;
                        }
                    }
                }
                else
                {
                    DebugLog.logError( "Have no current position info." );
                    // Without any coordinates the flag is returned as is, so an unset flag yields
                    // -1, the same value an exception gives.
                    decision = allowNoLocationFlag;
                }
            }
            while( false );
        }
        catch( Exception e )
        {
            e.printStackTrace( );
            ret = -1;
        }
        
        if( ret == 0 )
        {
            ret = decision;
        }
        return( ret );
    }
    
    @Override
    public int setAllowNoLocation( int policy )
    {
        SandboxError.clearLastError( );
        
        // Any int is stored without checks; -1 puts the flag back in its unset state.
        allowNoLocationFlag = policy;
        
        return( 0 );
    }
}
