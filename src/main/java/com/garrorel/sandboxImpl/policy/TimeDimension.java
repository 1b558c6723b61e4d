/*
 * Decides whether the current synced time falls in any configured time fence. Fences are appended
 * without checks. match builds a calendar from the local clock plus PolicyManagerImpl's offset,
 * then returns 1 if any fence matches or none are set, 0 if none match, and -1 on an exception.
 */
package com.garrorel.sandboxImpl.policy;

import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.policy.SBPDimensionTime;
import com.garrorel.sandbox.sdk.policy.SBPRunTime;
import com.garrorel.sandboxImpl.util.DebugLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 运行时间规则。
 */
public class TimeDimension extends SBPDimensionTime implements Serializable
{
    /**
     * Null until the first add; each entry must be a TimeRule for match to work.
     */
    private List timeFencings;
    
    public TimeDimension( )
    {
        this.timeFencings = null;
    }
    
    @Override
    public int addTimeFencing( SBPRunTime rt )
    {
        SandboxError.clearLastError( );
        DebugLog.logError( "SBPDimensionTime addTimeFencing." );
        if( timeFencings == null )
        {
            timeFencings = new ArrayList( );
        }
        
        // Unlike LocationDimension.addRunLocation, no validation or duplicate check is made here.
        timeFencings.add( rt );
        
        return( 0 );
    }
    
    @Override
    public List getTimeFencingList( )
    {
        List timefenceList = null;
        SandboxError.clearLastError( );
        
        // The live list is returned, not a copy; it is null when nothing was added.
        timefenceList = timeFencings;
        
        return( timefenceList );
    }
    
    @Override
    public int getType( )
    {
        return( 1 );
    }
    
    @Override
    public int match( )
    {
        Calendar cal;
        int decision = 1;
        int ret = 0;
        
        try
        {
            do
            {
                if( timeFencings == null )
                {
                    break;
                }
                else if( timeFencings.size( ) == 0 )
                {
                    break;
                }
                
                cal = Calendar.getInstance( TimeZone.getDefault( ) );
                long time = cal.getTimeInMillis( );
                // The calendar is cleared and reset in the default time zone to local time plus
                // the sync offset. For example, an offset of 60,000 ms moves the checked time one
                // minute ahead.
                cal.clear( );
                cal.setTimeZone( TimeZone.getDefault( ) );
                cal.setTimeInMillis( time + PolicyManagerImpl.getInstance( ).getTimeOffset( ) );
                DebugLog.logError( "TimeCur: " + cal.get( Calendar.YEAR ) + "/"
                        + ( cal.get( Calendar.MONTH ) + 1 ) + "/" + cal.get( Calendar.DATE ) + " "
                        + cal.get( Calendar.HOUR_OF_DAY ) + ":" + cal.get( Calendar.MINUTE ) + ":"
                        + "00" );
                
                for( SBPRunTime rt : (List<SBPRunTime>)timeFencings )
                {
                    // The loop stops at the first matching fence with 1; decision ends at 0 only
                    // when every fence fails.
                    if( ( (TimeRule)rt ).matches( cal ) )
                    {
                        decision = 1;
                        break;
                    }
                    else
                    {
                        decision = 0;
                    }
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
}
