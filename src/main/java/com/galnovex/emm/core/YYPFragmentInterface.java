package com.galnovex.emm.core;

/**
 * 在此添加Fragment通用外接接口
 */
public interface YYPFragmentInterface {
}
