package com.galnovex.mina;

import android.util.Log;

import com.galnovex.protocol.Constants;
import com.galnovex.protocol.ExceptionSet;
import com.galnovex.protocol.LogUtil;
import com.galnovex.protocol.Message;

import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 与推送服务器(Constants IP/PORT)的长连接：编解码、心跳过滤器；
 * 连接断开后立即重连，连接失败时每隔 RECONNECT_DELAY 毫秒重试，直到 close()
 */
public class MinaClient extends IoHandlerAdapter {
    private static final String TAG = LogUtil.makeLogTAG(MinaClient.class);
    private static final long RECONNECT_DELAY = 5000;

    private final NioSocketConnector connector = new NioSocketConnector();
    private volatile IoSession session;

    public MinaClient() {
        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ProtocolCodecFactoryImpl()));
        connector.getFilterChain().addLast("heart", new KeepAliveFilter(new KeepAliveMessageFactoryImpl(),
                new KeepAliveRequestTimeoutHandlerImpl()));
        connector.setHandler(this);
    }

    public void connect() {
        new Thread() {
            @Override
            public void run() {
                while (!connector.isDisposing()) {
                    try {
                        ConnectFuture future = connector.connect(
                                new InetSocketAddress(Constants.getIP(), Constants.getPORT()));
                        if (future.awaitUninterruptibly().isConnected()) {
                            return;
                        }
                        if (Constants.isLog())
                            Log.d(TAG, ExceptionSet.connect + ": " + future.getException());
                        Thread.sleep(RECONNECT_DELAY);
                    } catch (Exception e) {
                        // 连接已关闭
                        return;
                    }
                }
            }
        }.start();
    }

    public void close() {
        connector.dispose();
    }

    public void send(Message message) {
        IoSession current = session;
        if (current != null) {
            current.write(message);
        }
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        this.session = session;
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        this.session = null;
        if (Constants.isLog())
            Log.d(TAG, ExceptionSet.connreset);
        connect();
    }
}
