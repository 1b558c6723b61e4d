package com.module.base.http;

/**
 * 
 * @Description http请求回调， 1、准备请求  2、请求传输  3、请求完成  4、请求等待  5、通知收包 
 *
 */
public interface HttpRequestListener {
    /**
     * 请求返回状态码
     */
    final class ActionCode {
        
        /**
         * @Description 请求正常，返回成功
         */
        public static final int RESPONSE_SUC = 0;
        
        /**
         * @Description 代理不存在
         */
        public static final int APN_NOTEXIST = -1;
        
        /**
         * @Description 请求超时等异常
         */
        public static final int REQUEST_TIMEOUT = -2;
        
        /**
         * @Description URL,out,in 发生异常
         */
        public static final int STREM_EXCEPTION = -3;
        
        /**
         * @Description 无网络
         */
        public static final int EVENT_NETWORK_ERROR = -4;
        
        /**
         * @Description 连接中断
         */
        public static final int EVENT_STOP = -5;
    }
    
    /**
     * Gives the request phase passed as eventType. ActionCode gives the outcome: 0 is the only
     * success, and every negative value is a failure.
     */
    final class EventType {
        /**
         * @Description 取消
         */
        public static final int CANCEL = -1;
        
        /**
         * @Description 准备请求
         */
        public static final int PREPARE = 0;

        /**
         * @Description 传输数据
         */
        public static final int TRANSFORMING = 1;

        /**
         * @Description 传输完成
         */
        public static final int END = 2;
        
        /**
         * @Description 等待连接
         */
        public static final int WAIT = 3;
        
        /**
         * @Description 通知下载信息
         */
        public static final int NOTIFY = 4;

        /**
         * @Description 停止
         */
        public static final int STOP = 5;
    }
    
    /**
     * getName returns the HTTP verb text, which matches the constant's own name.
     */
    enum HttpMethod{
        POST("POST"),
        GET("GET");
        
        private String name;

        HttpMethod(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
        
        
    }
    
    /**
     * 
     * @Description http请求回调接口
     * @param eventType    事件类型
     * @param method       请求方式
     * @param actionCode   返回状态码
     * @param obj          返回对象
     */
    public void onHttpEvent(int eventType,HttpMethod method, int actionCode, Object obj);

}
