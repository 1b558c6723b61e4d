/*
 * Receives the keep-alive filter's callback when a heartbeat response does not arrive in time. It
 * only writes a debug log, and only when Constants.isLog() returns true; the session is left
 * untouched.
 */
package com.galnovex.mina;

import android.util.Log;

import com.galnovex.protocol.Constants;
import com.galnovex.protocol.LogUtil;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;

public class KeepAliveRequestTimeoutHandlerImpl implements
        KeepAliveRequestTimeoutHandler {
    private static final String TAG = LogUtil.makeLogTAG(KeepAliveRequestTimeoutHandlerImpl.class);

    public KeepAliveRequestTimeoutHandlerImpl() {
    }

    @Override
    public void keepAliveRequestTimedOut(KeepAliveFilter filter,
                                         IoSession session) throws Exception {
        if (Constants.isLog())
            Log.d(TAG, "客户端心跳等待超时---关闭当前长连接");
        // 此处不关闭session，长连接保持不断开
    }

}
