package com.module.base.http;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolWrap {
   
    private static int DEFAULT_COREPOOLSIZE = 3;
    private static int DEFAULT_MAXIMUM_POOLSIZE = 10;
    private static long DEFAULT_KEEP_ALIVE_TIME = 30;
    private static int DEFAULT_KEEPQUEUE_SIZE = 3;
    /**
     * The value -1 here is not ActionCode.EVENT_NETWORK_ERROR (-4). Handlers get msg.what -1 when
     * a task is rejected.
     */
    private static final int EVENT_NETWORK_ERROR = -1;
    private static ThreadPoolWrap instance = null;
    private BlockingQueue<Runnable> bq = null;
    private ThreadPoolExecutor executor = null;

    private ThreadPoolWrap(){
        // Past the 3 core threads, extra threads start only once the 3-slot queue is full. So 10
        // running plus 3 queued tasks are accepted, and the next one is rejected.
        bq = new ArrayBlockingQueue<Runnable>(DEFAULT_KEEPQUEUE_SIZE);
        executor = new ThreadPoolExecutor(DEFAULT_COREPOOLSIZE,
                DEFAULT_MAXIMUM_POOLSIZE, DEFAULT_KEEP_ALIVE_TIME,
                TimeUnit.SECONDS, bq);
    }

    /**
     * Lazy singleton with no locking. After shutdown, the next call builds a fresh pool.
     */
    public static ThreadPoolWrap getThreadPool() {
        if (instance == null) {
            instance = new ThreadPoolWrap();
        }
        return instance;
    }

    public void executeTask(Runnable task,Handler handler) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            if (null != handler){
                Message msg = new Message();
                msg.what = EVENT_NETWORK_ERROR;
                handler.sendMessage(msg);
            }
        }
    }

    public void shutdown() {
        executor.shutdown();
        instance = null;
    }
    
    public boolean canExecutor(){
    	boolean flag = ((executor.getPoolSize()-1)<DEFAULT_MAXIMUM_POOLSIZE);//此刻执行以后，可用线程是否还有0
    	return flag;
    }
}
