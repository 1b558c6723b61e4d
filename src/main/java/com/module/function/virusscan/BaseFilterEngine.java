package com.module.function.virusscan;

/**
 * Filter engine contract: call init first, then isVirus per item, then release.
 */
public abstract class BaseFilterEngine {
    /**
     * 初始化引擎
     * @return  非负整数则为成功，负数为失败
     */
    public abstract int init();
    
    /**
     * 判断是否为病毒文件
     * @param hash	hash
     * @param file 判断的文件或应用
     * @return 非空，返回病毒的名字
     */
    public abstract String isVirus(String hash, Object file);
    
    /**
     * 引擎资源释放
     */
    public abstract void release();
}
