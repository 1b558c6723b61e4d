/*
 * Writes error and info log entries through H.JniLogger with the matching android.util.Log
 * priority and returns its int result.
 */
package com.garrorel.sandboxImpl.core.log;

import android.util.Log;

import com.garrorel.sandboxImpl.jni.H;

public class Logger
{
    public static int error( String tag, String info )
    {
        return( H.JniLogger( Log.ERROR, tag, info ) );
    }
    
    public static int info( String tag, String info )
    {
        return( H.JniLogger( Log.INFO, tag, info ) );
    }
}
