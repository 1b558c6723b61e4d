package com.galnovex.uap.um.base;

/**
 * 由DSL生成的页面(getCurrentWindow)的配置
 */
public class UMDslConfigure {
}
