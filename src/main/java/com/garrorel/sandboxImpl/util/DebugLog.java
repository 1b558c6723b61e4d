package com.garrorel.sandboxImpl.util;

import android.util.Log;

import com.garrorel.sandboxImpl.core.log.Logger;

public class DebugLog {

    public static void logError(String errMsg) {
        errMsg = formatMessage(errMsg);
        Log.e("DebugUtil", errMsg);
    }

    /**
     * Checks only when Java assertions are enabled; otherwise it has no effect.
     */
    public static void assertTrue(boolean truestat) {
        assert truestat;
    }

    // also hands the message to Logger
    public static void logErrorToFile(String errMsg) {
        errMsg = formatMessage(errMsg);
        Log.e("DebugUtil", errMsg);

        Logger.error("DebugUtil", errMsg);
    }

    private static String formatMessage(String errMsg) {
        StackTraceElement stackTrance[] = (new Throwable()).getStackTrace();
        //the first element of the array represents the top of the stack  ,which is the last method invocation in the sequence
        StackTraceElement calledStackInfo = stackTrance[2];
        String calledClassName = calledStackInfo.getClassName();
        String methodName = calledStackInfo.getMethodName();
        errMsg = ">>Class: " + calledClassName + " >>Method: " + methodName
                + "  >> " + errMsg + "\n";
        return errMsg;
    }
}
