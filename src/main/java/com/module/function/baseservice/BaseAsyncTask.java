/*
 * AsyncTask base whose no-argument cancel also allows interrupting the running worker thread.
 */
package com.module.function.baseservice;

import android.os.AsyncTask;

/**
 * 描述: 可通过cancel()直接取消(并中断执行线程)的异步任务
 *
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public void cancel() {
        super.cancel(true);
    }
}
