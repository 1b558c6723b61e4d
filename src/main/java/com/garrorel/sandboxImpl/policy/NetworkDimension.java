/*
 * Matches the current network against a configured network type and, for Wi-Fi, optional SSID and
 * MAC lists. The add methods only grow the lists and always return 0, silently dropping null,
 * empty or malformed MACs. match reads live state from NetworkUtil and returns 1 or 0. The
 * configuration is serialized with the object.
 */
package com.garrorel.sandboxImpl.policy;

import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.policy.SBPDimensionNetwork;
import com.garrorel.sandbox.util.NetworkStat;
import com.garrorel.sandbox.util.NetworkUtil;
import com.garrorel.sandboxImpl.util.DebugLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行网络规则。
 */
public class NetworkDimension extends SBPDimensionNetwork implements Serializable
{
    /**
     * Starts as NET_UNKNOWN, so until setNetworkType is called match succeeds only while the
     * current state also reads NET_UNKNOWN.
     */
    private NetworkStat networkType;
    private List wifiSsids;
    private List wifiMacs;
    
    public NetworkDimension( )
    {
        networkType = NetworkStat.NET_UNKNOWN;
        wifiSsids = null;
        wifiMacs = null;
    }
    
    private boolean isValidMac( String mac )
    {
        // Whole-string match of six hex pairs joined by colons: "aa:bb:cc:dd:ee:ff" passes, while
        // "aa-bb-cc-dd-ee-ff" or a five-pair string fails.
        String rule = "([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}";
        return( mac.matches( rule ) );
    }
    
    @Override
    public int addAllWifiMac( List macs )
    {
        int ret = 0;
        
        do
        {
            if( macs == null || macs.size( ) <= 0 )
            {
                break;
            }
            if( wifiMacs == null )
            {
                wifiMacs = new ArrayList( );
            }
            
            String newMac;
            for( String mac : (List<String>)macs )
            {
                // Each MAC is lower-cased before validation, and entries that fail the pattern are
                // skipped without an error.
                newMac = mac.toLowerCase( );
                if( isValidMac( newMac ) )
                {
                    wifiMacs.add( newMac );
                }
            }
        }
        while( false );
        
        return( ret );
    }
    
    @Override
    public int addAllWifiSSID( List ssidList )
    {
        int ret = 0;
        
        do
        {
            if( ssidList == null || ssidList.size( ) <= 0 )
            {
                break;
            }
            if( wifiSsids == null )
            {
                wifiSsids = new ArrayList( );
            }
            
            // SSIDs are copied as given, without validation or duplicate removal; a null or empty
            // list changes nothing.
            wifiSsids.addAll( ssidList );
        }
        while( false );
        
        return( ret );
    }
    
    @Override
    public int addWifiMac( String mac )
    {
        int ret = 0;
        
        do
        {
            // A null, empty or malformed MAC is ignored and the result is still 0; a valid one is
            // stored in lower case.
            if( mac == null || mac.equals( "" ) || !isValidMac( mac ) )
            {
                break;
            }
            
            if( wifiMacs == null )
            {
                wifiMacs = new ArrayList( );
            }
            
            wifiMacs.add( mac.toLowerCase( ) );
        }
        while( false );
        
        return( ret );
    }
    
    @Override
    public int addWifiSSID( String ssid )
    {
        int ret = 0;
        SandboxError.clearLastError( );
        
        if( wifiSsids == null )
        {
            wifiSsids = new ArrayList( );
        }
        // Any value, null included, is appended, and duplicates are kept.
        wifiSsids.add( ssid );
        
        return( ret );
    }
    
    @Override
    public int getType( )
    {
        return( 3 );
    }
    
    @Override
    public int match( )
    {
        int ret = 0;
        String strWifiSsid, strWifiMac;
        NetworkStat currNetworkType = NetworkUtil.getNetworkState( null );
        
        do
        {
            DebugLog.logError( "current network: " + currNetworkType );
            DebugLog.logError( "configured network: " + networkType );
            // A type mismatch fails at once, before any Wi-Fi list is read.
            if( currNetworkType != networkType )
            {
                ret = 0;
                break;
            }
            
            if( currNetworkType == NetworkStat.NET_WIFI )
            {
                if( wifiSsids != null )
                {
                    strWifiSsid = NetworkUtil.getWifiSSID( );
                    // An SSID that cannot be read is not checked; only a readable SSID missing
                    // from the list fails the rule.
                    if( strWifiSsid != null )
                    {
                        if( !wifiSsids.contains( strWifiSsid ) )
                        {
                            ret = 0;
                            break;
                        }
                    }
                }
                
                if( wifiMacs != null )
                {
                    strWifiMac = NetworkUtil.getWifiMacAddress( );
                    if( strWifiMac != null )
                    {
                        // The MAC follows the same rule and is compared as NetworkUtil returns it
                        // against the lower-case stored entries.
                        if( !wifiMacs.contains( strWifiMac ) )
                        {
                            ret = 0;
                            break;
                        }
                    }
                }
                
                ret = 1;
            }
            else
            {
                // A non-Wi-Fi type that equals the configured one passes with no further checks.
                ret = 1;
            }
            
        }
        while( false );
        
        return( ret );
    }
    
    @Override
    public int setNetworkType( NetworkStat type )
    {
        SandboxError.clearLastError( );
        
        networkType = type;
        
        return( 0 );
    }
    
    @Override
    public String toString( )
    {
        String strMsg;
        SandboxError.clearLastError( );
        // Builds the type's string form, then adds ", ssid: [...]" and ", mac: [...]" only for
        // lists that exist.
        strMsg = "" + networkType;
        if( wifiSsids != null )
        {
            strMsg += ", ssid: " + wifiSsids.toString( );
        }
        if( wifiMacs != null )
        {
            strMsg += ", mac: " + wifiMacs.toString( );
        }
        return( strMsg );
    }
}
